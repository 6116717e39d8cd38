/*
 * Runs a search screen with two paged grids of works: recommended works and keyword results. On
 * open it loads recommended tags into a flow layout and the first page of recommended works. Both
 * lists are fetched with xUtils GET requests and parsed by Gson into RootEntity wrappers. A
 * keyboard search or a tap on a tag clears the results, resets resultCurrentPage to 1 and calls
 * showResult. showResult stores the keyword in resultKeyword so later pulls on the results grid
 * can continue it. Each grid keeps its own list, adapter and page counter, and both open
 * ModelDetailActivity when a cell is tapped.
 */
package com.bravidor.sway.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.bravidor.sway.R;
import com.bravidor.sway.adapter.FindWKByidAdapter;
import com.bravidor.sway.entity.RootEntity;
import com.bravidor.sway.entity.data.FindWkByIdData;
import com.bravidor.sway.entity.data.TagData;
import com.bravidor.sway.utils.L;
import com.bravidor.sway.view.XCFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_search)
public class SearchActivity extends BaseActivity {

    //主页面
    @ViewInject(R.id.flowlayout_tag)
    XCFlowLayout flowlayout_tag;

    /**
     * Grid of recommended works, paged by TuiJianCurrentPage and filled through adapter.
     */
    @ViewInject(R.id.gv_works)
    PullToRefreshGridView gv_works;

    //搜索结果页面
    @ViewInject(R.id.gv_result)
    PullToRefreshGridView gv_result;

    /**
     * Container for the results grid; only a successful search response makes it visible.
     */
    @ViewInject(R.id.ll_showserchresult)
    LinearLayout ll_showserchresult;

    @ViewInject(R.id.et_search_text)
    EditText et_search_text;

    /**
     * The adapter is built over the same list object as datas, so new pages appear by appending to
     * datas and calling notifyDataSetChanged.
     */
    FindWKByidAdapter adapter;
    private List<FindWkByIdData> datas;

    /**
     * Next recommendWorks page to request; starts at 1 and advances only when a response carries
     * at least one item.
     */
    int TuiJianCurrentPage = 1;
    private String id;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setListener runs before resultdatas exists. This works because the editor listener reads
        // resultdatas only when a search action fires later.
        setListener();
        // 推荐TAG
        getTagData();
        datas = new ArrayList<FindWkByIdData>();
        adapter = new FindWKByidAdapter(this, datas);
        gv_works.setAdapter(adapter);
        // With only PULL_FROM_END enabled, the library calls onPullUpToRefresh. A pull at the
        // bottom therefore loads the next page in refListener, and the page-1 reload in
        // onPullDownToRefresh is not reached in this mode.
        gv_works.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        gv_works.setOnRefreshListener(refListener);
        gv_works.setOnItemClickListener(onModelItemClickListener);

        resultdatas = new ArrayList<FindWkByIdData>();
        resultadapter = new FindWKByidAdapter(this,resultdatas);
        gv_result.setAdapter( resultadapter);
        gv_result.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        gv_result.setOnRefreshListener(resrefListener);
        // Both grids share one item listener, which reads the tapped item from whichever grid
        // raised the click.
        gv_result.setOnItemClickListener(onModelItemClickListener);

