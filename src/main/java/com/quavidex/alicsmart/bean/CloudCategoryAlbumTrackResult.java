/*
 * Paged result whose album field holds a CloudCategoryTrackResult, with page, per_page and
 * total_count, plus a ret code and errmsg.
 */
package com.quavidex.alicsmart.bean;

public class CloudCategoryAlbumTrackResult {

	/**
	 * Null until setAlbum is called; no default object is created, unlike the list fields of the
	 * other result classes here.
	 */
	private CloudCategoryTrackResult album;
	private String errmsg;
	private int page;
	private int per_page;
	private int ret;
	private int total_count;

	public CloudCategoryAlbumTrackResult() {
	}

	public CloudCategoryTrackResult getAlbum() {
		return album;
	}

	public String getErrmsg() {
		return errmsg;
	}

	public int getPage() {
		return page;
	}

	public int getPer_page() {
		return per_page;
	}

	public int getRet() {
		return ret;
	}

	public int getTotal_count() {
		return total_count;
	}

	public void setAlbum(CloudCategoryTrackResult album) {
		this.album = album;
	}

	public void setErrmsg(String errmsg) {
		this.errmsg = errmsg;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setPer_page(int per_page) {
		this.per_page = per_page;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public void setTotal_count(int total_count) {
		this.total_count = total_count;
	}

	@Override
	public String toString() {
		// The album prints through its own toString, or as null when unset.
		return "CloudCategoryAlbumTrackResult [ret=" + ret + ", page=" + page
				+ ", per_page=" + per_page + ", total_count=" + total_count
				+ ", album=" + album + ", errmsg=" + errmsg + "]";
	}

}
