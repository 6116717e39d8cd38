/*
 * Abstract base for the app's activities. Its onCreate binds the layout, locks portrait
 * orientation, binds the title bar and calls initTitleBar, builds one reusable status dialog, and
 * reads the "isLogin" flag. Subclasses fill in initTitleBar and may call the helpers for status
 * dialogs, the login dialog, empty-string checks and toggling the soft keyboard. Everything set up
 * here is ready only once super.onCreate has returned.
 */
package com.bravidor.sway.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravidor.sway.R;
import com.bravidor.sway.utils.L;
import com.bravidor.sway.utils.MyShardPUtil;
import com.bravidor.sway.view.LoginDiaLog;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 基类activity
 *
 */
public  abstract  class BaseActivity extends AppCompatActivity {
    /**
     * State codes for showStateDialog: 1 shows a dialog that cannot be cancelled, 2 closes it, 3
     * shows it as cancellable.
     */
    public static final int  STATE_LODING=1;
    public static final int STATE_FINISH=2;
    public static final int STATE_ERROR=3;
    TatleHoulder myTitlebar;
    AlertDialog.Builder builder;
    AlertDialog dialog;
    private TextView tv_diallog_text;
    private boolean islogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ContentView layout and @ViewInject fields first, so the title bar lookup
        // below can find my_title_bar.
        x.view().inject(this);
        //强制竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setTheme(R.style.AppTheme_Base);
        myTitlebar=new TatleHoulder();
        // Subclasses' initTitleBar runs here, before their own onCreate body, so it can use only
        // myTitlebar and fields already set.
        initTitleBar();
        builder=new AlertDialog.Builder(this);
        View layout = getLayoutInflater().inflate(R.layout.item_login_dialog, null);
         // Only the text view is kept, so showStateDialog can change the message on the single
         // dialog built below.
         tv_diallog_text = (TextView) layout.findViewById(R.id.tv_diallog_text);
        builder.setView(layout);
        builder.setCancelable(false);
        dialog = builder.create();
        // Cached login flag from shared preferences; showLoginDialog reads it again, so later
        // logins are seen there.
        islogin = MyShardPUtil.getBoolByKey("isLogin", false);
    }
    /**
     * Returns true as soon as any value is null or equal to ""; with no arguments it returns
     * false. For example ("a", "") gives true and ("a", "b") gives false.
     */
    public boolean isNullOrEmpty(String... values){
        boolean result = false;
        for (String value : values) {
            if (value == null || value.equals("")){
                result = true;
                break;
            }else{
                result = false;
            }
        }
        return result;
    }

    public void showLoginDialog() {
        islogin = MyShardPUtil.getBoolByKey("isLogin", false);
        L.i(islogin+"==========");
        if(islogin){
            LoginDiaLog loginDialog=new LoginDiaLog(this);
            loginDialog.dismiss();
        }else{
            LoginDiaLog loginDialog=new LoginDiaLog(this);
            loginDialog.show();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The message text is set for every state, even for 2 and for unknown codes, which change
     * nothing else. The dialog is created in onCreate, so this may only be called after that.
     */
    public void showStateDialog(int state,String message){

        tv_diallog_text.setText(message);
        switch (state) {
            case STATE_LODING:
                dialog.setCancelable(false);
                dialog.show();
                break;
            case STATE_FINISH:
                dialog.dismiss();
                break;
            case STATE_ERROR:
                dialog.setCancelable(true);
                dialog.show();
                break;

            default:
                break;
        }

    }

    /**
     * 初始化标题栏
     */
    public abstract void initTitleBar();

    /**
     * title bar
     */
    class TatleHoulder {
        @ViewInject(R.id.iv_title_left)
        ImageView iv_title_left;
        @ViewInject(R.id.iv_title_right)
        ImageView iv_title_right;
        @ViewInject(R.id.tv_title_text)
        TextView tv_title_text;
        View view;

        /**
         * When the layout has no my_title_bar, view stays null and the three injected views stay
         * null too, so neither initTitleBar nor isShowTitleBar may touch them then.
         */
        public TatleHoulder() {
            view = BaseActivity.this.findViewById(R.id.my_title_bar);
            if (view != null) {
                x.view().inject(this, view);
            }
        }

        /**
         * 是否显示整个标题
         *
         * @param isShow true为显示
         */
        public void isShowTitleBar(boolean isShow) {
            if (isShow) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 切换软键盘的显示状态
     */
    public void showOrHideInputMethod() {
        // toggleSoftInput flips the keyboard between shown and hidden; HIDE_NOT_ALWAYS is the flag
        // applied when hiding.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //得到InputMethodManager的实例
        imm.toggleSoftInput(0,
                InputMethodManager.HIDE_NOT_ALWAYS);
        //关闭软键盘，开启方法相同，这个方法是切换开启与关闭状态的
    }
}
