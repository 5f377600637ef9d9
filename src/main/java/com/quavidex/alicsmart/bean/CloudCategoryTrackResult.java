/*
 * Holds one category record together with the list of its tracks as CloudTrackEntity objects, plus
 * counters, owner fields and cover URLs in three sizes. Every field is private behind a plain
 * getter and setter with no checks, so any value, null included, is stored as given. Nothing links
 * the counters to the list, so whoever fills the object decides whether they agree.
 */
package com.quavidex.alicsmart.bean;

import java.util.ArrayList;
import java.util.List;

public class CloudCategoryTrackResult {
    private int    id;
    private String title;
    private String intro;
    private String tags;
    private String last_uptrack_at;
    private int    category_id;
    private String category_title;
    private int    uid;
    private String nickname;
    private String avatar_url;
    /**
     * tracks_count is stored on its own and never computed from tracks.size(), so the two can
     * disagree; ints left unset read as 0.
     */
    private int                tracks_count;
    private int                plays_count;
    /**
     * Starts as an empty ArrayList, so getTracks returns a non-null list until setTracks(null) is
     * called.
     */
    private List<CloudTrackEntity> tracks = new ArrayList<CloudTrackEntity>();
    private String cover_url_small;
    private String cover_url_middle;
    private String cover_url_large;
    
    public String getAvatar_url() {
        return avatar_url;
    }
    public int getCategory_id() {
        return category_id;
    }
    public String getCategory_title() {
        return category_title;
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
    public int getId() {
        return id;
    }
    public String getIntro() {
        return intro;
    }
    public String getLast_uptrack_at() {
        return last_uptrack_at;
    }
    public String getNickname() {
        return nickname;
    }
    public int getPlays_count() {
        return plays_count;
    }
    public String getTags() {
        return tags;
    }
    public String getTitle() {
        return title;
    }
    /**
     * Returns the live list, not a copy, so adding to it changes this object's tracks.
     */
    public List<CloudTrackEntity> getTracks() {
        return tracks;
    }
    public int getTracks_count() {
        return tracks_count;
    }
    public int getUid() {
        return uid;
    }

    
    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }
    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }
    public void setCategory_title(String category_title) {
        this.category_title = category_title;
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
    public void setId(int id) {
        this.id = id;
    }
    public void setIntro(String intro) {
        this.intro = intro;
    }
    public void setLast_uptrack_at(String last_uptrack_at) {
        this.last_uptrack_at = last_uptrack_at;
    }
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
    public void setPlays_count(int plays_count) {
        this.plays_count = plays_count;
    }
    public void setTags(String tags) {
        this.tags = tags;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    /**
     * Keeps the caller's list reference; later changes to that list show through getTracks, and
     * passing null makes getTracks return null.
     */
    public void setTracks(List<CloudTrackEntity> tracks) {
        this.tracks = tracks;
    }
    public void setTracks_count(int tracks_count) {
        this.tracks_count = tracks_count;
    }
    public void setUid(int uid) {
        this.uid = uid;
    }
    
    /**
     * Unset strings print as null. The tracks part uses the list's toString, which calls each
     * CloudTrackEntity's toString; that class declares none, so each track prints as class name
     * and hash code rather than its fields.
     */
    @Override
    public String toString() {
        return "CloudCategoryTrackResult [id=" + id + ", title=" + title + ", intro=" + intro + ", tags=" + tags
                + ", last_uptrack_at=" + last_uptrack_at + ", category_id=" + category_id + ", category_title="
                + category_title + ", uid=" + uid + ", nickname=" + nickname + ", avatar_url=" + avatar_url
                + ", tracks_count=" + tracks_count + ", plays_count=" + plays_count + ", tracks=" + tracks
                + ", cover_url_small=" + cover_url_small + ", cover_url_middle=" + cover_url_middle
                + ", cover_url_large=" + cover_url_large + "]";
    }
    
    
    
}
