/*
 * Binds a user's cloud works into timeline rows. Each row shows the title, cover image, month-day
 * publish time and a status icon. The status also decides whether the publish button shows;
 * tapping it opens ModelDetailActivity with the work's URL and id as extras.
 */
package com.bravidor.sway.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravidor.sway.R;
import com.bravidor.sway.activity.ModelDetailActivity;
import com.bravidor.sway.entity.MyCloudWork;
import com.bravidor.sway.utils.TimeUtils;
import com.bravidor.sway.view.PopWindow;
import com.bravidor.sway.view.roundedimage.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

//时间轴样式适配器
public class TimelineAdapter extends BaseAdapter {

    /**
     * Created in getView from the parent's context, not from the stored context.
     */
    private LayoutInflater inflater;
    private List<MyCloudWork> workList;
    private Context context;
    private PopWindow popupWindow;
    private int mColumnWidth;

    public TimelineAdapter(Context context, List<MyCloudWork> workList, int mColumnWidth) {
        this.context = context;
        this.workList = workList;
        this.mColumnWidth = mColumnWidth;
    }

    @Override
    public int getCount() {
        return workList.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // Declared final so the publish listener, set anew on each bind, captures this position's
        // work.
        final MyCloudWork myCloudWork = workList.get(i);
        ViewHolder viewHolder ;
        if (convertView == null) {
            inflater = LayoutInflater.from(viewGroup.getContext());
            // Inflated with no parent, so the layout_ attributes on the XML root are not applied.
            convertView = inflater.inflate(R.layout.listview_myproject_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.iv_work_title.setText(myCloudWork.getWorksName());
        ImageLoader.getInstance().displayImage(myCloudWork.getWorksImgUrl(),viewHolder.img_work);
        viewHolder.time.setText(TimeUtils.getMonthDay(myCloudWork.getPublicTime()));
        // 按作品状态设置时间轴图标，仅状态3显示发布按钮
        switch (myCloudWork.getWorksStatus()){
            // Statuses 3 and 4 share the green icon. A status outside 1 to 5 matches no case, so a
            // recycled row keeps the icon and button visibility from its last bind.
            case 1:
                viewHolder.image.setImageResource(R.mipmap.timeline_writh);
                viewHolder.btn_fabu.setVisibility(View.GONE);
                break;
            case 2:
                viewHolder.image.setImageResource(R.mipmap.timeline_yellow);
                viewHolder.btn_fabu.setVisibility(View.GONE);
                break;
            case 3:
                viewHolder.image.setImageResource(R.mipmap.timeline_green);
                viewHolder.btn_fabu.setVisibility(View.VISIBLE);
                break;
            case 4:
                viewHolder.image.setImageResource(R.mipmap.timeline_green);
                viewHolder.btn_fabu.setVisibility(View.GONE);
                break;
            case 5:
                viewHolder.image.setImageResource(R.mipmap.timeline_red);
                viewHolder.btn_fabu.setVisibility(View.GONE);
                break;
        }
        // The listener is replaced on every bind, so a reused row never opens the work of its
        // earlier position; it only fires while the button is visible.
        viewHolder.btn_fabu.setOnClickListener(new View.OnClickListener() {
            @Override
                    public void onClick(View v) {
                        // Extras are keyed WORKS_URL and WORK_ID; the receiving screen has to read
                        // them under the same keys.
                        Intent intent = new Intent(context, ModelDetailActivity.class);
                        intent.putExtra("WORKS_URL",myCloudWork.getWorksUrl());
                        intent.putExtra("WORK_ID",myCloudWork.getWorksId());
                        context.startActivity(intent);
                    }
                });
        return convertView;
    }


    /**
     * Views are looked up by xUtils injection from the annotated ids in the row view.
     */
    class ViewHolder {

        @ViewInject(R.id.image)
        ImageView image ;

        @ViewInject(R.id.time)
        TextView time;

        @ViewInject(R.id.iv_work_title)
        TextView iv_work_title;

        @ViewInject(R.id.img_work)
        RoundedImageView img_work;

        @ViewInject(R.id.btn_fabu)
        TextView btn_fabu;

        public ViewHolder(View view) {
               x.view().inject(this,view);
        }
    }
}
