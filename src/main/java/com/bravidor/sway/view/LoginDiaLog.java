/*
 * Login dialog offering WeChat, QQ Zone or phone-number login. A WeChat or QQ tap drops any saved
 * authorization and asks ShareSDK to authorize again. ShareSDK then reports back through
 * `onComplete`, `onError` or `onCancel`, which store data and post a message code to `handler`.
 * `handleMessage` then shows a toast; on success it builds a JSON profile and passes it to
 * `setDataToNet`, which posts it to the endpoint matching the platform name. A reply with status
 * 200 is saved to AppCache and the shared-preference login flag. `init` must run, via `onCreate`,
 * before any callback, because it creates `handler`.
 */
package com.bravidor.sway.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.bravidor.sway.R;
import com.bravidor.sway.activity.MainActivity;
import com.bravidor.sway.activity.PhoneLoginActivity;
import com.bravidor.sway.constants.KeyConstants;
import com.bravidor.sway.entity.RootEntity;
import com.bravidor.sway.entity.serviceentity.Login;
import com.bravidor.sway.utils.AppCache;
import com.bravidor.sway.utils.JsonUtils2;
import com.bravidor.sway.utils.L;
import com.bravidor.sway.utils.MyShardPUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class LoginDiaLog extends Dialog implements View.OnClickListener,PlatformActionListener,Handler.Callback {

    /**
     * Message codes for `handler`; `MSG_SMSSDK_CALLBACK` is accepted but does nothing.
     */
    private static final int MSG_AUTH_CANCEL = 2;
    private static final int MSG_AUTH_ERROR= 3;
    private static final int MSG_AUTH_COMPLETE = 4;
    private static final int MSG_SMSSDK_CALLBACK= 1;
    private ImageView iv_login_close;
    private LinearLayout ll_wechat;
    private LinearLayout ll_QQ;
    /**
     * Assigned only by the single-argument constructor; the phone-login start, the toasts and the
     * MainActivity launch use it.
     */
    private Context context;
    private Handler handler;
    /**
     * Platform of the last WeChat or QQ tap; `handleMessage` reads its name to pick the login
     * endpoint.
     */
    private Platform platform;
    /**
     * Written in `onComplete` before the completion message is posted, so `handleMessage` finds it
     * filled.
     */
    PlatformDb db;
    JSONObject jsons;
    private Button btn_login_mine,btn_insert;

    private LinearLayout phone_login;

    public LoginDiaLog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Uses the dialog style and centres the window on screen.
     */
    public LoginDiaLog(Context context) {
        super(context,R.style.dialog);
        this.context = context;

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        init();
    }

    //初始化控件
    public void init(){
        iv_login_close = (ImageView) findViewById(R.id.iv_iamge_close);
        iv_login_close.setOnClickListener(this);
        ll_wechat = (LinearLayout) findViewById(R.id.ll_login_wechat);
        ll_wechat.setOnClickListener(this);
        ll_QQ = (LinearLayout) findViewById(R.id.ll_login_qq);
        ll_QQ.setOnClickListener(this);
        phone_login = (LinearLayout) findViewById(R.id.phone_login);
        phone_login.setOnClickListener(this);

        // Built without an explicit Looper, so messages run on the thread that called `init` (the
        // one running `onCreate`), and `handleMessage` of this dialog gets them.
        handler = new Handler(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_iamge_close:
                dismiss();
                break;
            case R.id.ll_login_wechat:
                platform = ShareSDK.getPlatform(Wechat.NAME);
                authorize(platform);
                break;
            case R.id.ll_login_qq:
                platform = ShareSDK.getPlatform(QZone.NAME);
                authorize(platform);
                break;
            case R.id.phone_login://手机号登录
                context.startActivity(new Intent(context, PhoneLoginActivity.class));
                dismiss();
                break;
        }
    }

    /**
     * A null platform is ignored. An already valid authorization is removed first, so every tap
     * starts a fresh login and `db` gets the new account's profile.
     */
    private void authorize(Platform plat) {
        if (plat == null) {
            return;
        }else {
            L.i("authorize----------");
        }
        if(plat.isAuthValid())
        {
            //如果授权就删除授权资料
            plat.removeAccount(true);
        }
        // The listener must be set before `authorize` so its results reach this dialog.
        plat.setPlatformActionListener(this);
        plat.SSOSetting(false);
        plat.authorize(null);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        db = platform.getDb();
        // `onComplete` does not check `action`; any completed action is treated as a finished
        // login.
        handler.sendEmptyMessage(MSG_AUTH_COMPLETE);
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        // Only failures of the user-info action post a toast message; other actions just print the
        // stack trace.
        if (action == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(MSG_AUTH_ERROR);
        }
        throwable.printStackTrace();
    }

    @Override
    public void onCancel(Platform platform, int action) {
        if (action == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(MSG_AUTH_CANCEL);
        }
    }

    /**
     * 发送数据到网络
     */
    private void setDataToNet(String type, JSONObject jsons) {
        // `type` comes from `Platform.getName()`: "QZone" and "Wechat" each post the JSON body to
        // their own endpoint, and any other name sends nothing.
        if (type.equals("QZone")){
            RequestParams params = new RequestParams("https://www.app-backend.example/api/qqLogin");
            params.setAsJsonContent(true);
            params.setBodyContent(jsons.toString());
            // The post is asynchronous: this method returns right away and the reply arrives in
            // `onSuccess`.
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    L.i(s);
                    //根据服务器返回的数据解析出用户信息,并保存到本地
                    RootEntity<Login> rootEntity = JsonUtils2.fromJson(s, new TypeToken<RootEntity<Login>>() {
                    });
                    // Only status code 200 stores anything. Name, id, sign name, image URL and sex
                    // are stored as strings, and so are the work, attention and collect counts,
                    // under their keys.
                    if (rootEntity.getStatus().getCode() == 200) {//获取到用户信息
                        AppCache.getInstance().setLogin("userName", rootEntity.getData().getUser().getUserName());
                        AppCache.getInstance().setLogin("userId", rootEntity.getData().getUser().getUserId());
                        AppCache.getInstance().setLogin("signName", rootEntity.getData().getUser().getSignName());
                        AppCache.getInstance().setLogin("AUTHOR_IMG_URL",rootEntity.getData().getUser().getUserImgUrl());
                        AppCache.getInstance().setLogin("userSex",""+rootEntity.getData().getUser().getUserSex());
                        AppCache.getInstance().setLogin(KeyConstants.workCount,""+rootEntity.getData().getWorkCount());
                        AppCache.getInstance().setLogin(KeyConstants.attentionCount,""+rootEntity.getData().getAttentionCount());
                        AppCache.getInstance().setLogin(KeyConstants.collectCount,""+rootEntity.getData().getCollectCount());
                        // The raw reply is kept under "loginSuccess". The login flag is written
                        // both to AppCache and through `MyShardPUtil`.
                        AppCache.getInstance().setValue("loginSuccess", s);
                        AppCache.getInstance().setValue("isLogin",String.valueOf(true));
                        MyShardPUtil.saveBoolByKey("isLogin",true);
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {

                }

                @Override
                public void onCancelled(CancelledException e) {

                }

                @Override
                public void onFinished() {

                }
            });
        }else if(type.equals("Wechat")){
            RequestParams params = new RequestParams("https://www.app-backend.example/api/wechatLogin");
            params.setAsJsonContent(true);
            params.setBodyContent(jsons.toString());
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    L.i(s+"--------------");
                    // A malformed body throws JsonSyntaxException, which is caught and printed, so
                    // the dialog then stays open.
                    if (s!=null){
                        try {
                            //根据服务器返回的数据解析出用户信息,并保存到本地
                            RootEntity<Login> rootEntity = JsonUtils2.fromJson(s, new TypeToken<RootEntity<Login>>() {
                            });
                            if (rootEntity.getStatus().getCode() == 200) {//获取到用户信息
                                AppCache.getInstance().setLogin("userName", rootEntity.getData().getUser().getUserName());
                                AppCache.getInstance().setLogin("userId", rootEntity.getData().getUser().getUserId());
                                AppCache.getInstance().setLogin("signName", rootEntity.getData().getUser().getSignName());
                                AppCache.getInstance().setLogin("AUTHOR_IMG_URL",rootEntity.getData().getUser().getUserImgUrl());
                                AppCache.getInstance().setLogin("userSex",""+rootEntity.getData().getUser().getUserSex());
                                AppCache.getInstance().setLogin(KeyConstants.workCount,""+rootEntity.getData().getWorkCount());
                                AppCache.getInstance().setLogin(KeyConstants.attentionCount,""+rootEntity.getData().getAttentionCount());
                                AppCache.getInstance().setLogin(KeyConstants.collectCount,""+rootEntity.getData().getCollectCount());
                                AppCache.getInstance().setValue("loginSuccess", s);
                                AppCache.getInstance().setValue("isLogin",String.valueOf(true));
                                MyShardPUtil.saveBoolByKey("isLogin",true);
                            }
                            // Runs for any parsed reply, whatever its status code.
                            dismiss();
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }

                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    L.i(throwable.getMessage()+"==============");
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {

                }

                @Override
                public void onFinished() {

                }
            });
        }

    }
    @Override
    public boolean handleMessage(Message msg) {
        // Returning false, as at the end, lets the Handler also run its own `handleMessage`.
        switch (msg.what){
            case MSG_SMSSDK_CALLBACK://验证码
                break;
            case MSG_AUTH_CANCEL://取消授权
                Toast.makeText(context,R.string.auth_cancel,Toast.LENGTH_SHORT).show();
                break;
            case MSG_AUTH_ERROR://授权错误
                Toast.makeText(context,R.string.auth_error,Toast.LENGTH_SHORT).show();
                break;
            case MSG_AUTH_COMPLETE://授权完成
                Toast.makeText(context,R.string.auth_complete,Toast.LENGTH_SHORT).show();
                // Profile fields come from the `db` saved in `onComplete`.
                String userSex = db.getUserGender();
                String userId = db.getUserId();
                String userName = db.getUserName();
                String userImgUrl = db.getUserIcon();
                if ("f".equals(userSex)){
                }
                L.i("用户信息======="+platform.getName()+"======"+db.getUserGender()+"======"+db.getUserIcon()+"==============" + db.getUserId()+"======" + db.getUserName()+"======" + db.getExpiresTime());
                jsons = new JSONObject();
                try {
                    // "f" becomes "0"; any other value, null included, becomes "1".
                    jsons.put("userSex","f".equals(db.getUserGender())?"0":"1");
                    jsons.put("userName",userName);
                    jsons.put("userImgUrl",userImgUrl);
                    // The platform user id is sent under "userWechat" for QQ logins as well.
                    jsons.put("userWechat",userId);
                    L.i(AppCache.getInstance().getValue("userId")+"--------------");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //发送数据到服务器
                setDataToNet(platform.getName(),jsons);
                dismiss();
                Intent intent = new Intent(context,MainActivity.class);
                context.startActivity(intent);
                break;
        }
        return false;
    }
}
