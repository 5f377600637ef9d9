/*
 * Result listing the tags of one category, identified by category_id, with a ret code and errmsg.
 */
package com.quavidex.alicsmart.bean;

import java.util.ArrayList;
import java.util.List;

public class CloudCategoryTagResult {

	private int category_id;
	private String errmsg;
	private int ret;
	/**
	 * Starts empty, so getTags returns a list unless setTags is passed null. setTags keeps the
	 * given list rather than a copy.
	 */
	private List<CloudCategoriesTagEntity> tags = new ArrayList<CloudCategoriesTagEntity>();

	public CloudCategoryTagResult() {
	}

	public int getCategory_id() {
		return category_id;
	}

	public String getErrmsg() {
		return errmsg;
	}

	public int getRet() {
		return ret;
	}

	public List<CloudCategoriesTagEntity> getTags() {
		return tags;
	}

	public void setCategory_id(int category_id) {
		this.category_id = category_id;
	}

	public void setErrmsg(String errmsg) {
		this.errmsg = errmsg;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public void setTags(List<CloudCategoriesTagEntity> tags) {
		this.tags = tags;
	}

	@Override
	public String toString() {
		// Each tag prints through its entity's own toString.
		return "CloudCategoryTagResult [ret=" + ret + ", category_id="
				+ category_id + ", tags=" + tags + ", errmsg=" + errmsg + "]";
	}

}
