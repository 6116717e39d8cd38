/*
 * A GridView that lays all of a list of works out in one row and opens a detail screen when one is
 * tapped. `setGridView_hoAdapter` replaces the held list with the given one and sets one column
 * per item. It then picks a column width, installs a fresh adapter and an item-click listener.
 * Finally it sets the view's layout width to the summed measured item widths. `onItemClick` reads
 * the same list by position, so it always matches what the adapter was built from.
 */
package com.bravidor.sway.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.Toast;

import com.bravidor.sway.activity.ModelDetailActivity;
import com.bravidor.sway.adapter.GridView_HoAdapter;
import com.bravidor.sway.entity.HomeBean;
import com.bravidor.sway.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class GridView_Ho extends GridView implements AdapterView.OnItemClickListener
{
    /**
     * Own copy of the items; cleared and refilled on each `setGridView_hoAdapter` call, so the
     * caller's list is not kept.
     */
    private List<HomeBean.DataBean.TagsBean.WorksBean> mDatas = new ArrayList<>();
    private GridView_HoAdapter gridView_hoAdapter;
    private int mColumnNum;

    public GridView_Ho(Context context)
    {
        super(context);
    }

    public GridView_Ho(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public GridView_Ho(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void setGridView_hoAdapter(List<HomeBean.DataBean.TagsBean.WorksBean> imgs)
    {
        Log.i("mDatas", "" + mDatas.size());
        mDatas.clear();
        mDatas.addAll(imgs);

        // One column per item puts every item in a single row; an empty list gives zero columns.
        mColumnNum = mDatas.size();
        setNumColumns(mColumnNum);
        int width = calculateColumnWidth();//计算列宽
        setColumnWidth(width);
        // The context must be an Activity here, or the cast throws ClassCastException.
        gridView_hoAdapter = new GridView_HoAdapter((Activity) getContext(), mDatas, width);
        setAdapter(gridView_hoAdapter);
        setOnItemClickListener(this);

        gridView_hoAdapter.notifyDataSetChanged();
        setGridViewWidthBasedOnChildren(this,mDatas.size());
    }

    /**
     * `mColumnNum` always equals the list size when this runs. So exactly two items split the
     * screen minus 30 dp in half, and every other count, including zero, gets the screen minus 40
     * dp divided by 3. If 40 dp came to 120 px on a 1080 px screen, each column would be
     * (1080−120)/3 = 320 px.
     */
    private int calculateColumnWidth()
    {
        int width = Utils.getScreenWidth(getContext());
        if (mColumnNum == 2)
        {
            width = (width - Utils.dp2px(getContext(), 30)) / mColumnNum;
        } else if (mColumnNum == mDatas.size())
        {
            width = (width - Utils.dp2px(getContext(), 40)) / 3;
        }


        return width;
    }

    /**
     * Measures at most `column` items, or fewer if the adapter has fewer, and adds 20 px to each
     * measured width. Three items measured at 320 px give 3×340 = 1020 px. The view must already
     * have layout params. A missing adapter leaves the width unchanged.
     */
    public static void setGridViewWidthBasedOnChildren(GridView gridView,int column) {  
        // 获取GridView对应的Adapter  
        ListAdapter listAdapter = gridView.getAdapter();  

        if (listAdapter == null) {  
            return;  
        }  
  
        int  totalWidth = 0; 
        int count;
        if (listAdapter.getCount()<=column) {
        	count = listAdapter.getCount();
        }else {
        	count = column;
        }
        for (int i = 0; i < count; i++) {  
            // A null convertView makes the adapter build a new item view just for measuring; it is
            // not one of the views on screen.
            View listItem = listAdapter.getView(i, null, gridView);  
            // Zero specs mean unspecified size, so each item reports its own natural width.
            listItem.measure(0, 0);  // 计算子项View 的宽高  
            totalWidth += listItem.getMeasuredWidth() +20;  // 统计所有子项的总宽度  
        }  
  
        ViewGroup.LayoutParams params = gridView.getLayoutParams();  
        params.width = totalWidth;  
        gridView.setLayoutParams(params);  
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //Toast的使用
        Toast.makeText(getContext(), "position:"+position, Toast.LENGTH_SHORT).show();
        // Passes the tapped item's works URL, author image URL, author id and works id under the
        // keys below.
        Intent intent = new Intent();
        intent.setClass(getContext(),ModelDetailActivity.class);
        intent.putExtra("WORKS_URL",mDatas.get(position).getWorksUrl());
        intent.putExtra("AUTHOR_IMG_URL",mDatas.get(position).getAuthorImgUrl());
        intent.putExtra("userId",mDatas.get(position).getAuthorId());
        intent.putExtra("WORK_ID",mDatas.get(position).getWorksId());
        getContext().startActivity(intent);
    }
}
