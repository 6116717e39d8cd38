/*
 * Lists downloads held by the shared DownloadManager in a pull-to-refresh grid. Each row's view
 * holder also serves as that download's callback, so progress, state changes and errors redraw the
 * row. The row buttons stop or restart a download, remove it, or unzip a finished file into a new
 * folder beside it. The result of the unzip is saved back through the manager. A full-screen
 * progress dialog shows unzip progress.
 */
package com.bravidor.sway.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.bravidor.sway.R;
import com.bravidor.sway.download.DownloadInfo;
import com.bravidor.sway.download.DownloadManager;
import com.bravidor.sway.download.DownloadState;
import com.bravidor.sway.download.DownloadViewHolder;
import com.bravidor.sway.utils.FileZIP;
import com.bravidor.sway.utils.L;
import com.bravidor.sway.view.ProgressDialog;
import com.bravidor.sway.view.roundedimage.RoundedImageView;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 下载列表
 */
@ContentView(R.layout.activity_down_load)
public class DownLoadActivity extends BaseActivity {

    @ViewInject(R.id.gv_downloader)
    private PullToRefreshGridView gv_downloader;

    private DownloadManager downloadManager;
    private DownloadListAdapter downLoaderAdapter;

    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        downloadManager = DownloadManager.getInstance();
        downLoaderAdapter = new DownloadListAdapter();
        // The adapter takes its row count from the manager, so the grid shows every download the
        // manager currently holds.
        gv_downloader.setAdapter(downLoaderAdapter);
        dialog=new ProgressDialog(this);
    }


    @Override
    public void initTitleBar() {
        myTitlebar.tv_title_text.setText(R.string.down);
        myTitlebar.tv_title_text.setTextColor(getResources().getColor(R.color.white));
        myTitlebar.iv_title_left.setImageResource(R.mipmap.btn_back_normal);
        myTitlebar.iv_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownLoadActivity.this.finish();
            }
        });
    }

    /**
     * Bound to one DownloadInfo at a time. A recycled row is rebound through update, so refresh
     * must set every view each time.
     */
    public class DownloadItemViewHolder extends DownloadViewHolder {

        @ViewInject(R.id.iv_photo)
        private RoundedImageView iv_photo;
        @ViewInject(R.id.tv_worksName)
        TextView tv_worksName;

        @ViewInject(R.id.ProgressBar_download)
        ProgressBar ProgressBar_download;
        @ViewInject(R.id.download_stop_btn)
        Button stopBtn;
        @ViewInject(R.id.download_remove_btn)
        Button download_remove_btn;
        @ViewInject(R.id.download_look_btn)
        Button lookBtn;

        public DownloadItemViewHolder(View view, DownloadInfo downloadInfo) {
            super(view, downloadInfo);
            refresh();
        }

        @Event(R.id.download_stop_btn)
        private void toggleEvent(View view) {
            // WAITING or STARTED stops the download. STOPPED or ERROR starts it again with the
            // same URL, label, path and flags, and this holder receives the callbacks. FINISHED
            // only shows a toast.
            DownloadState state = downloadInfo.getState();
            switch (state) {
                case WAITING:
                case STARTED:
                    downloadManager.stopDownload(downloadInfo);
                    break;
                case STOPPED:
                case ERROR:
                    try {
                        downloadManager.startDownload(
                                downloadInfo.getUrl(),
                                downloadInfo.getLabel(),
                                downloadInfo.getFileSavePath(),
                                downloadInfo.isAutoResume(),
                                downloadInfo.isAutoRename(),
                                this);
                    } catch (DbException ex) {
                        Toast.makeText(x.app(), "添加下载失败", Toast.LENGTH_LONG).show();
                    }
                    break;
                case FINISHED:
                    Toast.makeText(x.app(), "已经下载完成", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
        //移除按钮的点击事件
        @Event(R.id.download_remove_btn)
        private void removeEvent(View view) {
            try {
                // Refreshing the adapter after removal makes getCount drop by one, and the grid
                // rebinds its rows.
                downloadManager.removeDownload(downloadInfo);
                downLoaderAdapter .notifyDataSetChanged();
            } catch (DbException ex) {
                Toast.makeText(x.app(), "移除任务失败", Toast.LENGTH_LONG).show();
            }
        }
        @Event(R.id.download_look_btn)
        private void lookEvent(View view) {
            // Once an item is marked as unzipped, this button does nothing; after a failed unzip
            // the flag stays false, so the next press tries again in a new folder.
            if(!downloadInfo.isUnZiped()){
                dialog.showDialog();
                // The target is a folder beside the zip, e.g. "/d/models/1712345678901". The
                // millisecond stamp gives each unzip its own directory.
                File zipfile = new File(downloadInfo.getFileSavePath());//ZIP文件
                L.i(downloadInfo.getFileSavePath().toString()+"=====");
                StringBuilder unZipPath = new StringBuilder();
                unZipPath.append(zipfile.getParent()).append(File.separator).append(System.currentTimeMillis());
                L.i("开始解压:"+unZipPath.toString());
                //开始解压
                FileZIP.unZipFiles(zipfile, unZipPath.toString(), new FileZIP.OnUnZipFileListener() {
                    //正在解压
                    @Override
                    public void onUnZipFileIng(long allNum, long nowNum) {
                        StringBuilder unZiping=new StringBuilder();
                        // Builds text such as "解压文件中...3/10" for the third of ten entries.
                        unZiping.append("解压文件中...").append(nowNum).append("/").append(allNum);
                        L.i("FileZIP.unZipFiles_解压中" + unZiping.toString());
                        dialog.updateProgressDialog(unZiping.toString());
                    }
                    //解压成功
                    @Override
                    public void onUnZipFileComplete(String saveUnZipFilePath) {
                        L.i("FileZIP.unZipFiles_解压完成" + saveUnZipFilePath);
                        dialog.closs();
                        // The flag and path are changed in memory first and then saved; if saving
                        // throws DbException it is only printed, so the change lasts only as long
                        // as this DownloadInfo object.
                        downloadInfo.setIsUnZiped(true);
                        downloadInfo.setUnZipPath(saveUnZipFilePath);
                        try {
                            downloadManager.updateDownloadInfo(downloadInfo);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                    //解压出错
                    @Override
                    public void onUnZipFileError(String erroMsg) {
                        L.i("FileZIP.unZipFiles_解压失败:" + erroMsg);
                        dialog.closs();
                        Toast.makeText(x.app(), "解压失败", Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
        // 更新下载状态
        @Override
        public void update(DownloadInfo downloadInfo) {
            // The base update switches the holder to the new DownloadInfo; refresh then redraws
            // the row from it.
            super.update(downloadInfo);
            refresh();
        }

        @Override
        public void onWaiting() {
            refresh();
        }

        @Override
        public void onStarted() {
            refresh();
        }

        @Override
        public void onLoading(long total, long current) {
            refresh();
        }

        @Override
        public void onSuccess(File result) {
            refresh();
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            refresh();
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
            refresh();
        }

        public void refresh() {
            // Resets the defaults first (view button hidden, stop button visible and labelled
            // stop), because a reused row may still show the state of another item.
            lookBtn.setVisibility(View.GONE);
            tv_worksName.setText(downloadInfo.getLabel());
            ProgressBar_download.setProgress(downloadInfo.getProgress());
            stopBtn.setVisibility(View.VISIBLE);
            stopBtn.setText(x.app().getString(R.string.stop));
            DownloadState state = downloadInfo.getState();
            switch (state) {
                case WAITING:
                case STARTED:
                    stopBtn.setText(x.app().getString(R.string.stop));
                    break;
                case STOPPED:
                case ERROR:
                    stopBtn.setText(x.app().getString(R.string.start));
                    break;
                case FINISHED:
                    // INVISIBLE keeps the stop button's space in the row, while the view button
                    // takes its turn.
                    stopBtn.setVisibility(View.INVISIBLE);
                    lookBtn.setVisibility(View.VISIBLE);
                    break;
                default:
                    stopBtn.setText(x.app().getString(R.string.start));
                    break;
            }
        }
    }

    private class DownloadListAdapter extends BaseAdapter {

        /**
         * Read when the adapter is constructed in onCreate, after super.onCreate, when the base
         * context exists.
         */
        private Context mContext = DownLoadActivity.this.getBaseContext();

        private final LayoutInflater mInflater = LayoutInflater.from(mContext);

        @Override
        public int getCount() {
            // With no manager the grid is empty; otherwise it shows as many rows as the manager
            // holds downloads.
            return downloadManager == null ? 0 : downloadManager.getDownloadListCount();
        }

        @Override
        public Object getItem(int position) {
            return downloadManager.getDownloadInfo(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            DownloadItemViewHolder holder = null;
            DownloadInfo downloadInfo = downloadManager.getDownloadInfo(position);
            if (convertView == null) {
                view = mInflater.inflate(R.layout.download_item, null);
                holder = new DownloadItemViewHolder(view, downloadInfo);
                view.setTag(holder);
                holder.refresh();
            } else {
                view = convertView;
                holder = (DownloadItemViewHolder) view.getTag();
                holder.update(downloadInfo);
            }

            // Each time a row is bound and its item's state value is below FINISHED's,
            // startDownload is called again with this holder as the callback, so the holder that
            // is on screen receives progress.
            if (downloadInfo.getState().value() < DownloadState.FINISHED.value()) {
                try {
                    downloadManager.startDownload(downloadInfo.getUrl(), downloadInfo.getLabel(), downloadInfo.getFileSavePath(),
                            downloadInfo.isAutoResume(), downloadInfo.isAutoRename(), holder);
                } catch (DbException ex) {
                    Toast.makeText(x.app(), "添加下载失败", Toast.LENGTH_LONG).show();
                }
            }
            return view;
        }
    }
}
