// Stand-in for the Speex voice SDK (com.gauss), which Maven Central does not serve. The real class
// plays and records Speex-encoded voice; here voice comments are played with MediaPlayer by
// VoicePlayPresenter, so this one has no playback of its own and stop() has nothing to stop.
package com.gauss;

public class SpeexManager {
    private static final SpeexManager INSTANCE = new SpeexManager();

    private SpeexManager() {
    }

    public static SpeexManager getInstance() {
        return INSTANCE;
    }

    /**
     * Stops any Speex playback or recording under way.
     */
    public void stop() {
    }
}
