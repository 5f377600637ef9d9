/*
 * Mutable record for one media item: a title, image and song URLs, an int image id, three string
 * ids and a playing flag, reached only through plain getters and setters. The three id fields
 * start as the string "0" rather than null, mImgId starts at 0 and mPlaying starts at false.
 */
package com.quavidex.alicsmart.bean;

public class AliData {

	private String mTitle;
	private String mImgUrl;
	private String mSongUrl;
	private int mImgId = 0;
	private String mOutId = "0";
	private String mItemId = "0";
	private String mCollectionId = "0";
	private boolean mPlaying = false;

	public String getCollectionId() {
		return mCollectionId;
	}

	public String getImageUrl() {
		return mImgUrl;
	}

	public int getImgId() {
		return mImgId;
	}

	public String getItemId() {
		return mItemId;
	}

	public String getOutId() {
		return mOutId;
	}

	public boolean getPlaying() {
		return mPlaying;
	}

	public String getSongUrl() {
		return mSongUrl;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setCollectionId(String collectionid) {
		mCollectionId = collectionid;
	}

	public void setImageUrl(String arg) {
		mImgUrl = arg;
	}

	public void setImgId(int imgid) {
		mImgId = imgid;
	}

	public void setItemId(String itemid) {
		mItemId = itemid;
	}

	public void setOutId(String outid) {
		mOutId = outid;
	}

	public void setPlaying(boolean playing) {
		mPlaying = playing;
	}

	public void setSongUrl(String arg) {
		mSongUrl = arg;
	}

	public void setTitle(String arg) {
		mTitle = arg;
	}

}
