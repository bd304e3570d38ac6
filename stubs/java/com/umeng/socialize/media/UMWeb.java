/* Stand-in written for this project from its callers (not the maker's code) of the Umeng share
 * SDK, which no registry serves. It reaches no share platform. */
package com.umeng.socialize.media;

/** A web page to share: its address, title, description and thumbnail. */
public class UMWeb {
    private final String url;
    private String title;
    private String description;
    private UMImage thumb;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public String getTitle() {
        return title;
    }
}
