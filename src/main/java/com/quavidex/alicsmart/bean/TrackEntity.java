/*
 * Describes one track with its album id and title, owner, counts, cover URLs in three sizes, a
 * duration and size/URL pairs suffixed 32 and 64. It has the same fields as CloudTrackEntity plus
 * album_id and album_title, yet the two classes share no type, so converting between them means
 * copying each field. Every field is private behind getters and setters that check nothing.
 */
package com.quavidex.alicsmart.bean;

import java.io.Serializable;

/**
 * Serializable without a declared serialVersionUID, so any change to the field set alters the
 * computed id and older serialized copies then fail to load. No toString is declared, so an
 * instance prints as class name and hash code.
 */
public class TrackEntity implements Serializable {

    /**
     * album_id is a String while id and uid are ints, so comparing album ids with track ids needs
     * a conversion.
     */
    private String album_id;
    private String album_title;
    private int    id;
    private String title;
    private String created_at;
    private int    uid;
    private String nickname;
    private int    comments_count;
    private int    plays_count;
    private String cover_url_large;
    private String cover_url_middle;
    private String cover_url_small;
    /**
     * Boxed Double: null until set, and unboxing a null duration throws NullPointerException;
     * unset int counters read as 0.
     */
    private Double duration;
    /**
     * Each play_size_ field pairs with the play_url_ field of the same suffix; nothing checks that
     * both halves are filled.
     */
    private int    play_size_32;
    private int    play_size_64;
    private String play_url_32;
    private String play_url_64;
    private int    favorites_count;
    
    public String getAlbum_id() {
        return album_id;
    }
    public String getAlbum_title() {
        return album_title;
    }
    public int getComments_count() {
        return comments_count;
    }
    public String getCover_url_large() {
        return cover_url_large;
    }
    public String getCover_url_middle() {
        return cover_url_middle;
    }
    public String getCover_url_small() {
        return cover_url_small;
    }
    public String getCreated_at() {
        return created_at;
    }
    public Double getDuration() {
        return duration;
    }
    public int getFavorites_count() {
        return favorites_count;
    }
    public int getId() {
        return id;
    }
    public String getNickname() {
        return nickname;
    }
    public int getPlay_size_32() {
        return play_size_32;
    }
    public int getPlay_size_64() {
        return play_size_64;
    }
    public String getPlay_url_32() {
        return play_url_32;
    }
    public String getPlay_url_64() {
        return play_url_64;
    }
    public int getPlays_count() {
        return plays_count;
    }
    public String getTitle() {
        return title;
    }
    public int getUid() {
        return uid;
    }

    
    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }
    public void setAlbum_title(String album_title) {
        this.album_title = album_title;
    }
    public void setComments_count(int comments_count) {
        this.comments_count = comments_count;
    }
    public void setCover_url_large(String cover_url_large) {
        this.cover_url_large = cover_url_large;
    }
    public void setCover_url_middle(String cover_url_middle) {
        this.cover_url_middle = cover_url_middle;
    }
    public void setCover_url_small(String cover_url_small) {
        this.cover_url_small = cover_url_small;
    }
    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
    public void setDuration(Double duration) {
        this.duration = duration;
    }
    public void setFavorites_count(int favorites_count) {
        this.favorites_count = favorites_count;
    }
    public void setId(int id) {
        this.id = id;
    }
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
    public void setPlay_size_32(int play_size_32) {
        this.play_size_32 = play_size_32;
    }
    public void setPlay_size_64(int play_size_64) {
        this.play_size_64 = play_size_64;
    }
    public void setPlay_url_32(String play_url_32) {
        this.play_url_32 = play_url_32;
    }
    public void setPlay_url_64(String play_url_64) {
        this.play_url_64 = play_url_64;
    }
    public void setPlays_count(int plays_count) {
        this.plays_count = plays_count;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setUid(int uid) {
        this.uid = uid;
    }
    
  
    
}
