/*
 * Lists the current user's MyCloudWork entries page by page in a pull-to-refresh timeline, whose
 * adapter is given a computed item width. onCreateView measures that width, builds the list and
 * adapter, and requests page 1. Pulling down clears the rows and restarts at page 1, and pulling
 * up asks for currentPage. A successful non-empty page is appended and advances currentPage, and
 * both success and error end the refresh animation.
 */
package com.bravidor.sway.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravidor.sway.R;
import com.bravidor.sway.adapter.TimelineAdapter;
import com.bravidor.sway.entity.MyCloudWork;
import com.bravidor.sway.entity.RootEntity;
import com.bravidor.sway.utils.AppCache;
import com.bravidor.sway.utils.L;
import com.bravidor.sway.utils.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CloudFragment extends BaseFragment {
    private View view;
    private PullToRefreshListView listView_myProject;
    private TimelineAdapter adapter;
    private List<MyCloudWork> datas;
    private int width;
    int currentPage = 1;
    private PullToRefreshBase.OnRefreshListener2<ListView> refListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            datas.clear();
            adapter.notifyDataSetChanged();
            currentPage = 1;
            getDataFromNet();

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            getDataFromNet();

        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_cloud, container, false);
        // Screen width minus Utils.dp2px for 30, halved with integer division; a 1080 screen and
        // 90 from dp2px give the adapter 495.
        width = (Utils.getScreenWidth(getActivity()) - Utils.dp2px(getActivity(), 30)) / 2;
        L.i(width + "");
        initView();
        return view;
    }

    private void initView() {
        datas = new ArrayList<>();
        listView_myProject = (PullToRefreshListView) view.findViewById(R.id.listView_myProject);
        adapter = new TimelineAdapter(getActivity(), datas, width);
        listView_myProject.setAdapter(adapter);
        listView_myProject.setMode(PullToRefreshBase.Mode.BOTH);
        listView_myProject.setOnRefreshListener(refListener);
        // The first page is fetched as soon as the view is built, while currentPage is still 1.
        getDataFromNet();

    }

    @Override
    public void initTitleBar() {

    }

    private void getDataFromNet() {
        final String url = "http://www.app-server.example/api/myWorks";
        RequestParams params = new RequestParams(url);
        // userId is read with AppCache.getValue and sent with the page number as query parameters.
        String userId = AppCache.getInstance().getValue("userId");
        params.addQueryStringParameter("userId", userId);
        params.addQueryStringParameter("currentPage", String.valueOf(currentPage));

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                L.i(url + "----onSuccess " + result);
                Gson gson = new Gson();
                Type type = new TypeToken<RootEntity<List<MyCloudWork>>>() {
                }.getType();
                RootEntity<List<MyCloudWork>> entity = gson.fromJson(result, type);
                List<MyCloudWork> resDatas = entity.getData();
                // Only a non-empty page advances currentPage. With an empty or null data list it
                // stays put, so the next pull-up requests the same page again.
                if (resDatas != null && resDatas.size() > 0) {
                    datas.addAll(resDatas);
                    adapter.notifyDataSetChanged();
                    currentPage++;
                }
                // Runs for empty pages too, so the refresh indicator stops whatever the server
                // returned.
                listView_myProject.onRefreshComplete();

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                L.i(url + "----onError " + ex.toString());
                // currentPage is not advanced on failure, so a retry asks for the same page.
                listView_myProject.onRefreshComplete();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                L.i(url + "----onCancelled");
            }

            @Override
            public void onFinished() {
                L.i(url + "----nFinished");
            }
        });

    }
}
