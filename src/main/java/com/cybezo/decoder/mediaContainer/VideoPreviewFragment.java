/*
 * Builds the video page in code: a VideoView with a cover ImageView over it and a MediaController
 * anchored to the video. openDocument shows or hides the cover, sets the URI and headers, and
 * starts playback. The prepared listener hides the cover and reports a state change, while the
 * error listener reports a failure through the preview callback. The view fields exist only from
 * onCreateView on: onPause pauses a playing video, and onDestroyView stops playback.
 */
package com.cybezo.decoder.mediaContainer;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.PreviewCallback;
import com.bumptech.glide.Glide;
import com.cybezo.decoder.Previewable;
import com.cybezo.decoder.common.PreviewParams;

/**
 * Plays a video file or stream with the system media controls; the cover image shows until
 * playback starts. Playback pauses when the page leaves the screen.
 */
public class VideoPreviewFragment extends Previewable {

    private VideoView videoView;
    private ImageView coverView;
    private MediaController mediaController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoView = new VideoView(inflater.getContext());
        // Added before the cover, so the cover draws on top of it; WRAP_CONTENT height with CENTER
        // gravity centres the video vertically.
        root.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        coverView = new ImageView(inflater.getContext());
        coverView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(coverView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mediaController = new MediaController(inflater.getContext());
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The cover goes away only once the player is prepared; after an error it stays
                // visible.
                coverView.setVisibility(View.GONE);
                notifyPreviewStateChanged();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error handled, so VideoView shows no error dialog of
                // its own and does not go on to a completion callback.
                if (getPreviewCallback() != null) getPreviewCallback().onPreviewFailed(new IllegalStateException("video error " + what + "/" + extra));
                return true;
            }
        });
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_UP counts as a page click; returning false leaves the event
                // unconsumed.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    notifyPageClick(v);
                }
                return false;
            }
        });
        return root;
    }

    @Override
    public boolean openDocument(PreviewParams params, PreviewCallback callback) {
        super.openDocument(params, callback);
        // Fails when the view has not been created yet or there is no URI; super.openDocument has
        // already run either way.
        if (videoView == null || params == null || params.getUri() == null) return false;
        if (params.getCoverUri() != null) {
            coverView.setVisibility(View.VISIBLE);
            // Glide.with(this) ties the image load to this fragment's lifecycle.
            Glide.with(this).load(params.getCoverUri().toString()).into(coverView);
        } else {
            coverView.setVisibility(View.GONE);
        }
        videoView.setVideoURI(params.getUri(), params.getHeaders());
        videoView.start();
        // Reports one loaded page as soon as playback is requested, before the player is prepared;
        // a later playback error still arrives through onPreviewFailed.
        if (callback != null) callback.onPreviewLoaded(1);
        return true;
    }

    @Override
    public void setControlsVisible(boolean isVisible) {
        // Null before onCreateView has run.
        if (mediaController == null) return;
        if (isVisible) mediaController.show();
        else mediaController.hide();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null && videoView.isPlaying()) videoView.pause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // stopPlayback releases the player, so playing again needs a view made by a new
        // onCreateView.
        if (videoView != null) videoView.stopPlayback();
    }
}
