/*
 * Backs an ExpandableListView showing a course outline. Each group is a CourseInfoBean.ListBean
 * with its title and an arrow that follows the expanded state. Each child is a ChildBean lesson
 * row showing its period title, a bracketed tag derived from course type and play type, an image
 * button, and a start~end range for one child type. Tapping the image routes to login when no user
 * info is stored; otherwise it passes the child to the VideoStatusCall set through setmCall.
 */
package com.baijiayun.zywx.module_course.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baijiayun.basic.helper.AppUserInfoHelper;
import com.baijiayun.zywx.module_course.R;
import com.baijiayun.zywx.module_course.bean.CourseInfoBean;
import com.baijiayun.zywx.module_course.call.VideoStatusCall;

import java.util.List;

public class OutLineAdapter implements ExpandableListAdapter {
    private List<CourseInfoBean.ListBean> lists;
    private Context mContext;
    private VideoStatusCall mCall;

    /**
     * Optional. While it is unset, image taps by a logged-in user have no effect.
     */
    public void setmCall(VideoStatusCall mCall) {
        this.mCall = mCall;
    }

    public OutLineAdapter(List<CourseInfoBean.ListBean> lists, Context mContext) {
        this.lists = lists;
        this.mContext = mContext;
    }

    /**
     * Observers are not kept, so this adapter never reports data changes to the list.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {

    }

    @Override
    public int getGroupCount() {
        return lists.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // Any exception, such as a missing child list, is swallowed and reported as zero children,
        // so such a group still renders but shows no rows when expanded.
        int count = 0;
        try {
            count = lists.get(i).getChild().size();
        } catch (Exception e) {
        }
        return count;
    }

    @Override
    public CourseInfoBean.ListBean getGroup(int i) {

        return lists.get(i);
    }

    @Override
    public CourseInfoBean.ListBean.ChildBean getChild(int i, int i1) {

        // There is no guard here, so the child list must exist; that holds for any index
        // getChildrenCount reported.
        return lists.get(i).getChild().get(i1);
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    /**
     * Ids are plain positions, as returned by getGroupId and getChildId.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        GroupHolder holder;
        if (view == null) {
            holder = new GroupHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.course_outgroup_item, null);
            holder.groupNameTxt = view.findViewById(R.id.tv_group_name);
            holder.arrowImg = view.findViewById(R.id.arrow_img);
            view.setTag(holder);
        } else {
            holder = (GroupHolder) view.getTag();
        }
        CourseInfoBean.ListBean listBean = getGroup(i);
        holder.groupNameTxt.setText(listBean.getTitle());
        // b is the expanded flag passed in by the list, so the arrow points up while the group is
        // open.
        holder.arrowImg.setImageResource(b ? R.drawable.common_arrow_up : R.drawable.common_arrow_down);
        return view;
    }

    @Override
    public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
        ChildHolder holder;
        if (view == null) {
            holder = new ChildHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.course_outchild_item, null);
            holder.timeTxt = view.findViewById(R.id.time);
            holder.courseTimeTxt = view.findViewById(R.id.course_time);
            holder.downImg = view.findViewById(R.id.downVideo);
            holder.endTimeTxt = view.findViewById(R.id.end_time_tv);
            view.setTag(holder);
        } else {
            holder = (ChildHolder) view.getTag();
        }
        final CourseInfoBean.ListBean.ChildBean child = getChild(i, i1);
        holder.timeTxt.setText(child.getPeriods_title());
        int play_type = child.getPlay_type();
        // Reset to visible first, because the view may be recycled from a live row that hid it.
        // Only the live branch below can hide it again.
        holder.downImg.setVisibility(View.VISIBLE);

        // Types 8 and 5 get fixed tags, and type 1 picks its tag from play_type. Any other course
        // type sets no tag text.
        switch (child.getCourse_type()) {
            case 8://音频
                holder.courseTimeTxt.setText("[音频]");
                break;
            case 5://录播
                holder.courseTimeTxt.setText("[录播]");
                break;
            case 1://直播
                // Live lessons keep the image only for play type 4. For example, a live lesson
                // with play type 2 has the image hidden and shows the in-progress tag.
                if (play_type == 4) {
                    holder.downImg.setVisibility(View.VISIBLE);
                } else {
                    holder.downImg.setVisibility(View.GONE);
                }

                switch (child.getPlay_type()) {
                    case 1:
                        holder.courseTimeTxt.setText("[直播]");
                        break;
                    case 2:
                        holder.courseTimeTxt.setText("[直播中]");
                        break;
                    case 3:
                        holder.courseTimeTxt.setText("[暂无回放]");
                        break;
                    case 4:
                        holder.courseTimeTxt.setText("[回放]");
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        // A new listener is set on each bind so it captures this row's child. The login route is
        // opened with isAgainLogin set to true.
        holder.downImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(AppUserInfoHelper.getInstance().getUserInfo() == null){
                    ARouter.getInstance().build("/public/LoginActivity").withBoolean("isAgainLogin", true).navigation();
                }else{
                    if(mCall != null){
                        mCall.getVideoCall(child);
                    }
                }

            }
        });
        // Only type 1 shows the range, built as start value, "~", end value. INVISIBLE rather than
        // GONE keeps the row's layout space for other types.
        if(child.getType() == 1){
            holder.endTimeTxt.setVisibility(View.VISIBLE);
            holder.endTimeTxt.setText(child.getStart_play()+"~"+child.getEnd_play());
        }else {
            holder.endTimeTxt.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Always false, even when there are no groups.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void onGroupExpanded(int i) {

    }

    @Override
    public void onGroupCollapsed(int i) {

    }

    @Override
    public long getCombinedChildId(long l, long l1) {
        return 0;
    }

    @Override
    public long getCombinedGroupId(long l) {
        return 0;
    }

    class GroupHolder {
        TextView groupNameTxt;
        ImageView arrowImg;
    }

    class ChildHolder {
        TextView timeTxt;
        TextView courseTimeTxt;
        ImageView downImg;
        TextView endTimeTxt;
    }
}
