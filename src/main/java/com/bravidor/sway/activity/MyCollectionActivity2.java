/*
 * Shows the user's collected items in a grid loaded from the server when the screen is created,
 * and lets a long press start a multi-select mode in which items can be toggled, all selected, all
 * cleared, or deleted in bulk. selectItems holds one Boolean per entry of myCollectionList at the
 * same index, and it is rebuilt with all false both on entering the mode and after a deletion.
 * setState swaps the header and delete button for the action bar, and each caller also sets the
 * adapter's state to match. A deletion drops entries locally and posts the removed works ids to
 * the server in one request.
 */
package com.bravidor.sway.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravidor.sway.R;
import com.bravidor.sway.adapter.MyCollectionAdapter2;
import com.bravidor.sway.constants.SwayURL;
import com.bravidor.sway.entity.MyCollection;
import com.bravidor.sway.entity.RootEntity;
import com.bravidor.sway.utils.AppCache;
import com.bravidor.sway.utils.L;
import com.bravidor.sway.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Desc: 我的收藏界面
 */
@ContentView(R.layout.activity_my_collection2)
public class MyCollectionActivity2 extends BaseActivity implements View.OnClickListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {
    /**
     * Page number sent with the list request; nothing in this class changes it from 1.
     */
    private int currentPage = 1;
    private ActionBar actionBar;
    /**
     * True while multi-select mode is on; it decides whether a long press starts selection and
     * whether a tap toggles an item.
     */
    private boolean isState;                    // 选择状态
    private MyCollectionAdapter2 adapter;
    private List<MyCollection> myCollectionList;
    /**
     * Parallel to myCollectionList by position, so position i in the grid reads and writes index i
     * here.
     */
    private ArrayList<Boolean> selectItems;    // 选择项
    /**
     * Only the value 2 gets the spacing adjustment in calculateColumnWidth; any other value
     * returns the full screen width.
     */
    private int mColumnNum = 2;

