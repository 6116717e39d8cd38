/*
 * Holds a logged-in user's id, phone number and the time an authorization code was fetched, with
 * getters, setters and a toString printing all three.
 */
package com.bravidor.sway.entity;

public class LoginUser {

    private String logId;
    private String logPhone;  //手机号
    /**
     * Stored as given; nothing here compares it with the current time or checks its unit.
     */
    private long logAuthTime; //授权码获取时间

    public String getLogId() {
        return logId;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public String getLogPhone() {
        return logPhone;
    }

    public void setLogPhone(String logPhone) {
        this.logPhone = logPhone;
    }

    public long getLogAuthTime() {
        return logAuthTime;
    }

    public void setLogAuthTime(long logAuthTime) {
        this.logAuthTime = logAuthTime;
    }

    @Override
    public String toString() {
        return "LoginUser{" +
                "logId='" + logId + '\'' +
                ", logPhone='" + logPhone + '\'' +
                ", logAuthTime=" + logAuthTime +
                '}';
    }
}
