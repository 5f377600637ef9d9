/*
 * Serializable record of one category tag: its name plus small and large cover URLs, all null
 * until set.
 */
package com.quavidex.alicsmart.bean;

import java.io.Serializable;

public class CloudCategoriesTagEntity implements Serializable {

	private String cover_url_large;
	private String cover_url_small;
	private String name;

	public CloudCategoriesTagEntity() {
	}

	public String getCover_url_large() {
		return cover_url_large;
	}

	public String getCover_url_small() {
		return cover_url_small;
	}

	public String getName() {
		return name;
	}

	public void setCover_url_large(String cover_url_large) {
		this.cover_url_large = cover_url_large;
	}

	public void setCover_url_small(String cover_url_small) {
		this.cover_url_small = cover_url_small;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Prints name first, then the small and the large cover URL, the reverse of their declaration
	 * order.
	 */
	@Override
	public String toString() {
		return "CloudCategoriesTagEntity [name=" + name
				+ ", cover_url_small=" + cover_url_small
				+ ", cover_url_large=" + cover_url_large + "]";
	}

}
