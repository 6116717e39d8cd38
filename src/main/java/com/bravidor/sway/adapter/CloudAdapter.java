/*
 * Lists cloud works as rows that slide sideways. Each row's content area is stretched to the
 * screen width inside a HorizontalScrollView. One shared touch listener snaps a row either fully
 * open or back to closed. It remembers the row it last handled, so touching any row first scrolls
 * that previous one shut. The constructor needs an Activity context and appends one blank
 * MyCloudWork to the adapter's data.
 */
package com.bravidor.sway.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravidor.sway.R;
import com.bravidor.sway.entity.MyCloudWork;
import com.bravidor.sway.utils.Utils;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的作品 云端作品适配器
 *
 */

public class CloudAdapter extends MyBaseAdapter<MyCloudWork> {
	/**
	 * Screen width in pixels, read once in the constructor and given to every row's content area,
	 * so each row's content fills exactly one screen width.
	 */
	private int mScreentWidth;
	
	public CloudAdapter(Context context, List<MyCloudWork> datas) {
		super(context, datas);
		// Any non-Activity context, such as an application context, is rejected with
		// IllegalStateException before the width is read.
		if(context instanceof Activity){
			mScreentWidth = Utils.getScreenWidth(context);
		}else{
			throw new IllegalStateException("place gave me a \"Activity\" instance !");
		}
		// The blank entry goes at the end of the data, after the works supplied.
		mDatas.add(new MyCloudWork());
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoulder viewHoulder;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.mywork_cloud_item, parent, false);
			viewHoulder = new ViewHoulder(convertView);
			convertView.setTag(viewHoulder);
		}else{
			viewHoulder = (ViewHoulder) convertView.getTag();
		}
		//每个布局容器的宽为屏幕宽度
		ViewGroup.LayoutParams layoutParams = viewHoulder.layout_coutent.getLayoutParams();
		// Only the width on the existing params object is changed and setLayoutParams is not
		// called, so the width applies when the row is next laid out.
		layoutParams.width = mScreentWidth;
		convertView.setOnTouchListener(mTouchListener); 

		return convertView;
	}
	
	private class ViewHoulder{
		@ViewInject(R.id.layout_coutent)LinearLayout layout_coutent;
		@ViewInject(R.id.horizontalScrollView)HorizontalScrollView horizontalScrollView;
		@ViewInject(R.id.tv_work_name)TextView tv_work_name;
		@ViewInject(R.id.tv_work_desc)TextView tv_work_desc;
		@ViewInject(R.id.tv_work_state)TextView tv_work_state;
		@ViewInject(R.id.tv_work_praise_count)TextView tv_work_praise_count;
		@ViewInject(R.id.tv_work_collection_count)TextView tv_work_collection_count;
		@ViewInject(R.id.tv_work_time)TextView tv_work_time;
		public ViewHoulder(View view){
			x.view().inject(this, view);
		}
	}
	private View lastTouchedView;
	//监听滑动
	 private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	            boolean isStop = false;
	            switch (event.getAction()) {  
	            	//按下时先将上一个条目滚回原位，然后继续按抬起处理
	                case MotionEvent.ACTION_DOWN:  
	                	// Null only before the first touch; afterwards the previous row is closed
	                	// even if it is the same row, and the code then falls through into the UP
	                	// branch.
	                	if(lastTouchedView != null){
	                		ViewHoulder preV = (ViewHoulder) lastTouchedView.getTag();
	                		 preV.horizontalScrollView.smoothScrollTo(0, 0);
	                	}
	
	                case MotionEvent.ACTION_UP:
	                	//如果滑动超过四分之一，则直接将删除按钮现出，否则回滚
	                	ViewHoulder holder = (ViewHoulder) v.getTag();
	                	lastTouchedView = v;
	                	int scrollX = holder.horizontalScrollView.getScrollX();
	                	// actionW is the content width that getView set to the screen width, and
	                	// the threshold is a quarter of it: width 1080 gives 270, so scrollX 200
	                	// snaps to 0 and scrollX 300 scrolls to 1080.
	                	int actionW = holder.layout_coutent.getWidth();
	                	if(scrollX < actionW/4){
	                		holder.horizontalScrollView.smoothScrollTo(0, 0);
	                	}else{
	                		holder.horizontalScrollView.smoothScrollTo(actionW, 0);
	                	}
	                    // Only DOWN and UP are consumed by returning true; MOVE and every other
	                    // action return false.
	                    isStop = true;
	                    break;
	                default:
	                	break;
	            }
	            return isStop;
	        }
	    };
}
