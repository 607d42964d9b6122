/*
 * Binds favorited items to RecyclerView rows whose layout depends on one type value set through
 * setType. getItemViewType reports that value for every position. onCreateDefaultViewHolder
 * inflates a course row for 6 and the shared book row for 2 or 3. onBindViewHolder branches on the
 * same field to fill the row. setType has to be called before rows are created, because the holder
 * class chosen at creation must match the cast made at binding.
 */
package com.baijiayun.zywx.module_favorites.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baijiayun.basic.adapter.recyclerview.CommonRecyclerAdapter;
import com.baijiayun.basic.utils.PriceUtil;
import com.baijiayun.basic.widget.MyRatingBar;
import com.baijiayun.glide.GlideManager;
import com.baijiayun.logger.log.Logger;
import com.baijiayun.zywx.module_favorites.R;
import com.baijiayun.zywx.module_favorites.bean.CourseInfoBean;

import www.baijiayun.zywx.module_common.util.CourseTypeFormatter;

/**
 * 课程类型收藏
 * 图书收藏
 */
public class FavoritesCommonAdapter extends CommonRecyclerAdapter<CourseInfoBean, FavoritesCommonAdapter.ViewHolder> {
    /**
     * Type for the whole list, read by getItemViewType and onBindViewHolder. It stays 0 until
     * setType is called, and 0 falls into the default branch of onCreateDefaultViewHolder.
     */
    private int mType;

    public FavoritesCommonAdapter(Context context) {
        super(context);
    }

    /**
     * Common base that lets one adapter generic type hold both the course holder and the book
     * holder; it caches no views itself.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    // 课程
    public static class CourseViewHolder extends ViewHolder {
        /**
         * Looks up every course-row view once, so binding only sets text and visibility.
         */
        public CourseViewHolder(View itemView) {
            super(itemView);
            courseImg = itemView.findViewById(R.id.course_img);
            titleTxt = itemView.findViewById(R.id.title_txt);
            teacherTxt = itemView.findViewById(R.id.teacher_txt);
            buyCountTxt = itemView.findViewById(R.id.buy_count_txt);
            priceSymbolTxt = itemView.findViewById(R.id.tv_price_symbol);
            priceTxt = itemView.findViewById(R.id.price_txt);
            priceFreeTxt = itemView.findViewById(R.id.price_free_txt);
            courseTypeTv = itemView.findViewById(R.id.tv_course_type);
        }

