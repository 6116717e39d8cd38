/*
 * Wraps one work fetched by id in three parts: a StatusBean with a code and a tip, a DataBean with
 * the work, and an int read back through getHashCode. The outer class only holds these parts, and
 * each stays null or zero until its setter runs. DataBean repeats the work fields of FriendsData
 * plus a size, without publish time or time text. Like FriendsData, it adds the base prefix only
 * in its two image getters.
 */
package com.bravidor.sway.entity;

import com.bravidor.sway.constants.SwayURL;

public class WorksById {

    /**
     * status : {"code":200,"tip":"suc"}
     * hashCode : 60
     */

    private StatusBean status;
    /**
     * Set only through setData. getData returns this same instance, so changes made through it
     * show on this wrapper.
     */
    private DataBean data;
    /**
     * A plain property read by getHashCode. The class does not override Object.hashCode or equals,
     * so hash-based collections still use identity.
     */
    private int hashCode;

    public StatusBean getStatus() {
        return status;
    }

    public void setStatus(StatusBean status) {
        this.status = status;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public int getHashCode() {
        return hashCode;
    }

    public void setHashCode(int hashCode) {
        this.hashCode = hashCode;
    }

    /**
     * Status part of the reply. Code and tip are stored as received, and nothing here checks code
     * against any value.
     */
    public static class StatusBean {
        /**
         * code : 200
         * tip : suc
         */

        private int code;
        private String tip;

        public String getTip() {
            return tip;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }
    }

    public static class DataBean {

        private String worksId;
        private String worksName;
        private String worksImgUrl;
        private String author;
        private String authorId;
        private String authorImgUrl;
        private String worksDesc;
        /**
         * A String passed through unchanged; no unit handling or number parsing happens here.
         */
        private String worksSize;
        private String worksLat;
        private String worksLon;
        /**
         * getWorksUrl returns this raw, with no base prefix, as in FriendsData.
         */
        private String worksUrl;
        private int worksStatus;
        private int browseNum;

        /**
         * Kept as ints and copied as given; the class gives no meaning to particular values.
         */
        private int isParaise;  //点赞状态
        private int isCollect;  //收藏状态
        private int isAttention;   //关注状态

        public String getWorksId() {
            return worksId;
        }

        public void setWorksId(String worksId) {
            this.worksId = worksId;
        }

        public String getWorksName() {
            return worksName;
        }

        public void setWorksName(String worksName) {
            this.worksName = worksName;
        }

        public String getWorksImgUrl() {
            // Adds the prefix to the stored path on every call. A path of 01.jpg gives
            // BASE_IMG_URL followed by 01.jpg, and an unset path gives the prefix followed by
            // null.
            return SwayURL.BASE_IMG_URL+worksImgUrl;
        }

        public void setWorksImgUrl(String worksImgUrl) {
            this.worksImgUrl = worksImgUrl;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getAuthorId() {
            return authorId;
        }

        public void setAuthorId(String authorId) {
            this.authorId = authorId;
        }

        public String getAuthorImgUrl() {
            return SwayURL.BASE_IMG_URL+authorImgUrl;
        }

        public void setAuthorImgUrl(String authorImgUrl) {
            this.authorImgUrl = authorImgUrl;
        }

        public String getWorksDesc() {
            return worksDesc;
        }

        public void setWorksDesc(String worksDesc) {
            this.worksDesc = worksDesc;
        }

        public String getWorksSize() {
            return worksSize;
        }

        public void setWorksSize(String worksSize) {
            this.worksSize = worksSize;
        }

        public String getWorksLat() {
            return worksLat;
        }

        public void setWorksLat(String worksLat) {
            this.worksLat = worksLat;
        }

        public String getWorksLon() {
            return worksLon;
        }

        public void setWorksLon(String worksLon) {
            this.worksLon = worksLon;
        }

        public String getWorksUrl() {
            return worksUrl;
        }

        public void setWorksUrl(String worksUrl) {
            this.worksUrl = worksUrl;
        }

        public int getWorksStatus() {
            return worksStatus;
        }

        public void setWorksStatus(int worksStatus) {
            this.worksStatus = worksStatus;
        }

        public int getBrowseNum() {
            return browseNum;
        }

        public void setBrowseNum(int browseNum) {
            this.browseNum = browseNum;
        }

        public int getIsParaise() {
            return isParaise;
        }

        public void setIsParaise(int isParaise) {
            this.isParaise = isParaise;
        }

        public int getIsCollect() {
            return isCollect;
        }

        public void setIsCollect(int isCollect) {
            this.isCollect = isCollect;
        }

        public int getIsAttention() {
            return isAttention;
        }

        public void setIsAttention(int isAttention) {
            this.isAttention = isAttention;
        }

        @Override
        public String toString() {
            // Prints stored paths without the prefix the getters add. The outer class has no
            // toString of its own, so printing a WorksById shows Object's default form instead of
            // these fields.
            return "DataBean{" +
                    "worksId='" + worksId + '\'' +
                    ", worksName='" + worksName + '\'' +
                    ", worksImgUrl='" + worksImgUrl + '\'' +
                    ", author='" + author + '\'' +
                    ", authorId='" + authorId + '\'' +
                    ", authorImgUrl='" + authorImgUrl + '\'' +
                    ", worksDesc='" + worksDesc + '\'' +
                    ", worksSize='" + worksSize + '\'' +
                    ", worksLat='" + worksLat + '\'' +
                    ", worksLon='" + worksLon + '\'' +
                    ", worksUrl='" + worksUrl + '\'' +
                    ", worksStatus=" + worksStatus +
                    ", browseNum=" + browseNum +
                    ", isParaise=" + isParaise +
                    ", isCollect=" + isCollect +
                    ", isAttention=" + isAttention +
                    '}';
        }
    }
}
