/* Stand-in written for this project from its callers (not the maker's code) of the
 * com.github.jdsjlzx list library, which no registry serves. */
package com.github.jdsjlzx.interfaces;

import android.view.View;

/** Reports a tap on a data row; position indexes the wrapped adapter's data. */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
