/*
 * Shows the comments of one work, given by the worksId extra, in a pull-to-refresh list and lets a
 * logged-in user post a new comment. getComment fetches one page, appends it to datas (the list
 * the adapter displays) and advances currentPage after each successful reply. Pulling down or
 * posting a comment resets currentPage to 1 and clears datas before reloading, while pulling up
 * only fetches the next page. Posting reads the user's id, name and image from AppCache, which the
 * phone login fills, and shows a login dialog when the isLogin flag is not set.
 */
package com.bravidor.sway.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravidor.sway.R;
import com.bravidor.sway.adapter.CommentAdapter;
import com.bravidor.sway.constants.BuildConfig;
import com.bravidor.sway.entity.RootEntity;
import com.bravidor.sway.entity.serviceentity.Comment;
import com.bravidor.sway.entity.serviceentity.User;
import com.bravidor.sway.utils.AppCache;
import com.bravidor.sway.utils.JsonUtils2;
import com.bravidor.sway.utils.MyShardPUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 作品评论列表及发表评论页面
 */
@ContentView(R.layout.activity_reply)
public class ReplyActivity extends BaseActivity {
    @ViewInject(R.id.et_commit_text)
    private EditText et_commit_text;
    @ViewInject(R.id.comment_list)
    private PullToRefreshListView comment_list;
    @ViewInject(R.id.bt_commit)
    private Button bt_commit;
    /**
     * Shared with the adapter by reference, so it is changed in place and each change is followed
     * by notifyDataSetChanged.
     */
    private List<Comment> datas;
    private static int position;
    private String workid;
    CommentAdapter adapter;

    /**
     * The next page to request; it starts at 1 and grows by one with each successful fetch.
     */
    private int currentPage=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        workid = getIntent().getStringExtra("worksId");
        datas = new ArrayList<>();
        adapter = new CommentAdapter(this,datas);
        comment_list.setAdapter(adapter);
        // BOTH lets the list be pulled down to reload and pulled up to load more.
        comment_list.setMode(PullToRefreshBase.Mode.BOTH);
        comment_list.setOnRefreshListener(onRefListener);
        getComment();
    }

    private void getComment() {
        showStateDialog(STATE_LODING, "获取评论列表中..");
        RequestParams parmers = new RequestParams("http://www.app-host.example/api/findWorksComment");
        parmers.addQueryStringParameter("worksId", workid);
        parmers.addQueryStringParameter("currentPage", String.valueOf(currentPage));
        x.http().get(parmers, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                comment_list.onRefreshComplete();
                showStateDialog(STATE_FINISH, "");
                // Advanced before the body is checked, so any successful HTTP reply moves paging
                // to the next page.
                currentPage ++;
                //解析数据
                RootEntity<List<Comment>> rootEntity = JsonUtils2.fromJson(result, new TypeToken<RootEntity<List<Comment>>>() {
                });
                // Only a parsed reply with status 200 adds rows; they are appended after the rows
                // of earlier pages.
                if (rootEntity != null && rootEntity.getStatus().getCode() == 200) {
                    datas.addAll(rootEntity.getData());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showStateDialog(STATE_ERROR, "获取失败" + ex.getMessage());
                // The refresh indicator is stopped on error too, so the list is not left in its
                // refreshing state.
                comment_list.onRefreshComplete();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void initTitleBar() {
        //设置标题显示评论
        myTitlebar.tv_title_text.setText("评论");
        // 返回
        myTitlebar.iv_title_left.setImageResource(R.mipmap.btn_back_normal);
        myTitlebar.iv_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReplyActivity.this.finish();
            }
        });
    }

    @Event(R.id.bt_commit)
    private void OnClick(View view){
        switch (view.getId()){
            case R.id.bt_commit:
                et_commit_text.clearFocus();
                String text = et_commit_text.getText().toString();
                // Empty input sets an error on the field and sends nothing.
                if (isNullOrEmpty(text)){
                    et_commit_text.setError("请输入评论的内容");
                    return;
                }
                // The work id is passed as the parent id, so the comment is posted against the
                // work itself.
                String pid = workid;
                commentWork(text, pid);
                break;
            default:
                break;

        }

    }
    private void commentWork(String content, String pid) {
        // 请求服务器评论
        if (MyShardPUtil.getBoolByKey("isLogin", false)==false) {
            // 没有登录 提示登录对话框
            showLoginDialog();
        } else {
            RequestParams config = new RequestParams("http://www.app-host.example/api/comment");
            config.setConnectTimeout(BuildConfig.TIMEOUT);
            Comment comment = new Comment();
            comment.setWorksId(workid);
            comment.setpId(pid);
            comment.setUserId(AppCache.getInstance().getLogin("userId"));
            comment.setContent(content);
            // 缓存中获取用户数据
            User user = new User();
            String imgurl = AppCache.getInstance().getLogin("AUTHOR_IMG_URL");
            user.setUserImgUrl(imgurl);
            user.setUserName(AppCache.getInstance().getLogin("userName"));
            comment.setUser(user);
            // The comment, with its nested user, is serialized to JSON and sent as the POST body.
            String json = JsonUtils2.toJson(comment,new TypeToken<Comment>(){}.getType(),false);
            config.setBodyContent(json);
            x.http().post(config, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    //评论成功 清空输入框并重新加载评论列表
                    et_commit_text.setText("");
                    // After posting, paging restarts at page 1 and the old rows are cleared, so
                    // the reloaded list includes the new comment.
                    currentPage = 1;
                    datas.clear();
                    adapter.notifyDataSetChanged();
                    getComment();
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    //评论失败
                    showStateDialog(STATE_ERROR, "评论失败！" + ex.getMessage());
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }


    /**
     * Pull-down resets paging and clears the rows before reloading; pull-up only requests
     * currentPage, which the last successful fetch has already advanced.
     */
    public PullToRefreshBase.OnRefreshListener2<ListView> onRefListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            currentPage = 1;
            datas.clear();
            adapter.notifyDataSetChanged();
            getComment();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            getComment();
        }
    };

}
