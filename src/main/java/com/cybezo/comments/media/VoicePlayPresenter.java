/*
 * Plays voice comments one at a time and keeps an ImageView's animated icon in step with playback.
 * playComment stops any current audio and resets icons. It then either toggles off the same
 * comment, or records the new comment and image and asks the subclass's loadVoice for a local
 * file. The VoiceLogic callback calls startPlayback, which starts a VoicePlayTask thread only if
 * that comment is still current. currentComment, currentImage, currentTask and playing are shared
 * by these methods, the main-thread runnables and the playback thread, which reads currentComment
 * to decide when to stop.
 */
package com.cybezo.comments.media;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.cybezo.fileload.VoiceFileLoadManager;
import com.cybezo.framework.mvp.Presenter;
import com.cybezo.model.Comment;
import com.cybezo.network.NetworkException;
import com.cybezo.ruijie.R;
import com.gauss.SpeexManager;

public abstract class VoicePlayPresenter extends Presenter {
    /**
     * Package-private so VoicePlayTask can read and clear them. A null currentComment means no
     * comment is selected.
     */
    VoicePlayTask currentTask;
    Comment currentComment;
    ImageView currentImage;
    boolean playing=false;

    protected abstract void loadVoice(Comment comment, VoiceFileLoadManager.OnVoiceFileLoadListener listener);


    /**
     * A load that finishes after another comment was tapped, or after the same one was tapped
     * again to stop, fails the equals check and is dropped, so a stale download does not play.
     */
    private void startPlayback(final Comment comment, String localPath) {
        if (comment.equals(currentComment)) {
            // Interrupting ends the old task's poll loop. Its end-of-play runnable then does
            // nothing, because currentTask no longer points to it.
            if (currentTask != null && currentTask.isAlive()) {
                currentTask.interrupt();
                currentTask = null;
            }
            currentTask = new VoicePlayTask(this, comment, localPath);
            currentTask.start();
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            // The playing flag and the animation are set on the main thread 100 ms after the
            // thread starts. They use whatever currentImage holds at that moment, which updateIcon
            // may have changed.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    playing = true;
                    showPlayingIcon(currentImage);
                }
            }, 100);

        }
    }

    final void showPlayingIcon(ImageView textView) {
        if (textView != null) {
            // The drawable is cast to AnimationDrawable right after being set, so this resource
            // has to be an animation for the cast to hold.
            textView.setImageResource(R.drawable.bg_comment_voiceplay);
            ((AnimationDrawable) textView.getDrawable()).start();
        }
    }

    final void resetIcon(ImageView textView) {
        if (textView != null) {
            Drawable drawable = textView.getDrawable();
            // The instanceof check lets this run on a view that was never animated.
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).stop();
            }
            textView.setImageResource(R.drawable.vector_voice_signal_3);
        }
    }

    public void stopPlayback() {
        // Stops the SpeexManager player as well as the MediaPlayer thread. currentComment,
        // currentImage and playing keep their values here.
        SpeexManager.getInstance().stop();
        if (currentTask != null) {
            currentTask.interrupt();
            currentTask = null;
        }

    }

    public void playComment(Comment comment, ImageView textView) {
        // Captured before any reset, so a second tap on the same comment can be told apart from a
        // tap on a new one.
        Comment lastComment = currentComment;
        SpeexManager.getInstance().stop();
        resetIcon(currentImage);
        // Both the previous image and the tapped image are reset, which covers the case where they
        // are different views.
        resetIcon(textView);
        playing = false;
        // Example: tapping comment A while nothing is selected stores A and loads it. Tapping A
        // again clears currentComment and currentImage, which makes the running task's isCurrent
        // false, so it stops within one poll interval without an interrupt.
        if (!comment.equals(lastComment)) {
            currentComment = comment;
            currentImage = textView;
            loadVoice(comment, new VoiceLogic(comment));
        } else {
            currentComment = null;
            currentImage = null;
        }
    }

    public void updateIcon(Comment comment, ImageView textView) {
        // Acts only while playing, so rows bound before the delayed runnable fires are left alone.
        if (playing) {
            // A view that now shows another comment loses the animation and stops being tracked.
            if (textView == currentImage && !comment.equals(currentComment)) {
                resetIcon(currentImage);
                currentImage = null;
            } else if (textView != currentImage && comment.equals(currentComment)) {
                resetIcon(currentImage);
                currentImage = textView;
                showPlayingIcon(currentImage);
            }
        }
    }

    class VoiceLogic implements VoiceFileLoadManager.OnVoiceFileLoadListener {
        private Comment comment;

        public VoiceLogic(Comment comment) {
            this.comment = comment;
        }

        @Override
        public void onVoiceFileLoaded(Comment comment, String localPath, boolean fromCache) {
            // Passes the comment from the callback, which startPlayback then checks against
            // currentComment.
            startPlayback(comment, localPath);
        }

        @Override
        public void onVoiceFileLoadFailed(NetworkException exception) {

        }
    }

    /**
     * Plays the local file of one voice comment on its own thread. It stops when interrupted, when the
     * presenter moves to another comment (or the same comment is tapped again), or at the end of the
     * file; then, if its comment is still the current one, the presenter's playing state and icon are
     * reset on the main thread.
     */
    static class VoicePlayTask extends Thread {
        /**
         * The loop rechecks interrupt, currency and isPlaying at this interval, so a stop caused
         * by a state change takes effect within about 100 ms.
         */
        private static final long POLL_INTERVAL = 100L;

        final VoicePlayPresenter presenter;
        final Comment comment;
        final String localPath;

        VoicePlayTask(VoicePlayPresenter presenter, Comment comment, String localPath) {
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
            // The player is created and released entirely on this thread. The finally block
            // releases it on every exit path, including failures in setDataSource or prepare.
            MediaPlayer player = new MediaPlayer();
            try {
                player.setDataSource(localPath);
                player.prepare();
                player.start();
                // isPlaying turns false when the file ends, which ends the loop normally.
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
            // Posted after release on every path, including errors, so presenter state is cleaned
            // up even when the file could not be played.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The currentTask check keeps a superseded task from clearing state that a
                    // newer task for the same comment now owns.
                    if (isCurrent() && presenter.currentTask == VoicePlayTask.this) {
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

}
