/*
 * Serializable holder for a request result: a list of strings, a message, a status code and an
 * update time.
 */
package com.quavidex.alicsmart.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BannerRequestResult implements Serializable {

	private List<String> content = new ArrayList<String>();

	private String msg;

	/**
	 * ret is a boxed Integer, so getRet can return null, and unboxing that into an int throws
	 * NullPointerException.
	 */
	private Integer ret;

	private long updateTime;

	public List<String> getContent() {
		return content;
	}

	public String getMsg() {
		return msg;
	}

	public Integer getRet() {
		return ret;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setContent(List<String> content) {
		this.content = content;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setRet(Integer ret) {
		this.ret = ret;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

}