    @ViewInject(R.id.gridView_myCollection)
    private GridView gridView_myCollection;
    @ViewInject(R.id.tv_number)
    private TextView tv_number;         // 已选择
    @ViewInject(R.id.tv_select_all)
    private TextView tv_select_all;     // 全选
    @ViewInject(R.id.tv_clear)
    private TextView tv_clear;          // 全取消
    @ViewInject(R.id.tv_delete)
    private TextView tv_delete;         // 删除
    @ViewInject(R.id.tv_cancle)
    private TextView tv_cancle;         // 取消
    @ViewInject(R.id.headerLayout)
    private RelativeLayout headerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iniView();
        getDataFromNet();
    }
    /**
     * Wires the header buttons and grid listeners to this activity; the adapter does not exist yet
     * and is created only when the first load returns data.
     */
    private void iniView() {
        actionBar = getSupportActionBar();
        actionBar.setTitle(getResources().getString(R.string.myCollection));

        selectItems = new ArrayList<>();
        myCollectionList = new ArrayList<MyCollection>();

        tv_cancle.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        tv_clear.setOnClickListener(this);
        tv_select_all.setOnClickListener(this);

        // 计算gridItem的宽
        calculateColumnWidth();
        gridView_myCollection.setOnItemLongClickListener(this);
        gridView_myCollection.setOnItemClickListener(this);
    }

    // 获取网络数据
    private void getDataFromNet() {
        String url = "http://www.service.example/api/myCollect";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userId", AppCache.getInstance().getValue("userId"));
        L.i(AppCache.getInstance().getValue("userId") + "--------");
        params.addBodyParameter("currentPage", String.valueOf(currentPage));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                L.i("http://www.service.example/api/myCollect" + "----onSuccess " + result);
                Gson gson = new Gson();

                RootEntity<List<MyCollection>> entity = gson.fromJson(result, new TypeToken<RootEntity<List<MyCollection>>>() {}.getType());
                List<MyCollection> resDatas = entity.getData();
                // A null or empty data list leaves the grid without an adapter, so handlers that
                // use adapter must not run before data arrives.
                if (resDatas != null && resDatas.size() > 0) {
                    myCollectionList.addAll(resDatas);
                    int width = calculateColumnWidth();
                    adapter = new MyCollectionAdapter2(MyCollectionActivity2.this, myCollectionList, width);

                    gridView_myCollection.setAdapter(adapter);
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(MyCollectionActivity2.this, "加载失败！", Toast.LENGTH_LONG).show();
            }
            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
      * 返回选择项
    */
    public ArrayList<Boolean> getSelectItems() {
        L.i(selectItems.size() + "----------");
        return selectItems;
    }

    @Override
    public void initTitleBar() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancle:
                // Leaving the mode clears the flags entirely; the next long press rebuilds them to
                // the list's size.
                selectItems.clear();
                tv_number.setText("已选择1项");
                adapter.setIsState(false);
                setState(false);
                break;
            case R.id.tv_select_all:
                setSelectAll(true);
                break;
            case R.id.tv_clear:
                setSelectAll(false);
                break;
            case R.id.tv_delete:
                delSelections();
                break;
            default:break;
        }
    }

    /**
     * 设置状态
     *
     * @param b true为显示Header和删除按钮，false反之
     */
    private void setState(boolean b) {
        isState = b;
        if (b) {
            headerLayout.setVisibility(View.VISIBLE);
            tv_delete.setVisibility(View.VISIBLE);
            actionBar.hide();
        } else {
            headerLayout.setVisibility(View.GONE);
            tv_delete.setVisibility(View.GONE);
            actionBar.show();
        }
    }

    /**
     * 设置全选与全不选
     */
    private void setSelectAll(boolean b) {
        for (int i = 0; i < selectItems.size(); ++i) {
            selectItems.set(i, b);
            adapter.notifyDataSetChanged();
            // 设置选择数量
            setSelectNum();
        }
        // 隐藏或显示相应按钮
        tv_select_all.setVisibility(b ? View.GONE : View.VISIBLE);
        tv_clear.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置选择数量
     */
    private void setSelectNum() {
        int number = 0;
        for (Boolean item : selectItems) {
            if (item)
                ++number;
                tv_number.setText("已选择" + number + "项");
        }
    }

    /**
     * 计算GridItem宽
     *
     * @return GridViewItem用到的宽
     */
    private int calculateColumnWidth() {
        int width = Utils.getScreenWidth(this);
        if (mColumnNum == 2) {
            int unUsedSpace = 20;
            int unUsed_dp =  Utils.dp2px(this, unUsedSpace);
            width = (width + unUsedSpace - unUsed_dp) / mColumnNum;
        }
        return width;
    }

    /**
     * 删除所选项
     */
    private void delSelections() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // With no true flag, only an informational dialog is shown and nothing is deleted.
        if (!selectItems.contains(true)) {
            builder.setTitle("提示")
                    .setMessage("当前未选中项目")
                    .setPositiveButton("确认", null)
                    .create()
                    .show();
        } else {
            builder.setTitle("提示");
            builder.setMessage("确认删除所选项目?");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    JSONArray worksIds = new JSONArray();
                    // Selected entries are set to null instead of removed so indices stay aligned
                    // with selectItems during the loop.
                    for (int i = 0; i < myCollectionList.size(); ++i) {
                        if (selectItems.get(i)) {
                            worksIds.put(myCollectionList.get(i).getWorksId());
                            myCollectionList.set(i, null);
                        }
                    }
                    // The request goes out before the local list is compacted; the local removal
                    // happens whatever the server later answers.
                    setDataToNet(worksIds);
                    // Removes the null placeholders one at a time until none remain.
                    while (myCollectionList.contains(null)) {
                        myCollectionList.remove(null);
                    }
                    // A fresh all-false list sized to the shrunken collection keeps positions
                    // aligned after removal.
                    selectItems = new ArrayList<Boolean>();
                    for (int i = 0; i < myCollectionList.size(); ++i) {
                        selectItems.add(false);
                    }
                    adapter.setData(myCollectionList);
                    adapter.notifyDataSetChanged();

                    // With nothing left to select, multi-select mode is turned off.
                    if (myCollectionList.size() == 0) {
                        adapter.setIsState(false);
                        setState(false);
                    }
                }
            });
            builder.setNegativeButton("取消", null);
            builder.create().show();
        }
    }

    /**
     * 取消收藏(批量)
     */
    private void setDataToNet(JSONArray worksIds) {
        RequestParams params = new RequestParams(SwayURL.cancelAllCollect);
        params.setAsJsonContent(true);
        JSONObject json = new JSONObject();
        try {
            json.put("userId", AppCache.getInstance().getValue("userId"));
            json.put("worksIds", worksIds);
        } catch (JSONException e) {
            // If building the JSON fails, the request is still sent with whatever fields were
            // added.
            e.printStackTrace();
        }
        params.setBodyContent(json.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                RootEntity entity = new Gson().fromJson(result, RootEntity.class);
                Toast.makeText(MyCollectionActivity2.this, entity.getStatus().getTip(), Toast.LENGTH_LONG).show();
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(MyCollectionActivity2.this, "取消收藏失败！", Toast.LENGTH_LONG).show();
            }
            @Override
            public void onCancelled(CancelledException cex) {

            }
            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 长按进入选择状态并选中当前项
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Only starts multi-select; in the mode the event falls through to onItemClick.
        if (!isState) {
            // Rebuilt here so the flag list has exactly one entry per current item before the
            // pressed position is set.
            selectItems = new ArrayList<Boolean>();
            for (int i = 0; i < myCollectionList.size(); i++) {
                selectItems.add(false);
            }
            CheckBox ck = (CheckBox) view.findViewById(R.id.ck_item);
            ck.setChecked(true);
            selectItems.set(position, true);
            setState(true);
            adapter.setIsState(true);
            setSelectNum();
            return true;    // 已处理，抬起时不再触发点击
        }

        // Returning false lets the tap listener handle the press as a normal toggle.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Outside multi-select mode a tap does nothing here.
        if (isState) {
            // The checkbox state decides the new value: a checked item becomes unchecked and its
            // flag false, and the reverse.
            CheckBox ck  = (CheckBox) view.findViewById(R.id.ck_item);
            if (ck.isChecked()) {
                ck.setChecked(false);
                selectItems.set(position, false);
            } else {
                ck.setChecked(true);
                selectItems.set(position, true);
            }
            // 设置选择项数量
            setSelectNum();
            adapter.notifyDataSetChanged();
        }
    }
}
