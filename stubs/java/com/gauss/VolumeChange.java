// Stand-in for the Speex voice SDK (com.gauss), which Maven Central does not serve. The real class
// reports the level of the voice being recorded; this one holds the peak level that SpeexManager
// last read from the host's microphone (0 when not recording).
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

    void setVolume(int volume) {
        this.volume = volume;
    }
}
