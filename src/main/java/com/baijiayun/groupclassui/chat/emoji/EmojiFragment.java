/*
 * Builds the chat's emoji panel in code, with no layout file: a RecyclerView grid of the live
 * room's expressions, each loaded by Glide into a fixed square cell. The router must be set before
 * onCreateView, because the expression list is read once there; without a router or room the grid
 * is empty. The callback is read only when a cell is tapped, so it may be set later. A tap reports
 * the bound expression model to the callback.
 */
package com.baijiayun.groupclassui.chat.emoji;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.groupclassui.util.DisplayUtils;
import com.baijiayun.livecore.models.imodels.IExpressionModel;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoji panel of the chat window: a grid of the room's expressions; a tap hands one back.
 */
public class EmojiFragment extends Fragment {
    /**
     * Eight cells per row. Each row's width is split into eight spans, with every cell fixed at
     * 36dp inside its span.
     */
    private static final int SPAN_COUNT = 8;
    private IRouter router;
    private EmojiSelectCallBack callBack;

    public static EmojiFragment newInstance() {
        return new EmojiFragment();
    }

    public void setRouter(IRouter router) {
        this.router = router;
    }

    public void setCallBack(EmojiSelectCallBack callBack) {
        this.callBack = callBack;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new GridLayoutManager(inflater.getContext(), SPAN_COUNT));
        // With no router or no room an empty list is used, so getItemCount returns 0 and the grid
        // shows nothing.
        List<IExpressionModel> expressions = router != null && router.getLiveRoom() != null
                ? router.getLiveRoom().getChatVM().getExpressions() : new ArrayList<>();
        // The adapter keeps the list it is given and never copies it.
        recyclerView.setAdapter(new EmojiAdapter(expressions));
        return recyclerView;
    }

    public interface EmojiSelectCallBack {
        void onEmojiSelected(IExpressionModel emoji);
    }

    private class EmojiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<IExpressionModel> expressions;

        EmojiAdapter(List<IExpressionModel> expressions) {
            this.expressions = expressions;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            // 36dp is converted to pixels, so each cell is the same physical size at any screen
            // density.
            int size = DisplayUtils.dip2px(parent.getContext(), 36);
            imageView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract. The
            // cell's ImageView is reached later through itemView.
            return new RecyclerView.ViewHolder(imageView) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // position comes from the RecyclerView and stays within 0..getItemCount()-1.
            IExpressionModel model = expressions.get(position);
            Glide.with(holder.itemView.getContext()).load(model.getUrl()).into((ImageView) holder.itemView);
            // The listener is replaced on every bind, so a recycled cell reports the expression
            // now bound to it, not an older one.
            holder.itemView.setOnClickListener(v -> {
                // A null callback turns taps into no-ops.
                if (callBack != null) callBack.onEmojiSelected(model);
            });
        }

        @Override
        public int getItemCount() {
            return expressions.size();
        }
    }
}
