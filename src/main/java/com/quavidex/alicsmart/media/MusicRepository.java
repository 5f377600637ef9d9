/*
 * Gives the rest of the app one shared access point to the scanned music library: name lists and
 * track lists are read straight from MusicDao on each call. Recently added tracks are looked up by
 * the playlist named by the recently_added string resource. Removal goes through the attached
 * MusicScanner, so the scanner's in-memory list and the database are both affected.
 */
package com.quavidex.alicsmart.media;

import com.quavidex.alicsmart.CSmartApplication;
import com.quavidex.alicsmart.bean.MusicInfo;
import com.quavidex.alicsmart.common.MusicDao;
import com.quavidex.csmart.R;

import java.util.ArrayList;

/**
 * Facade over MusicDao for the scanned library: genre, artist and album names and their tracks.
 */
public class MusicRepository {
    private static MusicRepository instance;
    private static final String TAG = MusicRepository.class.getSimpleName();
    private MusicScanner musicScanner;

    public static MusicRepository getInstance() {
        if (instance == null) {
            instance = new MusicRepository();
        }

        return instance;
    }

    public ArrayList<String> getGenreNames() {
        return MusicDao.getRecentlyAddedGenres();
    }

    public ArrayList<String> getArtistNames() {
        return MusicDao.getRecentlyAddedArtists();
    }

    public ArrayList<String> getAlbumNames() {
        return MusicDao.getRecentlyAddedAlbums();
    }

    public ArrayList<MusicInfo> getTracksByGenre(String genre) {
        return MusicDao.getSongsByGenre(genre);
    }

    public ArrayList<MusicInfo> getTracksByArtist(String artist) {
        return MusicDao.getSongsByArtist(artist);
    }

    public ArrayList<MusicInfo> getTracksByAlbum(String album) {
        return MusicDao.getSongsByAlbum(album);
    }

    public ArrayList<MusicInfo> getRecentlyAdded() {
        // The playlist name is the localized recently_added string, the same name MusicScanner
        // passes to MusicDao.addSong, so both sides must keep using one resource.
        return MusicDao.getSongs(CSmartApplication.getInstance().getString(R.string.recently_added));
    }

    public MusicScanner getMusicScanner() {
        return musicScanner;
    }

    public void setMusicScanner(MusicScanner musicScanner) {
        this.musicScanner = musicScanner;
    }

    /**
     * musicScanner must have been set with setMusicScanner first; the track is dropped from the
     * scanner's list, then flagged in MusicDao through markPlayError.
     */
    public void deleteMusic(MusicInfo music) {
        musicScanner.removeMusic(music);
        MusicDao.markPlayError(music);
    }
}
