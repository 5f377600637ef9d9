package com.quarivel.android.alexa.interfaces.speechsynthesizer;

import com.quarivel.android.alexa.interfaces.AvsItem;

/**
 * Speak: the spoken reply, played by the speak player.
 */
public class SpeakItem extends AvsItem {
    private final String url;
    private final byte[] audio;

    public String getUrl() {
        return url;
    }

    /**
     * The MP3 sent along with the directive, or null when only the url holds it.
     */
    public byte[] getAudio() {
        return audio;
    }

    /**
     * When audio is not null it is played instead of the url; SpeakPlayer writes it to a cache
     * file first. The array is not copied.
     */
    public SpeakItem(String url, byte[] audio) {
        super("Speak");
        this.url = url;
        this.audio = audio;
    }

    @Override
    public String getNamespace() {
        return "SpeechSynthesizer";
    }
}
