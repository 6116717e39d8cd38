/*
 * A second grid of collected works whose checkbox state lives in the hosting
 * MyCollectionActivity2. Each bind reads the activity's getSelectItems list and checks the box
 * from the entry at the same position. isState switches edit mode, and setting it redraws the grid
 * so every visible checkbox appears or disappears. The context passed in must be that activity,
 * because getView casts it. Each cell shows the work image sized width by half width, the title
 * and the author's head image.
 */
package com.bravidor.sway.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bravidor.sway.R;
import com.bravidor.sway.activity.MyCollectionActivity2;
import com.bravidor.sway.entity.MyCollection;
import com.bravidor.sway.view.CircleImageView;
import com.bravidor.sway.view.roundedimage.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

// 自定义适配器
public class MyCollectionAdapter2 extends BaseAdapter {

	/**
	 * Edit-mode flag read on every bind. False hides the checkboxes.
	 */
	private boolean isState = false ;
	public void setIsState(boolean isState) {
		this.isState = isState;
		this.notifyDataSetChanged();
	}
	public static class ViewHolder {
		RoundedImageView img_work;
		CircleImageView img_authorHead;
		TextView tv_title;
		TextView tv_collection_time;
		public CheckBox ck_item;
	}

	private LayoutInflater inflater;
	private int width;
	private List<MyCollection> list;
	private MyCollection myCollection;
	private Context context;

	public MyCollectionAdapter2(Context context, List<MyCollection> list,int width) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.width = width ;
	}

	/**
	 * Replaces the list without redrawing. The grid shows the new list only after the next
	 * notifyDataSetChanged.
	 */
	public void setData(List<MyCollection> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}


	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {

		myCollection = list.get(i);
		ViewHolder viewHolder = null;
		// Read on every bind. Once the list is non-empty, it must hold an entry for each position
		// in the grid.
		ArrayList<Boolean> list_select = ((MyCollectionActivity2) context).getSelectItems();
		if(convertView == null){
			convertView = inflater.inflate(
					R.layout.gridview_mycollection_item2, null);
			viewHolder = new ViewHolder() ;
			viewHolder.img_work = (RoundedImageView) convertView
					.findViewById(R.id.img_work);
			ViewGroup.LayoutParams params = viewHolder.img_work
					.getLayoutParams();
			params.width = width;
			// Same rule as width - width / 2. A width of 200 gives a height of 100.
			params.height = width - width / 2;
			viewHolder.img_work.setLayoutParams(params);
			viewHolder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewHolder.tv_collection_time = (TextView) convertView
					.findViewById(R.id.tv_collection_time);
			viewHolder.img_authorHead = (CircleImageView) convertView
					.findViewById(R.id.img_authorHead);
			viewHolder.ck_item = (CheckBox) convertView.findViewById(R.id.ck_item);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.ck_item.setVisibility(isState?View.VISIBLE:View.GONE);
		// An empty selection list leaves the checkbox as the recycled view last had it.
		if (list_select.size() != 0) {
			viewHolder.ck_item.setChecked(list_select.get(i));
		}
			ImageLoader.getInstance().displayImage(
					myCollection.getWorksImgUrl(), viewHolder.img_work);
			viewHolder.tv_title.setText(myCollection.getWorksName());
			ImageLoader.getInstance().displayImage(
					myCollection.getAuthorImgUrl(), viewHolder.img_authorHead);

		return convertView;
	}
}
