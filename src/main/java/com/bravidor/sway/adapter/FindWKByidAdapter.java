/*
 * Shows works returned for a lookup in the same item_feed_photo cell, using an injected holder
 * stored in each view's tag. Only the image height is computed here, from the screen width. The
 * image, name, author and description are bound from each FindWkByIdData.
 */
package com.bravidor.sway.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bravidor.sway.R;
import com.bravidor.sway.entity.data.FindWkByIdData;
import com.bravidor.sway.utils.Utils;
import com.bravidor.sway.view.roundedimage.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FindWKByidAdapter extends MyBaseAdapter<FindWkByIdData>{

    public FindWKByidAdapter(Context context, List<FindWkByIdData> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHoulder viewHoulder;
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.item_feed_photo, parent, false);
            viewHoulder = new ViewHoulder(convertView);
            convertView.setTag(viewHoulder);
        }else {
            viewHoulder = (ViewHoulder) convertView.getTag();
        }
        FindWkByIdData data = mDatas.get(position);

        //设置图片
        RoundedImageView photo = viewHoulder.iv_photo;
        ViewGroup.LayoutParams params = photo.getLayoutParams();
        // Half of the screen width less 30dp: a 1080-pixel screen at density 3 gives (1080 - 90) /
        // 2 = 495.
        int w = Utils.getScreenWidth(mContext);
        w = (w-Utils.dp2px(mContext,30.0F))/2;
        // Height is half that width rounded up (495 - 247 = 248); the width in params keeps its
        // XML value.
        params.height = w-w/2;
        photo.setLayoutParams(params);
        ImageLoader.getInstance().displayImage(data.getWorksImgUrl(), viewHoulder.iv_photo);
        //设置工作名
        TextView tv_worksName = viewHoulder.tv_worksName;
        tv_worksName.setText(data.getWorksName());

        //设置作者
        TextView tv_author = viewHoulder.tv_author;
        tv_author.setText(data.getAuthor());

        //设置描述
        TextView tv_model_describe = viewHoulder.tv_model_describe;
        tv_model_describe.setText(data.getWorksDesc());

        return convertView;
    }
    class ViewHoulder{

        /**
         * Field ids must exist inside item_feed_photo, and injection runs once per inflated view.
         */
        @ViewInject(R.id.iv_photo)  RoundedImageView iv_photo;
        @ViewInject(R.id.tv_worksName)        TextView     tv_worksName;
        @ViewInject(R.id.private_framlayout)  FrameLayout  private_framlayout;
        @ViewInject(R.id.tv_author)           TextView  tv_author;
        @ViewInject(R.id.tv_model_describe)          TextView  tv_model_describe;

        public ViewHoulder(View view){
            x.view().inject(this, view);
        }
    }
}
