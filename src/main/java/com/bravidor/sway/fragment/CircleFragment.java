/*
 * Shows a paged feed of FriendsData entries from the server in a pull-to-refresh list. The title
 * bar's right icon opens the camera screen. The list, the adapter and the refresh listener share
 * datas and currentPage. Every load goes through getDataFromNet, which appends one page and
 * advances currentPage once a non-null body arrives. Resuming or pulling down clears the rows and
 * restarts at page 1. Pulling up fetches the page currentPage names, and tapping a row opens
 * ModelDetailActivity for that entry.
 */
package com.bravidor.sway.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravidor.sway.R;
import com.bravidor.sway.activity.CameraActivity;
import com.bravidor.sway.activity.ModelDetailActivity;
import com.bravidor.sway.adapter.FriendsAdapter;
import com.bravidor.sway.entity.FriendsData;
import com.bravidor.sway.entity.RootEntity;
import com.bravidor.sway.utils.AppCache;
import com.bravidor.sway.utils.L;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.friends_circle)
public class CircleFragment extends BaseFragment {
    @ViewInject(R.id.lv_firends_content)
    private FriendsAdapter adapter;
    private View view;
    private PullToRefreshListView listView;
    /**
     * Backs the adapter; a new list replaces it on each onCreateView, and refListener and the
     * callbacks notify the adapter built there.
     */
    private List<FriendsData> datas;
    private AdapterView.OnItemClickListener onModelItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions count the refresh header the list places above the rows, so position 1 is
            // datas.get(0); both extras come from that same entry.
            Intent intent = new Intent(getActivity(), ModelDetailActivity.class);
            intent.putExtra("WORKS_URL", datas.get(position - 1).getWorksUrl());
            intent.putExtra("WORK_ID", datas.get(position - 1).getWorksId());
            startActivity(intent);
        }
    };
    /**
     * Next page to request; onSuccess increments it, so after page 1 loads it is 2 and a pull-up
     * asks for page 2.
     */
    private int currentPage = 1;
    private PullToRefreshBase.OnRefreshListener2<ListView> refListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            currentPage = 1;
            // The rows are cleared before the request is sent, so the list stays empty until page
            // 1 comes back.
            datas.clear();
            adapter.notifyDataSetChanged();
            getDataFromNet();

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // No reset here: the last successful load already advanced currentPage, so the new
            // page is appended after the existing rows.
            getDataFromNet();

        }
    };

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across calls and init runs only the first time, but datas and
        // the adapter are rebuilt below on every call.
        if (view == null) {
            view = inflater.inflate(R.layout.friends_circle, container, false);
            init(view);
        }
        datas = new ArrayList<>();
        adapter = new FriendsAdapter(getActivity(), datas);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(refListener);
        return view;
    }

    public void init(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.lv_firends_content);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnItemClickListener(onModelItemClickListener);

    }

    @Override
    public void onResume() {
        super.onResume();
        L.i("------onResume()-------");
        currentPage = 1;
        // onResume runs after onCreateView, so datas and adapter exist here; each return to the
        // screen discards the rows and requests page 1 again.
        datas.clear();
        adapter.notifyDataSetChanged();
        getDataFromNet();

    }

    private void getDataFromNet() {
        String url = "http://www.app-server.example/api/findDynamic";
        final RequestParams params = new RequestParams(url);
        // The page number and the cached userId go out as query parameters; the result is handled
        // in the callback below.
        params.addQueryStringParameter("currentPage", currentPage + "");
        String userid = AppCache.getInstance().getLogin("userId");
        params.addQueryStringParameter("userId", userid);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                // A null body leaves datas, currentPage and the refresh state unchanged.
                if (responseInfo != null) {
                    //解析数据
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the full generic type, so Gson can
                    // build the nested FriendsData list.
                    Type type = new TypeToken<RootEntity<List<FriendsData>>>() {
                    }.getType();

                    RootEntity<List<FriendsData>> entity = gson.fromJson(responseInfo, type);
                    datas.addAll(entity.getData());
                    adapter.notifyDataSetChanged();

                    currentPage++;
                    listView.onRefreshComplete();
                }


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Ends the refresh animation without changing datas or currentPage, so the next
                // pull-up asks for the same page again.
                listView.onRefreshComplete();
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
    public void initTitleBar() {
        myTitlebar.isShowTitleBar(true);
        myTitlebar.tv_title_text.setText("动态");
        myTitlebar.tv_title_text.setTextColor(0xffffffff);

        myTitlebar.iv_title_right.setImageResource(R.mipmap.ceamera);
        myTitlebar.iv_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), CameraActivity.class));
            }
        });


    }
}
