/*
 * Base class for one download list row. It holds the task the row currently shows, and
 * DownloadManager's callback forwards events only while that task is the same instance being
 * downloaded. update rebinds a recycled row to another task. Subclasses implement the six event
 * methods.
 */
package com.bravidor.sway.download;

import android.view.View;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.x;

/**
 * 下载列表一行的视图，DownloadManager 通过它通知下载进度
 */
public abstract class DownloadViewHolder {

    protected DownloadInfo downloadInfo;

    /**
     * Injection runs inside this base constructor, which is before subclass field initialisers. A
     * subclass field with an initialiser would therefore overwrite its injected view.
     */
    public DownloadViewHolder(View view, DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
        // 注入子类的 @ViewInject 和 @Event
        x.view().inject(this, view);
    }

    /**
     * 行被复用时换成另一个任务
     */
    public void update(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    public abstract void onWaiting();

    public abstract void onStarted();

    public abstract void onLoading(long total, long current);

    public abstract void onSuccess(File result);

    public abstract void onError(Throwable ex, boolean isOnCallback);

    public abstract void onCancelled(Callback.CancelledException cex);
}
