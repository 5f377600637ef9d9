/*
 * Serializable record of one category: an int id, a title and a cover image URL.
 */
package com.quavidex.alicsmart.bean;

import java.io.Serializable;

public class CloudCategoriesEntity implements Serializable {

	private String cover_url;
	/**
	 * id stays 0 until setId is called.
	 */
	private int id;
	private String title;

	public CloudCategoriesEntity() {
	}

	public String getCover_url() {
		return cover_url;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public void setCover_url(String cover_url) {
		this.cover_url = cover_url;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Prints id first, then title and cover_url; unset strings show as null.
	 */
	@Override
	public String toString() {
		return "CloudCategoriesEntity [id=" + id + ", title=" + title
				+ ", cover_url=" + cover_url + "]";
	}

}
