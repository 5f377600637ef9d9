// Stands in for ee.ioc.phon.android.speechutils.RawAudioRecorder (speechutils library): records 16-bit mono
// PCM from the microphone through android.media.AudioRecord on a reader thread, measures its level and
// detects the pause at the end of speech.
package ee.ioc.phon.android.speechutils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.ByteArrayOutputStream;

public class RawAudioRecorder implements AudioRecorder {
    /** Level above the quietest frame that counts as speech, in dB. */
    private static final float SPEECH_OVER_FLOOR_DB = 10f;
    /** Quiet time after speech that ends it, in ms. */
    private static final int PAUSE_MS = 1000;

    private final int sampleRate;
    private final AudioRecord audioRecord;
    private final ByteArrayOutputStream recording = new ByteArrayOutputStream();
    private volatile State state;
    private volatile float rmsdb;
    private float floorDb = Float.MAX_VALUE;
    private boolean speechHeard;
    private int quietMs;
    private volatile boolean pausing;
    private Thread reader;

    public RawAudioRecorder(int sampleRate) {
        this.sampleRate = sampleRate;
        AudioRecord record = null;
        int minSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.VOICE_RECOGNITION, sampleRate,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, sampleRate / 5 * 2));
        } catch (RuntimeException e) {
            record = null;
        }
        audioRecord = record;
        state = record != null && record.getState() == AudioRecord.STATE_INITIALIZED ? State.READY : State.ERROR;
    }

    @Override
    public synchronized void start() {
        if (state != State.READY) {
            return;
        }
        try {
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            state = State.ERROR;
            return;
        }
        state = State.RECORDING;
        reader = new Thread("RawAudioRecorder") {
            @Override
            public void run() {
                // Frames of 100 ms
                byte[] frame = new byte[sampleRate / 10 * 2];
                long begin = System.currentTimeMillis();
                long total = 0;
                while (state == AudioRecorder.State.RECORDING) {
                    int n = audioRecord.read(frame, 0, frame.length);
                    if (n < 0) {
                        state = AudioRecorder.State.ERROR;
                        break;
                    }
                    if (n > 0) {
                        onFrame(frame, n);
                    }
                    // A source that answers faster than the microphone would is read at its real pace
                    total += n;
                    long ahead = total * 1000 / (sampleRate * 2) - (System.currentTimeMillis() - begin);
                    if (ahead > 0) {
                        try {
                            Thread.sleep(ahead);
                        } catch (InterruptedException e) {
                            break;
                        }
                    }
                }
            }
        };
        reader.start();
    }

    private void onFrame(byte[] frame, int length) {
        long sum = 0;
        int samples = length / 2;
        for (int i = 0; i + 1 < length; i += 2) {
            int sample = (short) ((frame[i] & 0xff) | (frame[i + 1] << 8));
            sum += (long) sample * sample;
        }
        double meanSquare = samples == 0 ? 0 : (double) sum / samples;
        float db = meanSquare < 1 ? 0f : (float) (10 * Math.log10(meanSquare));
        synchronized (recording) {
            recording.write(frame, 0, length);
        }
        rmsdb = db;
        floorDb = Math.min(floorDb, db);
        if (db > floorDb + SPEECH_OVER_FLOOR_DB) {
            speechHeard = true;
            quietMs = 0;
        } else if (speechHeard) {
            quietMs += samples * 1000 / sampleRate;
            if (quietMs >= PAUSE_MS) {
                pausing = true;
            }
        }
    }

    @Override
    public State getState() {
        return state;
    }

    @Override
    public byte[] consumeRecording() {
        synchronized (recording) {
            byte[] bytes = recording.toByteArray();
            recording.reset();
            return bytes;
        }
    }

    @Override
    public float getRmsdb() {
        return rmsdb;
    }

    @Override
    public boolean isPausing() {
        return pausing;
    }

    @Override
    public synchronized void release() {
        if (state == State.RECORDING) {
            state = State.STOPPED;
            try {
                audioRecord.stop();
                reader.join(1000);
            } catch (IllegalStateException | InterruptedException ignored) {
            }
        } else if (state == State.READY) {
            state = State.STOPPED;
        }
        if (audioRecord != null) {
            audioRecord.release();
        }
    }
}
