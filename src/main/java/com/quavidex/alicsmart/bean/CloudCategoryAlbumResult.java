/*
 * Result of one album page for a category and tag: the albums, the page number, page size and
 * total count, and a ret code with errmsg. Unlike the entities it holds, this class is not
 * Serializable.
 */
package com.quavidex.alicsmart.bean;

import java.util.ArrayList;
import java.util.List;

public class CloudCategoryAlbumResult {

	/**
	 * Starts as an empty list, so getAlbums returns a list unless setAlbums was given null. The
	 * setter stores the list it receives without copying it.
	 */
	private List<CloudAlbumsEntity> albums = new ArrayList<CloudAlbumsEntity>();
	private int category_id;
	private String errmsg;
	private int page;
	private int per_page;
	private int ret;
	private String tag;
	private int total_count;

	public CloudCategoryAlbumResult() {
	}

	public List<CloudAlbumsEntity> getAlbums() {
		return albums;
	}

	public int getCategory_id() {
		return category_id;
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

	public String getTag() {
		return tag;
	}

	public int getTotal_count() {
		return total_count;
	}

	public void setAlbums(List<CloudAlbumsEntity> albums) {
		this.albums = albums;
	}

	public void setCategory_id(int category_id) {
		this.category_id = category_id;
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

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setTotal_count(int total_count) {
		this.total_count = total_count;
	}

	@Override
	public String toString() {
		// Prints albums through the list's toString, which calls each album's toString.
		return "CloudCategoryAlbumResult [ret=" + ret + ", category_id="
				+ category_id + ", tag=" + tag + ", albums=" + albums
				+ ", page=" + page + ", per_page=" + per_page
				+ ", total_count=" + total_count + ", errmsg=" + errmsg + "]";
	}

}
