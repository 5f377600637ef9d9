/*
 * Holds an album's name, id and URL as Strings in a Serializable bean with no logic. No
 * serialVersionUID is declared, so changing its fields changes the computed stream id.
 */
package com.quavidex.alicsmart.entity;

import java.io.Serializable;

public class TuninAlbumEntity implements Serializable {
    private String name;
    private String albumId;
    private String albumUrl;

    public String getAlbumId() {
        return albumId;
    }

    public String getAlbumUrl() {
        return albumUrl;
    }

    public String getName() {
        return name;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setAlbumUrl(String albumUrl) {
        this.albumUrl = albumUrl;
    }

    public void setName(String name) {
        this.name = name;
    }
}
