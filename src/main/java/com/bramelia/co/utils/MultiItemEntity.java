package com.bramelia.co.utils;

/**
 * A list item that says which layout (view type) BaseMultiAdapter shows it with.
 */
public interface MultiItemEntity {

    int getItemType();
}
