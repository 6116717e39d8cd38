package com.bravidor.sway.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravidor.sway.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 基类fragment，与 BaseActivity 相同的注入和标题栏
 */
public abstract class BaseFragment extends Fragment {

    TatleHoulder myTitlebar;

    /**
     * Inflates the @ContentView layout; a fragment without one returns null here and inflates
     * its own layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    /**
     * The fields are injected from the view again, so fragments that inflate their own layout get
     * them too, then the title bar is looked up and initTitleBar runs.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        x.view().inject(this, view);
        myTitlebar = new TatleHoulder(view);
        initTitleBar();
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
         * If the layout has no my_title_bar, view stays null and the annotated fields are not
         * injected.
         */
        public TatleHoulder(View root) {
            view = root.findViewById(R.id.my_title_bar);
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
}
