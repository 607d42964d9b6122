/*
 * Lists a course's chapters as groups and their lessons as children on top of
 * ExpandableRecyclerAdapter. getChildren supplies each chapter's lesson list, and the base class
 * decides which groups are expanded and calls the matching create and bind methods. Group rows
 * show the title and an arrow chosen by the expanded flag. Child rows show the lesson title and
 * pass the lesson to the OnDownloadClickListener when its icon is tapped.
 */
package com.baijiayun.zywx.module_course.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baijiayun.basic.adapter.recyclerview.ExpandableRecyclerAdapter;
import com.baijiayun.zywx.module_course.R;
import com.baijiayun.zywx.module_course.bean.CourseChapterInfo;
import com.baijiayun.zywx.module_course.bean.CourseChapterItemInfo;

import java.util.List;

/**
 * Chapters of the chapter screen; a chapter opens to its lessons, and a lesson's icon downloads it.
 */
public class CourseChapterAdapter extends ExpandableRecyclerAdapter<CourseChapterInfo.Detail> {
    /**
     * Optional; while it is null, taps on the download icon do nothing.
     */
    private OnDownloadClickListener mDownloadClickListener;

    public CourseChapterAdapter(Context context) {
        super(context);
    }

    public void setOnDownloadClickListener(OnDownloadClickListener listener) {
        mDownloadClickListener = listener;
    }

    @Override
    protected List<?> getChildren(CourseChapterInfo.Detail group) {
        // Returns the chapter's own list as is, not a copy.
        return group.getChild();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent) {
        return new GroupHolder(mInflater.inflate(R.layout.course_outgroup_item, parent, false));
    }

    @Override
    protected RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent) {
        return new ChildHolder(mInflater.inflate(R.layout.course_outchild_item, parent, false));
    }

    @Override
    protected void onBindGroupViewHolder(RecyclerView.ViewHolder holder, CourseChapterInfo.Detail group, int groupPosition, boolean expanded) {
        GroupHolder groupHolder = (GroupHolder) holder;
        groupHolder.nameTxt.setText(group.getTitle());
        // The arrow points up for an open chapter and down for a closed one: expanded true shows
        // common_arrow_up.
        groupHolder.arrowImg.setImageResource(expanded ? R.drawable.common_arrow_up : R.drawable.common_arrow_down);
    }

    @Override
    protected void onBindChildViewHolder(RecyclerView.ViewHolder holder, Object child, int groupPosition, int childPosition) {
        // The base class hands children over as Object. The cast holds because getChildren returns
        // Detail.getChild, which is typed as a list of CourseChapterItemInfo.
        final CourseChapterItemInfo itemInfo = (CourseChapterItemInfo) child;
        ChildHolder childHolder = (ChildHolder) holder;
        childHolder.titleTxt.setText(itemInfo.getPeriods_title());
        // A new listener on every bind captures this itemInfo, so a recycled row reports the
        // lesson it shows now.
        childHolder.downImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDownloadClickListener != null) {
                    mDownloadClickListener.onDownloadClick(itemInfo);
                }
            }
        });
    }

    public interface OnDownloadClickListener {
        void onDownloadClick(CourseChapterItemInfo itemInfo);
    }

    private static class GroupHolder extends RecyclerView.ViewHolder {
        TextView nameTxt;
        ImageView arrowImg;

        GroupHolder(View itemView) {
            super(itemView);
            nameTxt = itemView.findViewById(R.id.tv_group_name);
            arrowImg = itemView.findViewById(R.id.arrow_img);
        }
    }

    private static class ChildHolder extends RecyclerView.ViewHolder {
        TextView titleTxt;
        ImageView downImg;

        ChildHolder(View itemView) {
            super(itemView);
            // The lesson title goes into the view whose id is time.
            titleTxt = itemView.findViewById(R.id.time);
            downImg = itemView.findViewById(R.id.downVideo);
        }
    }
}
