/*
 * A singleton that keeps every download task both in memory and in the download.db table. The list
 * is loaded from the table once, at construction, and startDownload and removeDownload keep the
 * two in step. startDownload either gives a running request a new row holder, or marks the task
 * WAITING and sends an xUtils GET. That request's DownloadCallback saves each state change and
 * forwards it to the holder if the holder still shows that task. The running map ties each task to
 * its in-flight callback; onFinished clears the entry. A task is identified by its url together
 * with its absolute save path.
 */
package com.bravidor.sway.download;

import android.database.Cursor;

import com.bravidor.sway.utils.L;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.db.converter.ColumnConverter;
import org.xutils.db.converter.ColumnConverterFactory;
import org.xutils.db.sqlite.ColumnDbType;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 下载管理：任务列表保存在数据库 "download.db"，每个任务同时只有一个请求在跑。
 * 所有方法和回调都在主线程。
 */
public final class DownloadManager {

    static {
        // DownloadState 按 value() 存为整数
        ColumnConverterFactory.registerColumnConverter(DownloadState.class, new ColumnConverter<DownloadState>() {
            @Override
            public DownloadState getFieldValue(Cursor cursor, int index) {
                // A null column reads back as null. Any other integer goes through
                // DownloadState.valueOf, which throws on a code it does not know.
                return cursor.isNull(index) ? null : DownloadState.valueOf(cursor.getInt(index));
            }

            @Override
            public Object fieldValue2DbValue(DownloadState fieldValue) {
                // For example, FINISHED is stored as 2.
                return fieldValue.value();
            }

            @Override
            public ColumnDbType getColumnDbType() {
                return ColumnDbType.INTEGER;
            }
        });
    }

    private static DownloadManager instance;

    private final DbManager db;
    /**
     * The insertion order is the index order that getDownloadInfo and getDownloadListCount expose
     * to the list UI.
     */
    private final List<DownloadInfo> downloadInfoList = new ArrayList<DownloadInfo>();
    // 正在进行的请求
    private final Map<DownloadInfo, DownloadCallback> running = new HashMap<DownloadInfo, DownloadCallback>();

    private DownloadManager() {
        try {
            db = x.getDb(new DbManager.DaoConfig().setDbName("download.db").setDbVersion(1));
            // 未完成的任务保持原状态，下载列表显示时会继续下载
            List<DownloadInfo> saved = db.findAll(DownloadInfo.class);
            if (saved != null) {
                downloadInfoList.addAll(saved);
            }
        } catch (DbException e) {
            // A database failure during construction becomes an unchecked exception, so
            // getInstance throws instead of returning a manager with no table behind it.
            throw new IllegalStateException("download database", e);
        }
    }

    /**
     * The instance is created lazily. Because the method is synchronized, two first calls at the
     * same moment still build only one instance.
     */
    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * 开始下载。同一地址、同一保存路径的任务已在下载时只换上新的 holder(可为 null)，
     * 否则把任务记为 WAITING 并发起请求。
     */
    public void startDownload(String url, String label, String savePath, boolean autoResume,
                              boolean autoRename, DownloadViewHolder viewHolder) throws DbException {
        // The path is put into absolute form so it compares equal to the paths stored on earlier
        // tasks.
        String fileSavePath = new File(savePath).getAbsolutePath();
        DownloadInfo info = null;
        // The scan is linear and the first match wins. The same url with a different save path
        // does not match, so it creates a second task.
        for (DownloadInfo item : downloadInfoList) {
            if (item.getUrl().equals(url) && item.getFileSavePath().equals(fileSavePath)) {
                info = item;
                break;
            }
        }
        // DownloadInfo does not override equals or hashCode, so running is keyed by instance. This
        // lookup works because info comes from downloadInfoList.
        if (info != null && running.containsKey(info)) {
            // Only the holder changes. No second request is sent, and the label and flags passed
            // in this call are ignored.
            running.get(info).holder = viewHolder;
            return;
        }
        if (info == null) {
            info = new DownloadInfo(url, label, fileSavePath, autoResume, autoRename);
            // The row is inserted and its generated id is bound onto info before the task joins
            // the list.
            db.saveBindingId(info);
            downloadInfoList.add(info);
        } else {
            // A stopped, failed or finished task is reused. Only its state column is rewritten,
            // and its progress stays until the next onLoading.
            info.setState(DownloadState.WAITING);
            db.update(info, "state");
        }
        L.i("开始下载:" + url + " -> " + fileSavePath);

        RequestParams params = new RequestParams(url);
        params.setSaveFilePath(fileSavePath);
        params.setAutoResume(info.isAutoResume());
        params.setAutoRename(info.isAutoRename());
        params.setCancelFast(true);
        DownloadCallback callback = new DownloadCallback(info, viewHolder);
        // The entry is registered before the request is sent, so it is in the map when this
        // callback's onFinished later looks for itself.
        running.put(info, callback);
        callback.cancelable = x.http().get(params, callback);
    }

