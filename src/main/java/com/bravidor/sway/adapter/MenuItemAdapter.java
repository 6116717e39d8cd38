/*
 * Shows a fixed set of five menu icons. Each position maps to one drawable, and tapping an icon
 * swaps it for a second drawable picked by the same position. Holders are built by xUtils view
 * injection when a view is first inflated and read back from the tag afterwards.
 */
package com.bravidor.sway.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bravidor.sway.R;
import com.bravidor.sway.entity.WorksById;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MenuItemAdapter extends BaseAdapter {

	private LayoutInflater inflater ;
	private WorksById worksById ;
	private Context context ;
	public MenuItemAdapter(Context context,WorksById worksById) {
		this.context = context ;
		this.worksById = worksById ;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		// Fixed at five to match cases 0 to 4 in getMenu and getMenus. Any other position would
		// fall back to ic_launcher.
		return 5 ;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = inflater.inflate(R.layout.listview_item_menu, null);
			// The holder is created only for freshly inflated views and stored as the tag.
			// Recycled views read it back on the next line.
			ViewHolder holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// Each bind restores the first icon, so a swapped icon reverts when the view is rebound.
		holder.img_menu.setImageDrawable(getMenu(position));
		holder.img_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Swaps to the second icon set. Positions 2, 3 and 4 map to the same drawable in
				// both sets, so only positions 0 and 1 visibly change.
				Drawable drawable = getMenus(position);
				holder.img_menu.setImageDrawable(drawable);
			}
		});
		return convertView;
	}
	
	/**
	 * Initial icon for each position. Positions 0, 1 and 4 all use downloade.
	 */
	private Drawable getMenu(int position){
			int drawableId = R.mipmap.ic_launcher;
		switch (position) {
		case 0:
			drawableId = R.mipmap.downloade;
			break;
			case 1:
				drawableId = R.mipmap.downloade;
				break;
			case 2:
				drawableId = R.mipmap.share;
				break;
			case 3:
				drawableId = R.mipmap.moneny;
				break;
			case 4:
				drawableId = R.mipmap.downloade;
				break;
		}
		return context.getResources().getDrawable(drawableId);
	}
	
	private Drawable getMenus(int position){
		int drawableId = R.mipmap.ic_launcher;
		switch (position) {
		case 0:
			drawableId = R.mipmap.praise;
			break;
		case 1:
			drawableId = R.mipmap.collection;
			break;
		case 2:
			drawableId = R.mipmap.share;
			break;
		case 3:
			drawableId = R.mipmap.moneny;
			break;
		case 4:
			drawableId = R.mipmap.downloade;
			break;
		}
		return context.getResources().getDrawable(drawableId);
	}
	
	private class ViewHolder{
		@ViewInject(value = R.id.img_menu)
		private ImageView img_menu ;
		public ViewHolder(View view) {
			x.view().inject(this,view);
		}
	}
}
