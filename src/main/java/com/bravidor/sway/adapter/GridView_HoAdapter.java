/*
 * Binds each work in a tag's list to a grid cell showing its image, name and author. The image is
 * forced to a square whose side is the column width given at construction. Cells are inflated once
 * and then reused, and every bind resets the size, image and both texts, so a recycled cell shows
 * only the current work.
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

public class GridView_HoAdapter  extends BaseWeiBoAdapter<HomeBean.DataBean.TagsBean.WorksBean>{

    /**
     * Side length in pixels, applied to both the width and the height of each photo, so cells stay
     * square whatever the image's shape.
     */
    private int mColumnWidth;
    private LayoutInflater mInflater;
    public GridView_HoAdapter(Activity context, List<HomeBean.DataBean.TagsBean.WorksBean> mEntities,int columnWidth) {
        super(context,mEntities);
        mColumnWidth = columnWidth;
        mInflater = context.getLayoutInflater();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HomeBean.DataBean.TagsBean.WorksBean item = getDatas().get(position);

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_feed_photo, null);
        }

        // Layout params are rewritten on every bind, not only after inflating, so a recycled cell
        // also gets the column width.
        RoundedImageView photo = ViewHolder.get(convertView, R.id.iv_photo);
        ViewGroup.LayoutParams params = photo.getLayoutParams();
        params.width = mColumnWidth;
        params.height = mColumnWidth;
        photo.setLayoutParams(params);

        ImageLoader.getInstance().displayImage(item.getWorksImgUrl(), photo);
        TextView tv_worksName = ViewHolder.get(convertView, R.id.tv_worksName);
        tv_worksName.setText(item.getWorksName());
        TextView tv_author = ViewHolder.get(convertView, R.id.tv_author);
        tv_author.setText(item.getAuthor());
        return convertView;
    }
}