        //推荐
        getWorkData();
    }

    /**
     * 推荐 TAG
     */
    private void getTagData() {
        // Tags are requested once per onCreate, and each success appends new views without
        // clearing flowlayout_tag first.
        RequestParams params = new RequestParams("http://www.gallery.example/api/recommendTags");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Gson gson = new Gson();
                RootEntity<List<TagData>> entity = gson.fromJson(s, new TypeToken<RootEntity<List<TagData>>>() {
                }.getType());
                // Tag views are built only when the status code is 200; any other code leaves the
                // flow layout as it was.
                if (entity.getStatus().getCode() == 200) {
                    List<TagData> data = entity.getData();
                    for (int i = 0; i < data.size(); i++) {
                        TextView tv = new TextView(SearchActivity.this);

                        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        // setMargins and setPadding take pixels, so each tag gets 20 px on every
                        // side outside and 30 px left/right, 10 px top/bottom inside.
                        // setTextSize(16) uses the TextView default unit, sp.
                        int textMargin = 20;
                        layoutParams.setMargins(textMargin, textMargin, textMargin, textMargin);
                        tv.setLayoutParams(layoutParams);
                        tv.setText(data.get(i).getTagName());
                        tv.setTextSize(16);
                        int padding = 30;
                        tv.setPadding(padding, 10, padding, 10);
                        tv.setBackgroundResource(R.drawable.search_background);
                        // Every tag shares onTagClickListener, which takes the search keyword from
                        // the tapped TextView's own text.
                        tv.setOnClickListener(onTagClickListener);
                        flowlayout_tag.addView(tv);
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * 推荐模型
     */
    private void getWorkData() {
        RequestParams params = new RequestParams("http://www.gallery.example/api/recommendWorks");
        // The server pages by this query value. After pages 1 and 2 have arrived, the counter is 3
        // and the next pull asks for page 3.
        params.addQueryStringParameter("currentPage", String.valueOf(TuiJianCurrentPage));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                L.i("http://www.gallery.example/api/recommendWorks----onSuccess "+s);
                Gson gson = new Gson();
                RootEntity<List<FindWkByIdData>> entity = gson.fromJson(s, new TypeToken<RootEntity<List<FindWkByIdData>>>() {
                }.getType());
                List<FindWkByIdData> resDatas = entity.getData();
                // An empty or null page leaves both the list and the counter unchanged, so the
                // next pull requests the same page again.
                if(resDatas!=null && resDatas.size()>0){
                    datas.addAll(resDatas);
                    adapter.notifyDataSetChanged();
                    TuiJianCurrentPage++;
                }
                // Runs whether or not items arrived, so an empty last page still ends the pull
                // indicator.
                gv_works.onRefreshComplete();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                L.i("http://www.gallery.example/api/findWorksByTypeId----onError "+throwable.toString());
                // Ends the pull indicator on failure too; the list and page counter keep their
                // previous values.
                gv_works.onRefreshComplete();
            }

            @Override
            public void onCancelled(CancelledException e) {
                L.i("http://www.gallery.example/api/findWorksByTypeId----onCancelled");
            }

            @Override
            public void onFinished() {
                L.i("http://www.gallery.example/api/findWorksByTypeId----onFinished");

            }
        });
    }

    private PullToRefreshBase.OnRefreshListener2<GridView> refListener = new PullToRefreshBase.OnRefreshListener2<GridView>() {
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
            getWorkData();

        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
            datas.clear();
            adapter.notifyDataSetChanged();
            TuiJianCurrentPage = 1;
            getWorkData();
        }
    };


    private AdapterView.OnItemClickListener onModelItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(SearchActivity.this, ModelDetailActivity.class);

            // The cast requires the grid's adapter to return a FindWkByIdData for each position.
            // The tapped work's URL and id go to ModelDetailActivity as extras.
            FindWkByIdData data = (FindWkByIdData) parent.getItemAtPosition(position);
            intent.putExtra("WORKS_URL", data.getWorksUrl());
            intent.putExtra("WORK_ID", data.getWorksId());
            startActivity(intent);
        }
    };

    /**
     * 设置监听
     */
    private void setListener() {
        //输出框绑定 完成事件
        et_search_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action starts a search. Returning false below leaves
                // the event unconsumed, so default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //搜索
                    if (!"".equals(et_search_text.getText().toString())) {
                        // A new search replaces the results and starts from page 1.
                        resultdatas.clear();
                        resultadapter.notifyDataSetChanged();
                        resultCurrentPage = 1;
                        showResult(et_search_text.getText().toString());
                    }

                }
                return false;
            }
        });

    }

    private View.OnClickListener onTagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            TextView textView = (TextView) v;

            String keyWord = textView.getText().toString();
            // A tag whose text is null or empty starts no search and leaves the current results in
            // place.
            if (isNullOrEmpty(keyWord))
                return;

            resultdatas.clear();
            resultadapter.notifyDataSetChanged();
            resultCurrentPage = 1;
            showResult(keyWord);
        }
    };

    /**
     * 搜索
     * @param keyValue
     */
    private void showResult(String keyValue) {
        // Stored before the request is sent, so pulls on the results grid reuse this keyword even
        // if this request fails.
        resultKeyword = keyValue;
        showOrHideInputMethod();
        //弹出提示
        showStateDialog(STATE_LODING, "搜索中...");
        //获取搜索词
        RequestParams params = new RequestParams("http://www.gallery.example/api/findWorksByKey");
        params.addQueryStringParameter("keyValue", keyValue);
        // Uses resultCurrentPage as it stands: callers reset it to 1 for a new keyword, while a
        // pull keeps the advanced value to fetch the next page.
        params.addQueryStringParameter("currentPage",  String.valueOf(resultCurrentPage));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // The results panel appears on any successful response, including one with no
                // items, and it stays hidden if the request fails.
                ll_showserchresult.setVisibility(View.VISIBLE);
                L.i("http://www.gallery.example/api/recommendWorks----onSuccess "+s);
                Gson gson = new Gson();
                RootEntity<List<FindWkByIdData>> entity = gson.fromJson(s, new TypeToken<RootEntity<List<FindWkByIdData>>>() {
                }.getType());
                List<FindWkByIdData> resDatas = entity.getData();
                if(resDatas!=null && resDatas.size()>0){
                    resultdatas.addAll(resDatas);
                    resultadapter.notifyDataSetChanged();
                    // Same rule as the recommended grid: the counter advances only past a page
                    // that returned items. Page 1 with items leaves it at 2 for the next pull.
                    resultCurrentPage++;
                }
                gv_result.onRefreshComplete();
                // Replaces the loading state shown before the request with the finished state.
                showStateDialog(STATE_FINISH, "完成！");
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                L.i("http://www.gallery.example/api/findWorksByTypeId----onError "+throwable.toString());
                gv_result.onRefreshComplete();
                // Replaces the loading state with the error state; the results list is not cleared
                // here.
                showStateDialog(STATE_ERROR, "错误！");
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });

    }


    @Override
    public void initTitleBar() {

    }

    @Event(value = R.id.tv_start_search,type = View.OnClickListener.class)
    private void tv_start_search_click(View v) {
        // A click on the view bound to tv_start_search ends this activity instead of starting a
        // search.
        finish();//关闭本页面
    }

    FindWKByidAdapter resultadapter;
    private List<FindWkByIdData> resultdatas;
    /**
     * Next findWorksByKey page to request for resultKeyword. It is reset to 1 by every new keyword
     * and by a pull down.
     */
    private int resultCurrentPage = 1;
    /** The keyword of the last search, which a pull on the results grid continues. */
    private String resultKeyword;

    private PullToRefreshBase.OnRefreshListener2<GridView> resrefListener = new PullToRefreshBase.OnRefreshListener2<GridView>() {
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
            // The next page of the last search, typed or a tag, whatever the edit box holds now.
            String keyword = resultKeyword;
            if (isNullOrEmpty(keyword))
                return;
            showResult(keyword);

        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
            // Clears the results and restarts at page 1 of the last keyword. If no search has run
            // yet, the list is cleared and nothing is requested.
            resultdatas.clear();
            resultadapter.notifyDataSetChanged();
            resultCurrentPage = 1;
            String keyword = resultKeyword;
            if (isNullOrEmpty(keyword))
                return;
            showResult(keyword);
        }
    };

}
