/*
 * Runs the settings screen: a mobile-data alert switch, cache cleanup, an about page, an app
 * update flow and logout. The switch state is kept as a "true"/"false" string under "Gpisalert" in
 * AppCache and read back in onCreate. The update flow fetches getVersion and compares the server
 * verCode with the installed versionName; on a mismatch it offers to download the APK to external
 * storage with a progress dialog. The download is installed only after the archive's package name
 * and signatures match the running app. Logout clears the "isLogin" flag and the stored profile
 * values, then closes the screen.
 */
package com.bravidor.sway.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.bravidor.sway.R;
import com.bravidor.sway.constants.BuildConfig;
import com.bravidor.sway.constants.KeyConstants;
import com.bravidor.sway.constants.SwayURL;
import com.bravidor.sway.entity.RootEntity;
import com.bravidor.sway.entity.serviceentity.Version;
import com.bravidor.sway.utils.AppCache;
import com.bravidor.sway.utils.DataCleanManager;
import com.bravidor.sway.utils.JsonUtils2;
import com.bravidor.sway.utils.MyShardPUtil;

import java.io.File;
import java.util.Arrays;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_set)
public class SetActivity extends BaseActivity {


    //gpis流量开关
    @ViewInject(R.id.cb_wecan_download)
    CheckBox box;

    @ViewInject(R.id.linear_exit)
    private LinearLayout linear_exit;

