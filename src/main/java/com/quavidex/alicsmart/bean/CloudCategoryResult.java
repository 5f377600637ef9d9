/*
 * Result holding a list of categories together with a ret code and errmsg.
 */
package com.quavidex.alicsmart.bean;

import java.util.ArrayList;
import java.util.List;

public class CloudCategoryResult {

	/**
	 * An empty list by default, so getCategories returns a list unless setCategories stored a
	 * null. The setter keeps the passed list itself.
	 */
	private List<CloudCategoriesEntity> categories = new ArrayList<CloudCategoriesEntity>();
	private String errmsg;
	private int ret;

	public CloudCategoryResult() {
	}

	public List<CloudCategoriesEntity> getCategories() {
		return categories;
	}

	public String getErrmsg() {
		return errmsg;
	}

	public int getRet() {
		return ret;
	}

	public void setCategories(List<CloudCategoriesEntity> categories) {
		this.categories = categories;
	}

	public void setErrmsg(String errmsg) {
		this.errmsg = errmsg;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	@Override
	public String toString() {
		return "CloudCategoryResult [ret=" + ret + ", categories="
				+ categories + ", errmsg=" + errmsg + "]";
	}

}
