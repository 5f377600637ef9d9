/*
 * Wraps a reply as a return code, a WhitValidateContent payload, a message and an update time, the
 * same shape as ServerRequestResult with a different content type.
 */
package com.quavidex.alicsmart.bean;

import java.io.Serializable;

/**
 * 白名单验证请求结果实体类
 */
public class WhiteValidateRequestResult implements Serializable {
    /**
     * ret is boxed and may be null; unboxing it then throws NullPointerException. Unset updateTime
     * reads 0.
     */
    private Integer                ret;
    private WhitValidateContent content;
    private String                 msg;
    private long                   updateTime;

    public WhitValidateContent getContent() {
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
    public void setContent(WhitValidateContent content) {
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
