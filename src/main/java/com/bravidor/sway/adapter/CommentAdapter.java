/*
 * Shows comments with a rounded avatar, name, date and text, and each comment's nested replies
 * below it, and lets the user answer a comment through a dialog. Confirming the dialog builds a
 * reply Comment from the clicked comment's ids and the logged-in user's cached details. It appends
 * that reply to the comment's local reply list and then posts it as JSON. A successful post asks
 * the hosting ReplyActivity to reload through its pull-down refresh listener, so the context must
 * be a BaseActivity, and a ReplyActivity for the success path.
 */
package com.bravidor.sway.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.bravidor.sway.R;
import com.bravidor.sway.activity.BaseActivity;
import com.bravidor.sway.activity.ReplyActivity;
import com.bravidor.sway.constants.BuildConfig;
import com.bravidor.sway.entity.serviceentity.Comment;
import com.bravidor.sway.entity.serviceentity.User;
import com.bravidor.sway.utils.AppCache;
import com.bravidor.sway.utils.JsonUtils2;
import com.bravidor.sway.utils.MyShardPUtil;
import com.bravidor.sway.utils.TimeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CommentAdapter extends MyBaseAdapter<Comment> {

	/**
	 * Shared by all avatars; RoundedBitmapDisplayer(100) rounds corners with a 100-pixel radius,
	 * so avatars up to 200 pixels wide come out as circles.
	 */
	private final DisplayImageOptions options;
	
	public CommentAdapter(Context context, List<Comment> datas) {
		super(context, datas);
		BitmapDisplayer bitmapDisplayer = new RoundedBitmapDisplayer(100);
		options = new DisplayImageOptions.Builder().displayer(bitmapDisplayer).build();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Final because the reply dialog's confirm listener reads holder.replyList when the user
		// presses it.
		final ViewHolder holder;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.comment_item, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		final Comment comment = mDatas.get(position);
		holder.commentItemContent.setText(comment.getContent());
		holder.commentNickname.setText(comment.getUser().getUserName());
		// Each comment must carry a non-null User, since getUser() is dereferenced here and again
		// for the avatar.
		holder.commentItemTime.setText(TimeUtils.getYearMonthDay(comment.getCreateTime()));

		//回复
		holder.replyText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 弹出对话框
				View desclayout = mInflater.inflate(R.layout.dialog_workdesc, null);
				final EditText desc = (EditText) desclayout.findViewById(R.id.et_desc);
				desc.setHint("回复内容");
				
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				View title = mInflater.inflate(R.layout.dialog_title, null);
				TextView tv = (TextView) title.findViewById(R.id.tv_title_text);
				builder.setView(desclayout);
				tv.setText("回复");
				builder.setCustomTitle(title);
				builder.setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String content = desc.getText().toString();
						// The reply's pId is the clicked comment's id, which links it to its
						// parent, and worksId is copied so the reply belongs to the same work.
						String pid = comment.getCommentId();
						String workid = comment.getWorksId();
						Comment reply = new Comment();
						reply.setWorksId(workid);
						reply.setpId(pid);
						// The userId, avatar URL and name come from the login values cached in
						// AppCache, so the local reply carries the current user's details before
						// the server answers.
						reply.setUserId(AppCache.getInstance().getLogin("userId"));
						reply.setContent(content);
						User user = new User();
						user.setUserImgUrl(AppCache.getInstance().getLogin("AUTHOR_IMG_URL"));
						user.setUserName(AppCache.getInstance().getLogin("userName"));
						reply.setUser(user);
						if (comment.getChilds() != null)	// 尚无回复时服务器可能给 null
							comment.getChilds().add(reply);
						// Posting starts after the local append; replyList is not redrawn here, so
						// the new reply appears only when getView runs again or the page
						// refreshes.
						commentWork(reply,holder.replyList);
					}
				});
				builder.create().show();
			}
		});

		String imgUrl = comment.getUser().getUserImgUrl();
		ImageLoader.getInstance().displayImage(imgUrl, holder.commentItemImg, options);

        //添加回复 显示用户名
        List<Comment> replies = comment.getChilds();
        if (replies!=null){
            // Rows are recycled, so the container is cleared before refilling, which drops the
            // replies of the comment the row showed before.
            holder.replyList.removeAllViews();
            final int count = replies.size();
            for (int j=0;j<count;j++){
                // Each reply view is inflated against replyList with attachToRoot false, so its
                // layout params suit the container, and is then added explicitly.
                final View view = mInflater.inflate(R.layout.reply_item, holder.replyList, false);
                final ReplyViewHolder replyViewHolder = new ReplyViewHolder(view);
                replyViewHolder.replyNickname.setText(comment.getChilds().get(j).getUser().getUserName());
                replyViewHolder.replyContent.setText(comment.getChilds().get(j).getContent());
                holder.replyList.addView(view);
            }
        }
		
		return convertView;
	}

         //发表评论
    private  void commentWork(final Comment comment, final LinearLayout replyList) {
        // The cast comes before the login check, so a context that is not a BaseActivity throws
        // ClassCastException here.
        final BaseActivity activity = (BaseActivity) mContext;
        // Login state is the shared-preferences flag isLogin, which defaults to false; with no
        // saved flag the login dialog is shown and nothing is posted.
        if (!MyShardPUtil.getBoolByKey("isLogin",false))
            activity.showLoginDialog();
        else {
            RequestParams params = new RequestParams("http://www.app.example/api/comment");
            params.setConnectTimeout(BuildConfig.TIMEOUT);
            // The reply is serialized with Gson through JsonUtils2 and sent as the raw request
            // body.
            String content = JsonUtils2.toJson(comment, new TypeToken<Comment>() {
            }.getType(), false);
            params.setBodyContent(content);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    // This local shadows the outer BaseActivity; the refresh is called with a null
                    // argument to reload the comments.
                    ReplyActivity activity = (ReplyActivity) mContext;
                    activity.onRefListener.onPullDownToRefresh(null);

                }
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // If the exception has no message, the text reads "null" after the prefix.
                    activity.showStateDialog(BaseActivity.STATE_ERROR, "回复失败！" + ex.getMessage());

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
	 * Holder for one inflated reply_item; a new one is made for each reply and is not stored on
	 * the view.
	 */
	private final class ReplyViewHolder{

        @ViewInject(R.id.replyContent)
        public TextView replyContent;
        @ViewInject(R.id.replyNickname)
        public TextView replyNickname;

        public ReplyViewHolder(View v){
            x.view().inject(this,v);

        }
    }
	/**
	 * Injected once per inflated comment_item row and kept in the row's tag for reuse.
	 */
	private final class ViewHolder{

		@ViewInject(R.id.commentItemImg)
		public ImageView commentItemImg;
		@ViewInject(R.id.commentNickname)
		public TextView commentNickname;
		@ViewInject(R.id.commentItemTime)
		public TextView commentItemTime;
		@ViewInject(R.id.commentItemContent)
		public TextView commentItemContent;
        @ViewInject(R.id.replyList)
        public LinearLayout replyList;
        @ViewInject(R.id.replyText)
        public TextView replyText;
		
		public ViewHolder(View v){
			x.view().inject(this, v);
		}
	}
}
