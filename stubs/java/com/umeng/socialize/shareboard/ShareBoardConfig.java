/* Stand-in written for this project from its callers (not the maker's code) of the Umeng share
 * SDK, which no registry serves. It reaches no share platform. */
package com.umeng.socialize.shareboard;

/**
 * Look of the share board. The stand-in's board (an item list dialog) uses the title
 * visibility, the cancel button and its text, and the background colour; item shapes and the
 * page indicator have nothing to apply to.
 */
public class ShareBoardConfig {
    public static final int BG_SHAPE_CIRCULAR = 1;

    public boolean titleVisible = true;
    public boolean cancelButtonVisible = true;
    public String cancelButtonText = "取消";
    public Integer backgroundColor;

    public void setMenuItemBackgroundShape(int shape, int cornerRadius) {
    }

    public void setIndicatorVisibility(boolean visible) {
    }

    public void setTitleVisibility(boolean visible) {
        titleVisible = visible;
    }

    public void setCancelButtonVisibility(boolean visible) {
        cancelButtonVisible = visible;
    }

    public void setCancelButtonText(String text) {
        cancelButtonText = text;
    }

    public void setShareboardBackgroundColor(int color) {
        backgroundColor = color;
    }
}
