/*
 * Groups a title with a list of TuninAlbumEntity and a list of TuninTrackEntity.
 */
package com.quavidex.alicsmart.bean;

import com.quavidex.alicsmart.entity.TuninAlbumEntity;
import com.quavidex.alicsmart.entity.TuninTrackEntity;

import java.util.ArrayList;
import java.util.List;

public class TuninInfo {

    private String title;
    /**
     * Both lists start empty and the getters return them live; setters keep the caller's
     * reference, so passing null makes the getter return null. Package-private, so classes in this
     * package can reach them directly.
     */
    List<TuninAlbumEntity> mAlbumList   =new ArrayList<>();
    List<TuninTrackEntity> trackList    =new ArrayList<>();
    
    
    public String getTitle() {
        return title;
    }
    public List<TuninTrackEntity> getTrackList() {
        return trackList;
    }
    public List<TuninAlbumEntity> getmAlbumList() {
        return mAlbumList;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setTrackList(List<TuninTrackEntity> trackList) {
        this.trackList = trackList;
    }
    public void setmAlbumList(List<TuninAlbumEntity> mAlbumList) {
        this.mAlbumList = mAlbumList;
    }
    
    
    
    
}