        ImageView courseImg;
        TextView titleTxt;
        TextView teacherTxt;
        TextView buyCountTxt;
        TextView priceSymbolTxt;
        TextView priceTxt;
        TextView priceFreeTxt;
        TextView courseTypeTv;
    }


    //图书
    public static class BooksViewHolder extends FavoritesCommonAdapter.ViewHolder {
        public BooksViewHolder(View itemView) {
            super(itemView);
            bookIv = itemView.findViewById(R.id.iv_book);
            nameTv = itemView.findViewById(R.id.tv_name);
            authorTv = itemView.findViewById(R.id.tv_author);
            myRatingBar = itemView.findViewById(R.id.my_rating_bar);
            commentCountTv = itemView.findViewById(R.id.tv_comment_count);
            priceTv = itemView.findViewById(R.id.tv_price);
            // Makes the rating bar display-only inside the row.
            myRatingBar.setClickable(false);
        }

        ImageView bookIv;
        TextView nameTv;
        TextView authorTv;
        MyRatingBar myRatingBar;
        TextView commentCountTv;
        TextView priceTv;
    }

    @Override
    protected FavoritesCommonAdapter.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        // Stays null when viewType matches no case, and is returned as null in that case.
        FavoritesCommonAdapter.ViewHolder viewHolder = null;
        switch (viewType) {
            case 6:
                // Inflated with no parent, so the root layout's params are not resolved against
                // the RecyclerView.
                viewHolder = new FavoritesCommonAdapter.CourseViewHolder(mInflater.inflate(R.layout.favorites_item_list_live, null));
                break;
            case 2:
                // Type 2 uses the book layout but hides the rating bar and comment count, which
                // binding never fills for this type.
                viewHolder = new FavoritesCommonAdapter.BooksViewHolder(mInflater.inflate(R.layout.favorites_recycler_item_book_item, null));
                ((FavoritesCommonAdapter.BooksViewHolder)viewHolder).myRatingBar.setVisibility(View.GONE);
                ((FavoritesCommonAdapter.BooksViewHolder)viewHolder).commentCountTv.setVisibility(View.GONE);
                break;
            case 3:
                // Type 3 keeps the rating and comment views visible; onBindViewHolder fills them.
                viewHolder = new FavoritesCommonAdapter.BooksViewHolder(mInflater.inflate(R.layout.favorites_recycler_item_book_item, null));
                break;
            default:
                Logger.e("you will never see this log , is you see this ,then there is a new type favorite I don't know");
                break;
        }
        return viewHolder;
    }

    @Override
    protected void onBindViewHolder(FavoritesCommonAdapter.ViewHolder holder, CourseInfoBean model, int position) {
        // Branches on mType rather than on the holder class. This matches the holder only if mType
        // has not changed since the holder was created, because getItemViewType returned the same
        // field.
        if (mType == 6) {
            showCourseView(model, ((CourseViewHolder) holder));
        }  else {
            // Any type other than 6 is bound as a book row, so this cast relies on the holder
            // having come from case 2 or 3.
            FavoritesCommonAdapter.BooksViewHolder booksViewHolder = (FavoritesCommonAdapter.BooksViewHolder) holder;
            booksViewHolder.nameTv.setText(model.getTitle());
            booksViewHolder.authorTv.setText(model.getTeacher_name());
            // A zero price shows the free string in green; any other price goes through PriceUtil
            // into the price format string, shown in red.
            if (model.getPrice() == 0) {
                booksViewHolder.priceTv.setTextColor(mContext.getResources().getColor(R.color.main_text_color_green));
                booksViewHolder.priceTv.setText(mContext.getString(R.string.common_price_free));
            } else {
                booksViewHolder.priceTv.setTextColor(mContext.getResources().getColor(R.color.main_color_red_bg));
                booksViewHolder.priceTv.setText(mContext.getString(R.string.common_price_format, PriceUtil.getCommonPrice(model.getPrice())));
            }
            // Passes a default course drawable along with the cover URL, unlike the course row,
            // which passes only the URL.
            GlideManager.getInstance().setCommonPhoto(((BooksViewHolder) holder).bookIv, R.drawable.common_course_dufault
                    , mContext, model.getCourse_cover(), false);
            // Only type 3 fills the rating and comment count; type 2 already hid these views when
            // the holder was created.
            if (mType == 3) {
                booksViewHolder.myRatingBar.setStar(model.getGrade());
                booksViewHolder.commentCountTv.setText(mContext.getString(R.string.common_comment_format, model.getComment_num()));
            }
        }
    }

    /**
     * Fills a course row with the cover, title, prefixed teacher name, price or free label,
     * formatted course type and sale count.
     */
    private void showCourseView(CourseInfoBean model, FavoritesCommonAdapter.CourseViewHolder holder) {
        GlideManager.getInstance().setCommonPhoto(holder.courseImg, mContext, model.getCourse_cover(), false);
        holder.titleTxt.setText(model.getTitle());
        holder.teacherTxt.setText(mContext.getString(R.string.common_teacher_pre, model.getTeacher_name()));
        // Both branches set all three visibilities because holders are reused, and a row that was
        // free before must not keep showing the free label.
        if (model.getPrice() == 0) {
            holder.priceFreeTxt.setVisibility(View.VISIBLE);
            holder.priceSymbolTxt.setVisibility(View.GONE);
            holder.priceTxt.setVisibility(View.GONE);
        } else {
            holder.priceFreeTxt.setVisibility(View.GONE);
            holder.priceSymbolTxt.setVisibility(View.VISIBLE);
            holder.priceTxt.setVisibility(View.VISIBLE);
            holder.priceTxt.setText(PriceUtil.getCommonPrice(model.getPrice()));
        }
        holder.courseTypeTv.setText(CourseTypeFormatter.format(model.getCourse_type()));
        holder.buyCountTxt.setText(String.valueOf(model.getSale_nums()));
    }


    /**
     * Changes the type for every row. It does not notify the adapter, so holders that already
     * exist are not recreated.
     */
    public void setType(int type) {
        mType = type;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the same value for every position, so the whole list uses one holder type at a
        // time.
        return mType;
    }
}
