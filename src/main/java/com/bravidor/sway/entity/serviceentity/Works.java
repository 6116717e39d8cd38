/*
 * Serializable model of a published work: names, author data, description, size, location as
 * latitude and longitude strings, addresses for web, iOS and Android, timestamps, counters, two
 * int flags, and lists of Type and Tag. Four getters turn the stored relative path into a full
 * address by putting a SwayURL constant in front of it, and they return null when the field is
 * null. The other getters return their fields unchanged. equals, hashCode and toString read the
 * raw fields rather than the prefixed getter values, and each covers every instance field.
 */
package com.bravidor.sway.entity.serviceentity;

import com.bravidor.sway.constants.SwayURL;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * @ClassName: Works
 * @Description: 作品
 */
public class Works implements Serializable {
	private static final long serialVersionUID = 1L;

	private String worksId;

	private String worksName;

	private String worksImgUrl;

	private String author;

	private String authorId;

	private String authorImgUrl;

	private String worksDesc;

	private String worksSize;

	/**
	 * Latitude and longitude are kept as strings, with no parsing or validation here.
	 */
	private String worksLat;

	private String worksLon;
	
	/**
	 * Stored as a relative path: getWorksUrl and getIosUrl add SwayURL.BASE_WORKS_URL in front,
	 * while getAndroidUrl returns androidUrl as stored.
	 */
	private String worksUrl;

	private String iosUrl;

	private String androidUrl;

	private Date publicTime;

	private int worksStatus;

	private int browseNum;
	
	/**
	 * Both flags and both counters are plain ints with no range check; on an unset instance each
	 * reads 0.
	 */
	private int isParaise;
	
	private int isCollect;
	
	private Date createTime;
	
	/**
	 * The setters store the caller's list reference and the getters hand the same reference back,
	 * so changes made on either side show up here and alter the results of equals and hashCode.
	 */
	private List<Type> types;
	
