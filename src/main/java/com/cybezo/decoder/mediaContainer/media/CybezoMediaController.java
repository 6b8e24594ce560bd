/*
 * Binds an inflated controller layout (top bar with back and title, center play button, bottom bar
 * with play button, times and seek bar, loading spinner) to a MediaPlayerControl and keeps it in
 * step with playback. setMediaPlayer must run before any playback callback or click, because show,
 * hide, togglePlayback and the listeners call the player without a null check. State-change
 * callbacks from the video view drive the spinner, the bars and whether the controls are enabled.
 * show and hide toggle the bars and post or remove FADE_OUT and SHOW_PROGRESS messages on a
 * handler built with this controller. The seek bar uses a fixed 0..1000 scale that is converted to
 * and from milliseconds.
 */
package com.cybezo.decoder.mediaContainer.media;

import android.app.Activity;
import android.os.Message;
import android.support.v4.content.res.ResourcesCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cybezo.decoder.R;

import java.util.Formatter;
import java.util.Locale;

public class CybezoMediaController
{
    /**
     * Message codes for the handler: show posts FADE_OUT after its timeout and posts
     * SHOW_PROGRESS, while hide and the start of a drag remove pending SHOW_PROGRESS messages.
     */
    private static final int FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;

    MediaPlayerControl mediaPlayerControl;
    /**
     * Declared as ProgressBar, so the seek listener is attached in initView only when the layout
     * really holds a SeekBar.
     */
    ProgressBar seekBar;
    TextView currentTimeView;
    /**
     * Tracks whether the bars are visible; show redoes its setup only when this is false, and hide
     * returns early when it is already false.
     */
    boolean shown;
    Activity activity;

    private View rootView;
    private LinearLayout topView;
    private ImageView backButton;
    private TextView titleView;

    private ImageView centerButton;

    private LinearLayout bottomView;
    private ImageButton speedButton;
    private TextView totalTimeView;
    private ProgressBar circleProgress;
    /**
     * True from the start to the end of a seek-bar touch, so updateProgress does not move the
     * thumb under the finger.
     */
    boolean dragging;
    /**
     * The Formatter appends into this builder, so stringForTime empties it before each call and
     * reuses both objects.
     */
    private StringBuilder formatBuilder;
    private Formatter formatter;
    /**
     * Mirrors the last value passed to setControlsEnabled and is read back by isEnabled.
     */
    private boolean enabled = false;
    private String title = "";


    public CybezoMediaController(Activity context, View mediaController, String title)
    {
        activity = context;
        rootView = mediaController;
        this.title = title;
        initView();
    }

    /**
     * Splits milliseconds into whole hours, minutes and seconds; for example 3,725,000 ms gives
     * 3725 s, so "1:02:05", and 65,000 ms gives "01:05" because the hours part is dropped when
     * zero.
     */
    private String stringForTime(int timeMs)
    {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        formatBuilder.setLength(0);
        return hours > 0
                ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format("%02d:%02d", minutes, seconds).toString();
    }


    /**
     * Looks up every child view, wires the click and seek listeners, and leaves the bars visible
     * with the center button hidden and all controls disabled until playback starts.
     */
    private void initView()
    {
        topView = (LinearLayout) rootView.findViewById(R.id.ll_top_view);
        backButton = (ImageView) rootView.findViewById(R.id.iv_back);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);

        centerButton = (ImageView) rootView.findViewById(R.id.iv_center_btn);

