// Stand-in for the Speex voice SDK (com.gauss), which Maven Central does not serve. The real class
// records and plays Speex-encoded voice with its own native codec. This one has no codec: it
// records the microphone through the host's AudioRecord (16-bit mono PCM, 8 kHz) and writes the
// samples as they come into a WAV file, and reports their level to VolumeChange. Voice comments
// are played with the host's MediaPlayer by VoicePlayPresenter.
package com.gauss;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.IOException;
import java.io.RandomAccessFile;

public class SpeexManager {
    private static final SpeexManager INSTANCE = new SpeexManager();
    private static final int RATE = 8000;

    private Thread recorder;
    private volatile boolean recording;
    private volatile long recordedBytes;

    private SpeexManager() {
    }

    public static SpeexManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts recording the microphone into the file at path; false when the host cannot record.
     */
    public synchronized boolean startRecord(final String path) {
        stop();
        int size = Math.max(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), RATE / 5);
        final AudioRecord record;
        final RandomAccessFile out;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                record.release();
                return false;
            }
            out = new RandomAccessFile(path, "rw");
            out.setLength(0);
            out.write(new byte[44]);
            record.startRecording();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return false;
        }
        recording = true;
        recordedBytes = 0;
        final short[] samples = new short[size / 2];
        recorder = new Thread("speex_record") {
            @Override
            public void run() {
                byte[] bytes = new byte[samples.length * 2];
                try {
                    while (recording) {
                        int n = record.read(samples, 0, samples.length);
                        if (n <= 0) {
                            continue;
                        }
                        int peak = 0;
                        for (int i = 0; i < n; i++) {
                            bytes[2 * i] = (byte) samples[i];
                            bytes[2 * i + 1] = (byte) (samples[i] >> 8);
                            peak = Math.max(peak, Math.abs((int) samples[i]));
                        }
                        out.write(bytes, 0, 2 * n);
                        recordedBytes += 2 * n;
                        VolumeChange.getInstance().setVolume(peak * 100 / 32768);
                    }
                    out.seek(0);
                    out.write(wavHeader(recordedBytes));
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    record.stop();
                    record.release();
                    try {
                        out.close();
                    } catch (IOException ignore) {
                        // nothing more to write
                    }
                    VolumeChange.getInstance().setVolume(0);
                }
            }
        };
        recorder.start();
        return true;
    }

    /**
     * Ends the recording and completes its file; returns the length recorded in milliseconds (0
     * when nothing was recorded).
     */
    public synchronized long stopRecord() {
        if (recorder == null) {
            return 0;
        }
        recording = false;
        try {
            recorder.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        recorder = null;
        return recordedBytes * 1000 / (2 * RATE);
    }

    /**
     * Stops any Speex playback or recording under way.
     */
    public void stop() {
        stopRecord();
    }

    /** The RIFF/WAVE header of 16-bit mono PCM at RATE with this many bytes of samples. */
    private static byte[] wavHeader(long dataBytes) {
        java.nio.ByteBuffer h = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        h.put("RIFF".getBytes()).putInt((int) (36 + dataBytes)).put("WAVE".getBytes());
        h.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(RATE).putInt(RATE * 2).putShort((short) 2).putShort((short) 16);
        h.put("data".getBytes()).putInt((int) dataBytes);
        return h.array();
    }
}
