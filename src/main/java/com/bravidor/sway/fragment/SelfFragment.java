/*
 * Profile screen that swaps between a signed-in panel and a sign-in prompt. It reads the isLogin
 * preference on each refresh and fills the name, signature, avatar and three counters from
 * AppCache. onCreateView inflates the layout and looks up the counter labels by hand;
 * onViewCreated then wires the click handlers and picks the first panel. setUserVisibleHint and
 * onResume each redraw the whole panel. A single onClick routes the six registered views to their
 * screens, sending some through a sign-in check that asks the host BaseActivity to show its
 * dialog.
 */
package com.bravidor.sway.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravidor.sway.R;
import com.bravidor.sway.activity.BaseActivity;
import com.bravidor.sway.activity.DownLoadActivity;
import com.bravidor.sway.activity.MyCollectionActivity;
import com.bravidor.sway.activity.MyFoucsActivity;
import com.bravidor.sway.activity.MyProjectActivity;
import com.bravidor.sway.activity.MySnsActivity;
import com.bravidor.sway.activity.SetActivity;
import com.bravidor.sway.constants.KeyConstants;
import com.bravidor.sway.utils.AppCache;
import com.bravidor.sway.utils.L;
import com.bravidor.sway.utils.MyShardPUtil;
import com.bravidor.sway.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Shows either the signed-in profile with its counters or the sign-in prompt. It is refreshed both
 * in onResume and when a pager makes it visible once its view exists.
 */
@ContentView(R.layout.fragment_myproject)
public class SelfFragment  extends BaseFragment implements View.OnClickListener{

    @ViewInject(R.id.iv_login_icon)
    private CircleImageView iv_login_icon;
    @ViewInject(R.id.tv_login_name)
    private TextView tv_login_name;
    @ViewInject(R.id.tv_login_desc)
    private TextView tv_login_desc;

    @ViewInject(R.id.layout_userInfo)
    private RelativeLayout layout_userInfo;
    @ViewInject(R.id.layout_myProject)
    private LinearLayout layout_myProject;
    @ViewInject(R.id.layout_myLike)
    private LinearLayout layout_myLike;
    @ViewInject(R.id.layout_downLoader)
    private LinearLayout layout_downLoader;
    @ViewInject(R.id.layout_myCollection)
    private LinearLayout layout_myCollection;

    @ViewInject(R.id.layout_login)
    private LinearLayout layout_login;
    @ViewInject(R.id.layout_unlogin)
    private RelativeLayout layout_unlogin;
    @ViewInject(R.id.rl_login_success)
    private RelativeLayout rl_login_success;

    private TextView tv_workCount;
    private TextView tv_followCount;
    private TextView tv_collectCount;

