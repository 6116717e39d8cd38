/*
 * Collects a work's name, description, types and tags, then either stores the work locally as a
 * PicLog or creates it on the server and uploads the images found in the savepath directory.
 * Values entered through dialogs go into the shared works object and into their labels, and the
 * label texts decide whether the form counts as complete. Saving to the server runs from onClick
 * to creatworks to uploadimgs, and any network or status failure on that path falls back to
 * saveLocal. Both uploadimg methods send one file per request and chain through uploadindex, while
 * uploadimgs sends all the files in one multipart request.
 */
package com.bravidor.sway.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.bravidor.sway.R;
import com.bravidor.sway.biz.PicLogBiz;
import com.bravidor.sway.constants.BuildConfig;
import com.bravidor.sway.constants.KeyConstants;
import com.bravidor.sway.entity.PicLog;
import com.bravidor.sway.entity.RootEntity;
import com.bravidor.sway.entity.serviceentity.Tag;
import com.bravidor.sway.entity.serviceentity.Type;
import com.bravidor.sway.entity.serviceentity.Works;
import com.bravidor.sway.utils.AppCache;
import com.bravidor.sway.utils.JsonUtils2;
import com.bravidor.sway.utils.MyShardPUtil;
import com.bravidor.sway.view.XCFlowLayout;
import com.nostra13.universalimageloader.utils.L;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_details)
public class UploadActivity extends BaseActivity {
    private static final String TAG = "UploadActivity";
    /**
     * Shows the chosen tag names separated by spaces. The save buttons check this text, not works'
     * tag list.
     */
    @ViewInject(R.id.tv_word_tag)
    TextView tv_word_tag;
    @ViewInject(R.id.tv_word_type)
    TextView tv_word_type;
    @ViewInject(R.id.tv_workname)
    TextView tv_workname;
    @ViewInject(R.id.tv_work_desc)
    TextView tv_work_desc;
    /**
     * Also serves as the upload status display: the upload code rewrites its text with counts,
     * percentages or status words.
     */
    @ViewInject(R.id.save_net)
    private Button save_net;
    @ViewInject(R.id.btn_savebendi)
    private Button btn_savebendi;

