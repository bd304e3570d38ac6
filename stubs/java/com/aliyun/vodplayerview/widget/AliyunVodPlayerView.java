/* Stand-in written for this project from its callers (not the maker's code) of the com.aliyun
 * video player, which no registry serves. It decodes and shows no video. */
package com.aliyun.vodplayerview.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer.PlayerState;

/**
 * A player view that keeps the playback state and clock of a video without decoding it; it
 * shows a black area. setLocalSource reports prepared on the main looper; while started, the
 * position (getCurrentPosition, in milliseconds) advances with SystemClock.uptimeMillis. A tap
 * toggles play and pause and reports the state it was in to the play-state button listener.
 * onStop pauses and onResume resumes what onStop paused; onDestroy stops and forgets the source.
 */
public class AliyunVodPlayerView extends FrameLayout {

    public enum Theme {
        Blue
    }

    public interface OnPlayStateBtnClickListener {
        void onPlayBtnClick(PlayerState playerState);
    }

    public interface OnSeekStartListener {
        void onSeekStart();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private IAliyunVodPlayer.OnPreparedListener onPreparedListener;
    private IAliyunVodPlayer.OnStoppedListener onStoppedListener;
    private OnPlayStateBtnClickListener onPlayStateBtnClickListener;
    private AliyunLocalSource source;
    private PlayerState state = PlayerState.Idle;
    private long positionMs;
    private long startedAt;
    private boolean resumeOnResume;

    public AliyunVodPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerState before = state;
                if (state == PlayerState.Started) {
                    pause();
                } else {
                    start();
                }
                if (onPlayStateBtnClickListener != null) {
                    onPlayStateBtnClickListener.onPlayBtnClick(before);
                }
            }
        });
    }

    /** The stand-in has no controls to colour. */
    public void setTheme(Theme theme) {
    }

    /** The stand-in has no native player to log. */
    public void enableNativeLog() {
    }

    public void setOnPreparedListener(IAliyunVodPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    /* Never called back: with no known duration playback never completes; there is no seek bar. */
    public void setOnCompletionListener(IAliyunVodPlayer.OnCompletionListener listener) {
    }

    public void setOnStoppedListener(IAliyunVodPlayer.OnStoppedListener listener) {
        onStoppedListener = listener;
    }

    public void setOnSeekCompleteListener(IAliyunVodPlayer.OnSeekCompleteListener listener) {
    }

    public void setOnPlayStateBtnClickListener(OnPlayStateBtnClickListener listener) {
        onPlayStateBtnClickListener = listener;
    }

    public void setOnSeekStartListener(OnSeekStartListener listener) {
    }

    /**
     * Takes a new source from position 0 and reports prepared on the main looper. The flag is
     * accepted for the caller; the stand-in plays every source the same way.
     */
    public void setLocalSource(final AliyunLocalSource localSource, boolean flag) {
        source = localSource;
        positionMs = 0;
        resumeOnResume = false;
        state = PlayerState.Idle;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (source == localSource) {
                    state = PlayerState.Prepared;
                    if (onPreparedListener != null) {
                        onPreparedListener.onPrepared();
                    }
                }
            }
        });
    }

    /** Plays from the current position once the source is prepared. */
    public void start() {
        if (state == PlayerState.Prepared || state == PlayerState.Paused) {
            startedAt = SystemClock.uptimeMillis();
            state = PlayerState.Started;
        }
    }

    private void pause() {
        if (state == PlayerState.Started) {
            positionMs = getCurrentPosition();
            state = PlayerState.Paused;
        }
    }

    /** Playback position in milliseconds. */
    public int getCurrentPosition() {
        long position = positionMs;
        if (state == PlayerState.Started) {
            position += SystemClock.uptimeMillis() - startedAt;
        }
        return (int) position;
    }

    /** Puts the play button back to "play": a playing player is paused where it is. */
    public void setPlayState() {
        pause();
    }

    /** Turns the screen of the hosting activity back to portrait. */
    public void setPlayPortroit() {
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void onResume() {
        if (resumeOnResume) {
            resumeOnResume = false;
            start();
        }
    }

    public void onStop() {
        if (state == PlayerState.Started) {
            resumeOnResume = true;
            pause();
        }
    }

    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        boolean hadSource = source != null && state != PlayerState.Idle;
        positionMs = getCurrentPosition();
        source = null;
        resumeOnResume = false;
        state = PlayerState.Stopped;
        if (hadSource && onStoppedListener != null) {
            onStoppedListener.onStopped();
        }
    }
}