	private List<Tag> tags;
	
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

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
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
		// A null path stays null instead of becoming the bare prefix. Otherwise the stored
		// relative path is appended, so passing this result back to setWorksImgUrl would add the
		// prefix twice.
		return (worksImgUrl == null ? worksImgUrl : SwayURL.BASE_IMG_URL + worksImgUrl);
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
		return (authorImgUrl == null ? authorImgUrl : SwayURL.BASE_IMG_URL + authorImgUrl);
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
		// Follows the same null rule as the image getters but uses BASE_WORKS_URL: a stored
		// "a/b.html" comes back as BASE_WORKS_URL followed by "a/b.html".
		return (worksUrl == null ? worksUrl : SwayURL.BASE_WORKS_URL + worksUrl);
	}

	public void setWorksUrl(String worksUrl) {
		this.worksUrl = worksUrl;
	}

	public String getIosUrl() {
		return (iosUrl == null ? iosUrl : SwayURL.BASE_WORKS_URL + iosUrl);
	}

	public void setIosUrl(String iosUrl) {
		this.iosUrl = iosUrl;
	}

	public String getAndroidUrl() {
		// Returned as stored, with no prefix and no null handling, unlike worksUrl and iosUrl.
		return androidUrl;
	}

	public void setAndroidUrl(String androidUrl) {
		this.androidUrl = androidUrl;
	}

	public Date getPublicTime() {
		return publicTime;
	}

	public void setPublicTime(Date publicTime) {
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

	public List<Type> getTypes() {
		return types;
	}

	public void setTypes(List<Type> types) {
		this.types = types;
	}

	public List<Tag> getTags() {
		return tags;
	}

	public void setTags(List<Tag> tags) {
		this.tags = tags;
	}

	@Override
	public String toString() {
		// Prints the raw stored paths, not the prefixed addresses the getters return, and renders
		// types and tags through their own toString.
		return "Works [worksId=" + worksId + ", worksName=" + worksName
				+ ", worksImgUrl=" + worksImgUrl + ", author=" + author
				+ ", authorId=" + authorId + ", authorImgUrl=" + authorImgUrl
				+ ", worksDesc=" + worksDesc + ", worksSize=" + worksSize
				+ ", worksLat=" + worksLat + ", worksLon=" + worksLon
				+ ", worksUrl=" + worksUrl + ", iosUrl=" + iosUrl
				+ ", androidUrl=" + androidUrl + ", publicTime=" + publicTime
				+ ", worksStatus=" + worksStatus + ", browseNum=" + browseNum
				+ ", isParaise=" + isParaise + ", isCollect=" + isCollect
				+ ", createTime=" + createTime + ", types=" + types + ", tags="
				+ tags + "]";
	}

	/**
	 * Every field is mutable and takes part in the hash. Changing one through a setter after a
	 * Works has been put in a HashSet or used as a HashMap key leaves it in the wrong bucket.
	 */
	@Override
	public int hashCode() {
		// Combines all 21 instance fields in alphabetical order with multiplier 31; a null adds 0
		// and an int is added directly. The int arithmetic wraps silently on overflow, so results
		// can be negative. Only the worksUrl step comes after worksStatus, so two works that
		// differ only by 1 in worksStatus have hashes exactly 31 apart.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((androidUrl == null) ? 0 : androidUrl.hashCode());
		result = prime * result + ((author == null) ? 0 : author.hashCode());
		result = prime * result
				+ ((authorId == null) ? 0 : authorId.hashCode());
		result = prime * result
				+ ((authorImgUrl == null) ? 0 : authorImgUrl.hashCode());
		result = prime * result + browseNum;
		result = prime * result
				+ ((createTime == null) ? 0 : createTime.hashCode());
		result = prime * result + ((iosUrl == null) ? 0 : iosUrl.hashCode());
		result = prime * result + isCollect;
		result = prime * result + isParaise;
		result = prime * result
				+ ((publicTime == null) ? 0 : publicTime.hashCode());
		result = prime * result + ((tags == null) ? 0 : tags.hashCode());
		result = prime * result + ((types == null) ? 0 : types.hashCode());
		result = prime * result
				+ ((worksDesc == null) ? 0 : worksDesc.hashCode());
		result = prime * result + ((worksId == null) ? 0 : worksId.hashCode());
		result = prime * result
				+ ((worksImgUrl == null) ? 0 : worksImgUrl.hashCode());
		result = prime * result
				+ ((worksLat == null) ? 0 : worksLat.hashCode());
		result = prime * result
				+ ((worksLon == null) ? 0 : worksLon.hashCode());
		result = prime * result
				+ ((worksName == null) ? 0 : worksName.hashCode());
		result = prime * result
				+ ((worksSize == null) ? 0 : worksSize.hashCode());
		result = prime * result + worksStatus;
		return prime * result + ((worksUrl == null) ? 0 : worksUrl.hashCode());
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// The exact class check keeps the relation symmetric, because a subclass instance never
		// equals a Works.
		if (getClass() != obj.getClass())
			return false;
		Works other = (Works) obj;
		if (androidUrl == null) {
			if (other.androidUrl != null)
				return false;
		} else if (!androidUrl.equals(other.androidUrl))
			return false;
		if (author == null) {
			if (other.author != null)
				return false;
		} else if (!author.equals(other.author))
			return false;
		if (authorId == null) {
			if (other.authorId != null)
				return false;
		} else if (!authorId.equals(other.authorId))
			return false;
		if (authorImgUrl == null) {
			if (other.authorImgUrl != null)
				return false;
		} else if (!authorImgUrl.equals(other.authorImgUrl))
			return false;
		if (browseNum != other.browseNum)
			return false;
		if (createTime == null) {
			if (other.createTime != null)
				return false;
		} else if (!createTime.equals(other.createTime))
			return false;
		if (iosUrl == null) {
			if (other.iosUrl != null)
				return false;
		} else if (!iosUrl.equals(other.iosUrl))
			return false;
		if (isCollect != other.isCollect)
			return false;
		if (isParaise != other.isParaise)
			return false;
		if (publicTime == null) {
			if (other.publicTime != null)
				return false;
		} else if (!publicTime.equals(other.publicTime))
			return false;
		// The lists are compared through List.equals, element by element in order, so the same
		// tags in a different order make two works unequal. Whether two elements match depends on
		// Tag and Type.
		if (tags == null) {
			if (other.tags != null)
				return false;
		} else if (!tags.equals(other.tags))
			return false;
		if (types == null) {
			if (other.types != null)
				return false;
		} else if (!types.equals(other.types))
			return false;
		if (worksDesc == null) {
			if (other.worksDesc != null)
				return false;
		} else if (!worksDesc.equals(other.worksDesc))
			return false;
		if (worksId == null) {
			if (other.worksId != null)
				return false;
		} else if (!worksId.equals(other.worksId))
			return false;
		if (worksImgUrl == null) {
			if (other.worksImgUrl != null)
				return false;
		} else if (!worksImgUrl.equals(other.worksImgUrl))
			return false;
		if (worksLat == null) {
			if (other.worksLat != null)
				return false;
		} else if (!worksLat.equals(other.worksLat))
			return false;
		if (worksLon == null) {
			if (other.worksLon != null)
				return false;
		} else if (!worksLon.equals(other.worksLon))
			return false;
		if (worksName == null) {
			if (other.worksName != null)
				return false;
		} else if (!worksName.equals(other.worksName))
			return false;
		if (worksSize == null) {
			if (other.worksSize != null)
				return false;
		} else if (!worksSize.equals(other.worksSize))
			return false;
		if (worksStatus != other.worksStatus)
			return false;
		if (worksUrl == null) {
			if (other.worksUrl != null)
				return false;
		} else if (!worksUrl.equals(other.worksUrl))
			return false;
		return true;
	}

	
}