    /**
     * 取消请求，任务变为 STOPPED(在 onCancelled 中)
     */
    public void stopDownload(DownloadInfo info) {
        DownloadCallback callback = running.get(info);
        if (callback != null) {
            // This does nothing for a task with no running request. The state becomes STOPPED only
            // when onCancelled arrives.
            callback.cancelable.cancel();
        }
    }

    /**
     * 取消请求并删除任务
     */
    public void removeDownload(DownloadInfo info) throws DbException {
        // The entry is taken out and the holder cleared before cancelling, so the cancelled
        // request reports to no row.
        DownloadCallback callback = running.remove(info);
        if (callback != null) {
            callback.holder = null;
            callback.cancelable.cancel();
        }
        // The row and the list entry are deleted even when nothing was running.
        db.delete(info);
        downloadInfoList.remove(info);
    }

    public void updateDownloadInfo(DownloadInfo info) throws DbException {
        // Writes every column, unlike startDownload, which rewrites only the state.
        db.update(info);
    }

    public int getDownloadListCount() {
        return downloadInfoList.size();
    }

    public DownloadInfo getDownloadInfo(int index) {
        return downloadInfoList.get(index);
    }

    /**
     * There is one of these per request. It keeps the task, the row to notify and the handle used
     * to cancel.
     */
    private class DownloadCallback implements Callback.ProgressCallback<File> {

        private final DownloadInfo info;
        private DownloadViewHolder holder;
        private Callback.Cancelable cancelable;

        DownloadCallback(DownloadInfo info, DownloadViewHolder holder) {
            this.info = info;
            this.holder = holder;
        }

        /**
         * 列表行会被复用，只通知仍显示本任务的 holder
         */
        private DownloadViewHolder holder() {
            // The check compares by reference. If a recycled row now shows task B when progress
            // for task A arrives, the result is null and the row is left alone.
            return holder != null && holder.downloadInfo == info ? holder : null;
        }

        /**
         * Sets the state, then writes the whole row. A database error is only logged, so the
         * holder is still notified.
         */
        private void save(DownloadState state) {
            info.setState(state);
            try {
                db.update(info);
            } catch (DbException e) {
                L.i("保存下载任务失败:" + e.getMessage());
            }
        }

        @Override
        public void onWaiting() {
            save(DownloadState.WAITING);
            if (holder() != null) {
                holder().onWaiting();
            }
        }

        @Override
        public void onStarted() {
            save(DownloadState.STARTED);
            if (holder() != null) {
                holder().onStarted();
            }
        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {
            // Only the download phase counts; reports with isDownloading false are ignored.
            if (!isDownloading) {
                return;
            }
            info.setFileLength(total);
            // The percentage is an integer, and the multiply is done in long arithmetic before
            // dividing. For example, total 2000 and current 500 give 25. An unknown total of 0 or
            // less gives 0.
            info.setProgress(total > 0 ? (int) (current * 100 / total) : 0);
            // Every progress tick writes the full row to the database.
            save(DownloadState.STARTED);
            if (holder() != null) {
                holder().onLoading(total, current);
            }
        }

        @Override
        public void onSuccess(File result) {
            // autoRename 时文件名可能变了
            info.setFileSavePath(result.getAbsolutePath());
            // Progress is forced to 100, since the last progress report may have been below it.
            info.setProgress(100);
            save(DownloadState.FINISHED);
            L.i("下载完成:" + result.getAbsolutePath());
            if (holder() != null) {
                holder().onSuccess(result);
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            L.i("下载失败:" + info.getUrl() + " " + ex);
            save(DownloadState.ERROR);
            if (holder() != null) {
                holder().onError(ex, isOnCallback);
            }
        }

        @Override
        public void onCancelled(CancelledException cex) {
            save(DownloadState.STOPPED);
            if (holder() != null) {
                holder().onCancelled(cex);
            }
        }

        /**
         * xUtils calls this after onSuccess, onError or onCancelled, so the task leaves running
         * only after its final state has been saved.
         */
        @Override
        public void onFinished() {
            // 任务可能已被重新开始，只移除自己
            if (running.get(info) == this) {
                running.remove(info);
            }
        }
    }
}