        bottomView = (LinearLayout) rootView.findViewById(R.id.ll_bottom_view);
        speedButton = (ImageButton) rootView.findViewById(R.id.btn_sp);
        currentTimeView = (TextView) rootView.findViewById(R.id.tv_time_current);
        totalTimeView = (TextView) rootView.findViewById(R.id.tv_time_total);
        seekBar = (SeekBar) rootView.findViewById(R.id.seek_bar);
        circleProgress = (ProgressBar) rootView.findViewById(R.id.circle_progress);
        // The back arrow closes the hosting activity.
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (activity != null)
                {
                    activity.finish();
                }
            }
        });
        titleView.setText(title);
        centerButton.setOnClickListener(clickListener);
        // A tap on the bottom bar hides both bars.
        bottomView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                hide();
            }
        });
        speedButton.setOnClickListener(clickListener);
        if (seekBar instanceof SeekBar)
        {
            SeekBar seeker = (SeekBar) seekBar;
            seeker.setOnSeekBarChangeListener(seekListener);
        }
        // Uses the circle_progress_bar drawable for the indeterminate spinner.
        circleProgress.setIndeterminateDrawable(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.circle_progress_bar, null));

        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
        // Bars start visible, so shown is set true here, so the first show call does not redo its
        // setup.
        showBars();
        hideCenterButton();
        shown = true;
        // Controls stay disabled until onStartToPlay enables them.
        setControlsEnabled(false);
    }


    private void showBars()
    {
        topView.setVisibility(View.VISIBLE);
        bottomView.setVisibility(View.VISIBLE);
    }


    /**
     * Reads position and duration from the player, updates the seek bar, buffer bar and both time
     * labels, and returns the position; it returns 0 and changes nothing when no player is
     * attached or the user is dragging.
     */
    final int updateProgress()
    {
        int pos = 0;
        if (mediaPlayerControl == null || dragging)
        {
            return pos;
        }
        pos = mediaPlayerControl.getCurrentPosition();
        int duration = mediaPlayerControl.getDuration();
        if (seekBar != null)
        {
            // A zero or negative duration leaves the thumb where it is, so no division by zero
            // happens.
            if (duration > 0)
            {
                // use long to avoid overflow
                long p = (1000L * pos) / duration;
                // Scales position onto 0..1000; for example 30,000 ms of 120,000 ms gives 250.
                seekBar.setProgress((int) p);
            }
            int percent = mediaPlayerControl.getBufferPercentage();
            // Buffer percentage 0..100 is multiplied by 10 to match the seek bar's 0..1000 scale,
            // so 40% gives 400.
            seekBar.setSecondaryProgress(percent * 10);
        }
        if (totalTimeView != null)
        {
            totalTimeView.setText(stringForTime(duration));
        }
        if (currentTimeView != null)
        {
            // The current-time label never shows more than the duration.
            if (pos < duration)
            {
                currentTimeView.setText(stringForTime(pos));
            }
            else
            {
                currentTimeView.setText(stringForTime(duration));
            }
        }
        return pos;
    }


    /**
     * Receives the FADE_OUT and SHOW_PROGRESS messages posted by show, hide and the seek listener.
     */
    final MediaPlayerHandler handler = new MediaPlayerHandler(this);

    /**
     * Registered on the video view by setMediaPlayer; preparing or ending a buffer hides the
     * spinner and shows the bars, starting playback enables the controls, and starting a buffer
     * hides the bars and shows the spinner.
     */
    private EegeioVideoView.MediaStatusListener mediaStatusListener = new EegeioVideoView.MediaStatusListener()
    {
        @Override
        public void onPrepared()
        {
            hideLoading();
            show();
        }

        @Override
        public void onError()
        {
            //do nothing
        }

        @Override
        public void onStartToPlay()
        {
            setControlsEnabled(true);
            show();
        }

        @Override
        public void onStartBuffer()
        {
            hide();
            showLoading();
        }

        @Override
        public void onEndBuffer()
        {
            hideLoading();
            show();
        }

        @Override
        public void onComplete()
        {

        }
    };


    /**
     * The center and bottom play buttons both toggle playback and, when starting it, disable the
     * controls. They are re-enabled on the next onStartToPlay.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            boolean wasPlaying = mediaPlayerControl.isPlaying();
            togglePlayback();
            if (!wasPlaying)
            {
                CybezoMediaController.this.setControlsEnabled(false);
            }
        }
    };


    /**
     * Flips the player between playing and paused, then refreshes both play icons and shows the
     * bars.
     */
    final void togglePlayback()
    {
        if (mediaPlayerControl.isPlaying())
        {
            mediaPlayerControl.pause();
        }
        else
        {
            mediaPlayerControl.start();
        }
        updatePlayButtons();
        // Clickable mirrors the enabled state set by setControlsEnabled: enabled controls get the
        // default 2000 ms auto-hide, disabled ones are shown with timeout 0 so they stay up until
        // hide is called.
        if (rootView.isClickable())
        {
            show();
        }
        else
        {
            show(0);
        }
    }

    /**
     * Sets both the bottom and center buttons to pause while playing and to the play triangle
     * otherwise; it does nothing if the root view or bottom button is missing.
     */
    final void updatePlayButtons()
    {
        {
            if (rootView == null || speedButton == null)
            {
                return;
            }
            if (mediaPlayerControl == null)
            {
                // Not attached to a MediaPlayerControl, just set the initial play image.
                speedButton.setImageResource(R.drawable.vector_video_triangle);
                centerButton.setImageResource(R.drawable.vector_video_triangle);
                return;
            }
            if (mediaPlayerControl.isPlaying())
            {
                speedButton.setImageResource(R.drawable.vector_video_pause);
                centerButton.setImageResource(R.drawable.vector_video_pause);
            }
            else
            {
                speedButton.setImageResource(R.drawable.vector_video_triangle);
                centerButton.setImageResource(R.drawable.vector_video_triangle);
            }
        }
    }

    public void show()
    {
        show(2000, true);
    }

    public void show(int timeout)
    {
        show(timeout, true);
    }

    /**
     * Shows the controller on screen. It will go away
     * automatically after 'timeout' milliseconds of inactivity.
     *
     * @param timeout The timeout in milliseconds. Use 0 to show
     *                the controller until hide() is called.
     */
    public void show(int timeout, boolean mediaEnable)
    {
        // The bars, icon, progress and focus are refreshed only on the hidden-to-shown transition;
        // the icon, SHOW_PROGRESS message and fade timer are handled on every call.
        if (!shown)
        {
            showBars();
            if (mediaEnable)
            {
                // Calls the player directly, so a player must be attached before show runs while
                // the bars are hidden and mediaEnable is true.
                updatePlayIcon(mediaPlayerControl.isPlaying());
            }
            updateProgress();
            if (speedButton != null)
            {
                speedButton.requestFocus();
            }
            shown = true;
        }
        updatePlayButtons();

        handler.sendEmptyMessage(SHOW_PROGRESS);
        // Removing the earlier FADE_OUT first leaves at most one pending, so each call restarts
        // the countdown; a zero timeout only cancels it.
        if (timeout != 0)
        {
            handler.removeMessages(FADE_OUT);
            Message msg = handler.obtainMessage(FADE_OUT);
            handler.sendMessageDelayed(msg, timeout);
        }
        else
        {
            handler.removeMessages(FADE_OUT);
        }
    }

    /**
     * Stores the player and subscribes this controller to the video view's state callbacks; call
     * it before playback starts.
     */
    public void setMediaPlayer(MediaPlayerControl player, EegeioVideoView videoView)
    {
        mediaPlayerControl = player;
        videoView.setMediaStatusListener(mediaStatusListener);
    }


    public void show(boolean showIcon)
    {
        show(2000, showIcon);
    }


    /**
     * While the loading spinner is visible the center button is hidden instead, so the two never
     * overlap.
     */
    public void updatePlayIcon(boolean isPlay)
    {
        if (circleProgress.getVisibility() == View.VISIBLE)
        {
            centerButton.setVisibility(View.GONE);
            return;
        }
        if (isPlay)
        {
            centerButton.setImageResource(R.drawable.vector_video_pause);
        }
        else
        {
            centerButton.setImageResource(R.drawable.vector_video_triangle);
        }
        centerButton.setVisibility(View.VISIBLE);
    }

    public boolean isShowing()
    {
        return shown;
    }

    public void hideCenterButton()
    {
        centerButton.setVisibility(View.GONE);
    }


    /**
     * Also sets the root view's clickable flag, which togglePlayback reads to choose between a
     * timed and an untimed show.
     */
    public void setControlsEnabled(boolean enabled)
    {
        rootView.setClickable(enabled);
        if (centerButton != null)
        {
            centerButton.setEnabled(enabled);
        }
        if (speedButton != null)
        {
            speedButton.setEnabled(enabled);
        }
        if (seekBar != null)
        {
            seekBar.setEnabled(enabled);
        }
        this.enabled = enabled;
    }

    /**
     * Hides the center button before revealing the spinner; calling it again while the spinner is
     * already visible changes nothing.
     */
    public void showLoading()
    {
        if (circleProgress.getVisibility() == View.GONE)
        {
            hideCenterButton();
            circleProgress.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading()
    {
        if (circleProgress.getVisibility() == View.VISIBLE)
        {
            circleProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Remove the controller from the screen.
     */
    public void hide()
    {
        if (!shown)
        {
            return;
        }
        // When paused, the center play button stays visible after the bars are hidden; it is
        // hidden only while playing.
        if (mediaPlayerControl.isPlaying())
        {
            hideCenterButton();
        }
        try
        {
            // Only SHOW_PROGRESS is cleared here; a FADE_OUT already queued is left in place.
            handler.removeMessages(SHOW_PROGRESS);
        }
        catch (IllegalArgumentException ex)
        {
            Log.w("MediaController", "already removed");
        }
        topView.setVisibility(View.GONE);
        bottomView.setVisibility(View.GONE);
        shown = false;
    }

    public boolean isEnabled()
    {
        return enabled;
    }


    private final SeekListener seekListener = new SeekListener();

    /**
     * Previews the target time while dragging and performs the real seek only when the touch ends,
     * using the same 0..1000 scale as updateProgress.
     */
    private class SeekListener implements SeekBar.OnSeekBarChangeListener
    {
        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser)
        {
            if (!fromuser)
            {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;
            }
            long duration = mediaPlayerControl.getDuration();
            // Converts progress back to milliseconds; for example progress 250 of a 200,000 ms
            // clip gives 50,000 ms, shown as "00:50".
            long newPosition = (duration * progress) / 1000L;
            if (currentTimeView != null)
            {
                if (newPosition < duration)
                {
                    currentTimeView.setText(stringForTime((int) newPosition));
                }
                else
                {
                    currentTimeView.setText(stringForTime((int) duration));
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar)
        {
            // show posts a SHOW_PROGRESS message, so the removal below must come after it to leave
            // the queue empty during the drag.
            show();

            dragging = true;

            // By removing these pending progress messages we make sure
            // that a) we won't update the progress while the user adjusts
            // the seekbar and b) once the user is done dragging the thumb
            // we will post one of these messages to the queue again and
            // this ensures that there will be exactly one message queued up.
            handler.removeMessages(SHOW_PROGRESS);
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar)
        {
            // Reads the final thumb position through the seekBar field and seeks once, with the
            // same millisecond conversion as onProgressChanged.
            long duration = mediaPlayerControl.getDuration();
            long newposition = (duration * seekBar.getProgress()) / 1000l;
            mediaPlayerControl.seekTo((int) newposition);
            // dragging must be cleared before updateProgress, which returns early while it is
            // true.
            dragging = false;
            // Ensure that progress is properly updated in the future.
            updateProgress();
            updatePlayButtons();
            handler.sendEmptyMessage(SHOW_PROGRESS);
        }
    }

}
