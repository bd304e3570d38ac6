/* Stand-in written for this project from its callers (not the maker's code) of the com.aliyun
 * video player, which no registry serves. It decodes and shows no video. */
package com.aliyun.vodplayer.media;

/** The player's callback types and its states. */
public interface IAliyunVodPlayer {

    enum PlayerState {
        Idle, Prepared, Started, Paused, Stopped, Completed
    }

    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnCompletionListener {
        void onCompletion();
    }

    interface OnStoppedListener {
        void onStopped();
    }

    interface OnSeekCompleteListener {
        void onSeekComplete();
    }
}
