/*
 * Holds one collected work for display. Three getters (image, author picture and works URL) return
 * the stored path with SwayURL.BASE_IMG_URL in front. Two booleans, selected and gray, sit beside
 * the server fields and change only through their setters. There is no toString, so printing an
 * instance shows Object's default form.
 */
package com.bravidor.sway.entity;

import com.bravidor.sway.constants.SwayURL;

public class MyCollection {


    /**
     * worksId : 01
     * worksName : 美图美景
     * worksImgUrl : 01.jpg
     * authorId :
     * authorImgUrl :
     * worksUrl :
     * worksStatus : 1
     * browseNum : 2
     */

    private String worksId;
    private String worksName;
    private String worksImgUrl;
    private String author;
    private String authorId;
    private String authorImgUrl;
    private String worksUrl;
    private int worksStatus;
    private int browseNum;
    /**
     * Neither flag appears in the sample record above. Both start false and change only through
     * setIsSelected and setIsGray.
     */
    private boolean isSelected;
    private boolean isGray;

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isGray() {
        return isGray;
    }

    public void setIsGray(boolean isGray) {
        this.isGray = isGray;
    }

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

    public String getWorksUrl() {
        // Unlike FriendsData and WorksById.DataBean, this class prefixes worksUrl too, so the same
        // stored value reads differently depending on which entity holds it.
        return SwayURL.BASE_IMG_URL+worksUrl;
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


}
