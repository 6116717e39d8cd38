/*
 * Signs a user in with a phone number and an SMS code. A valid 11-digit number lets the user
 * request a code. A successful send enables the code field and starts a 50-second countdown on the
 * request button, and the login button then sends the stored logId with the typed code for
 * checking. The activity listens to both text fields, its own clicks and the title back button, so
 * one onClick switch and one onTextChanged drive every state change. The check-code request reads
 * the logId that the send-code reply saved in AppCache, so a code must be requested before login
 * can work.
 */
package com.bravidor.sway.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.bravidor.sway.R;
import com.bravidor.sway.constants.KeyConstants;
import com.bravidor.sway.entity.LoginUser;
import com.bravidor.sway.entity.RootEntity;
import com.bravidor.sway.entity.serviceentity.Login;
import com.bravidor.sway.utils.AppCache;
import com.bravidor.sway.utils.JsonUtils2;
import com.bravidor.sway.utils.L;
import com.bravidor.sway.utils.MyShardPUtil;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 手机登录页面
 */
@ContentView(R.layout.activity_phone_login)
public class PhoneLoginActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    @ViewInject(R.id.ivDeleteText)
    private ImageView ivDeleteText;

    @ViewInject(R.id.linear_login)
    private LinearLayout linear_login;

    @ViewInject(R.id.ed_phone)
    private EditText ed_phone;

    @ViewInject(R.id.ed_code)
    private EditText ed_code;

    @ViewInject(R.id.bv_check_code)
    private TextView bv_check_code;
    /**
     * Message what codes read by InnerHandlerCallBack: START carries the remaining seconds in obj,
     * and OVER resets the request button.
     */
    private static final int CODE_COUNT_DOWN_START = 1;
    private static final int CODE_COUNT_DOWN_OVER = 2;

    /**
     * Created at the end of onCreate on the UI thread; the countdown thread posts its messages to
     * it, so the label updates happen on that thread.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 清空手机号
        ivDeleteText.setOnClickListener(this);
        //配置焦点

        ed_phone.setFocusable(true);
        // The code field and login button start disabled; a send-code reply with status 200
        // enables the code field, and onTextChanged enables login only while that field is
        // enabled.
        ed_code.setEnabled(false);
        linear_login.setEnabled(false);
        linear_login.setBackgroundResource(R.drawable.btn_bg_gray);
        // Both fields share this activity as their watcher, so typing in either one re-evaluates
        // the delete icon and the login button.
        ed_phone.addTextChangedListener(this);
        ed_code.addTextChangedListener(this);
        bv_check_code.setOnClickListener(this);
        linear_login.setOnClickListener(this);

        handler= new Handler(new InnerHandlerCallBack());
    }

    @Override
    public void initTitleBar() {
        myTitlebar.tv_title_text.setText(R.string.phone_login);
        myTitlebar.tv_title_text.setTextColor(getResources().getColor(R.color.white));
        myTitlebar.iv_title_left.setImageResource(R.mipmap.btn_back_normal);
        myTitlebar.iv_title_left.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.ivDeleteText:
                ed_phone.setText("");
                break;
            //点击获取验证码按钮
            case R.id.bv_check_code:

                // The parameters are built before validation; if checkPhone fails it shows a toast
                // and nothing is sent.
                RequestParams params=new RequestParams("http://www.app-host.example/api/sendCode");
                if (checkPhone()){
                    params.addBodyParameter("userPhone",ed_phone.getText().toString());
                    params.addBodyParameter("token","YOUR_API_TOKEN");
                    x.http().get(params, new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            L.i(result+"-----http://www.app-host.example/api/sendCode-----");
                            RootEntity<LoginUser> loginUserRootEntity = JsonUtils2.fromJson(result, new TypeToken<RootEntity<LoginUser>>() {});
                            // Only status 200 changes any state; another code leaves the fields as
                            // they were and shows no message.
                            if (loginUserRootEntity.getStatus().getCode()==200){

                                ed_code.setEnabled(true);
                                ed_code.setFocusable(true);
                                // The request button stays disabled until the countdown posts
                                // OVER, which blocks repeat sends for 50 seconds.
                                bv_check_code.setEnabled(false);
                                // The login request sends this logId back together with the typed
                                // code.
                                AppCache.getInstance().setLogin("logId",loginUserRootEntity.getData().getLogId());
                                L.i(loginUserRootEntity.getData().getLogId()+"----------");
                                AppCache.getInstance().setLogin("logPhone",loginUserRootEntity.getData().getLogPhone());

                                // 倒计时 50 秒后允许重新获取验证码
                                new Thread(){
                                    @Override
                                    public void run() {
                                        super.run();
                                        // Counts i from 50 down to 1 and sleeps one second before
                                        // each message, so the label shows 50 after one second and
                                        // 1 after fifty; OVER is sent right after the last
                                        // message.
                                        for (int i=50;i>0;i--){
                                            try {
                                                sleep(1000);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                            // i is boxed into obj, and handleMessage appends it to
                                            // the label text.
                                            Message.obtain(handler,CODE_COUNT_DOWN_START,i).sendToTarget();
                                        }
                                        Message.obtain(handler,CODE_COUNT_DOWN_OVER).sendToTarget();
                                    }
                                }.start();
                            }
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            // On a network error the request button stays enabled, so the user can
                            // try again at once.
                            Toast.makeText(PhoneLoginActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onCancelled(Callback.CancelledException cex) {

                        }

                        @Override
                        public void onFinished() {

                        }
                    });

                }

                break;

            case R.id.linear_login:

                 RequestParams mRequestParams = new RequestParams("http://www.app-host.example/api/checkCode");
                 L.i(AppCache.getInstance().getValue("logId")+"----------");
                 // logId comes from the last successful send-code reply and is read from AppCache
                 // before the code is checked.
                 mRequestParams.addBodyParameter("logId",AppCache.getInstance().getValue("logId"));

                 // An empty code returns here before any request is made.
                 if (ed_code.getText() == null || ed_code.getText().length() == 0) {
                       return;
                 }
                    // Concatenating the Editable with an empty string yields its plain text.
                    mRequestParams.addBodyParameter("logAuthCode", ed_code.getText() + "");
                    if (ed_phone.length() == 11) {
                    }
                  x.http().get(mRequestParams, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {

                        L.i(result+"--------http://www.app-host.example/api/checkCode--------");
                        RootEntity<Login> rootEntity = JsonUtils2.fromJson(result, new TypeToken<RootEntity<Login>>() {});
                        // On status 200 the profile and counts are cached, the isLogin flag is
                        // saved and the activity closes; any other code does nothing.
                        if (rootEntity.getStatus().getCode() == 200) {
                            //将登录到用户名字 Id 头像地址 个性签名 保存到缓存之中
                            AppCache.getInstance().setLogin("userName",rootEntity.getData().getUser().getUserName());
                            AppCache.getInstance().setLogin("userId",rootEntity.getData().getUser().getUserId());
                            AppCache.getInstance().setLogin("signName",rootEntity.getData().getUser().getSignName());
                            AppCache.getInstance().setLogin("AUTHOR_IMG_URL",rootEntity.getData().getUser().getUserImgUrl());
                            // The whole raw reply is also kept under loginSuccess, next to the
                            // separate fields.
                            AppCache.getInstance().setValue("loginSuccess",result);
                            // Numeric values become strings by concatenation before they are
                            // cached.
                            AppCache.getInstance().setLogin("userSex",rootEntity.getData().getUser().getUserSex()+"");
                            AppCache.getInstance().setLogin(KeyConstants.workCount,rootEntity.getData().getWorkCount()+"");
                            AppCache.getInstance().setLogin(KeyConstants.attentionCount,rootEntity.getData().getAttentionCount()+"");
                            AppCache.getInstance().setLogin(KeyConstants.collectCount,rootEntity.getData().getCollectCount()+"");
                            L.i("--------"+rootEntity.getData().getWorkCount()+"==="+rootEntity.getData().getAttentionCount()+"-------"+rootEntity.getData().getCollectCount());
                            // This preference flag is what ReplyActivity.commentWork checks before
                            // it allows a comment to be posted.
                            MyShardPUtil.saveBoolByKey("isLogin",true);
                            PhoneLoginActivity.this.finish();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        Toast.makeText(PhoneLoginActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });


                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The listener ignores which field changed and reads the lengths of both fields each time.
        if (ed_phone.length() != 0) {
            //输入框已经输入 则叉号显示
            ivDeleteText.setVisibility(View.VISIBLE);
        } else {
            //输入框未输入 则叉号不显示
            ivDeleteText.setVisibility(View.GONE);
        }
        //手机号为11位且验证码长度不小于2时才可登录
        if (ed_phone.length()==11&&ed_code.length()>=2){
            // The code field must also be enabled, which happens only after a code was sent; while
            // it is disabled, the button keeps its previous state.
            if (ed_code.isEnabled()&&ed_code.length()>=2){
                linear_login.setEnabled(true);
                linear_login.setBackgroundResource(R.drawable.btn_bg_login_phone_s);
            }
        } else {
            // Any other combination, for example a 10-digit phone or a 1-character code, greys out
            // and disables the login button.
            linear_login.setBackgroundResource(R.drawable.btn_bg_gray);
            linear_login.setEnabled(false);
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Trims the input and accepts it only if it fits the mobile pattern and is 11 characters long;
     * otherwise it shows a toast and moves focus back to the phone field.
     */
    private boolean checkPhone() {
        String phoneNumber = ed_phone.getText().toString().trim();
        // 判断手机号是否符合规则
        boolean isNotPhoneNumber = isNotMobileNO(phoneNumber);
        if (!isNotPhoneNumber && phoneNumber.length() == 11) {
            return true;
        } else {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            ed_phone.requestFocus();
            return false;
        }
    }

    /**
     * Returns true when the number does not match a leading 1, then 3, 5, 7 or 8, then nine
     * digits, 11 in all; for example 13912345678 matches and 12912345678 does not.
     */
    public static boolean isNotMobileNO(String phoneNumber){
        return !phoneNumber.matches("[1][3578]\\d{9}");
    }

    /**
     * Runs on the handler's looper and updates the request button: START shows the remaining
     * seconds after the label text, and OVER restores the label and re-enables the button.
     */
    class InnerHandlerCallBack implements Handler.Callback{

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what==CODE_COUNT_DOWN_START){
                    bv_check_code.setText("重新获取"+msg.obj);
            }else if (msg.what==CODE_COUNT_DOWN_OVER){
                bv_check_code.setText("获取验证码");
                bv_check_code.setEnabled(true);
            }

            // Returning true marks the message as handled, so the Handler's own handleMessage is
            // not called.
            return true;
        }

    }

}
