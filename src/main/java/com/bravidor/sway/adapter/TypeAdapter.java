/*
 * Fills a list of categories, each row showing the category image loaded by URL and the category
 * name. Rows come from recyclerview_item and are bound through DYViewHoulder. Unlike the other
 * adapters here, getItem returns the TypeData itself rather than the position.
 */
package com.bravidor.sway.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravidor.sway.R;
import com.bravidor.sway.entity.data.TypeData;
import com.bravidor.sway.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TypeAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<TypeData> datas;
    private Context context;

    public TypeAdapter(Context context, List<TypeData> datas) {
        this.context = context;
        this.datas =datas;
        // The inflater is made once from the constructor's context and reused for every row.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        DYViewHoulder houlder;
        if (view == null) {
            // Inflated against the parent without attaching it, so the root's layout params are
            // built for the parent's type.
            view = inflater.inflate(R.layout.recyclerview_item, viewGroup, false);
            houlder = new DYViewHoulder(view);
            view.setTag(houlder);
        } else {
            houlder = (DYViewHoulder) view.getTag();
        }
        ImageLoader.getInstance().displayImage(datas.get(i).getTypeUrl(),houlder.iv_typeimg);
        houlder.tv_typename.setText(datas.get(i).getTypeName());
        return view;
    }

    /**
     * Holder for the ids iv_typeimg and tv_typename; getView builds DYViewHoulder instead, whose
     * ids are img_type and tv_type.
     */
    private class ViewHoulder {

        @ViewInject(R.id.iv_typeimg)
        ImageView iv_typeimg;

        @ViewInject(R.id.tv_typename)
        TextView tv_typename;

        public  ViewHoulder(View view){
            x.view().inject(this,view);
        }

    }

    /**
     * Fields are filled by xUtils injection from the row view; the image field is a
     * CircleImageView.
     */
    private class DYViewHoulder {
        @ViewInject(R.id.img_type)
        CircleImageView iv_typeimg;

        @ViewInject(R.id.tv_type)
        TextView tv_typename;

        public DYViewHoulder(View view) {
            x.view().inject(this, view);
        }
    }

}
