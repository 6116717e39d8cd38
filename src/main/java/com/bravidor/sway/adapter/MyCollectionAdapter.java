/*
 * Lays out the user's collected works in a grid. Each cell shows the work image sized width by
 * half width, its title, the author's head image and a checkbox. Selection is tracked in two
 * places. One is a static map from position to flag, seeded all false by the constructor. The
 * other is each item's own isSelected, which getView uses to check the box. Every checkbox created
 * by an inflate is kept in checkBoxes, so isShowCheckBoxs can show or hide them all together.
 * Items marked gray are drawn at 0.8 alpha.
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
import com.bravidor.sway.entity.MyCollection;
import com.bravidor.sway.utils.L;
import com.bravidor.sway.view.CircleImageView;
import com.bravidor.sway.view.roundedimage.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// 自定义适配器  
public class MyCollectionAdapter extends BaseAdapter {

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
    /**
     * Grows by one for each inflated cell, not for each item. Recycled cells reuse the box already
     * held here.
     */
    List<CheckBox> checkBoxes = new ArrayList<>();
    private Context context;
    /**
     * Static, so all instances share it, and it is replaced whenever a new adapter is constructed.
     * Its keys are positions 0 to size-1 as they were at construction.
     */
    private static HashMap<Integer, Boolean> isSelected;

    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        MyCollectionAdapter.isSelected = isSelected;
    }

    public MyCollectionAdapter(Context context, int width, List<MyCollection> list) {
        this.context = context;
        this.width = width;
        this.list = list;
        isSelected = new HashMap<Integer, Boolean>();
        initData();
    }

    /**
     * Affects only the boxes from cells inflated so far. Passing true also reapplies the
     * checkbox_style background.
     */
    public void isShowCheckBoxs(boolean falg) {
        if (falg) {
            for (CheckBox checkBox : checkBoxes) {
                checkBox.setBackgroundResource(R.drawable.checkbox_style);
                checkBox.setVisibility(View.VISIBLE);
            }
        } else {
            for (CheckBox checkBox : checkBoxes) {
                checkBox.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Seeds one false entry per item. Items added to the list later get no key here.
     */
    private void initData() {
        for (int i = 0; i < list.size(); i++) {
            getIsSelected().put(i, false);
        }
    }

    @Override
    public int getCount() {
        L.i(list.size() + "--------");
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        myCollection = list.get(i);
        ViewHolder viewHolder;
        if (convertView == null) {
            inflater = LayoutInflater.from(viewGroup.getContext());
            convertView = inflater.inflate(R.layout.gridview_mycollection_item,
                    null);
            viewHolder = new ViewHolder();
            viewHolder.img_work = (RoundedImageView) convertView
                    .findViewById(R.id.img_work);
            ViewGroup.LayoutParams params = viewHolder.img_work.getLayoutParams();
            params.width = width;
            // Height is width minus half of it, using integer division. A width of 301 gives 301 -
            // 150 = 151.
            params.height = width - width / 2;
            viewHolder.img_work.setLayoutParams(params);
            viewHolder.tv_title = (TextView) convertView
                    .findViewById(R.id.tv_title);
            viewHolder.tv_collection_time = (TextView) convertView
                    .findViewById(R.id.tv_collection_time);
            viewHolder.img_authorHead = (CircleImageView) convertView
                    .findViewById(R.id.img_authorHead);
            viewHolder.ck_item = (CheckBox) convertView.findViewById(R.id.ck_item);
            checkBoxes.add(viewHolder.ck_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Alpha is set in both branches, so a recycled cell never keeps the previous item's
        // dimming. A null item leaves the alpha unchanged.
        if (myCollection != null && myCollection.isGray()) {
            convertView.setAlpha(0.8f);
        } else if (myCollection != null && !myCollection.isGray()) {
            convertView.setAlpha(1.0f);
        }

        if (null != myCollection) {
            // The setChecked call is wrapped, so an exception here is printed and the images and
            // title still bind.
            try {
                viewHolder.ck_item.setChecked(myCollection.isSelected());
            } catch (Exception e) {
                e.printStackTrace();
            }
            ImageLoader.getInstance().displayImage(myCollection.getWorksImgUrl(), viewHolder.img_work);
            viewHolder.tv_title.setText(myCollection.getWorksName());
            ImageLoader.getInstance().displayImage(myCollection.getAuthorImgUrl(), viewHolder.img_authorHead);
        }

        return convertView;
    }
}
