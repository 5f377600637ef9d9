/*
 * Holds a list of DatasBean entries beside three String fields, direct, from and size. Each entry
 * is a flat record held entirely as Strings. Gson's SerializedName annotation maps the key class
 * onto a legal Java field name. Compared with CurMusicEntity, each entry lacks playMode, playTime,
 * seqNum, theChannelId, cacheStatus and ttsUrl, adds classX and gmtCreate, and needs every number
 * or flag parsed before use.
 */
package com.quavidex.alicsmart.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProgrammeEntity {

    /**
     * direct, from and size are Strings, so reading size as a count needs Integer.parseInt, which
     * throws NumberFormatException on null or non-digit input.
     */
    private String direct;
    private String from;
    private String size;
    /**
     * getDatas returns this list itself, not a copy, and the field is null when never set.
     */
    private List<DatasBean> datas;

    public List<DatasBean> getDatas() {
        return datas;
    }

    public String getDirect() {
        return direct;
    }

    public String getFrom() {
        return from;
    }

    public String getSize() {
        return size;
    }

    public void setDatas(List<DatasBean> datas) {
        this.datas = datas;
    }

    public void setDirect(String direct) {
        this.direct = direct;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public static class DatasBean {

        private String artist;
        /**
         * class is a reserved word in Java, so the field is named classX and SerializedName maps
         * the key class onto it. Without the annotation, Gson would look for a key named classX,
         * and the field would stay null after parsing.
         */
        @SerializedName(value = "class")
        private String classX;
        private String collectionId;
        private String collectionName;
        private String duration;
        /**
         * Numbers and flags such as expiresIn, id and loved are Strings here, so copying into
         * CurMusicEntity needs conversion, such as Long.parseLong on expiresIn and
         * Boolean.parseBoolean on loved. parseBoolean returns true only for "true", ignoring case,
         * and returns false for anything else, null included; "1" therefore becomes false.
         */
        private String expiresIn;
        private String gmtCreate;
        private String id;
        private String itemType;
        private String logo;
        private String loved;
        private String name;
        private String outId;
        private String playUrl;
        private String provider;
        private String providerId;

        public String getArtist() {
            return artist;
        }

        public String getClassX() {
            return classX;
        }

        public String getCollectionId() {
            return collectionId;
        }

        public String getCollectionName() {
            return collectionName;
        }

        public String getDuration() {
            return duration;
        }

        public String getExpiresIn() {
            return expiresIn;
        }

        public String getGmtCreate() {
            return gmtCreate;
        }

        public String getId() {
            return id;
        }

        public String getItemType() {
            return itemType;
        }

        public String getLogo() {
            return logo;
        }

        public String getLoved() {
            return loved;
        }

        public String getName() {
            return name;
        }

        public String getOutId() {
            return outId;
        }

        public String getPlayUrl() {
            return playUrl;
        }

        public String getProvider() {
            return provider;
        }

        public String getProviderId() {
            return providerId;
        }

        public void setArtist(String artist) {
            this.artist = artist;
        }

        public void setClassX(String classX) {
            this.classX = classX;
        }

        public void setCollectionId(String collectionId) {
            this.collectionId = collectionId;
        }

        public void setCollectionName(String collectionName) {
            this.collectionName = collectionName;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public void setExpiresIn(String expiresIn) {
            this.expiresIn = expiresIn;
        }

        public void setGmtCreate(String gmtCreate) {
            this.gmtCreate = gmtCreate;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setItemType(String itemType) {
            this.itemType = itemType;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public void setLoved(String loved) {
            this.loved = loved;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOutId(String outId) {
            this.outId = outId;
        }

        public void setPlayUrl(String playUrl) {
            this.playUrl = playUrl;
        }

        public void setProvider(String provider) {
            this.provider = provider;
        }

        public void setProviderId(String providerId) {
            this.providerId = providerId;
        }
    }
}
