/*
 * Main screen with four bottom tabs that switch fragments inside content_layout. Each tab's
 * fragment is created on first use, added once, and then only hidden or shown, with
 * currentFragment tracking the visible one. The third tab opens only when the "isLogin" preference
 * is true; otherwise the login dialog appears. Pressing back twice within two seconds closes the
 * screen. ShareSDK and the app cache are initialised at start.
 */
package com.bravidor.sway.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.bravidor.sway.R;
import com.bravidor.sway.fragment.CircleFragment;
import com.bravidor.sway.fragment.HomeFragment;
import com.bravidor.sway.fragment.RecommendFragment;
import com.bravidor.sway.fragment.SelfFragment;
import com.bravidor.sway.fragment.TypeFragment;
import com.bravidor.sway.utils.AppCache;
import com.bravidor.sway.utils.MyShardPUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 主界面
 */
@ContentView(R.layout.activity_main2)
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private Fragment fragmentOne;
    private Fragment fragmentTwo;
    private Fragment fragmentThree;
    private Fragment fragmentFour;
    //当前展示或显示的fragment
    private Fragment currentFragment;
    @ViewInject(R.id.tv_know_one)
    private TextView tv_know_one;
    @ViewInject(R.id.tv_know_two)
    private TextView tv_know_two;
    @ViewInject(R.id.tv_know_three)
    private TextView tv_know_three;
    @ViewInject(R.id.tv_know_four)
    private TextView tv_know_four;
    @ViewInject(R.id.iv_know_one)
    private ImageView iv_know_one;
    @ViewInject(R.id.iv_know_two)
    private ImageView iv_know_two;
    @ViewInject(R.id.iv_know_three)
    private ImageView iv_know_three;
    @ViewInject(R.id.iv_know_four)
    private ImageView iv_know_four;
    @ViewInject(R.id.rl_know_one)
    private RelativeLayout rl_know_one;
    @ViewInject(R.id.rl_know_two)
    private RelativeLayout rl_know_two;
    @ViewInject(R.id.rl_know_three)
    private RelativeLayout rl_know_three;
    @ViewInject(R.id.rl_know_four)
    private RelativeLayout rl_know_four;
    /**
     * Time of the last back press that showed the exit hint; it starts at 0, so the first press
     * always shows the hint.
     */
    private long mExitTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The listeners and tabs use injected views, so they must be set up after super.onCreate.
        // initTab builds the tabs anew, so the tab fragments of a saved state are not restored
        // (they would stay shown under the new first tab).
        super.onCreate(null);
        setListener();
        initTab();

        ShareSDK.initSDK(this);
        AppCache.getInstance().init(this);
    }

    @Override
    public void initTitleBar() {
    }

    private void setListener() {
        rl_know_one.setOnClickListener(this);
        rl_know_two.setOnClickListener(this);
        rl_know_three.setOnClickListener(this);
        rl_know_four.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_know_one:
                clickTab1Layout();
                break;
            case R.id.rl_know_two:
                clickTab2Layout();
                break;
            case R.id.rl_know_three:
                // The preference is read on every click, so a login made after start takes effect;
                // without it the selected tab stays as it is.
                if(!MyShardPUtil.getBoolByKey("isLogin",false)){
                    showLoginDialog();
                }else{
                    clickTab3Layout();
                }
                break;
            case R.id.rl_know_four:
                clickTab4Layout();
                break;
            default:
                break;
        }
    }

    private void initTab() {
        if (fragmentOne == null) {
            fragmentOne = new RecommendFragment();
        }
        // The first fragment is added without hiding anything, since nothing is shown yet. The
        // first tab is highlighted and the other three are set to the normal colour.
        if (!fragmentOne.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(R.id.content_layout, fragmentOne).commit();
            currentFragment = fragmentOne;
            tv_know_one.setTextColor(getResources().getColor(R.color.theme_color));
            iv_know_one.setImageResource(R.mipmap.btn_know_pre);
            tv_know_two.setTextColor(getResources().getColor(R.color.zhe_black5));
            iv_know_two.setImageResource(R.mipmap.tabbar_type_nor);
            tv_know_three.setTextColor(getResources().getColor(R.color.zhe_black5));
            iv_know_three.setImageResource(R.mipmap.tabbar_dynamic_nor);
            tv_know_four.setTextColor(getResources().getColor(R.color.zhe_black5));
            iv_know_four.setImageResource(R.mipmap.tabbar_my_nor);
        }


    }

    private void clickTab1Layout() {
        if (fragmentOne == null) {
            fragmentOne = new HomeFragment();
        }

        // Each clickTabN shows its own fragment, then gives its tab the theme colour and "pre"
        // icon and the other three the zhe_black5 colour and "nor" icon.
        addOrShowFragment(getSupportFragmentManager().beginTransaction(), fragmentOne);
        iv_know_one.setImageResource(R.mipmap.btn_know_pre);
        tv_know_one.setTextColor(getResources().getColor(R.color.theme_color));

        iv_know_two.setImageResource(R.mipmap.tabbar_type_nor);
        tv_know_two.setTextColor(getResources().getColor(R.color.zhe_black5));
        iv_know_three.setImageResource(R.mipmap.tabbar_dynamic_nor);
        tv_know_three.setTextColor(getResources().getColor(R.color.zhe_black5));
        iv_know_four.setImageResource(R.mipmap.tabbar_my_nor);
        tv_know_four.setTextColor(getResources().getColor(R.color.zhe_black5));
    }

    private void clickTab2Layout() {
        if (fragmentTwo == null) {
            fragmentTwo = new TypeFragment();
        }
        addOrShowFragment(getSupportFragmentManager().beginTransaction(), fragmentTwo);
        iv_know_one.setImageResource(R.mipmap.btn_know_nor);
        tv_know_one.setTextColor(getResources().getColor(R.color.zhe_black5));

        iv_know_two.setImageResource(R.mipmap.tabbar_type_pre);
        tv_know_two.setTextColor(getResources().getColor(R.color.theme_color));
        iv_know_three.setImageResource(R.mipmap.tabbar_dynamic_nor);
        tv_know_three.setTextColor(getResources().getColor(R.color.zhe_black5));
        iv_know_four.setImageResource(R.mipmap.tabbar_my_nor);
        tv_know_four.setTextColor(getResources().getColor(R.color.zhe_black5));
    }

    private void clickTab3Layout() {
        if (fragmentThree == null) {
            fragmentThree = new CircleFragment();
        }
        addOrShowFragment(getSupportFragmentManager().beginTransaction(), fragmentThree);

        iv_know_one.setImageResource(R.mipmap.btn_know_nor);
        tv_know_one.setTextColor(getResources().getColor(R.color.zhe_black5));
        iv_know_two.setImageResource(R.mipmap.tabbar_type_nor);
        tv_know_two.setTextColor(getResources().getColor(R.color.zhe_black5));
        iv_know_three.setImageResource(R.mipmap.tabbar_dynamic_pre);
        tv_know_three.setTextColor(getResources().getColor(R.color.theme_color));
        iv_know_four.setImageResource(R.mipmap.tabbar_my_nor);
        tv_know_four.setTextColor(getResources().getColor(R.color.zhe_black5));
    }

    private void clickTab4Layout() {
        if (fragmentFour == null) {
            fragmentFour = new SelfFragment();
        }
        addOrShowFragment(getSupportFragmentManager().beginTransaction(), fragmentFour);
        iv_know_one.setImageResource(R.mipmap.btn_know_nor);
        tv_know_one.setTextColor(getResources().getColor(R.color.zhe_black5));
        iv_know_two.setImageResource(R.mipmap.tabbar_type_nor);
        tv_know_two.setTextColor(getResources().getColor(R.color.zhe_black5));
        iv_know_three.setImageResource(R.mipmap.tabbar_dynamic_nor);
        tv_know_three.setTextColor(getResources().getColor(R.color.zhe_black5));
        iv_know_four.setImageResource(R.mipmap.tabbar_my_pre);
        tv_know_four.setTextColor(getResources().getColor(R.color.theme_color));
    }

    private void addOrShowFragment(FragmentTransaction transaction, Fragment fragment) {

        // When the tab is already showing, it returns before commit, so the transaction begun by
        // the caller is dropped and nothing changes.
        if (currentFragment == fragment) {
            return;
        }
        if (!fragment.isAdded()) {
            // Hiding instead of removing keeps each fragment and its views alive, so switching
            // back restores the tab as it was left.
            transaction.hide(currentFragment).add(R.id.content_layout, fragment).commit();
        } else {
            transaction.hide(currentFragment).show(fragment).commit();
        }
        currentFragment = fragment;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a press at time t shows the hint and stores t; a second press at t+1500 ms
            // gives 1500, which is not above 2000, so the screen finishes. A press at t+2500 shows
            // the hint again.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The state is still saved, but onCreate passes null to super, so it is not used to
        // restore the fragments.
        super.onSaveInstanceState(outState);
    }
}
