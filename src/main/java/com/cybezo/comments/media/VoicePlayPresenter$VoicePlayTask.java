package com.cybezo.comments.media;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.cybezo.model.Comment;

/**
 * Plays the local file of one voice comment on its own thread. It stops when interrupted, when the
 * presenter moves to another comment (or the same comment is tapped again), or at the end of the
 * file; then, if its comment is still the current one, the presenter's playing state and icon are
 * reset on the main thread.
 */
class VoicePlayPresenter$VoicePlayTask extends Thread {
    private static final long POLL_INTERVAL = 100L;

    final VoicePlayPresenter presenter;
    final Comment comment;
    final String localPath;

    VoicePlayPresenter$VoicePlayTask(VoicePlayPresenter presenter, Comment comment, String localPath) {
        super("voice_play");
        this.presenter = presenter;
        this.comment = comment;
        this.localPath = localPath;
    }

    private boolean isCurrent() {
        return comment.equals(presenter.currentComment);
    }

    @Override
    public void run() {
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(localPath);
            player.prepare();
            player.start();
            while (!isInterrupted() && isCurrent() && player.isPlaying()) {
                Thread.sleep(POLL_INTERVAL);
            }
        } catch (InterruptedException ignore) {
            // stopped by the presenter
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                player.stop();
            } catch (IllegalStateException ignore) {
                // never started
            }
            player.release();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isCurrent() && presenter.currentTask == VoicePlayPresenter$VoicePlayTask.this) {
                    presenter.playing = false;
                    presenter.resetIcon(presenter.currentImage);
                    presenter.currentComment = null;
                    presenter.currentImage = null;
                    presenter.currentTask = null;
                }
            }
        });
    }
}
