/*
 * Describes one download record: an id, the work it belongs to, the save path, the URL, an image
 * address, total and loaded byte counts, and a state. State is a plain int set through setState,
 * with DOING and COMPLETED as its named values. Nothing here checks that state holds one of them
 * or that loadSize stays within fileSize.
 */
package com.bravidor.sway.entity.serviceentity;

/**
 * @ClassName: DownLoadModelBean
 * @Description: 下载类
 */
public class DownLoadModelBean {

    /**
     * Every field except loadSize has package access, so classes in this package can read and
     * write them directly and bypass the setters.
     */
    long id;
    String worksId;
    String savePath;
    String worksName;
    int state;
    long fileSize;
    private long loadSize;
    String url;
    String getWorksImgUrl;
    //正在下载
    public static final int DOING = 1;
    //下载完成
    public static final int COMPLETED = 2;

    public DownLoadModelBean() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getWorksId() {
        return worksId;
    }

    public void setWorksId(String worksId) {
        this.worksId = worksId;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getWorksName() {
        return worksName;
    }

    public void setWorksName(String worksName) {
        this.worksName = worksName;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * These static accessors return the same constants as the fields, 1 and 2, for callers that go
     * through getters instead of the fields.
     */
    public static int getDOING() {
        return DOING;
    }

    public static int getCOMPLETED() {
        return COMPLETED;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getLoadSize() {
        return loadSize;
    }

    public void setLoadSize(long loadSize) {
        this.loadSize = loadSize;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getGetWorksImgUrl() {
        return getWorksImgUrl;
    }

    public void setGetWorksImgUrl(String getWorksImgUrl) {
        this.getWorksImgUrl = getWorksImgUrl;
    }

    @Override
    public String toString() {
        // Prints the raw field values. Progress can be read as loadSize against fileSize: for
        // example, loadSize=512 with fileSize=2048 is one quarter done.
        return "DownLoadModelBean{" +
                "id=" + id +
                ", worksId='" + worksId + '\'' +
                ", savePath='" + savePath + '\'' +
                ", worksName='" + worksName + '\'' +
                ", state=" + state +
                ", fileSize=" + fileSize +
                ", loadSize=" + loadSize +
                ", url='" + url + '\'' +
                ", getWorksImgUrl='" + getWorksImgUrl + '\'' +
                '}';
    }
}
