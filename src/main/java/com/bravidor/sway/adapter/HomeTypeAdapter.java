/*
 * Supplies one view per home type, showing the type's image and name. Tapping the image opens
 * ModelsActivity with the type's id and name as extras. Each view keeps its children in a
 * ViewHolder tag, so reused views skip the lookups. HomeAdapter calls getView directly to fill its
 * header row.
 */
package com.bravidor.sway.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravidor.sway.R;
import com.bravidor.sway.activity.ModelsActivity;
import com.bravidor.sway.entity.HomeBean;
import com.bravidor.sway.utils.L;
import com.bravidor.sway.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomeTypeAdapter extends BaseAdapter {
	 private LayoutInflater inflater;
	 private List<HomeBean.DataBean.TypesBean> data_types ;
	 private int currentPosition;
	 private Context context;
	 public HomeTypeAdapter(Context context,List<HomeBean.DataBean.TypesBean> data_types) {
		this.context = context;
		this.data_types = data_types ;
	}

	@Override
	public int getCount() {
		
		return data_types.size();
	}

	@Override
	public Object getItem(int position) {
		
		// Returns the position itself, not the TypesBean at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder ;
		if(convertView == null){
			// The inflater is created from the stored context only when a new view has to be
			// inflated.
			inflater = LayoutInflater.from(context) ;
			convertView = inflater.inflate(R.layout.recyclerview_item, null);
			viewHolder = new ViewHolder() ;
			viewHolder.img_type = (CircleImageView) convertView.findViewById(R.id.img_type);
			viewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		L.i(data_types.get(position).getTypeUrl());
		ImageLoader.getInstance().displayImage(data_types.get(position).getTypeUrl(), viewHolder.img_type);
		viewHolder.tv_type.setText(data_types.get(position).getTypeName());
		// The listener is replaced on each bind, so when clicked it reads the type at the position
		// this view currently shows.
		viewHolder.img_type.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HomeBean.DataBean.TypesBean typesBean = data_types.get(position);
				String id = typesBean.getTypeId() ;
				String typename = typesBean.getTypeName() ;
				context.startActivity(new Intent(context, ModelsActivity.class)
				.putExtra("id", id)
				.putExtra("typename", typename));
			}
		});
		return convertView;
	}
	class ViewHolder {
		CircleImageView  img_type  ;
		TextView tv_type ;
	}
	
}
