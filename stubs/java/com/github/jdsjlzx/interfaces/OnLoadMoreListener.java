/* Stand-in written for this project from its callers (not the maker's code) of the
 * com.github.jdsjlzx list library, which no registry serves. */
package com.github.jdsjlzx.interfaces;

/** Called when the list is scrolled to its last data row while load-more is armed. */
public interface OnLoadMoreListener {
    void onLoadMore();
}
