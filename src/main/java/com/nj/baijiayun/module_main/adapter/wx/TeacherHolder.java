/*
 * Binds a teacher entry to a public_item_teacher row, showing a circular avatar and the name,
 * introduction and level name. A tap on the whole row opens that teacher's detail page by teacher
 * id.
 */
package com.nj.baijiayun.module_main.adapter.wx;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.nj.baijiayun.imageloader.loader.ImageLoaderManager;
import com.nj.baijiayun.module_main.R;
import com.nj.baijiayun.module_public.bean.PublicTeacherBean;
import com.nj.baijiayun.module_public.utils.AccountHelper;
import com.nj.baijiayun.refresh.recycleview.BaseMultipleTypeViewHolder;
import com.nj.baijiayun.refresh.recycleview.BaseRecyclerAdapter;

public class TeacherHolder extends BaseMultipleTypeViewHolder<PublicTeacherBean> {
    public TeacherHolder(ViewGroup parent) {
        super(parent);
        // The teacher id is read from getClickModel() at click time rather than from a model
        // captured here, because this one listener serves every row the holder is later bound to.
        getConvertView().setOnClickListener(v -> AccountHelper.openTeacherDetail(getClickModel().getTeacherId()));
    }

    @Override
    public int bindLayout() {
        return R.layout.public_item_teacher;
    }

    @Override
    public void bindData(PublicTeacherBean model, int position, BaseRecyclerAdapter adapter) {
        // asCircle crops the avatar to a circle before it is placed in iv_head.
        ImageLoaderManager.with(getContext()).asCircle().load(model.getAvatar()).into((ImageView) getView(R.id.iv_head));
        setText(R.id.tv_name,model.getName());
        setText(R.id.tv_content,model.getIntroduction());
        setText(R.id.tv_level,model.getLevelName());
    }

    /**
     * Returning true opts this holder into the base holder's root-item click handling, which the
     * listener above relies on.
     */
    @Override
    public boolean isNeedClickRootItemViewInHolder() {
        return true;
    }
}
