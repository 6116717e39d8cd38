/*
 * A serializable record that pairs a phone number with an auth code and the time of that code,
 * keyed by a log id. Either constructor or the setters fill the four fields. equals and hashCode
 * both use exactly those four fields with null-safe checks, so two records match only when every
 * field matches, and two nulls count as equal.
 */
package com.bravidor.sway.entity.serviceentity;

import java.io.Serializable;
import java.util.Date;

/**
 *@ClassName: Log
 *@Description: 日志
 */
public class Log implements Serializable {
    /**
     * The fixed serial version keeps serialized instances readable while the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String logId;

    private String logPhone;

    private String logAuthCode;

    /**
     * The constructors and the setter store the caller's Date reference as is, so changing that
     * Date later also changes this record, its equality and its hash.
     */
    private Date logAuthTime;

    public Log( ) {

    }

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

    public String getLogAuthCode() {
        return logAuthCode;
    }

    public void setLogAuthCode(String logAuthCode) {
        this.logAuthCode = logAuthCode;
    }

    public Date getLogAuthTime() {
        return logAuthTime;
    }

    public void setLogAuthTime(Date logAuthTime) {
        this.logAuthTime = logAuthTime;
    }

    @Override
    public String toString() {
        return "Log [logId=" + logId + ", logPhone=" + logPhone
                + ", logAuthCode=" + logAuthCode + ", logAuthTime="
                + logAuthTime + "]";
    }

    public Log(String logId, String logPhone, String logAuthCode, Date logAuthTime) {
        super();
        this.logId = logId;
        this.logPhone = logPhone;
        this.logAuthCode = logAuthCode;
        this.logAuthTime = logAuthTime;
    }

    /**
     * This constructor leaves logAuthCode null, which equals and hashCode treat as distinct from
     * any code that has been set.
     */
    public Log(String logId, String logPhone, Date logAuthTime) {
        super();
        this.logId = logId;
        this.logPhone = logPhone;
        this.logAuthTime = logAuthTime;
    }
    @Override
    public int hashCode() {
        // Folds the four fields in a fixed order with multiplier 31, and a null field adds 0. With
        // every field null the running value goes 1, 31, 961, 29791, and the return gives 31*29791
        // = 923521.
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((logAuthCode == null) ? 0 : logAuthCode.hashCode());
        result = prime * result
                + ((logAuthTime == null) ? 0 : logAuthTime.hashCode());
        result = prime * result + ((logId == null) ? 0 : logId.hashCode());
        return prime * result + ((logPhone == null) ? 0 : logPhone.hashCode());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // The exact class comparison means a subclass instance never equals a Log, even with the
        // same field values.
        if (getClass() != obj.getClass())
            return false;
        Log other = (Log) obj;
        if (logAuthCode == null) {
            if (other.logAuthCode != null)
                return false;
        } else if (!logAuthCode.equals(other.logAuthCode))
            return false;
        if (logAuthTime == null) {
            if (other.logAuthTime != null)
                return false;
        } else if (!logAuthTime.equals(other.logAuthTime))
            return false;
        if (logId == null) {
            if (other.logId != null)
                return false;
        } else if (!logId.equals(other.logId))
            return false;
        if (logPhone == null) {
            if (other.logPhone != null)
                return false;
        } else if (!logPhone.equals(other.logPhone))
            return false;
        return true;
    }

}
