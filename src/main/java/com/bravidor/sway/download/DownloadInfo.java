/*
 * A download task stored as a row of the "download" table, one column per field. DownloadManager
 * creates it and updates state, progress, file length and save path as request callbacks arrive,
 * writing each change back.
 */
package com.bravidor.sway.download;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 一个下载任务，保存在下载数据库中
 */
@Table(name = "download")
public class DownloadInfo {

    /**
     * This is 0 until DownloadManager's saveBindingId inserts the row and binds the generated key
     * here. Later update and delete calls use this key to find the row.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private long id;
    @Column(name = "url")
    private String url;
    @Column(name = "label")
    private String label;
    @Column(name = "fileSavePath")
    private String fileSavePath;
    /**
     * The column holds DownloadState.value() as an integer, through the converter DownloadManager
     * registers.
     */
    @Column(name = "state")
    private DownloadState state = DownloadState.WAITING;
    /**
     * The value is derived as current*100/total. For example, 250 of 1000 bytes gives 25.
     */
    @Column(name = "progress")
    private int progress;//百分比
    @Column(name = "fileLength")
    private long fileLength;
    @Column(name = "autoResume")
    private boolean autoResume;
    @Column(name = "autoRename")
    private boolean autoRename;
    @Column(name = "isUnZiped")
    private boolean isUnZiped;//是否已解压
    @Column(name = "unZipPath")
    private String unZipPath;//解压目录

    public DownloadInfo() {
    }

    /**
     * id, progress and fileLength stay 0, isUnZiped stays false, and state stays WAITING.
     */
    public DownloadInfo(String url, String label, String fileSavePath, boolean autoResume, boolean autoRename) {
        this.url = url;
        this.label = label;
        this.fileSavePath = fileSavePath;
        this.autoResume = autoResume;
        this.autoRename = autoRename;
    }

    public DownloadState getState() {
        return state;
    }

    public void setState(DownloadState state) {
        this.state = state;
    }

    public String getUrl() {
        return url;
    }

    public String getLabel() {
        return label;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    /**
     * This is overwritten after a successful download, because with autoRename the saved file can
     * end up under another name.
     */
    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    public boolean isAutoResume() {
        return autoResume;
    }

    public boolean isAutoRename() {
        return autoRename;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public boolean isUnZiped() {
        return isUnZiped;
    }

    public void setIsUnZiped(boolean isUnZiped) {
        this.isUnZiped = isUnZiped;
    }

    public void setUnZipPath(String unZipPath) {
        this.unZipPath = unZipPath;
    }
}
