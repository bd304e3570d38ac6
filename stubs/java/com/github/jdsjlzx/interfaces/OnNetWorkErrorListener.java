/* Stand-in written for this project from its callers (not the maker's code) of the
 * com.github.jdsjlzx list library, which no registry serves. */
package com.github.jdsjlzx.interfaces;

/** Kept by LRecyclerView for a retry after a network error; the stand-in has no error row, so it never calls it. */
public interface OnNetWorkErrorListener {
    void reload();
}
