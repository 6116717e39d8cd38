/*
 * Holds one work's details as filled in through the setters, together with author data and two int
 * flags. The two image getters build a full address by putting SwayURL.BASE_IMG_URL in front of
 * the stored path, while every other getter returns its field unchanged. equals and hashCode are
 * not overridden, so two instances compare by identity.
 */
package com.bravidor.sway.entity.data;

import com.bravidor.sway.constants.SwayURL;

/** 
 * 根据作品id查看作品信息
 * @ClassName: FindWkByIdData 
 */
public class FindWkByIdData {
	private String worksId;

	private String worksName;

	private String worksImgUrl;

	private String author;

	private String authorId;

	private String authorImgUrl;

	private String worksDesc;

	private String worksUrl;

	/**
	 * Status, view count and the two flag fields below are stored exactly as given, with no range
	 * check; on an unset instance each reads 0.
	 */
	private int worksStatus;

	private int browseNum;

	private int isParaise;

	private int isCollect;
	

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
		// The concatenation has no null check, so an unset path returns the prefix followed by the
		// text "null" rather than null. The setter takes the relative path, so passing this result
		// back to it would add the prefix a second time.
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

	public String getWorksUrl() {
		return worksUrl;
	}

	public void setWorksUrl(String worksUrl) {
		this.worksUrl = worksUrl;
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
}
