/*
 * Backs the header carousel with a count of Integer.MAX_VALUE. The carousel can therefore keep
 * scrolling while positions wrap onto the featured works by modulo. Each bound page shows the
 * work's image and name. Tapping the image opens ModelDetailActivity with the work's id under
 * WORK_ID.
 */
package com.bravidor.sway.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravidor.sway.R;
import com.bravidor.sway.activity.ModelDetailActivity;
import com.bravidor.sway.entity.HomeBean;
import com.bravidor.sway.utils.L;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ImageAdapter extends BaseAdapter {

	   private static final int[] ids = { R.drawable.test1, R.drawable.test1,
     R.drawable.test1,  };
	 List<HomeBean.DataBean.CarWorksBean> data ;
	  private LayoutInflater mInflater;
	  private Bitmap bitmap ;
	  private Context mContext;
	  public ImageAdapter(Context context,List<HomeBean.DataBean.CarWorksBean> data) {
	  	mContext = context;
	  	this.data = data ;
	    this.mInflater = (LayoutInflater) context
	        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	  }

	  public int getCount() {
	    // The count is effectively endless, and the real item comes from position % data.size() in
	    // getView.
	    return Integer.MAX_VALUE;
	  }

	  public Object getItem(int position) {
	    return position;
	  }

	  public long getItemId(int position) {
	    return position;
	  }

	  public View getView(final int position, View convertView, ViewGroup parent) {
	    if (convertView == null) {
	      convertView = mInflater.inflate(R.layout.image_item, null);  
	    }
	    // 计算图片的实际位置
	    if(data == null || data.size() == 0){
	    	
	    }else {
	    	 // With 3 works, position 7 gives index 1, so positions 1, 4 and 7 all show the same
	    	 // work. Null or empty data returns the inflated view with nothing bound.
	    	 final int index = position % data.size();
	 	    ImageView imgView = (ImageView) convertView.findViewById(R.id.imgView);
	 	    
	 	    TextView tv_worksName = (TextView) convertView.findViewById(R.id.tv_worksName);
	 	    tv_worksName.setText(data.get(index).getWorksName());
	 	     
	 	    L.i(data.get(index).getWorksImgUrl()+"================");
	 	    ImageLoader.getInstance().displayImage(data.get(index).getWorksImgUrl(),imgView);
	    	BitmapDrawable drawable =(BitmapDrawable)imgView.getDrawable();    
	    	bitmap = drawable.getBitmap();
	    	// index is captured as final, so the click opens the work shown on this page.
	    	imgView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,ModelDetailActivity.class);
					intent.putExtra("WORK_ID",data.get(index).getWorksId());
					mContext.startActivity(intent);
				}
			});
	    	 
		}
	    return convertView;
	  }

}
