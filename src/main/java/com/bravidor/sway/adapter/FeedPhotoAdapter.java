/*
 * Fills a staggered photo feed with works. Each cell shows the work image sized from the given
 * column width, plus the work's name, author and description. Views are looked up through
 * ViewHolder.get on the recycled or newly inflated cell.
 */
package com.bravidor.sway.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravidor.sway.R;
import com.bravidor.sway.entity.HomeBean;
import com.bravidor.sway.houlder.ViewHolder;
import com.bravidor.sway.view.roundedimage.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 瀑布流适配器
 *
 */
public class FeedPhotoAdapter extends BaseWeiBoAdapter<HomeBean.DataBean.TagsBean.WorksBean> {

	private LayoutInflater mInflater;
	// 每列的宽度
	private int mColumnWidth;

	//适配器
	public FeedPhotoAdapter(Activity context,
							List<HomeBean.DataBean.TagsBean.WorksBean> mEntities, int mColumnWidth) {
		super(context, mEntities);
		this.mColumnWidth = mColumnWidth;
		// The Activity is needed for its layout inflater, which is taken once here.
		mInflater = context.getLayoutInflater();
	}

	//构造View
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HomeBean.DataBean.TagsBean.WorksBean worksBean = getDatas().get(position);
		  if (convertView == null){
            // Inflated without a parent, so the item root's layout attributes from XML are not
            // applied.
            convertView = mInflater.inflate(R.layout.item_feed_photo,null);
          }
        //设置图片
        RoundedImageView photo = ViewHolder.get(convertView, R.id.iv_photo);
        ViewGroup.LayoutParams params = photo.getLayoutParams();
        params.width = mColumnWidth;
        // Height is the width minus half of it in integer division, which is half rounded up: a
        // width of 301 gives 301 - 150 = 151.
        params.height = mColumnWidth-mColumnWidth/2;
        photo.setLayoutParams(params);
        ImageLoader.getInstance().displayImage(worksBean.getWorksImgUrl(), photo);
        //设置工作名
        TextView tv_worksName = ViewHolder.get(convertView, R.id.tv_worksName);
        tv_worksName.setText(worksBean.getWorksName());

        //设置作者
        TextView tv_author = ViewHolder.get(convertView, R.id.tv_author);
        tv_author.setText(worksBean.getAuthor());

        //设置描述
        TextView tv_model_describe = ViewHolder.get(convertView, R.id.tv_model_describe);
        tv_model_describe.setText(worksBean.getWorksDesc());
        return convertView;
    }
}
