/*
 * Carries one song's metadata (ids, title, stream URL, duration, album, artist, album art URL and
 * bitmap, genre, playlist) plus flags for selection and for next/previous availability. It
 * implements Parcelable so it can be passed between Android components: writeToParcel flattens the
 * fields and CREATOR rebuilds them through the Parcel constructor, which must read in exactly the
 * same order. The three filling constructors each set a different subset of fields and leave the
 * rest at their defaults.
 */
package com.quavidex.alicsmart.bean;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class MusicInfo implements Parcelable {
    private long id;
    private long albumId;
    private String title;
    private String url;
    private long duration;
    private String album;
    private String artist;
    private String albumUrl;
    /**
     * select defaults to false while isNextEnable and isPreviousEnable default to true; none of
     * the public constructors touches these, so each new instance starts unselected with both
     * navigation flags on.
     */
    private boolean select = false;
    private Bitmap bitmap;
    private String genre;//流派
    private String playlist;//播放列表
    private boolean isNextEnable = true;
    private boolean isPreviousEnable = true;

    public MusicInfo() {
    }

    /**
     * Sets genre and playlist but leaves bitmap null.
     */
    public MusicInfo(long id, long albumId, String title, String url, long duration, String album, String artist,
                     String albumUrl, String genre, String playlist) {
        this.id = id;
        this.albumId = albumId;
        this.title = title;
        this.url = url;
        this.duration = duration;
        this.album = album;
        this.artist = artist;
        this.albumUrl = albumUrl;
        this.genre = genre;
        this.playlist = playlist;
    }

    /**
     * Sets bitmap but leaves genre and playlist null.
     */
    public MusicInfo(long id, long albumId, String title, String url, long duration, String album, String artist,
                     String albumUrl, Bitmap bitmap) {
        this.id = id;
        this.albumId = albumId;
        this.title = title;
        this.url = url;
        this.duration = duration;
        this.album = album;
        this.artist = artist;
        this.albumUrl = albumUrl;
        this.bitmap = bitmap;
    }

    /**
     * The second argument goes into albumUrl, not url, so getUrl returns null on an instance built
     * this way; id, albumId and duration stay 0.
     */
    public MusicInfo(String name, String url) {
        this.title = name;
        this.albumUrl = url;
    }

    /**
     * Reads fields in the order writeToParcel writes them; a mismatch would shift every later
     * value, for example reading a string where a long was written. Booleans come back from one
     * byte each, any nonzero byte meaning true.
     */
    protected MusicInfo(Parcel in) {
        id = in.readLong();
        albumId = in.readLong();
        title = in.readString();
        url = in.readString();
        duration = in.readLong();
        album = in.readString();
        artist = in.readString();
        albumUrl = in.readString();
        select = in.readByte() != 0;
        bitmap = in.readParcelable(Bitmap.class.getClassLoader());
        genre = in.readString();
        playlist = in.readString();
        isNextEnable = in.readByte() != 0;
        isPreviousEnable = in.readByte() != 0;
    }

    /**
     * Android uses this static CREATOR field to rebuild instances from a Parcel; newArray only
     * allocates an empty array of the given size.
     */
    public static final Creator<MusicInfo> CREATOR = new Creator<MusicInfo>() {
        @Override
        public MusicInfo createFromParcel(Parcel in) {
            return new MusicInfo(in);
        }

        @Override
        public MusicInfo[] newArray(int size) {
            return new MusicInfo[size];
        }
    };

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbumUrl() {
        return albumUrl;
    }

    public void setAlbumUrl(String albumUrl) {
        this.albumUrl = albumUrl;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getPlaylist() {
        return playlist;
    }

    public void setPlaylist(String playlist) {
        this.playlist = playlist;
    }

    public boolean isNextEnable() {
        return isNextEnable;
    }

    public void setNextEnable(boolean nextEnable) {
        isNextEnable = nextEnable;
    }

    public boolean isPreviousEnable() {
        return isPreviousEnable;
    }

    public void setPreviousEnable(boolean previousEnable) {
        isPreviousEnable = previousEnable;
    }



    /**
     * Leaves out bitmap and both navigation flags.
     */
    @Override
    public String toString() {
        return "MusicInfo{" +
                "id=" + id +
                ", albumId=" + albumId +
                ", title='" + title + '\'' +
                ", url='" + url + '\'' +
                ", duration=" + duration +
                ", album='" + album + '\'' +
                ", artist='" + artist + '\'' +
                ", albumUrl='" + albumUrl + '\'' +
                ", select=" + select +
                ", genre='" + genre + '\'' +
                ", playlist='" + playlist + '\'' +
                '}';
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any field added here must be read at the same position in the Parcel constructor. The bitmap
     * is written as a nested Parcelable with the incoming flags passed through, and booleans as a
     * single byte of 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(albumId);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeLong(duration);
        dest.writeString(album);
        dest.writeString(artist);
        dest.writeString(albumUrl);
        dest.writeByte((byte) (select ? 1 : 0));
        dest.writeParcelable(bitmap, flags);
        dest.writeString(genre);
        dest.writeString(playlist);
        dest.writeByte((byte) (isNextEnable?1:0));
        dest.writeByte((byte) (isPreviousEnable?1:0));
    }
}