    /**
     * Set only in onViewCreated as a snapshot of the flag; the other refresh paths read the
     * preference again instead.
     */
    private boolean islogin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners go on first; all six views must already be assigned, since setListener
        // dereferences each of them.
        setListener();
        islogin = MyShardPUtil.getBoolByKey("isLogin",false);
        // Only layout_login and layout_unlogin are toggled here; the signed-in details are filled
        // by the refresh paths below.
        if (islogin){
            layout_login.setVisibility(View.VISIBLE);
            layout_unlogin.setVisibility(View.GONE);
        }else{
            layout_login.setVisibility(View.GONE);
            layout_unlogin.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void initTitleBar() {
        myTitlebar.tv_title_text.setText("我的");
        myTitlebar.tv_title_text.setTextColor(Color.WHITE);
        myTitlebar.iv_title_right.setImageResource(R.mipmap.set);
        // The settings screen opens with no sign-in check.
        myTitlebar.iv_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), SetActivity.class));
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The counter labels are taken from this view before it is returned, so they exist only
        // once onCreateView has run.
        View view = inflater.inflate(R.layout.fragment_myproject,container,false);
        tv_workCount = (TextView) view.findViewById(R.id.workCount);
        tv_followCount = (TextView) view.findViewById(R.id.followCount);
        tv_collectCount = (TextView) view.findViewById(R.id.collectCount);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager can call this before the view exists, and the getView() != null test keeps the
        // view fields from being used too early. When the page is being hidden, nothing changes.
        if (isVisibleToUser && getView() != null){
            if (MyShardPUtil.getBoolByKey("isLogin",false)){
                // INVISIBLE keeps the prompt's space in the layout, unlike GONE in the signed-out
                // branch.
                layout_unlogin.setVisibility(View.INVISIBLE);
                rl_login_success.setVisibility(View.VISIBLE);
                String url = AppCache.getInstance().getLogin("AUTHOR_IMG_URL");
                L.i(url + "-----------");
                // Both image caches are emptied on every refresh before display, so the avatar is
                // fetched from its URL again rather than taken from a cached copy.
                ImageLoader.getInstance().clearMemoryCache();
                ImageLoader.getInstance().clearDiskCache();
                ImageLoader.getInstance().displayImage(url, iv_login_icon);
                tv_login_name.setText(AppCache.getInstance().getLogin("userName"));
                tv_login_desc.setText(AppCache.getInstance().getLogin("signName"));
                tv_workCount.setText(AppCache.getInstance().getLogin(KeyConstants.workCount));
                tv_followCount.setText(AppCache.getInstance().getLogin(KeyConstants.attentionCount));
                tv_collectCount.setText(AppCache.getInstance().getLogin(KeyConstants.collectCount));
            }else {
                layout_unlogin.setVisibility(View.VISIBLE);
                rl_login_success.setVisibility(View.GONE);
                // Clearing every text keeps a previous user's details from showing after sign-out.
                tv_login_name.setText("");
                tv_login_desc.setText("");
                tv_workCount.setText("");
                tv_followCount.setText("");
                tv_collectCount.setText("");
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlike setUserVisibleHint, this path also toggles layout_login, and it runs on every
        // resume whether or not this page is the one on screen.
        if (MyShardPUtil.getBoolByKey("isLogin",false)){
            layout_unlogin.setVisibility(View.INVISIBLE);
            rl_login_success.setVisibility(View.VISIBLE);
            layout_login.setVisibility(View.VISIBLE);
            String url = AppCache.getInstance().getLogin("AUTHOR_IMG_URL");
            // url and url2 read the same key, so either branch below hands displayImage that same
            // value.
            String url2 = AppCache.getInstance().getLogin("AUTHOR_IMG_URL");
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().clearDiskCache();
            if(url2!=null){
                ImageLoader.getInstance().displayImage(url2, iv_login_icon);
            }else
            {
                ImageLoader.getInstance().displayImage(url, iv_login_icon);
            }
            L.i(url + "-----------");

            tv_login_name.setText(AppCache.getInstance().getLogin("userName"));
            tv_login_desc.setText(AppCache.getInstance().getLogin("signName"));
            tv_workCount.setText(AppCache.getInstance().getLogin(KeyConstants.workCount));
            tv_followCount.setText(AppCache.getInstance().getLogin(KeyConstants.attentionCount));
            tv_collectCount.setText(AppCache.getInstance().getLogin(KeyConstants.collectCount));
        }else {
            layout_unlogin.setVisibility(View.VISIBLE);
            rl_login_success.setVisibility(View.GONE);
            layout_login.setVisibility(View.GONE);
            tv_login_name.setText("");
            tv_login_desc.setText("");
            tv_workCount.setText("");
            tv_followCount.setText("");
            tv_collectCount.setText("");
        }
    }
    /**
     * 设置点击事件
     */
    private void setListener() {
        // All six views route to onClick below.
        layout_userInfo.setOnClickListener(this);
        layout_myProject.setOnClickListener(this);
        layout_myLike.setOnClickListener(this);
        layout_downLoader.setOnClickListener(this);
        layout_myCollection.setOnClickListener(this);
        rl_login_success.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // layout_userInfo reacts only when signed out. rl_login_success and layout_myLike open
        // their screens when signed in and show the dialog otherwise. layout_myProject,
        // layout_myCollection and layout_downLoader open with no check.
        switch (view.getId()){
            case R.id.layout_userInfo:
                if (!MyShardPUtil.getBoolByKey("isLogin",false)){
                    // The cast requires the host to be a BaseActivity.
                    BaseActivity activity = (BaseActivity) getActivity();
                    activity.showLoginDialog();
                }
                break;
            case R.id.rl_login_success:
                if (MyShardPUtil.getBoolByKey("isLogin",false)){
                    startActivity(new Intent(getActivity(),MySnsActivity.class));
                }else {
                    BaseActivity activity = (BaseActivity) getActivity();
                    activity.showLoginDialog();
                }
                break;
            case R.id.layout_myProject:
                startActivity(new Intent(getActivity(),MyProjectActivity.class));
                break;
            case R.id.layout_myLike:
                if (MyShardPUtil.getBoolByKey("isLogin",false)){
                    startActivity(new Intent(getActivity(),MyFoucsActivity.class));
                }else {
                    BaseActivity activity = (BaseActivity) getActivity();
                    activity.showLoginDialog();
                }
                break;
            case R.id.layout_myCollection:
                startActivity(new Intent(getActivity(),MyCollectionActivity.class));
                break;
            case R.id.layout_downLoader:
                startActivity(new Intent(getActivity(),DownLoadActivity.class));
                break;
        }
    }
}
