/*
 * Shows locally stored PicLog records, read once through PicLogBiz.queryAll, in a plain ListView.
 */
package com.bravidor.sway.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.bravidor.sway.R;
import com.bravidor.sway.adapter.PicAdapter;
import com.bravidor.sway.biz.PicLogBiz;
import com.bravidor.sway.entity.PicLog;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_local)
public class LocalFragment extends BaseFragment {

    /**
     * Set by the xUtils injection annotation and used in onViewCreated, so it must be injected
     * before that runs.
     */
    @ViewInject(R.id.lv_local_piclog)
    ListView lv_local_piclog;
    private PicAdapter adapter;
    private List<PicLog> data;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PicLogBiz biz = new PicLogBiz();
        data = new ArrayList<PicLog>();
        adapter = new PicAdapter(getActivity(), data);
        lv_local_piclog.setAdapter(adapter);
        // The adapter is attached to the empty list first and the query results are then copied
        // in; a null result leaves the list empty.
        List<PicLog> list = biz.queryAll();
        if (list != null) {
            data.addAll(list);
        }
    }

    @Override
    public void initTitleBar() {

    }
}
