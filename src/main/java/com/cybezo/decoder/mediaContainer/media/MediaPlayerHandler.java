/*
 * Runs on the main looper, so hiding and progress updates reach the controller's views on the UI
 * thread, whichever thread posts the message. The controller is held weakly, so pending delayed
 * messages do not keep a dropped controller alive; once it is collected, messages are ignored.
 */
package com.cybezo.decoder.mediaContainer.media;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Timer of CybezoMediaController: message 1 hides the controls, message 2 refreshes the progress
 * and repeats every second while the player plays and the user is not dragging.
 */
class MediaPlayerHandler extends Handler {

    private static final int FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;

    private final WeakReference<CybezoMediaController> controller;

    MediaPlayerHandler(CybezoMediaController controller) {
        super(Looper.getMainLooper());
        this.controller = new WeakReference<>(controller);
    }

    @Override
    public void handleMessage(Message msg) {
        CybezoMediaController mediaController = controller.get();
        if (mediaController == null) return;
        switch (msg.what) {
            case FADE_OUT:
                mediaController.hide();
                break;
            case SHOW_PROGRESS:
                int pos = mediaController.updateProgress();
                if (!mediaController.dragging && mediaController.isShowing()
                        && mediaController.mediaPlayerControl != null && mediaController.mediaPlayerControl.isPlaying()) {
                    // The next refresh aims at the next whole second of playback: at position 2350
                    // the delay is 1000 - 350 = 650. The loop ends when any condition fails, and
                    // SHOW_PROGRESS must be posted again to restart it.
                    sendMessageDelayed(obtainMessage(SHOW_PROGRESS), 1000 - (pos % 1000));
                }
                break;
            default:
                break;
        }
    }
}
