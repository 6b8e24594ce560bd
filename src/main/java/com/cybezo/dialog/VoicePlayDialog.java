/*
 * Shows a recording-status overlay with a volume meter, a slide-to-cancel state, a countdown and a
 * time-limit state. Once the dialog is created, a daemon Timer fires every 300 ms; while
 * volumeUpdating is on, it posts updateVolumeRunnable to the root view so the microphone icon
 * follows the VolumeChange level on the UI thread. revokeMode and maxTimeReached, set by the state
 * methods, stop those icon updates. The state methods touch bound views, so they work only after
 * onCreateDialog has run, and onDetach cancels the timer.
 */
package com.cybezo.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.ruijie.R;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;
import com.gauss.VolumeChange;

import java.util.Timer;
import java.util.TimerTask;

public class VoicePlayDialog extends DialogFragment
{
    @ViewBind(R.id.record_dialog_txt) private TextView text;
    @ViewBind(R.id.count_down) private TextView textCountDown;
    @ViewBind(R.id.voice_progress) ImageView voiceProgress;
    /**
     * Set by showDialogWithMode before the dialog is shown. When it is false the timer still fires
     * but posts nothing.
     */
    boolean volumeUpdating;
    View rootView;
    boolean revokeMode;
    boolean maxTimeReached;

    public static VoicePlayDialog newInstance()
    {
        return new VoicePlayDialog();
    }

    /**
     * 显示录音对话框，并开启音量刷新
     */
    public static VoicePlayDialog showDialog(FragmentManager manager)
    {
        return showDialogWithMode(manager, true);
    }

    /**
     * Returns null when the manager is null, without showing anything; otherwise the dialog is
     * shown under the tag "ProgressDialog".
     */
    public static VoicePlayDialog showDialogWithMode(FragmentManager manager, boolean recordMode)
    {
        VoicePlayDialog dialog = VoicePlayDialog.newInstance();
        dialog.volumeUpdating = recordMode;
        if (manager != null)
        {
            dialog.show(manager, "ProgressDialog");
        }
        else
        {
            dialog = null;
        }
        return dialog;
    }

    Runnable updateVolumeRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // Updates the icon only while neither the revoke state nor the time-limit state is
            // showing, and only once the image view is bound.
            if (voiceProgress != null && !revokeMode && !maxTimeReached)
            {
                int num = VolumeChange.getInstance().getVolume();
                // Maps the level to five icons: below 5 gives icon 0, 5 to 19 icon 1, 20 to 39
                // icon 2, 40 to 59 icon 3, and 60 or more icon 4. For example, a level of 45 shows
                // icon 3.
                if (num < 5)
                {
                    voiceProgress.setImageResource(R.drawable.vector_conversation_voice_microphone_0);
                }
                else if (num >= 5 && num < 20)
                {
                    voiceProgress.setImageResource(R.drawable.vector_conversation_voice_microphone_1);

                }
                else if (num >= 20 && num < 40)
                {
                    voiceProgress.setImageResource(R.drawable.vector_conversation_voice_microphone_2);

                }
                else if (num >= 40 && num < 60)
                {
                    voiceProgress.setImageResource(R.drawable.vector_conversation_voice_microphone_3);

                }
                else if (num >= 60 && num < 90)
                {
                    voiceProgress.setImageResource(R.drawable.vector_conversation_voice_microphone_4);
                }
                else if (num >= 90)
                {
                    voiceProgress.setImageResource(R.drawable.vector_conversation_voice_microphone_4);
                }
            }
        }
    };

    private Timer volumeTimer;
    /**
     * Runs on the timer's background thread, so it posts the view work to rootView instead of
     * touching views itself.
     */
    private TimerTask volumeTimerTask = new TimerTask()
    {

        @Override
        public void run()
        {
            if (volumeUpdating)
                rootView.post(updateVolumeRunnable);
        }
    };

    private void cancelTimer()
    {
        if (volumeTimer != null)
            volumeTimer.cancel();
    }

    /**
     * During the revoke state this does nothing unless updateDirectly is set. Otherwise it leaves
     * the revoke state and marks the limit as reached, which freezes the meter. A value from 0 to
     * 10 replaces the icon with that number, so 7 shows "7", while 12 or -1 changes only the hint
     * text.
     */
    public void updateCountDown(int secondToCountDown, boolean updateDirectly)
    {
        if (updateDirectly || !revokeMode)
        {
            revokeMode = false;
            maxTimeReached = true;

            if (secondToCountDown >= 0 && secondToCountDown <= 10)
            {
                voiceProgress.setVisibility(View.GONE);
                textCountDown.setVisibility(View.VISIBLE);
                textCountDown.setText(String.valueOf(secondToCountDown));
            }
            text.setText(R.string.record_slide_up_cancel);
            text.setTextColor(Color.WHITE);
        }
    }

    public void setRevokeState()
    {
        revokeMode = true;
        revokeMode = true;
        // Swaps in the revoke icon; because revokeMode is set, the timer's updates leave this icon
        // in place.
        voiceProgress.setImageResource(R.drawable.vector_conversation_voice_revoke);
        voiceProgress.setVisibility(View.VISIBLE);
        textCountDown.setVisibility(View.GONE);
        text.setText(R.string.record_loosen_cancel);
        text.setTextColor(Color.parseColor("#ff5555"));
    }

    public void setRecordingState()
    {
        revokeMode = false;
        voiceProgress.setImageResource(R.drawable.vector_conversation_voice_microphone_0);
        voiceProgress.setVisibility(View.VISIBLE);
        textCountDown.setVisibility(View.GONE);
        text.setText(R.string.record_slide_up_cancel);
        text.setTextColor(Color.WHITE);
        // The timer is created only once, and later calls just reset the views. A delay of 0 means
        // the first volume update is posted at once, then one every 300 ms.
        if (volumeTimer == null)
        {
            volumeTimer = new Timer(true);
            volumeTimer.schedule(volumeTimerTask, 0, 300);
        }
    }

    /**
     * Shows "!" in place of the count and freezes the meter through maxTimeReached.
     */
    public void setMaxTimeState()
    {
        revokeMode = false;
        maxTimeReached = true;
        voiceProgress.setVisibility(View.GONE);
        textCountDown.setVisibility(View.VISIBLE);
        textCountDown.setText("!");
        text.setText(R.string.record_to_time_max);
        text.setTextColor(Color.WHITE);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog = new Dialog(getActivity(), R.style.TransparentDialog);
        // rootView must be assigned before setRecordingState starts the timer, because the timer
        // task posts to it.
        rootView = dialog.getLayoutInflater().inflate(R.layout.voice_player, null);
        ViewBinder.bind(this, rootView);
        dialog.setContentView(rootView);
        setRecordingState();
        return dialog;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Stops the periodic task so it no longer posts to the view once the fragment is detached.
        cancelTimer();
    }
}
