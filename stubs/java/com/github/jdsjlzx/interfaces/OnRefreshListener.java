/* Stand-in written for this project from its callers (not the maker's code) of the
 * com.github.jdsjlzx list library, which no registry serves. */
package com.github.jdsjlzx.interfaces;

/** Called when a refresh starts (LRecyclerView.refresh() or a pull at the top). */
public interface OnRefreshListener {
    void onRefresh();
}
