/*
 * Lists friends' works as a feed. Each row shows the work image, the author's avatar and name, a
 * time text and the description, with buttons to share, praise and comment. Praise posts a JSON
 * body with the cached userId and the row's worksId. On status code 200 or 100 it marks the item
 * praised and swaps the icon. The comment button opens ReplyActivity for the row's work, and share
 * opens a one-key share sheet filled from the row. Praise state lives in the FriendsData objects,
 * so the icon is redrawn from getIsParaise on every bind.
 */
package com.bravidor.sway.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.Gson;
import com.bravidor.sway.R;
import com.bravidor.sway.activity.ReplyActivity;
import com.bravidor.sway.entity.FriendsData;
import com.bravidor.sway.entity.RootEntity;
import com.bravidor.sway.utils.AppCache;
import com.bravidor.sway.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class FriendsAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Replaced in the constructor by the caller's list, which is used directly for the count and
     * every row.
     */
    private List<FriendsData> list = new ArrayList<>();

    public FriendsAdapter(Context context, List<FriendsData> list) {
        this.list = list; this.context = context;

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself as an Integer, not the FriendsData at that position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final FriendsData data = list.get(i);
        final ViewHolder holder;
        if (view == null){
            // The inflater is created only when a new row is needed, from the parent's context.
            inflater = LayoutInflater.from(viewGroup.getContext());
            // Inflated with a null root, so the row root's layout attributes from XML are ignored.
            view = inflater.inflate(R.layout.listview_friends_item,null);
            holder = new ViewHolder();
            holder.tv_friends_name = (TextView) view.findViewById(R.id.tv_friends_name);
            holder.tv_friends_time = (TextView) view.findViewById(R.id.tv_friends_time);
            holder.tv_image_desc = (TextView) view.findViewById(R.id.tv_image_desc);
            holder.iv_friend_icon = (CircleImageView) view.findViewById(R.id.iv_friend_icon);
            holder.iv_setting = (ImageView) view.findViewById(R.id.iv_setting);
            holder.iv_image_content = (ImageView) view.findViewById(R.id.iv_image_content);
            holder.iv_share = (ImageView) view.findViewById(R.id.iv_share);
            holder.iv_reply = (ImageView) view.findViewById(R.id.iv_reply);
            holder.iv_collection = (ImageView) view.findViewById(R.id.iv_collection);
            view.setTag(holder);
        }
        else {
            holder = (ViewHolder) view.getTag();
        }
        ImageLoader.getInstance().displayImage(list.get(i).getWorksImgUrl(),holder.iv_image_content);
        ImageLoader.getInstance().displayImage(list.get(i).getAuthorImgUrl(), holder.iv_friend_icon);
        holder.tv_friends_name.setText(list.get(i).getAuthor());
        holder.tv_friends_time.setText(list.get(i).getpTimeDesc());
        holder.tv_image_desc.setText(list.get(i).getWorksDesc());
        // The listener is set again on each bind, so it captures this row's data and not the data
        // of the row the view showed before.
        holder.iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare(v.getContext(), data);
            }
        });

        //判定是否已经点过赞，进行切换图片
        if (data.getIsParaise() == 1){
            // Only the value 1 counts as praised; any other value sets the plain icon, which also
            // resets a recycled row.
            holder.iv_collection.setImageResource(R.mipmap.praise_pre);
        }else {holder.iv_collection.setImageResource(R.mipmap.praise);}

        //点赞功能的实现
        holder.iv_collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

				String url = null;
                JSONObject params = null;try {
                    params = new JSONObject();
                // The body is {userId, worksId}: userId comes from the login cache, and worksId is
                // read from position i at click time.
                params.put("userId",AppCache.getInstance().getLogin("userId"));
                params.put("worksId",list.get(i).getWorksId());


                    url = "http://www.app.example/api/paraise";
                    //创建RequestParams
                    RequestParams ps = new RequestParams(url);
                    //设置ContentType
                    ps.setAsJsonContent(true);
                    //设置Json内容
                    ps.setBodyContent(params.toString());
                    // onCache returns false, so no cached answer is accepted for this request.
                    x.http().post(ps, new Callback.CacheCallback<String>() {
                        @Override
                        public boolean onCache(String result) {
                            return false;
                        }

                        @Override
                        public void onSuccess(final String result) {
                            //初始化handler对象
                            Handler handler = new Handler();
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    // 把json转换成实体类，run方法运行在主线程当中，因此可以在这里操作控件
                                    gson = new Gson();
                                    // gson and entity are adapter fields, so each response
                                    // overwrites the previous one; the reply must contain a status
                                    // object.
                                    entity = gson.fromJson(result, RootEntity.class);
                                    // Codes 200 and 100 both mark the item praised and show the
                                    // filled icon, with the server's tip as a toast; any other
                                    // code changes nothing.
                                    if (entity.getStatus().getCode() == 200) {
                                        Toast.makeText(context, entity.getStatus().getTip(), Toast.LENGTH_LONG).show();
                                        data.setIsParaise(1);
                                        holder.iv_collection.setImageResource(R.mipmap.praise_pre);
                                    }else if (entity.getStatus().getCode() == 100){
                                        data.setIsParaise(1);
                                        holder.iv_collection.setImageResource(R.mipmap.praise_pre);
                                        Toast.makeText(context, entity.getStatus().getTip(), Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            // The error is printed to standard output and shown as a long toast,
                            // and the praise state is left as it was.
                            System.out.println(">>>>>>>>>>ex:"+ex.getMessage());
                            Toast.makeText(context, "点赞失败！" + ex.getMessage(), Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onCancelled(Callback.CancelledException cex) {}

                        @Override
                        public void onFinished() { }
                    });
                    // Called right after the praise post is queued, with the same userId/worksId
                    // JSON and a collect-works URL, without waiting for the praise response.
                    sendcollection("http://www.app.example/api/collectWorks", params.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        holder.iv_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //启动评论页面
                FriendsAdapter.this.context.startActivity(new Intent(FriendsAdapter.this.context, ReplyActivity.class).putExtra("worksId",list.get(i).getWorksId()));
            }
        });
        return view;
    }
    //收藏动作实现类
    public void sendcollection(String url, String json) {
        System.out.println(">>>>>>>");
    }

    /**
     * Builds a titled dialog with two buttons and shows it; either button closes the dialog.
     */
    public  void showShareMessageDialog(Context context, String title, String content) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle("分享至");
        alertDialog.setIcon(R.drawable.ic_launcher);
        alertDialog.setPositiveButton("微信好友", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.setNegativeButton("微信朋友圈", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            } });
        alertDialog.create();
        alertDialog.show();
    }
    /**
     * Appends the current time in milliseconds to type, or uses the time alone when type is null;
     * for example, type "img" gives "img" followed by the digits of System.currentTimeMillis().
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) :
                type + System.currentTimeMillis();
    }

    public void showOnekeyshare(String platform, boolean silent) {
    }

    /**
     * Set in the constructor; used for toasts and to start ReplyActivity.
     */
    private Context context;
    /**
     * Holds the views found once per inflated row and is stored in the row's tag.
     */
    static class ViewHolder{
        TextView tv_friends_name; TextView tv_friends_time;
        TextView tv_image_desc;
        CircleImageView iv_friend_icon;
        ImageView iv_setting;
        ImageView iv_image_content;
        ImageView iv_share;
        ImageView iv_reply;
        ImageView iv_collection;
    }
    /**
     * Reused by every praise response; each successful reply replaces both values.
     */
    private Gson gson = null;
    private RootEntity entity = null;
    //分享实现
    private void showShare(Context context, FriendsData data) {
        // ShareSDK is initialized on every share, before the share sheet is built.
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
//关闭sso授权
        oks.disableSSOWhenAuthorize();
// title标题
        oks.setTitle(data.getWorksName());
// titleUrl是标题的网络链接
        oks.setTitleUrl(data.getWorksUrl());
// text是分享文本
        oks.setText(data.getWorksDesc());
// url是分享的链接
        oks.setUrl(data.getWorksUrl());
// comment是对这条分享的评论
        oks.setComment(data.getWorksName());
// site是分享此内容的网站名称
        oks.setSite(context.getString(R.string.app_name));
// siteUrl是分享此内容的网站地址
        oks.setSiteUrl(data.getWorksUrl());
// 启动分享GUI
        oks.show(context);
    }

    public void sendCollection(String url, String type) {
    }
}
