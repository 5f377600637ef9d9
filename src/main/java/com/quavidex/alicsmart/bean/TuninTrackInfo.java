/*
 * Pairs a title with a list of TuninTrackEntity.
 */
package com.quavidex.alicsmart.bean;

import com.quavidex.alicsmart.entity.TuninTrackEntity;

import java.util.ArrayList;
import java.util.List;

public class TuninTrackInfo {
    private String title;
    /**
     * Starts as an empty list; getTrackList returns it live and setTrackList stores the given
     * reference, null included.
     */
    List<TuninTrackEntity> trackList = new ArrayList<>();
    
    public String getTitle() {
        return title;
    }
    public List<TuninTrackEntity> getTrackList() {
        return trackList;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setTrackList(List<TuninTrackEntity> trackList) {
        this.trackList = trackList;
    }
    
    
}
