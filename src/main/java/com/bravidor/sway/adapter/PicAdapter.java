/*
 * Shows locally saved drafts, each a PicLog record with a folder of images, and lets the user
 * delete or upload them. getView binds the first image in the folder as a thumbnail, plus the name
 * and date, and wires two buttons. Delete asks for confirmation, then removes the database record,
 * the list entry and the folder's files. Upload first posts the draft's stored work JSON to create
 * a work, then passes the returned work id and upload URL to uploadimgs, which sends every image
 * in one multipart request. Only when that request returns status 200 is the draft removed
 * locally, the same way as a delete; all feedback goes through the hosting activity's state
 * dialog.
 */
package com.bravidor.sway.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravidor.sway.R;
import com.bravidor.sway.activity.BaseActivity;
import com.bravidor.sway.biz.PicLogBiz;
import com.bravidor.sway.entity.PicLog;
import com.bravidor.sway.entity.RootEntity;
import com.bravidor.sway.entity.serviceentity.Works;
import com.bravidor.sway.utils.AppCache;
import com.bravidor.sway.utils.TimeUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.L;

import java.io.File;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PicAdapter extends MyBaseAdapter<PicLog> {
    /**
     * Cast once when the adapter is built, so the context given to it must be a BaseActivity or
     * construction throws ClassCastException.
     */
    BaseActivity activity = (BaseActivity) mContext;
    /**
     * Index of the next image for the one-at-a-time upload in uploadimg. It starts at 0 and is
     * only ever increased; uploadimgs also checks it against the file count.
     */
    private int uploadindex;
    private static final String TAG = "PicAdapter";
    public PicAdapter(Context ctx, List<PicLog> draftBoxs) {
        super(ctx, draftBoxs);
    }



    private class ViewHoulder {
        @ViewInject(R.id.iv_pieview)
        ImageView iv_pieview;

        @ViewInject(R.id.tv_name)
        TextView tv_name;


        @ViewInject(R.id.tv_time)
        TextView tv_time;

        @ViewInject(R.id.ib_upload)
        ImageButton ib_upload;

        @ViewInject(R.id.iv_remove)
        ImageButton iv_remove;


        /**
         * Fields are filled by xUtils view injection, which looks up each annotated id inside the
         * given row view.
         */
        public  ViewHoulder(View v){
            x.view().inject(this,v);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHoulder houlder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_piclog,parent,false);
            houlder = new ViewHoulder(convertView);
            convertView.setTag(houlder);
        } else {
            houlder = (ViewHoulder) convertView.getTag();
        }
        // Declared final so the click listeners below act on this row's record even after the row
        // view is recycled for another position.
        final PicLog log = mDatas.get(position);
        // listFiles returns null when the save path is not a readable directory. In that case, or
        // when the folder is empty, the thumbnail is skipped and the image view keeps whatever it
        // last showed.
        File[] images = new File(log.getSavepath()).listFiles();
        if (images!=null && images.length > 0) {
            // The thumbnail is whichever file listFiles returns first; File.listFiles guarantees
            // no order.
            String imgpath = images[0].getAbsolutePath();
            ImageLoader.getInstance().displayImage("file://" + imgpath, houlder.iv_pieview);
        }

        houlder.tv_name.setText(log.getName());
        houlder.tv_time.setText(TimeUtils.getYearMonthDay(log.getTime()));

        houlder.iv_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The negative button carries the confirm label and does the delete; the positive
                // button is cancel and only closes the dialog.
                new AlertDialog.Builder(mContext).setTitle("提示").setMessage("确定要是出这条本地作品吗？")
                        .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Order is database row, then list entry and refresh, then files.
                                // Only plain files inside the folder are deleted, and the folder
                                // itself stays.
                                new PicLogBiz().delete(log.getId());
                                mDatas.remove(log);
                                notifyDataSetChanged();
                                File[] imgs = new File(log.getSavepath()).listFiles();
                                if(imgs!=null){
                                    for (File file : imgs) {
                                        if(file.isFile())
                                            file.delete();
                                    }
                                }
                            }
                        }).setPositiveButton("取消", null).create().show();
            }
        });


        houlder.ib_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestParams params = new RequestParams("http://www.app-service.example/api/createWorks");
                // The body is the work JSON saved with the draft, sent as is.
                params.setBodyContent(log.getWorkJson());

                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        L.d("创建作品成功---" + result);

                        // The reply's data holds the new work id, and the entity's url is where
                        // the images go; both are passed on to uploadimgs.
                        final RootEntity<Works> entity = new Gson().fromJson(result,
                                new TypeToken<RootEntity<Works>>(){}.getType());

                        final String id = entity.getData().getWorksId();
                        String url = entity.getUrl();
                        uploadimgs(id,url,log);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        L.d("创建作品失败---"+ ex.getMessage());
                        activity.showStateDialog(BaseActivity.STATE_ERROR,"创建失败："+ex.getMessage());
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });

            }
        });

        return convertView;
    }


    /**
     * Sends all images of the draft in a single multipart POST to the url returned by the create
     * step. Each file is a "files" part typed image/jpeg and named after the file, sent along with
     * worksId and the user id from AppCache. Nothing is sent when the folder cannot be listed or
     * when uploadindex is not below the file count, so with uploadindex at 0 an empty folder sends
     * nothing.
     */
    private void uploadimgs(final String id ,String url, final PicLog log){
        // Snapshot taken before sending; exactly these files are deleted after a successful
        // upload.
        final File[] imgs = new File(log.getSavepath()).listFiles();
        if(imgs!=null && uploadindex < imgs.length){
            RequestParams params = new RequestParams(url);
            params.setMultipart(true);
            params.addBodyParameter("worksId", id);
            for (File file : imgs) {
                params.addBodyParameter("files",file,"image/jpeg",file.getName());
            }
            params.addBodyParameter("userId", AppCache.getInstance().getLogin("userId"));

            x.http().post(params, new Callback.ProgressCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    RootEntity entity = new Gson().fromJson(result, RootEntity.class);
                    if (entity.getStatus().getCode() != 200) {     // 服务器未收下图片：保留本地作品
                        activity.showStateDialog(BaseActivity.STATE_ERROR, entity.getStatus().getTip());
                        return;
                    }
                    activity.showStateDialog(BaseActivity.STATE_ERROR, "完成！");
                    // Same cleanup as the delete button: record, list entry, then the plain files
                    // from the snapshot.
                    new PicLogBiz().delete(log.getId());
                    mDatas.remove(log);
                    notifyDataSetChanged();
                    for (File file : imgs) {
                        if(file.isFile())
                            file.delete();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    Log.d(TAG, ex.toString());
                    activity.showStateDialog(BaseActivity.STATE_ERROR, "网络异常！："+ex.getMessage());
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    Log.d(TAG, "onCancelled");
                }

                @Override
                public void onFinished() {
                    Log.d(TAG, "onFinished");
                }

                @Override
                public void onWaiting() {
                    Log.d(TAG, "onWaiting");
                }

                @Override
                public void onStarted() {
                    Log.d(TAG, "onStarted");
                }

                @Override
                public void onLoading(long total, long current, boolean isDownloading) {
                    // Percentage comes from byte counts in integer math. For example, 512 of 2048
                    // bytes gives 51200 / 2048 = 25%.
                    activity.showStateDialog(BaseActivity.STATE_LODING, current*100/total + "%");
                }
            });
        }

    }
    /**
     * Uploads images one per request to a fixed endpoint, each as a "file" part with the work id.
     * Each success raises uploadindex, shows progress such as "2/3" and calls this method again.
     * Once the index reaches the file count, the draft is cleaned up as after a full upload. With
     * 3 files the dialog shows 1/3, 2/3, 3/3, and the fourth call finishes; an error stops the
     * chain at the current index.
     */
    private void uploadimg(final String id, final PicLog log){
        final File[] imgs = new File(log.getSavepath()).listFiles();
        // Files are listed again on every call, so the index relies on the folder content staying
        // the same between requests.
        if(uploadindex >= imgs.length){
            activity.showStateDialog(BaseActivity.STATE_ERROR, "完成！");
            new PicLogBiz().delete(log.getId());
            mDatas.remove(log);
            notifyDataSetChanged();
            for (File file : imgs) {
                if(file.isFile())
                    file.delete();
            }
            return;
        }

        RequestParams params = new RequestParams("http://www.app-service.example/api/uploadWorksImage");
        params.addBodyParameter("worksId", id);
        params.addBodyParameter("file", imgs[uploadindex]);
        x.http().post(params, new Callback.ProgressCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Pre-increment raises the index before it is shown, so after the first success
                // the dialog reads 1.
                activity.showStateDialog(BaseActivity.STATE_LODING, ++uploadindex+"/"+imgs.length);
                Log.d(TAG, "onSuccess");
                uploadimg(id, log);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.d(TAG, ex.toString());
                activity.showStateDialog(BaseActivity.STATE_ERROR, ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Log.d(TAG, "onCancelled");
            }

            @Override
            public void onFinished() {
                Log.d(TAG, "onFinished");
            }

            @Override
            public void onWaiting() {
                Log.d(TAG, "onWaiting");
            }

            @Override
            public void onStarted() {
                Log.d(TAG, "onStarted");
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                Log.d(TAG, "onLoading");
            }
        });
    }
}
