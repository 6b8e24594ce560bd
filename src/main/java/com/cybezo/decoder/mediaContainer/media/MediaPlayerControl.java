/*
 * Lets a controller drive any player that can start, pause and seek and report its duration,
 * position, playing state and buffering.
 */
package com.cybezo.decoder.mediaContainer.media;

/**
 * The player that CybezoMediaController drives (the same calls as the platform
 * MediaController.MediaPlayerControl).
 */
public interface MediaPlayerControl {

    void start();

    void pause();

    int getDuration();

    int getCurrentPosition();

    void seekTo(int position);

    boolean isPlaying();

    int getBufferPercentage();
}
