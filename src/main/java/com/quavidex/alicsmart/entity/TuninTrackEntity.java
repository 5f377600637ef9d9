/*
 * Holds fifteen String fields for one track in a Serializable bean. The fields are declared in two
 * groups, each followed by its accessors, and the order of declaration has no effect on behaviour.
 * Nothing is parsed, so values such as bitrate stay as text.
 */
package com.quavidex.alicsmart.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class's shape. Adding or
 * removing a field makes instances serialized earlier fail to read back with
 * InvalidClassException.
 */
public class TuninTrackEntity implements Serializable {

    private String currentTrack;
    private String contentUrl;
    private String playingId;
    private String type;
    private String guideId;
    private String presetId;

    public String getContentUrl() {
        return contentUrl;
    }

    public String getCurrentTrack() {
        return currentTrack;
    }

    public String getGuideId() {
        return guideId;
    }

    public String getPlayingId() {
        return playingId;
    }

    public String getPresetId() {
        return presetId;
    }

    public String getType() {
        return type;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public void setCurrentTrack(String currentTrack) {
        this.currentTrack = currentTrack;
    }

    public void setGuideId(String guideId) {
        this.guideId = guideId;
    }

    public void setPlayingId(String playingId) {
        this.playingId = playingId;
    }

    public void setPresetId(String presetId) {
        this.presetId = presetId;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * In this second group, as in the first, each field is a String that reads null until its
     * setter runs.
     */
    private String reliability;
    private String subTitle;
    private String image;
    private String item;
    /**
     * bitrate is text, so comparing it as a number needs Integer.parseInt, which throws
     * NumberFormatException for null or non-digit input.
     */
    private String bitrate;
    private String title;
    private String genreId;
    private String showId;
    private String format;

    public String getBitrate() {
        return bitrate;
    }

    public String getFormat() {
        return format;
    }

    public String getGenreId() {
        return genreId;
    }

    public String getImage() {
        return image;
    }

    public String getItem() {
        return item;
    }

    public String getReliability() {
        return reliability;
    }

    public String getShowId() {
        return showId;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setBitrate(String bitrate) {
        this.bitrate = bitrate;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setGenreId(String genreId) {
        this.genreId = genreId;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public void setReliability(String reliability) {
        this.reliability = reliability;
    }

    public void setShowId(String showId) {
        this.showId = showId;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
