/*
 * Sends player events to a single MediaStatusListener. The constructor installs prepared, error
 * and completion listeners, and once the player is prepared it adds an info listener that turns
 * buffering and first-frame events into calls. Every callback reads the listener field when it
 * fires, so the listener can be set or replaced at any time. The start, pause, seek, position and
 * buffer methods that MediaPlayerControl needs come from VideoView itself.
 */
package com.cybezo.decoder.mediaContainer.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that reports its playback states (prepared, playing, buffering, complete, error) to
 * a MediaStatusListener, and can be driven by CybezoMediaController.
 */
public class EegeioVideoView extends VideoView implements MediaPlayerControl {

    /** Playback states of the video. */
    public interface MediaStatusListener {
        void onPrepared();

        void onError();

        void onStartToPlay();

        void onStartBuffer();

        void onEndBuffer();

        void onComplete();
    }

    /**
     * While null, every event is dropped.
     */
    private MediaStatusListener mediaStatusListener;

    public EegeioVideoView(Context context) {
        this(context, null);
    }

    public EegeioVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // These listeners are installed in the constructor, so a caller's own
        // setOnPreparedListener, setOnErrorListener or setOnCompletionListener replaces them and
        // ends the matching reports.
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The info listener can only be set on the MediaPlayer, which is available here,
                // so it is installed before onPrepared is reported.
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        if (mediaStatusListener == null) return false;
                        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                            mediaStatusListener.onStartBuffer();
                        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                            mediaStatusListener.onEndBuffer();
                        } else if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            mediaStatusListener.onStartToPlay();
                        }
                        // Returns false in every case, so the info is never consumed.
                        return false;
                    }
                });
                if (mediaStatusListener != null) mediaStatusListener.onPrepared();
            }
        });
        setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mediaStatusListener != null) mediaStatusListener.onError();
                // true marks the error handled, so no error dialog appears and onComplete does not
                // follow an error.
                return true;
            }
        });
        setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mediaStatusListener != null) mediaStatusListener.onComplete();
            }
        });
    }

    public void setMediaStatusListener(MediaStatusListener mediaStatusListener) {
        this.mediaStatusListener = mediaStatusListener;
    }
}