    /**
     * Created in onCreate and filled by the dialogs. This object is serialised for both the server
     * request and the local save.
     */
    private Works works;
    /**
     * Index of the next file to send in the per-file upload chains. It starts at 0 and only ever
     * grows, so it also gates uploadimgs.
     */
    private int uploadindex;
    /**
     * Directory whose files are the work's images, passed in by the starting intent under
     * UploadActivitysavepath; it is null if that extra is absent.
     */
    private String savepath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savepath = getIntent().getStringExtra("UploadActivitysavepath");
        works = new Works();
    }

    /**
     * Fetches all tags and shows them as checkboxes in a flow layout inside a dialog; the confirm
     * button replaces works' tags with the checked ones. Each opening builds fresh, unchecked
     * boxes, so earlier choices are not pre-selected.
     */
    private void getTag() {
        showStateDialog(STATE_LODING, "加载中！");
        RequestParams params = new RequestParams("http://www.service.example/api/tags");
        params.setConnectTimeout(BuildConfig.TIMEOUT);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The loading state is closed before parsing, so a parse failure below then
                // replaces it with the error state.
                showStateDialog(STATE_FINISH, "加载中！");
                L.i(result);
                Gson gson = new Gson();
                RootEntity<List<Tag>> entity = null;
                try {
                    entity = gson.fromJson(result, new TypeToken<RootEntity<List<Tag>>>() {
                    }.getType());
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    // After a parse failure entity stays null, and the block below is skipped.
                    showStateDialog(STATE_ERROR, "加载失败！" + e.getMessage());
                }
                // The dialog opens only when the status code is 200 and the list is non-empty;
                // otherwise nothing further appears.
                if (entity != null && entity.getStatus().getCode() == 200 && entity.getData() != null) {
                    if (entity.getData().size() > 0) {
                        List<Tag> data = entity.getData();
                        View typelayout = getLayoutInflater().inflate(R.layout.dialog_worktypes, null);
                        final XCFlowLayout xcf_types = (XCFlowLayout) typelayout.findViewById(R.id.xcf_types);
                        for (Tag tag : data) {
                            CheckBox box = new CheckBox(UploadActivity.this);
                            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                                    ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                            box.setLayoutParams(lp);
                            box.setText(tag.getTagName());
                            // Stores the Tag object on its checkbox so the confirm handler can
                            // read it back directly.
                            box.setTag(tag);
                            xcf_types.addView(box);
                        }

                        // Uses the builder field, not the local builder that onClick creates.
                        builder.setView(typelayout);
                        builder.setNegativeButton("取消", null)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        List<Tag> tags = new ArrayList<Tag>();
                                        // The label and the list are rebuilt from scratch on every
                                        // confirm. Checking A and C gives the label "A C " and a
                                        // two-element list; checking none empties the label.
                                        tv_word_tag.setText("");
                                        for (int i = 0; i < xcf_types.getChildCount(); i++) {
                                            CheckBox box = (CheckBox) xcf_types.getChildAt(i);
                                            if (box.isChecked()) {
                                                Tag tag = (Tag) box.getTag();
                                                tags.add(tag);
                                                tv_word_tag.append(tag.getTagName() + " ");
                                            }
                                        }
                                        works.setTags(tags);
                                    }
                                });
                        builder.create().show();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                L.d("findalltag" + ex.toString());
                showStateDialog(STATE_ERROR, "加载失败！" + ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void initTitleBar() {
        myTitlebar.tv_title_text.setText("填写信息");
        myTitlebar.iv_title_left.setImageResource(R.mipmap.back);
        myTitlebar.iv_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Works the same way as getTag, but for work types: it fills tv_word_type and replaces works'
     * types. No connect timeout is set on this request.
     */
    private void getTypedata() {
        showStateDialog(STATE_LODING, "加载中！");
        RequestParams parms = new RequestParams("http://www.service.example/api/types");
        x.http().get(parms, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                showStateDialog(STATE_FINISH, "加载中！");
                L.i(result);
                Gson gson = new Gson();
                RootEntity<List<Type>> entity = null;
                try {
                    entity = gson.fromJson(result, new TypeToken<RootEntity<List<Type>>>() {
                    }.getType());
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    showStateDialog(STATE_ERROR, "加载失败！" + e.getMessage());
                }
                if (entity != null && entity.getStatus().getCode() == 200 && entity.getData() != null) {
                    if (entity.getData().size() > 0) {
                        List<Type> data = entity.getData();
                        View typelayout = getLayoutInflater().inflate(R.layout.dialog_worktypes, null);
                        final XCFlowLayout xcf_types = (XCFlowLayout) typelayout.findViewById(R.id.xcf_types);
                        // Each Type object rides on its checkbox as the view tag and is read back
                        // in the confirm handler.
                        for (final Type typeData : data) {
                            CheckBox box = new CheckBox(UploadActivity.this);
                            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                                    ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                            box.setLayoutParams(lp);
                            box.setText(typeData.getTypeName());
                            box.setTag(typeData);
                            xcf_types.addView(box);
                        }
                        builder.setView(typelayout);
                        builder.setNegativeButton("取消", null)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        List<Type> types = new ArrayList<Type>();
                                        // Cleared before appending, so re-confirming replaces the
                                        // earlier type names instead of adding to them.
                                        tv_word_type.setText("");
                                        for (int i = 0; i < xcf_types.getChildCount(); i++) {
                                            CheckBox box = (CheckBox) xcf_types.getChildAt(i);
                                            if (box.isChecked()) {
                                                Type type = (Type) box.getTag();
                                                types.add(type);
                                                tv_word_type.append(type.getTypeName() + " ");
                                            }
                                        }
                                        works.setTypes(types);
                                    }
                                });
                        builder.create().show();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showStateDialog(STATE_ERROR, "加载失败！" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
    /**
     * Uploads the files in savepath one per request. Each success raises uploadindex, shows
     * progress such as 2/5 and calls itself for the next file. Once the index reaches the file
     * count, it shows 完成 and deletes the regular files. An error stops the chain with 中断 and
     * leaves uploadindex in place, so a later call starts again at the failed file.
     */
    private void uploadimg(final String id) {
        // listFiles returns null when savepath is not a readable directory, and then nothing
        // happens.
        final File[] imgs = new File(savepath).listFiles();
        if (imgs != null) {
            if (uploadindex >= imgs.length) {
                save_net.setText("完成");
                for (File file : imgs) {
                    if (file.isFile()) {
                        file.delete();
                    }
                }
            } else {
                RequestParams parme = new RequestParams("http://www.service.example/api/uploadWorksImage");
                parme.addBodyParameter("worksId", id);
                parme.addBodyParameter("file", imgs[uploadindex]);
                x.http().post(parme, new Callback.ProgressCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // The pre-increment makes the label show files already sent: after the
                        // first of 3 it reads 1/3.
                        save_net.setText(++uploadindex + "/" + imgs.length);
                        Log.d(TAG, "onSuccess");
                        uploadimg(id);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        Log.d(TAG, ex.toString());
                        save_net.setText("中断");
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {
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
    }

    /**
     * Runs the same per-file chain as uploadimg(id), but posts to the given url, adds the cached
     * userId, and on completion closes the activity and shows a toast.
     */
    private void uploadimg(final String id, final String url) {
        final File[] imgs = new File(savepath).listFiles();
        if (imgs != null) {
            if (uploadindex >= imgs.length) {
                save_net.setText("完成");
                for (File file : imgs) {
                    if (file.isFile()) {
                        file.delete();
                    }
                }
                finish();
                Toast.makeText(UploadActivity.this, "上传完成！", Toast.LENGTH_SHORT).show();
            } else {
                RequestParams parme = new RequestParams(url);
                parme.addBodyParameter("worksId", id);
                parme.addBodyParameter("file", imgs[uploadindex]);
                // userId is read again on every file, straight from the login cache.
                String userid = AppCache.getInstance().getLogin("userId");
                parme.addBodyParameter("userId", userid);
                x.http().post(parme, new Callback.ProgressCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        save_net.setText(++uploadindex + "/" + imgs.length);
                        Log.d(TAG, "onSuccess");
                        uploadimg(id, url);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        Log.d(TAG, ex.toString());
                        save_net.setText("中断");
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {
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
    }

    /**
     * Sends every file in savepath in one multipart request to url, each as a files part with type
     * image/jpeg and its own file name. It runs only while uploadindex is below the file count, so
     * an empty directory or an index already at the end sends nothing. A non-200 status or a
     * network error saves the work locally; success raises the cached work count, deletes the
     * files and closes the screen.
     */
    private void uploadimgs(final String id, final String url) {
        final File[] imgs = new File(savepath).listFiles();
        if (imgs != null) {
            if (uploadindex < imgs.length) {
                RequestParams parme = new RequestParams(url);
                parme.setMultipart(true);
                parme.addBodyParameter("worksId", id);
                for (File file : imgs) {
                    parme.addBodyParameter("files", file, "image/jpeg", file.getName());
                }
                String userid = AppCache.getInstance().getLogin("userId");
                parme.addBodyParameter("userId", userid);
                x.http().post(parme, new Callback.ProgressCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // Parsed as a raw RootEntity because only the status code and tip are
                        // read.
                        RootEntity entity = new Gson().fromJson(result, RootEntity.class);
                        // Returning here skips the deletion below, so the images stay where the
                        // saved PicLog points.
                        if (entity.getStatus().getCode() != 200) {     // 服务器未收下图片：缓存到本地
                            showStateDialog(STATE_ERROR, entity.getStatus().getTip() + "，数据已经自动缓存到本地。");
                            saveLocal();
                            return;
                        }
                        save_net.setText("完成");
                        // The work count is kept as a string in AppCache, so it is parsed,
                        // increased and written back: 4 becomes 5.
                        int workCount = Integer.valueOf(AppCache.getInstance().getLogin(KeyConstants.workCount));
                        AppCache.getInstance().setLogin(KeyConstants.workCount,String.valueOf(workCount+1));
                        // Files are deleted only after the server has accepted them.
                        for (File file : imgs) {
                            if (file.isFile()) {
                                file.delete();
                            }
                        }
                        finish();
                        Toast.makeText(UploadActivity.this, "上传完成！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        Log.d(TAG, ex.toString());
                        showStateDialog(STATE_ERROR, "网络异常，数据已经自动缓存到本地。");
                        saveLocal();
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {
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
                        // Percent of bytes sent, in integer arithmetic: 512 of 2048 shows 25%.
                        save_net.setText(current * 100 / total + "%");
                    }
                });
            }
        }
    }

    /**
     * Handles the six clickable rows and buttons. A new dialog builder and title view are made on
     * each click, but only the name and description cases use them.
     */
    @Event(value = {R.id.ll_name, R.id.ll_desc, R.id.ll_type, R.id.ll_tag, R.id.save_net, R.id.btn_savebendi},
            type = View.OnClickListener.class)
    private void onClick(View v) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View title = getLayoutInflater().inflate(R.layout.dialog_title, null);
        TextView tv = (TextView) title.findViewById(R.id.tv_title_text);

        if (works != null) {
            switch (v.getId()) {
                case R.id.ll_name:
                    View namelayout = getLayoutInflater().inflate(R.layout.dialog_workname, null);
                    final EditText name = (EditText) namelayout.findViewById(R.id.et_name);
                    // Pre-fills the field with the current value, so an earlier name can be edited
                    // instead of retyped.
                    name.setText(works.getWorksName());
                    builder.setView(namelayout);
                    tv.setText("作品名称");
                    builder.setCustomTitle(title);
                    builder.setNegativeButton("取消", null)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    String str = name.getText().toString();
                                    // Blank input is ignored, so confirming an empty field keeps
                                    // the previous name and label.
                                    if (!isNullOrEmpty(str)) {
                                        works.setWorksName(str);
                                        tv_workname.setText(str);
                                    }
                                }
                            });
                    builder.create().show();
                    break;

                case R.id.ll_desc:
                    View desclayout = getLayoutInflater().inflate(R.layout.dialog_workdesc, null);
                    final EditText desc = (EditText) desclayout.findViewById(R.id.et_desc);
                    desc.setText(works.getWorksDesc());
                    builder.setView(desclayout);
                    tv.setText("作品详情");
                    builder.setCustomTitle(title);
                    builder.setNegativeButton("取消", null)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    String str = desc.getText().toString();
                                    // As with the name, an empty description leaves the earlier
                                    // value in place.
                                    if (!isNullOrEmpty(str)) {
                                        works.setWorksDesc(str);
                                        tv_work_desc.setText(str);
                                    }
                                }
                            });
                    builder.create().show();
                    break;
                case R.id.ll_type:
                    getTypedata();
                    break;
                case R.id.ll_tag:
                    getTag();
                    break;
                case R.id.btn_savebendi:
                    // Completeness is judged from the four label texts, which change only when a
                    // dialog is confirmed.
                    if (isNullOrEmpty(tv_word_tag.getText().toString(), tv_word_type.getText().toString(),
                            tv_work_desc.getText().toString(), tv_workname.getText().toString())) {
                        Toast.makeText(this, "请补全信息！", Toast.LENGTH_SHORT).show();
                    } else {
                        // Saves locally, opens MyProjectActivity and closes this screen without
                        // any network call.
                        saveLocal();
                        Intent intent=new Intent(this, MyProjectActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    break;
                case R.id.save_net:
                    if (isNullOrEmpty(tv_word_tag.getText().toString(), tv_word_type.getText().toString(),
                            tv_work_desc.getText().toString(), tv_workname.getText().toString())) {
                        Toast.makeText(this, "请补全信息！", Toast.LENGTH_SHORT).show();
                    } else {
                        // Starts the server path; the outcome arrives later through the request
                        // callbacks.
                        creatworks(works);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Stores the work as a PicLog: works serialised to JSON with the cached userId as author, the
     * image directory, the work name and the current time in milliseconds, all saved through
     * PicLogBiz. The images stay in savepath, which the log only points to.
     */
    private void saveLocal() {
        PicLog log = new PicLog();
        String userid = AppCache.getInstance().getLogin("userId");
        works.setAuthorId(userid);
        log.setWorkJson(new Gson().toJson(works));
        log.setSavepath(savepath);
        log.setName(works.getWorksName());
        log.setTime(System.currentTimeMillis());
        new PicLogBiz().save(log);
    }

    /**
     * Without the isLogin flag, which defaults to false, only the login dialog appears. With it, a
     * non-empty cached userId becomes the author and the work JSON is posted to createWorks; an
     * empty userId does nothing.
     */
    private void creatworks(final Works works) {
        if(!MyShardPUtil.getBoolByKey("isLogin", false)){
            showLoginDialog();
        }else{
        String userid = AppCache.getInstance().getLogin("userId");
        if (!isNullOrEmpty(userid)) {
            works.setAuthorId(userid);
            RequestParams params = new RequestParams("http://www.service.example/api/createWorks");
            String jsonstr = JsonUtils2.toJson(works, new TypeToken<Works>() {
            }.getType(), false);
            // The work goes in the request body as JSON rather than as form fields.
            params.setBodyContent(jsonstr);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    L.d("创建作品成功---" + result);
                    RootEntity<Works> entity = new Gson().fromJson(result, new TypeToken<RootEntity<Works>>() {
                    }.getType());
                    // The response gives both the new work id and the upload url that uploadimgs
                    // posts the images to.
                    String id = entity.getData().getWorksId();
                    String url = entity.getUrl();
                    uploadimgs(id, url);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    L.d("创建作品失败---" + ex.getMessage());
                    showStateDialog(STATE_ERROR, "网络异常，数据已经自动缓存到本地。");
                    // On a network failure the work is kept locally, so the entered data and the
                    // image path are not lost.
                    saveLocal();
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
            }
        }
    }
}
