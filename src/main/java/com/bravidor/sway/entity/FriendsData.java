/*
 * Holds one work entry with its author and the current user's praise, collect and attention flags,
 * as plain fields filled through setters and read through getters. Only the two image getters
 * change data on the way out: they put SwayURL.BASE_IMG_URL in front of the stored path, so
 * callers get a full address while the field keeps the raw value. Every other getter hands its
 * field back unchanged, and no setter checks its input.
 */
package com.bravidor.sway.entity;

import com.bravidor.sway.constants.SwayURL;

public class FriendsData {

    private String worksId;//作品id
    private String worksName;//作品名称
    /**
     * Stored without the base prefix, because getWorksImgUrl adds it on each read. A setter must
     * receive the bare path, or the prefix appears twice.
     */
    private String worksImgUrl;//作品图片地址
    private String author;//作者昵称
    private String authorId;//作者id
    private String authorImgUrl;//作者头像
    private String worksDesc;//作品描述
    private String worksLat;//作品纬度
    private String worksLon;//作品经度
    /**
     * getWorksUrl returns this as stored, unlike the two image fields, so it gets no base prefix.
     */
    private String worksUrl;//作品下载url
    private long publicTime;//发布时间
    private int worksStatus;//作品状态
    private int browseNum; //浏览数
    /**
     * Nothing here derives this from publicTime. It stays null until setpTimeDesc is called, and
     * toString leaves it out.
     */
    private String pTimeDesc;

    public String getpTimeDesc() {
        return pTimeDesc;
    }

    public void setpTimeDesc(String pTimeDesc) {
        this.pTimeDesc = pTimeDesc;
    }

    /**
     * The three flags are kept as ints and copied as given; this class gives no meaning to their
     * values.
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
        // Joins the prefix and the stored path on every call. With the sample path 01.jpg the
        // result is BASE_IMG_URL followed by 01.jpg. An unset field yields the prefix followed by
        // the text null.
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
        // Same joining as getWorksImgUrl, applied to the author picture path.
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

    public long getPublicTime() {
        return publicTime;
    }

    public void setPublicTime(long publicTime) {
        this.publicTime = publicTime;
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
        // Prints the raw stored paths without the prefix the getters add, so logged values differ
        // from what callers read.
        return "FriendsData{" +
                "worksId='" + worksId + '\'' +
                ", worksName='" + worksName + '\'' +
                ", worksImgUrl='" + worksImgUrl + '\'' +
                ", author='" + author + '\'' +
                ", authorId='" + authorId + '\'' +
                ", authorImgUrl='" + authorImgUrl + '\'' +
                ", worksDesc='" + worksDesc + '\'' +
                ", worksLat='" + worksLat + '\'' +
                ", worksLon='" + worksLon + '\'' +
                ", worksUrl='" + worksUrl + '\'' +
                ", publicTime=" + publicTime +
                ", worksStatus=" + worksStatus +
                ", browseNum=" + browseNum +
                ", isParaise=" + isParaise +
                ", isCollect=" + isCollect +
                ", isAttention=" + isAttention +
                '}';
    }
}
