/*
 * Hosts four child fragments in a swipeable pager, under a row of four tab labels and a sliding
 * underline. onCreateView builds the views, sizes the underline to a quarter of the screen width,
 * fills the pager and then wires the tab clicks. The sizing has to run before the page listener is
 * added, because onPageScrolled places the line using screenWidth. Swipes move the underline
 * through onPageScrolled and recolour the labels in onPageSelected, which also records
 * currentIndex. Tapping a tab jumps the pager and recolours at once. The title bar gets a camera
 * button behind a sign-in check and a search button.
 */
package com.bravidor.sway.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravidor.sway.R;
import com.bravidor.sway.activity.BaseActivity;
import com.bravidor.sway.activity.CameraActivity;
import com.bravidor.sway.activity.SearchActivity;
import com.bravidor.sway.adapter.FragmentAdapter;
import com.bravidor.sway.utils.L;
import com.bravidor.sway.utils.MyShardPUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself both as the pager's page listener and as the click handler for the four tab
 * containers.
 */
public class RecommendFragment extends BaseFragment implements ViewPager.OnPageChangeListener,View.OnClickListener {
    private View contactsView;
    private ViewPager viewPager_home;
    private View mTabLineIv;
    private LinearLayout linear_recommend,linear_friend,linear_phone,linear_chat;
    private TextView tv_recommend,tv_friend,tv_phone,tv_chat;
    private Fragment homeFragment;
    private Fragment chatFragment;
    private Fragment currentFragment;
    private Fragment friendFragment;
    private Fragment contactsFragment;
    private FragmentAdapter fragmentAdapter;
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * The page the underline is measured from. It is set only in onPageSelected, so while a swipe
     * settles it may already name the target page.
     */
    private int currentIndex;
    /**
     * Screen width in pixels, read once in initTabLineWidth; it stays 0 until then.
     */
    private int screenWidth;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class's returned view is not used; the layout inflated below is what this
        // fragment shows.
        super.onCreateView(inflater, container, savedInstanceState);
        contactsView  = inflater.inflate(R.layout.activity_tab_contacts, container,false);
        initView();
        initTabLineWidth();
        initFragment();
        setListenerClick();
        return contactsView;
    }

    private void initView() {
        viewPager_home = (ViewPager) contactsView.findViewById(R.id.viewpager_home);
        // A limit of 4 covers the at most three neighbours any of the four pages has, so every
        // child page stays created while swiping.
        viewPager_home.setOffscreenPageLimit(4);
        mTabLineIv = contactsView.findViewById(R.id.mTabLineIv);
        tv_recommend = (TextView) contactsView.findViewById(R.id.tv_recommend);
        tv_chat = (TextView) contactsView.findViewById(R.id.tv_chat);
        tv_friend = (TextView) contactsView.findViewById(R.id.tv_friend);
        tv_phone = (TextView) contactsView.findViewById(R.id.tv_phone);
        linear_recommend = (LinearLayout) contactsView.findViewById(R.id.linear_recommend);
        linear_friend = (LinearLayout) contactsView.findViewById(R.id.linear_friend);
        linear_chat = (LinearLayout) contactsView.findViewById(R.id.linear_chat);
        linear_phone = (LinearLayout) contactsView.findViewById(R.id.linear_phone);
    }

    private void setListenerClick() {
        linear_recommend.setOnClickListener(this);
        linear_friend.setOnClickListener(this);
        linear_phone.setOnClickListener(this);
        linear_chat.setOnClickListener(this);
    }

    private void initFragment() {
        homeFragment = new HomeFragment();
        chatFragment = new ChatFragment();
        friendFragment = new FriendFragment();
        contactsFragment = new MyFragment();
        fragmentList.add(homeFragment);
        fragmentList.add(chatFragment);
        fragmentList.add(friendFragment);
        fragmentList.add(contactsFragment);
        // The list order home, chat, friend, contacts fixes the page indices 0 to 3 that the rest
        // of this class switches on.
        fragmentAdapter = new FragmentAdapter(getActivity().getSupportFragmentManager(),fragmentList);
        viewPager_home.setAdapter(fragmentAdapter);
        // currentIndex also defaults to 0, matching this first page.
        viewPager_home.setCurrentItem(0);
        viewPager_home.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float offset, int positionOffsetPixels) {
        // The cast requires the underline's parent to be a LinearLayout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();
        Log.e("offset:", offset + "");
        // Each pair of branches covers one swipe between neighbouring pages. Apart from the
        // truncation of screenWidth / 4, every branch works out to (position + offset) quarter
        // widths. For example, take a 1080-pixel screen (quarter 270) with currentIndex 1,
        // position 0 and offset 0.25: the 1->0 branch gives -(0.75 × 270) + 270 = 67.5, stored as
        // 67. Combinations that match no branch leave the margin unchanged.
        if (currentIndex == 0 && position == 0) {//0->1
            lp.leftMargin = (int) (offset * (screenWidth * 1.0 / 4) + currentIndex * (screenWidth / 4));
        } else if (currentIndex == 1 && position == 0) {//1->0
            lp.leftMargin = (int) (-(1 - offset) * (screenWidth * 1.0 / 4) + currentIndex * (screenWidth / 4));
        } else if (currentIndex == 1 && position == 1) {//1->2
            lp.leftMargin = (int) (offset * (screenWidth * 1.0 / 4) + currentIndex * (screenWidth / 4));
        } else if (currentIndex == 2 && position == 1) {//2->1
            lp.leftMargin = (int) (-(1 - offset) * (screenWidth * 1.0 / 4) + currentIndex * (screenWidth / 4));
        } else if (currentIndex == 2 && position == 2) {//2->3
            lp.leftMargin = (int) (offset * (screenWidth * 1.0 / 4) + currentIndex * (screenWidth / 4));
        } else if (currentIndex == 3 && position == 2) {//3->2
            lp.leftMargin = (int) (-(1 - offset) * (screenWidth * 1.0 / 4) + currentIndex * (screenWidth / 4));
        }
        // Reapplying the params makes the view lay out again at the new margin.
        mTabLineIv.setLayoutParams(lp);
    }

    @Override
    public void onPageSelected(int position) {
        // All four labels go back to the plain colour first, so only the one matched below stays
        // highlighted.
        resetTextView();
        switch (position){
            case 0:
                tv_recommend.setTextColor(getResources().getColor(R.color.theme_color));
                break;
            case 1:
                tv_friend.setTextColor(getResources().getColor(R.color.theme_color));
                break;
            case 2:
                tv_phone.setTextColor(getResources().getColor(R.color.theme_color));
                break;
            case 3:
                tv_chat.setTextColor(getResources().getColor(R.color.theme_color));
                break;
        }
        // Recorded after the colours, so onPageScrolled measures the next swipe from this page.
        currentIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }



    @Override
    public void initTitleBar() {
        myTitlebar.isShowTitleBar(true);
        myTitlebar.iv_title_left.setImageResource(R.mipmap.ceamera);
        // The camera opens only when the stored isLogin flag is true. Otherwise the host, which
        // must be a BaseActivity for this cast, shows its sign-in dialog.
        myTitlebar.iv_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyShardPUtil.getBoolByKey("isLogin",false)){
                    startActivity(new Intent(getActivity(),CameraActivity.class));
                }else{
                    BaseActivity activity= (BaseActivity) getActivity();
                    activity.showLoginDialog();
                }
            }
        });
        myTitlebar.iv_title_right.setImageResource(R.mipmap.btn_find_nor);
        myTitlebar.iv_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               L.i("hello");
                startActivity(new Intent(getActivity(), SearchActivity.class));
            }
        });
        myTitlebar.tv_title_text.setBackgroundResource(R.mipmap.icon);
    }
    /**
     * Needs mTabLineIv from initView. Sets the underline to one quarter of the screen width, so
     * 270 pixels on a 1080-pixel screen, one tab's width.
     */
    private void initTabLineWidth(){
        DisplayMetrics dpMetrics= new DisplayMetrics();
        getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
        screenWidth =dpMetrics.widthPixels;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();
        lp.width = screenWidth/4;
        mTabLineIv.setLayoutParams(lp);
    }
    /**
     * Shared by onPageSelected and onClick to clear the highlight before one label is recoloured.
     */
    private void resetTextView(){
        tv_recommend.setTextColor(getResources().getColor(R.color.zhe_black5));
        tv_friend.setTextColor(getResources().getColor(R.color.zhe_black5));
        tv_phone.setTextColor(getResources().getColor(R.color.zhe_black5));
        tv_chat.setTextColor(getResources().getColor(R.color.zhe_black5));
    }


    @Override
    public void onClick(View v) {
        // Each tab sets its own colour here, as setCurrentItem fires onPageSelected only when the
        // page changes, not for a tap on the page already shown.
        resetTextView();
        // Only the four tab containers are registered with this handler. After setCurrentItem, the
        // pager's own callbacks move the underline.
        switch (v.getId()){
            case R.id.linear_recommend:
                viewPager_home.setCurrentItem(0);
                tv_recommend.setTextColor(getResources().getColor(R.color.theme_color));
                break;
            case R.id.linear_friend:
                viewPager_home.setCurrentItem(1);
                tv_friend.setTextColor(getResources().getColor(R.color.theme_color));
                break;
            case R.id.linear_phone:
                viewPager_home.setCurrentItem(2);
                tv_phone.setTextColor(getResources().getColor(R.color.theme_color));
                break;
            case R.id.linear_chat:
                viewPager_home.setCurrentItem(3);
                tv_chat.setTextColor(getResources().getColor(R.color.theme_color));
                break;
        }
    }
}
