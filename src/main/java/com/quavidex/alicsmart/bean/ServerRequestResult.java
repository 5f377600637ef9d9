/*
 * Wraps a server reply as a return code, a ServerContent payload, a message and an update time,
 * with plain getters and setters.
 */
package com.quavidex.alicsmart.bean;

import java.io.Serializable;

/**
 * 服务器请求结果实体类
 */
public class ServerRequestResult implements Serializable {
    /**
     * ret is a boxed Integer and may be null; unboxing it to int then throws NullPointerException.
     */
    private Integer       ret;
    private ServerContent content;
    private String        msg;
    private long          updateTime;
    
    public ServerContent getContent() {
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
    public void setContent(ServerContent content) {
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
