/* Stand-in written for this project from its callers (not the maker's code) of the com.aliyun
 * video player, which no registry serves. It decodes and shows no video. */
package com.aliyun.vodplayer.media;

/** A media address to play (a URL or a file path). */
public class AliyunLocalSource {

    private final String source;

    private AliyunLocalSource(String source) {
        this.source = source;
    }

    public static class AliyunLocalSourceBuilder {
        private String source;

        public AliyunLocalSourceBuilder() {
        }

        public void setSource(String source) {
            this.source = source;
        }

        public AliyunLocalSource build() {
            return new AliyunLocalSource(source);
        }
    }
}
