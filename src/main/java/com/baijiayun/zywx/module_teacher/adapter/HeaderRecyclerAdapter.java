/*
 * Renders a teacher detail as one list. Row 0 is a header with avatar, name, description and
 * course count, and each later row is a course. The outer adapter is the one the RecyclerView
 * uses; it hands course view creation and binding to the nested ItemAdapter with positions shifted
 * down by one, and ItemAdapter's click handler shifts back to index its own items. setData copies
 * the bean's courses into ItemAdapter, and addCourse appends to both lists so they stay in step.
 */
package com.baijiayun.zywx.module_teacher.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baijiayun.basic.adapter.recyclerview.CommonRecyclerAdapter;
import com.baijiayun.basic.utils.PriceUtil;
import com.baijiayun.glide.GlideManager;
import com.baijiayun.zywx.module_teacher.R;
import com.baijiayun.zywx.module_teacher.bean.TeacherCourseBean;
import com.baijiayun.zywx.module_teacher.bean.TeacherDetailBean;

import java.util.List;

import www.baijiayun.zywx.module_common.util.CourseTypeUtil;

/**
 * 老师详情的头部
 */
public class HeaderRecyclerAdapter extends RecyclerView.Adapter {

    /**
     * Only position 0 is TYPE_HEADER; every other position is TYPE_ITEM, and that value is passed
     * straight on to itemAdapter.onCreateViewHolder.
     */
    private final static int TYPE_HEADER = 0;
    private final static int TYPE_ITEM = 1;

    private final LayoutInflater mInflater;
    private final Context mContext;
    private TeacherDetailBean detailBean;
    /**
     * Used here only as a helper for course rows: the outer adapter calls its create and bind
     * methods directly and relies on its item list and click listener.
     */
    private CommonRecyclerAdapter<TeacherCourseBean, ItemViewHolder> itemAdapter;

    public HeaderRecyclerAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        itemAdapter = new ItemAdapter(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new HeaderViewHolder(mInflater.inflate(R.layout.teacher_list_item_teacher_header, null));
        } else {
            // viewType is TYPE_ITEM (1) here and reaches ItemAdapter unchanged.
            return itemAdapter.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
            // getItemCount() - 1 leaves out the header row, so the count equals the bean's
            // courses: a bean with 5 courses gives 6 rows and displays 5.
            viewHolder.courseCountTv.setText(mContext.getString(R.string.teacher_course_count, getItemCount() - 1));
            viewHolder.descTv.setText(detailBean.getTeacher_info());
            viewHolder.nameTv.setText(detailBean.getName());
            GlideManager.getInstance().setCommonPhoto(viewHolder.avatarIv, mContext, detailBean.getAvatar(), false);
        } else {
            // Adapter position 3 is course index 2, because row 0 is the header.
            itemAdapter.onBindViewHolder((ItemViewHolder) holder, position - 1);
        }
    }

    @Override
    public int getItemCount() {
        // Before setData the list has 0 rows, not even a header; afterwards the header always
        // counts, so a null or empty course list gives exactly one row.
        if (detailBean != null) {
            int size = 0;
            if (detailBean.getTeacherCourses() != null) {
                size = detailBean.getTeacherCourses().size();
            }
            return size + 1;
        }
        return 0;
    }

    public void setData(TeacherDetailBean detailBean) {
        this.detailBean = detailBean;
        // Only ItemAdapter's list grows here; the bean already holds these courses, so both lists
        // now match.
        itemAdapter.addAll(detailBean.getTeacherCourses());
        notifyDataSetChanged();
    }

    public void addCourse(List<TeacherCourseBean> courses) {
        // The count taken before appending is the first inserted position: header plus 4 courses
        // gives 5, and adding 3 courses then notifies 3 rows starting at position 5.
        int itemCount = getItemCount();
        // Precondition: setData must have run with a bean whose course list is not null, or this
        // dereference fails.
        detailBean.getTeacherCourses().addAll(courses);
        itemAdapter.addAll(courses);
        notifyItemRangeInserted(itemCount, getItemCount() - itemCount);
    }

    private static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarIv;
        private TextView nameTv;
        private TextView descTv;
        private TextView courseCountTv;

        public HeaderViewHolder(View headerView) {
            super(headerView);
            avatarIv = (ImageView) headerView.findViewById(R.id.iv_teacher);
            nameTv = (TextView) headerView.findViewById(R.id.tv_name);
            descTv = (TextView) headerView.findViewById(R.id.tv_desc);
            courseCountTv = (TextView) headerView.findViewById(R.id.tv_course_count);
        }
    }

    public void setOnCourseClickListener(CommonRecyclerAdapter.OnItemClickListener<TeacherCourseBean> onItemClickListener) {
        itemAdapter.setOnItemClickListener(onItemClickListener);
    }

    /**
     * A CommonRecyclerAdapter whose item indexes sit one below the outer adapter's positions
     * because of the header.
     */
    public static class ItemAdapter extends CommonRecyclerAdapter<TeacherCourseBean, ItemViewHolder> {

        public ItemAdapter(Context context) {
            super(context);
            // positions include the header row, so shift by one
            this.onClickListener = new OnClickListener() {
                @Override
                public void onClick(int position, View view) {
                    // Clicks made before a listener is set are ignored.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position - 1, view, mItems.get(position - 1));
                    }
                }
            };
        }

        @Override
        protected ItemViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(mInflater.inflate(R.layout.teacher_list_item_teacher_course, null));
        }

        @Override
        protected void onBindViewHolder(ItemViewHolder holder, TeacherCourseBean item, int position) {
            holder.titleTv.setText(item.getTitle());
            GlideManager.getInstance().setCommonPhoto(holder.coverIv, mContext, item.getCourse_cover(), false);
            // course_type is held as text and parsed here; text that is not a whole number throws
            // NumberFormatException while the row is bound.
            holder.courseTypeTv.setText(CourseTypeUtil.getCourseType(Integer.parseInt(item.getCourse_type())));
            // Free courses show only the free label; paid ones hide it and show the symbol plus
            // the PriceUtil formatted price. Both branches set all three visibilities because
            // holders are reused across rows.
            if (item.isFree()) {
                holder.freeTv.setVisibility(View.VISIBLE);
                holder.priceSymbolTv.setVisibility(View.GONE);
                holder.priceTv.setVisibility(View.GONE);
            } else {
                holder.freeTv.setVisibility(View.GONE);
                holder.priceSymbolTv.setVisibility(View.VISIBLE);
                holder.priceTv.setVisibility(View.VISIBLE);
                holder.priceTv.setText(PriceUtil.getCommonPrice(item.getPrice()));
            }
            holder.buyCountTv.setText(String.valueOf(item.getSales_num()));
        }
    }

    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView coverIv;
        TextView titleTv;
        TextView buyCountTv;
        TextView priceSymbolTv;
        TextView priceTv;
        TextView freeTv;
        TextView courseTypeTv;

        public ItemViewHolder(View itemView) {
            super(itemView);
            coverIv = itemView.findViewById(R.id.iv_course);
            titleTv = itemView.findViewById(R.id.tv_title);
            buyCountTv = itemView.findViewById(R.id.tv_buy_count);
            priceSymbolTv = itemView.findViewById(R.id.tv_price_symbol);
            priceTv = itemView.findViewById(R.id.tv_price);
            freeTv = itemView.findViewById(R.id.tv_price_free);
            courseTypeTv = itemView.findViewById(R.id.tv_course_type);
        }
    }
}
