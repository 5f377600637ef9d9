package com.quavidex.alicsmart.media;

import com.quavidex.alicsmart.CSmartApplication;
import com.quavidex.alicsmart.bean.MusicInfo;
import com.quavidex.alicsmart.common.MusicDao;
import com.quavidex.csmart.R;

import java.util.ArrayList;

/**
 * Facade over MusicDao. The getter names do not match the DAO calls behind them: folders map to
 * genres, albums to artists, and artists to albums.
 */
public class MusicRepository {
    private static MusicRepository instance;
    private static final String TAG = MusicRepository.class.getSimpleName();
    private MusicScanner musicScanner;

    /**
     * Lazy and unsynchronized. Two threads calling it at once could each create an instance.
     */
    public static MusicRepository getInstance() {
        if (instance == null) {
            instance = new MusicRepository();
        }

        return instance;
    }

    public ArrayList<String> getFolderNames() {
        return MusicDao.getRecentlyAddedGenres();
    }

    public ArrayList<String> getAlbumNames() {
        return MusicDao.getRecentlyAddedArtists();
    }

    public ArrayList<String> getArtistNames() {
        return MusicDao.getRecentlyAddedAlbums();
    }

    public ArrayList<MusicInfo> getTracksByFolder(String folder) {
        return MusicDao.getSongsByGenre(folder);
    }

    public ArrayList<MusicInfo> getTracksByAlbum(String album) {
        return MusicDao.getSongsByArtist(album);
    }

    public ArrayList<MusicInfo> getTracksByArtist(String artist) {
        return MusicDao.getSongsByAlbum(artist);
    }

    public ArrayList<MusicInfo> getRecentlyAdded() {
        return MusicDao.getSongs(CSmartApplication.getInstance().getString(R.string.recently_added));
    }

    public MusicScanner getMusicScanner() {
        return musicScanner;
    }

    public void setMusicScanner(MusicScanner musicScanner) {
        this.musicScanner = musicScanner;
    }

    /**
     * Needs setMusicScanner to have been called first, otherwise this throws NullPointerException.
     * The song is removed from memory and marked as a play error, not deleted.
     */
    public void deleteMusic(MusicInfo music) {
        musicScanner.removeMusic(music);
        MusicDao.markPlayError(music);
    }
}
