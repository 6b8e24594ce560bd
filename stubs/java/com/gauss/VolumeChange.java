// Stand-in for the Speex voice SDK (com.gauss), which Maven Central does not serve. The real class
// reports the level of the voice being recorded; this one holds a level of 0 (silence), so the
// recording dialog shows its lowest microphone icon.
package com.gauss;

public class VolumeChange {
    private static final VolumeChange INSTANCE = new VolumeChange();

    private volatile int volume;

    private VolumeChange() {
    }

    public static VolumeChange getInstance() {
        return INSTANCE;
    }

    /**
     * The current input level, 0 to 100.
     */
    public int getVolume() {
        return volume;
    }
}
