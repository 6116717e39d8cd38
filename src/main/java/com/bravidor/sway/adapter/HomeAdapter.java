/*
 * Feeds the home list. Row 0 is a shared header holding an image carousel of featured works and a
 * row of type shortcuts. Each later row shows one tag with its title image, its name and a grid of
 * its works. The count is the tag count plus one, so list position p maps to tag p-1. The header
 * and tag rows report different view types, so the list never hands a header view to a tag row or
 * the reverse. Tapping a row's more area opens MoreModelActivity with the tag's id and name.
 */
package com.bravidor.sway.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravidor.sway.R;
import com.bravidor.sway.activity.MoreModelActivity;
import com.bravidor.sway.entity.HomeBean;
import com.bravidor.sway.houlder.ViewHolder;
import com.bravidor.sway.utils.L;
import com.bravidor.sway.utils.TimeLineUtility;
import com.bravidor.sway.view.CircleFlowIndicator;
import com.bravidor.sway.view.FeedGridView;
import com.bravidor.sway.view.GridView_Ho;
import com.bravidor.sway.view.ViewFlow;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomeAdapter extends BaseWeiBoAdapter<HomeBean.DataBean.TagsBean> {

    Context mContext ;
    /**
     * Header view inflated once and returned for every request at position 0. Its carousel and
     * type row are rebuilt on each request.
     */
    private View mTopView ;
    private Intent intent_moreModel = null;
    private LayoutInflater mInflater ;
    /**
     * Featured works for the header carousel. Null skips carousel setup entirely.
     */
    private List<HomeBean.DataBean.CarWorksBean> data ;
    private HomeTypeAdapter typeAdapter ;
    private ViewFlow viewFlow ;
    /**
     * getCount reads this field, while getView reads getDatas().
     */
    private List<HomeBean.DataBean.TagsBean> mEntities ;
    private List<HomeBean.DataBean.TypesBean> data_types ;
    public HomeAdapter(Activity context, List<HomeBean.DataBean.TagsBean> mEntities,
                       List<HomeBean.DataBean.CarWorksBean> carWorksBeans,
                       List<HomeBean.DataBean.TypesBean> data_types) {

        super(context,mEntities);
        mInflater = context.getLayoutInflater() ;
        mContext = context ;
        data = carWorksBeans ;
        this.mEntities = mEntities ;
        this.data_types = data_types ;
    }

    /**
     * Type 0 is the header and type 1 is every tag row. Both must stay below the value from
     * getViewTypeCount, as Android requires.
     */
    @Override
    public int getItemViewType(int position) {
        if(position > 0){
            return 1;
        }else{
            return 0;
        }
    }

    @Override
    public int getCount() {
        return mEntities.size()+1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        // Position 0 always returns the single cached header view, whatever convertView holds.
        if(position == 0){

            return getTopView(convertView);

        }
        // Shift by one because position 0 is the header. For example, position 3 shows the tag at
        // index 2.
        final HomeBean.DataBean.TagsBean item = getDatas().get(position-1);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_main_test, null);
        }
        ImageView img_title = ViewHolder.get(convertView, R.id.img_title) ;
        TextView tvContent = ViewHolder.get(convertView, R.id.tv_content);
        FeedGridView gvPhoto = ViewHolder.get(convertView, R.id.gv_photo);
        LinearLayout linear_GridView_Ho = ViewHolder.get(convertView, R.id.linear_GridView_Ho);
        LinearLayout linear_more = ViewHolder.get(convertView, R.id.linear_more);
        // A new listener is set on every bind, so a recycled row opens the tag it currently shows,
        // not the one it was first inflated for.
        linear_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                L.i("onClick");
                intent_moreModel = new Intent(mContext,MoreModelActivity.class);
                intent_moreModel.putExtra("id", item.getTagId());
                intent_moreModel.putExtra("typename",item.getTagName());
                L.i(item.getTagId()+"--------------------------------");
                mContext.startActivity(intent_moreModel);
            }
        });
        //加載列表，判断加载任意列
        if(item.getTagType() == 2){
            // Type 2 shows the FeedGridView and hides the GridView_Ho container, and type 1 does
            // the reverse. Any other type changes neither visibility, so a recycled row keeps
            // whichever grid it last showed.
            gvPhoto.setVisibility(View.VISIBLE);
            gvPhoto.setPhotoAdapter(item.getWorks()) ;
            linear_GridView_Ho.setVisibility(View.GONE);
        }else if(item.getTagType() == 1){
            linear_GridView_Ho.setVisibility(View.VISIBLE);
            GridView_Ho gvPhotoHo = ViewHolder.get(convertView, R.id.gv_photo_ho);
            gvPhotoHo.setGridView_hoAdapter(item.getWorks());
            gvPhoto.setVisibility(View.GONE);

        }




        tvContent.setText(TimeLineUtility.convertNormalStringToSpannableString(item.getTagName(), TimeLineUtility.TimeLineStatus.FEED));
        ImageLoader.getInstance().displayImage(item.getTagUrl(), img_title);

        return convertView;
    }

    /**
     * Builds the header on the cached mTopView. The convertView passed in is not used.
     */
    private View getTopView(View convertView ){
        if (mTopView == null) {
            mTopView = mInflater.inflate(R.layout.listview_header, null);
        }
        viewFlow = (ViewFlow) mTopView.findViewById(R.id.viewflow);
        if (data != null) {
            // A fresh ImageAdapter is attached each time the header is requested.
            viewFlow.setAdapter(new ImageAdapter(mContext, data));
            // One dot per work of the carousel.
            viewFlow.setmSideBuffer(data.size());

            CircleFlowIndicator indic = (CircleFlowIndicator) mTopView
                    .findViewById(R.id.viewflowindic);

            viewFlow.setFlowIndicator(indic);
            // The timer is stopped before the span and selection change, then restarted, so each
            // header request restarts the carousel at item 0 with a 6000 ms span.
            viewFlow.stopAutoFlowTimer();
            viewFlow.setTimeSpan(6000L);
            viewFlow.setSelection(0);
            viewFlow.startAutoFlowTimer();
        }

        LinearLayout ll_items = (LinearLayout) mTopView.findViewById(R.id.ll_items);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        params.gravity = Gravity.CENTER;

        L.i((data_types == null ? 0 : data_types.size())+"-----------");

        // Null or empty types leave ll_items as it is. Otherwise its children are cleared first,
        // so repeated header requests do not stack duplicate shortcuts.
        if (data_types == null || data_types.size() == 0) {

        } else {

            typeAdapter = new HomeTypeAdapter(mContext, data_types);
            ll_items.removeAllViews();
            for (int i = 0; i < data_types.size(); i++) {
                // Each type view is made by calling HomeTypeAdapter.getView with no recycled view
                // and no parent. It then gets the shared full-width, centered params.
                View item = typeAdapter.getView(i, null, null);
                item.setLayoutParams(params);
                ll_items.addView(item);

            }
        }
        return mTopView ;

    }

}
