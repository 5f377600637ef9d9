/*
 * Holds the details of one audio item as a plain mutable bean, with one getter and one setter per
 * field and no other logic. Its twenty fields match those of
 * MusicEntity.ServiceDataBean.ServiceDataMapBean.SwitchAudioBean.DataBean by name and by type, so
 * values copy across one to one with no conversion.
 */
package com.quavidex.alicsmart.entity;

/**
 * No constructor is declared, so only the default no-argument one exists, and every field starts
 * at null, 0 or false until a setter runs.
 */
public class CurMusicEntity {

    private String artist;
    /**
     * The int fields, like this one, are primitives, so a value that was never set reads as 0 and
     * can't be told apart from a real zero; code that must detect absence can't rely on these
     * getters alone.
     */
    private int cacheStatus;
    private int collectionId;
    private String collectionName;
    /**
     * duration is text, not a number, so any arithmetic on it needs parsing first, and the caller
     * must handle null or non-numeric values.
     */
    private String duration;
    /**
     * expiresIn is the only long here, so narrowing it into an int elsewhere can overflow.
     */
    private long expiresIn;
    private int id;
    private int itemType;
    private String logo;
    /**
     * Read through isLoved rather than a get-prefixed getter, which follows the bean rule for
     * boolean properties; an unset value reads false.
     */
    private boolean loved;
    private String name;
    private int outId;
    private int playMode;
    private int playTime;
    private String playUrl;
    private String provider;
    private int providerId;
    private int seqNum;
    private int theChannelId;
    private String ttsUrl;

    public String getArtist() {
        return artist;
    }

    public int getCacheStatus() {
        return cacheStatus;
    }

    public int getCollectionId() {
        return collectionId;
    }

    public String getCollectionName() {
        return collectionName;
    }

    public String getDuration() {
        return duration;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public int getId() {
        return id;
    }

    public int getItemType() {
        return itemType;
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public int getOutId() {
        return outId;
    }

    public int getPlayMode() {
        return playMode;
    }

    public int getPlayTime() {
        return playTime;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public String getProvider() {
        return provider;
    }

    public int getProviderId() {
        return providerId;
    }

    public int getSeqNum() {
        return seqNum;
    }

    public int getTheChannelId() {
        return theChannelId;
    }

    public String getTtsUrl() {
        return ttsUrl;
    }

    public boolean isLoved() {
        return loved;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setCacheStatus(int cacheStatus) {
        this.cacheStatus = cacheStatus;
    }

    public void setCollectionId(int collectionId) {
        this.collectionId = collectionId;
    }

    public void setCollectionName(String collectionName) {
        this.collectionName = collectionName;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setLoved(boolean loved) {
        this.loved = loved;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOutId(int outId) {
        this.outId = outId;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setProviderId(int providerId) {
        this.providerId = providerId;
    }

    public void setSeqNum(int seqNum) {
        this.seqNum = seqNum;
    }

    public void setTheChannelId(int theChannelId) {
        this.theChannelId = theChannelId;
    }

    public void setTtsUrl(String ttsUrl) {
        this.ttsUrl = ttsUrl;
    }
}
