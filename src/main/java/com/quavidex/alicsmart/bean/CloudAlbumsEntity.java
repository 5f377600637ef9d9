/*
 * Serializable record of one album: id, title, three cover URLs, intro, tags, a uid with nickname
 * and avatar URL, track and play counts, and an official flag. Field and accessor names keep their
 * snake_case form, and toString prints every field for logging.
 */
package com.quavidex.alicsmart.bean;

import java.io.Serializable;

public class CloudAlbumsEntity implements Serializable {

	private String avatar_url;
	private String cover_url_large;
	private String cover_url_middle;
	private String cover_url_small;
	/**
	 * id and uid are int, so values above 2147483647 cannot be held here.
	 */
	private int id;
	private String intro;
	private boolean is_official;
	/**
	 * Kept as a String; this class does no date parsing.
	 */
	private String last_uptrack_at;
	private String nickname;
	/**
	 * plays_count and tracks_count are plain ints with no bounds check, so a negative value is
	 * stored as given.
	 */
	private int plays_count;
	/**
	 * All tags arrive as a single String, and nothing here splits it.
	 */
	private String tags;
	private String title;
	private int tracks_count;
	private int uid;

	/**
	 * Until the setters run, strings are null, ints are 0 and is_official is false.
	 */
	public CloudAlbumsEntity() {
	}

	public String getAvatar_url() {
		return avatar_url;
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

	public int getTracks_count() {
		return tracks_count;
	}

	public int getUid() {
		return uid;
	}

	/**
	 * The boolean getter adds the is prefix to the field name is_official, giving isIs_official.
	 */
	public boolean isIs_official() {
		return is_official;
	}

	public void setAvatar_url(String avatar_url) {
		this.avatar_url = avatar_url;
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

	public void setIs_official(boolean is_official) {
		this.is_official = is_official;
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

	public void setTracks_count(int tracks_count) {
		this.tracks_count = tracks_count;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	/**
	 * Lists the fields in a different order from their declaration; null strings print as null.
	 */
	@Override
	public String toString() {
		return "CloudAlbumsEntity [id=" + id + ", title=" + title
				+ ", cover_url_small=" + cover_url_small
				+ ", cover_url_middle=" + cover_url_middle
				+ ", cover_url_large=" + cover_url_large + ", intro=" + intro
				+ ", tags=" + tags + ", last_uptrack_at=" + last_uptrack_at
				+ ", uid=" + uid + ", nickname=" + nickname + ", avatar_url="
				+ avatar_url + ", tracks_count=" + tracks_count
				+ ", plays_count=" + plays_count + ", is_official="
				+ is_official + "]";
	}

}