    /**
     * Parsed once from the cached string; it is not updated when the switch changes.
     */
    private Boolean mgpis ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String gpis = AppCache.getInstance().getValue("Gpisalert");
        // Boolean.valueOf(String) gives true only for "true" in any letter case, so a missing or
        // other value leaves the box unchecked.
        mgpis = Boolean.valueOf(gpis);
        if(mgpis){
            // Runs before the change listener is attached, so restoring the saved state does not
            // write it back to the cache.
            box.setChecked(true);
        }
        //给checkbox绑定事件，监听勾选
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Fires on every state change, including the programmatic setChecked in OnClick,
                // so a tap on that row writes the value twice with the same result.
                AppCache.getInstance().setValue("Gpisalert", String.valueOf(box.isChecked()));

            }
        });
        // The logout row is visible only while the "isLogin" flag is true; it defaults to false
        // when the key is absent.
        if(MyShardPUtil.getBoolByKey("isLogin",false)){
            linear_exit.setVisibility(View.VISIBLE);
        }


    }



    @Override
    public void initTitleBar() {
        this.myTitlebar.tv_title_text.setText(R.string.set);
        this.myTitlebar.tv_title_text.setTextColor(getResources().getColor(R.color.white));
        this.myTitlebar.iv_title_left.setImageResource(R.drawable.btn_back);
        this.myTitlebar.iv_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }



    /**
     * xUtils binds this one handler to the five rows listed and routes each click by view id.
     */
    @Event(value = {R.id.ll_guanyu, R.id.ll_clear, R.id.ll_updateapp, R.id.ll_LiuLiangTiShi, R.id.linear_exit}, type = View.OnClickListener.class)
    private void OnClick(View view) {//对应xml里面的id
        switch (view.getId()) {
            case R.id.ll_guanyu:
                about();
                break;
            case R.id.ll_clear:
                clearApp();
                break;
            case R.id.ll_updateapp:
                upDateApp();
                break;
            case R.id.ll_LiuLiangTiShi:
                //切换，rbtn状态
                box.setChecked(!box.isChecked()?true:false);
                AppCache.getInstance().setValue("Gpisalert", String.valueOf(box.isChecked()));
                break;
            case R.id.linear_exit:
                /**
                 * 注销，清空个人中心信息
                 */
                // 把原来的清空 (boolean false  String "")
                MyShardPUtil.saveBoolByKey("isLogin", false);
                // Each profile and counter value is overwritten with an empty string rather than
                // removed.
                AppCache.getInstance().setLogin("userName", "");
                AppCache.getInstance().setLogin("userId", "");
                AppCache.getInstance().setLogin("signName", "");
                AppCache.getInstance().setLogin("AUTHOR_IMG_URL", "");
                AppCache.getInstance().setLogin("userSex", "");
                AppCache.getInstance().setLogin(KeyConstants.workCount, "");
                AppCache.getInstance().setLogin(KeyConstants.attentionCount, "");
                AppCache.getInstance().setLogin(KeyConstants.collectCount, "");

                // Closes settings right after clearing, so the user returns to the previous screen
                // signed out.
                finish();
                break;

        }
    }

    private void upDateApp() {
        showStateDialog(STATE_ERROR, "检查中...");

        String url = "http://www.gallery.example/api/getVersion";
        RequestParams params = new RequestParams(url);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                //无论返回都提示
                showStateDialog(STATE_FINISH,result);

                // An empty response, or one without a version, skips the version check entirely.
                if (!JsonUtils2.isEmpty(result)) {
                    RootEntity<Version> entity = JsonUtils2.fromJson(result, new TypeToken<RootEntity<Version>>() {
                    });
                    if (entity == null || entity.getData() == null) {
                        return;
                    }
                    Version version = entity.getData();
                    String curVercode = getAppVersionName();
                    String newVercode = version.getVerCode();

                    // Plain string equality, not an ordering. Installed "1.2" with server "1.1"
                    // still counts as a mismatch and opens the update dialog.
                    if (!curVercode.equals(newVercode)) {
                        //需要更新
                        showChooseDialog(version);
                    } else {
                        //不需要更新
                        showStateDialog(STATE_ERROR,"已是最新版本，不需要更新！");
                    }
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showStateDialog(STATE_ERROR, ex.getMessage());
                // String.valueOf turns a null message into "null", since Log.d does not accept a
                // null message.
                Log.d("GETVERSTION",String.valueOf(ex.getMessage()));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    private void downLoadApk(String verUrl) {


        RequestParams params = new RequestParams(verUrl);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        //自定义dialog
        View view = getLayoutInflater().inflate(R.layout.dialog_updateappc, null);
        //找到progressbar
        final ProgressBar bar = (ProgressBar) view.findViewById(R.id.ps_apk_pross);
        //给builder设置展示的view
        builder.setView(view);
        // Every download goes to the same fixed path from getApkSavePath, so a new download
        // overwrites the previous file.
        params.setSaveFilePath(getApkSavePath());
        params.setConnectTimeout(BuildConfig.TIMEOUT);

        // The request starts before the dialog is built and shown. The returned Cancelable is kept
        // so the dialog button can stop it.
        final Callback.Cancelable cancelable = x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File result) {
                Toast.makeText(SetActivity.this, "完成", Toast.LENGTH_SHORT).show();
                //下载完成，安装
                installApk(result,SetActivity.this);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(SetActivity.this, ex.toString(), Toast.LENGTH_SHORT).show();
                Log.d("SetActivity", ex.toString());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                //更新progrssbar
                    //取整
                int progress = (int) ((current * 100) / total);
                bar.setProgress(progress);
            }
        });
        //此对话框下添加按钮
        builder.setPositiveButton("取消",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //取消此下载
                cancelable.cancel();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void about() {

        Toast.makeText(this,"关于：等待html界面建立!",Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);

    }

    private void clearApp() {
        showStateDialog(STATE_LODING, "清理中...");
        //延时 2s

        /**
         * 清除数据
         */
        x.task().postDelayed(new Runnable() {

            @Override
            public void run() {
                //执行清理操作
                DataCleanManager.cleanApplicationData(getApplication());
                // Runs after the 2000 ms delay, so the loading state stays visible for at least
                // that long before the finish message.
                showStateDialog(STATE_ERROR, "清理完成O(∩_∩)O");
            }
        }, 2000);

    }

    /**
     * Returns the installed versionName, or null when the lookup throws NameNotFoundException; the
     * stack trace is printed in that case.
     */
    public String getAppVersionName() {
        String versionName = null;
        PackageManager pm = getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }


    /**
     * Checks in order that the path is a regular file (showing its byte size), then that its
     * signatures match. Only after both pass does it hand the file to the package installer via
     * ACTION_VIEW with the APK MIME type.
     */
    public void installApk(File file, Context context) {
        if(!file.isFile()){
            Toast.makeText(this,"@!isfile",Toast.LENGTH_SHORT).show();
            return;
        }else{
            Toast.makeText(this,file.length()+"///",Toast.LENGTH_SHORT).show();
        }
        if (!isSignedLikeThisApp(file)) {
            Toast.makeText(this, "安装包签名校验失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        //执行动作
        intent.setAction(Intent.ACTION_VIEW);
        //执行的数据类型
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }



    /**
     * Returns false when the archive cannot be parsed, carries no signatures, or declares another
     * package name. Otherwise Arrays.equals requires both signature arrays to have the same length
     * and equal entries in the same order.
     */
    private boolean isSignedLikeThisApp(File file) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public String getApkSavePath() {
        // External storage root, a separator, the package name and ".apk" joined into one file
        // name at the top of external storage.
        String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + getPackageName() + ".apk";
        return savePath;
    }


    private void showChooseDialog(final Version version) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("有最新版本["+version.getVerCode()+"]是否更新！");
        builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //请求，并下载apk '版本'
                downLoadApk(SwayURL.BASE_IMG_URL + version.getVerUrl());
            }
        }).setNegativeButton("稍后再说",null);
        builder.create().show();
    }

}
