/*
 * Binds comment records to rows showing the user's nickname, posting time, text, avatar and
 * rating. RecyclerView asks the two callbacks, which pass straight to the protected newViewHolder
 * and bindItem methods, so a subclass can change inflation or binding without touching the base
 * adapter wiring. Each holder looks up its child views once when it is created, and bindItem then
 * fills them for each position.
 */
package www.baijiayun.zywx.module_common.comment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baijiayun.basic.adapter.recyclerview.CommonRecyclerAdapter;
import com.baijiayun.basic.utils.TimeUtils;
import com.baijiayun.basic.widget.MyRatingBar;
import com.baijiayun.glide.GlideManager;

import www.baijiayun.zywx.module_common.R;
import www.baijiayun.zywx.module_common.comment.bean.CommentsBean;

public class CommentAdapter extends CommonRecyclerAdapter<CommentsBean, CommentAdapter.CommentViewHolder> {


    public CommentAdapter(Context context) {
        super(context);
    }

    @Override
    protected CommentViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    protected void onBindViewHolder(CommentViewHolder holder, CommentsBean bean, int position) {
        bindItem(holder, bean, position);
    }

    protected CommentViewHolder newViewHolder(ViewGroup parent, int viewType) {
        // With a null parent the row's root layout parameters are not taken from the RecyclerView,
        // so its root size attributes from XML are not applied.
        return new CommentViewHolder(mInflater.inflate(R.layout.common_comment_item , null));
    }

    protected void bindItem(CommentViewHolder holder, CommentsBean bean, int position) {
        holder.nicknameView.setText(bean.getUser_nickname());
        // created_at must be a numeric string of milliseconds; a null or non-numeric value throws
        // NumberFormatException here while the row is being bound.
        holder.timeView.setText(TimeUtils.getDateToString(Long.parseLong(bean.getCreated_at()) , "yyyy-MM-dd HH:mm"));
        holder.contentView.setText(bean.getContent());
        GlideManager.getInstance().setCommonPhoto(holder.avatarView , R.drawable.common_default_head , mContext , bean.getAvatar() , true);
        holder.ratingBar.setClickable(false);
        // grade is parsed as a float for the star display, and a null grade throws
        // NullPointerException.
        holder.ratingBar.setStar(Float.parseFloat(bean.getGrade()));
    }

    /**
     * Holds the row's child views, looked up once so that binding does not search the view tree
     * again.
     */
    static class CommentViewHolder extends RecyclerView.ViewHolder{

        TextView nicknameView, timeView, contentView;
        ImageView avatarView;
        MyRatingBar ratingBar;
        public CommentViewHolder(View itemView) {
            super(itemView);
            nicknameView = (TextView) itemView.findViewById(R.id.user_nice_tv);
            timeView = (TextView) itemView.findViewById(R.id.time_tv);
            contentView = (TextView) itemView.findViewById(R.id.comment_tv);
            avatarView = (ImageView) itemView.findViewById(R.id.user_img);
            ratingBar = (MyRatingBar) itemView.findViewById(R.id.pfxx_rb);
        }
    }
}
