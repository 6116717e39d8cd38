/*
 * Shows the user's followed authors as rows that swipe sideways, and lets the user unfollow each
 * one. getView builds or reuses a row and binds the avatar, name, sign and fan text from the
 * backing list. It also attaches a touch listener that snaps each row's horizontal scroll either
 * fully closed or fully open. The adapter remembers the last touched row, so touching a row first
 * closes the one touched before. Tapping delete removes the entry from the list at once, redraws
 * the list and then sends the unfollow request; a 200 reply lowers the cached follow count by one.
 */
package com.bravidor.sway.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.bravidor.sway.R;
import com.bravidor.sway.constants.KeyConstants;
import com.bravidor.sway.entity.RootEntity;
import com.bravidor.sway.entity.data.MyFocus;
import com.bravidor.sway.utils.AppCache;
import com.bravidor.sway.utils.JsonUtils2;
import com.bravidor.sway.utils.L;
import com.bravidor.sway.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MyFoucsAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Screen width in pixels. It is applied to each row's content area so the content alone fills
     * the visible width.
     */
    private int mScreentWidth;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Set to the row being bound on each getView call and read only within that same call.
     */
    private MyFocus myFocus;
    /**
     * Backing list shared with the caller; onClick removes entries from it directly by position.
     */
    private List<MyFocus> datas;
    /**
     * Row that last received a touch. All rows share it, so a new touch can close the previous
     * row's swipe.
     */
    private View lastTouchedView;

    public MyFoucsAdapter(Context context, List<MyFocus> datas, int screenWidth) {
        this.context = context;
        this.datas = datas;
        this.mScreentWidth = screenWidth;
    }

    class ViewHoulder {
        HorizontalScrollView horizontalScrollView;
        View linear_swip, linear_content;
        CircleImageView img_authorHead;
        TextView tv_author_focus, tv_sign, tv_focus_count;
        Button btn_delete;
    }

    @Override
    public int getCount() {
        L.i("" + datas.size());
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHoulder houlder;
        myFocus = datas.get(i);
        L.i(myFocus.toString());
        if (convertView == null) {
            L.i("convertView");
            inflater = LayoutInflater.from(context);
            // Inflated with no parent, so the layout_ attributes on the XML root of the row are
            // not applied.
            convertView = inflater.inflate(R.layout.listview_focus_item, null, false);
            houlder = new ViewHoulder();
            houlder.horizontalScrollView = (HorizontalScrollView) convertView.findViewById(R.id.horizontalScrollView_foucs);
            houlder.linear_swip = convertView.findViewById(R.id.linear_swip);
            houlder.img_authorHead = (CircleImageView) convertView.findViewById(R.id.img_authorHead);
            houlder.tv_author_focus = (TextView) convertView.findViewById(R.id.tv_author_focus);
            houlder.tv_sign = (TextView) convertView.findViewById(R.id.tv_sign);
            houlder.tv_focus_count = (TextView) convertView.findViewById(R.id.tv_focus_count);
            houlder.btn_delete = (Button) convertView.findViewById(R.id.btn_delete);
            houlder.linear_content = convertView.findViewById(R.id.linear_content);
            // The params object is edited in place. Because the content keeps the screen width,
            // scrolling by that width moves it fully out of view.
            ViewGroup.LayoutParams lp = houlder.linear_content.getLayoutParams();
            lp.width = mScreentWidth;
            convertView.setTag(houlder);
        } else {
            houlder = (ViewHoulder) convertView.getTag();
        }
        //添加点击事件并单击删除项
        houlder.btn_delete.setTag(i);
        convertView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // On a new touch, the row touched last time is scrolled back to its closed
                        // position; this may be the same row.
                        if (lastTouchedView != null) {
                            ViewHoulder viewHolder1 = (ViewHoulder) lastTouchedView.getTag();
                            viewHolder1.horizontalScrollView.smoothScrollTo(0,0);
                        }
                    case MotionEvent.ACTION_UP:
                        // Holder comes from the row's tag, which was set when the row was
                        // inflated.
                        ViewHoulder viewHolder = (ViewHoulder) view.getTag();
                        lastTouchedView = view;
                        int scrollX = viewHolder.horizontalScrollView.getScrollX();                 //左侧隐藏了的长度
                        int actionW = viewHolder.linear_content.getWidth();
                        // With content width 1080, actionW / 4 is 270 by integer division. A row
                        // scrolled 200 px springs back to 0, and a row scrolled 300 px scrolls on
                        // to 1080 and ends fully open.
                        if (scrollX < actionW / 4) {                                                //滑动距离小于四分之一
                            viewHolder.horizontalScrollView.smoothScrollTo(0, 0);                      //自动回弹
                        } else {
                            viewHolder.horizontalScrollView.smoothScrollTo(actionW, 0);                //自动滑出
                        }
                        // Returning true consumes the event once the snap has been started.
                        return true;
                    default:
                        break;
                }
                // Other actions are left unconsumed.
                return false;
            }
        });
        if (houlder.horizontalScrollView.getScaleX() != 0) {
            houlder.horizontalScrollView.scrollTo(0, 0);
        }
        // One listener, the adapter itself, serves every delete button. It tells rows apart by the
        // position tag stored on the button, which is reset on each bind so a recycled button
        // points at its current row.
        houlder.btn_delete.setOnClickListener(this);
        ImageLoader.getInstance().displayImage(myFocus.getUserImgUrl(),houlder.img_authorHead);
        houlder.tv_author_focus.setText(myFocus.getUserName());
        houlder.tv_sign.setText(myFocus.getSignName());
        houlder.tv_focus_count.setText(myFocus.getFans());
        return convertView;
    }

    @Override
    public void onClick(View view) {
        // Tag is the row position set in getView; the cast unboxes the Integer.
        int position = (int) view.getTag();
        switch (view.getId()) {
            case R.id.btn_delete:
                // The id is read before removal because the entry is gone afterwards.
                String userId = datas.get(position).getUserId();
                L.i("" + userId);
                datas.remove(position);                                         //删除当前关注项并通知服务器取消关注
                setDataToNet(userId);
                break;
        }
        // Runs after the switch, so the list is redrawn without the removed row before the server
        // replies.
        notifyDataSetChanged();
    }

    /**
     * Sends the unfollow as a GET. The logged-in user's id from AppCache goes in the query string
     * and the author id goes as a body parameter. Only a 200 status code changes anything: a tip
     * toast is shown, and the cached follow count, stored as a string, is parsed, decreased and
     * stored back, so "5" becomes "4". Other codes and request failures leave the removed row gone
     * and the count unchanged.
     */
    private void setDataToNet(String authorId) {
        RequestParams params = new RequestParams("http://www.app-service.example/api/cancelAttention");
        params.addQueryStringParameter("userId", AppCache.getInstance().getLogin("userId"));
        params.addBodyParameter("authorId", authorId);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                L.i(result);
                // Reply is parsed as a RootEntity wrapping MyFocus; only its status code and tip
                // are read.
                RootEntity<MyFocus> entity = JsonUtils2.fromJson(result, new TypeToken<RootEntity<MyFocus>>() {
                });
                if (entity.getStatus().getCode() == 200) {
                    Toast.makeText(context, entity.getStatus().getTip(), Toast.LENGTH_SHORT).show();
                    AppCache.getInstance().setLogin(KeyConstants.attentionCount,
                            "" + (Integer.parseInt(AppCache.getInstance().getLogin(KeyConstants.attentionCount)) - 1));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
