/*
 * Fetches the home feed and shows it in a list that refreshes by pulling from the top. Its
 * HomeAdapter reads three lists, tags, car works and types, that are cleared and filled together.
 * onCreateView creates the lists, wires the list and adapter, and requests page 1. Becoming
 * visible or pulling down resets currentPage to 1 and requests again. getDataFromNet parses the
 * whole body as HomeBean, replaces the lists for a page-1 response and appends otherwise, then
 * advances currentPage.
 */
package com.bravidor.sway.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravidor.sway.R;
import com.bravidor.sway.adapter.HomeAdapter;
import com.bravidor.sway.entity.FeedModel;
import com.bravidor.sway.entity.HomeBean;
import com.bravidor.sway.entity.Response;
import com.bravidor.sway.utils.L;
import com.bravidor.sway.utils.MyHttpClient;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HomeFragment extends BaseFragment {

    private List<FeedModel> mDatas = new ArrayList<>();
    View view;
    private PullToRefreshListView lvTest;
    private HomeAdapter mAdapter;
    private Response response;
    private List<Response> responseList;


    int currentPage = 1;
    boolean isPullUpToRefresh = false;
    /**
     * These three lists go to the adapter in initView; after that they are only changed in place
     * with clear and addAll.
     */
    private List<HomeBean.DataBean.TagsBean> data;
    private List<HomeBean.DataBean.CarWorksBean> carWorksBeanList;
    private List<HomeBean.DataBean.TypesBean> data_types;
    private HomeBean homeBean;
    private MyHttpClient myHttpClient;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.main_tab_fragment1, container, false);
        data = new ArrayList<>();
        carWorksBeanList = new ArrayList<>();
        data_types = new ArrayList<>();

        initView();
        getDataFromNet();
        return view;
    }

    @Override
    public void initTitleBar() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        L.i("setUserVisibleHint");
        // setUserVisibleHint can arrive before onCreateView, while the lists are still null; the
        // check skips the request then, and onCreateView fetches page 1 itself.
        if (isVisibleToUser) {
            currentPage = 1;
            if (data != null && carWorksBeanList != null && data_types != null) {
                getDataFromNet();
            }
        }
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    private void initView() {

        lvTest = (PullToRefreshListView) view.findViewById(R.id.lv_test);
        lvTest.getRefreshableView().setDivider(null);
        lvTest.getRefreshableView().setSelector(android.R.color.transparent);
        // Only pulling from the top is enabled; the labels below are set on that start layout.
        lvTest.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        ILoadingLayout startLayout = lvTest.getLoadingLayoutProxy(true, false);
        startLayout.setPullLabel("正在下拉刷新");
        // The refreshing label is the time of day, formatted once here, so it shows when the view
        // was built rather than when a refresh starts.
        String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME);
        startLayout.setRefreshingLabel(label);
        startLayout.setReleaseLabel("放开以刷新");


        lvTest.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                L.i("onPullDownToRefresh==========");
                // Page 1 again; the lists are replaced when it arrives (see getDataFromNet).
                currentPage = 1;
                getDataFromNet();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                L.i("onPullUpToRefresh==========");
                getDataFromNet();

            }
        });


        mAdapter = new HomeAdapter(getActivity(), data, carWorksBeanList, data_types);
        lvTest.setAdapter(mAdapter);
    }

    private void getDataFromNet() {
        // The page is captured now because currentPage can change before the response arrives, and
        // onSuccess uses this copy to decide whether to replace the lists. If two page-1 requests
        // overlap, each response clears before adding, so the rows are not doubled.
        final int page = currentPage;
        String url = "http://www.app-server.example/api/home";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("currentPage", String.valueOf(currentPage));
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {

                if (result != null) {
                    // The whole body becomes one HomeBean, and the three lists are taken from its
                    // data object.
                    homeBean = new Gson().fromJson(result, HomeBean.class);
                    List<HomeBean.DataBean.TagsBean> resdata = homeBean.getData().getTags();
                    List<HomeBean.DataBean.CarWorksBean> rescarWorksBeanList = homeBean.getData().getCarWorks();
                    List<HomeBean.DataBean.TypesBean> resdata_types = homeBean.getData().getTypes();
                    if (data != null && carWorksBeanList != null && data_types != null) {
                        // A first page replaces the rows, all three lists together so they stay
                        // in step for the adapter; they are cleared only now, so a failed reload
                        // keeps what is shown.
                        if (page == 1) {
                            data.clear();
                            carWorksBeanList.clear();
                            data_types.clear();
                        }
                        data.addAll(resdata);
                        carWorksBeanList.addAll(rescarWorksBeanList);
                        data_types.addAll(resdata_types);
                        mAdapter.notifyDataSetChanged();
                        // Advanced only after a parsed response; page 1 loaded leaves currentPage
                        // at 2 for the next request.
                        currentPage++;
                    }
                    lvTest.onRefreshComplete();


                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                L.i(ex.getMessage());
                // A failed request ends the refresh without touching the lists or currentPage.
                lvTest.onRefreshComplete();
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
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }


}
