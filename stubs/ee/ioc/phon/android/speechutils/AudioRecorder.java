// Stands in for ee.ioc.phon.android.speechutils.AudioRecorder (speechutils library): a microphone recorder.
package ee.ioc.phon.android.speechutils;

public interface AudioRecorder {

    enum State {
        READY, RECORDING, ERROR, STOPPED
    }

    void start();

    State getState();

    /** The audio recorded since the previous call, as 16-bit little-endian mono PCM. */
    byte[] consumeRecording();

    /** The level of the latest audio, in dB (0 for silence, about 90 for full scale). */
    float getRmsdb();

    /** True once speech was heard and has been followed by a pause. */
    boolean isPausing();

    void release();
}
