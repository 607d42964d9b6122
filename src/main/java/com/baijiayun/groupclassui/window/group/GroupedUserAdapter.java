/*
 * Shows each group as a card with a border color, an editable name, a paged member strip with an
 * indicator, a close icon and a join/leave button. Colors and names live in SparseArrays keyed by
 * adapter position, and shiftDown re-keys both when a card is closed. The ungrouped selection
 * arrives through the UngroupSelectedList subscription. Join adds that selection to the card's
 * GroupManagePagerAdapter and publishes JoiningGroupList; leave reports the card's selection to
 * the listener and removes it. Each card's pager adapter is kept in pagerAdapters at its position
 * for updateViewPager.
 */
package com.baijiayun.groupclassui.window.group;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.base.BaseRecyclerAdapter;
import com.baijiayun.groupclassui.base.BaseViewHolder;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.groupclassui.util.DisplayUtils;
import com.baijiayun.groupclassui.widget.CircleIndicator;
import com.baijiayun.livecore.models.imodels.IUserModel;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

public class GroupedUserAdapter extends BaseRecyclerAdapter<GroupedBean> {
    private OnGroupedUserEventListener onEventListener;
    //每个分组对应的ViewPagerAdapter，下标对应分组position
    private List<GroupManagePagerAdapter> pagerAdapters;
    SparseArray<String> groupNameSparseArray;
    //未分组的选中用户列表
    private List<IUserModel> ungroupSelectedUsers;
    //每个分组的边框颜色，key为分组position
    private SparseArray<String> groupColorSparseArray;
    private IRouter iRouter;
    //已分组的选中用户列表
    private List<IUserModel> groupedSelectedUsers;
    /**
     * Fifteen border colors, which generateRandomColor hands out without repeats.
     */
    private String[] colors = {"#F44336", "#E91E63", "#D500F9", "#3D5AFE", "#775FCF",
            "#03A9F4", "#00BCD4", "#51B155", "#8BC34A", "#50E3C2", "#FFEB3B",
            "#FFC107", "#FF9800", "#795548", "#A47564"};
    private Disposable disposable;

    GroupedUserAdapter(Context context, IRouter iRouter) {
        super(context, R.layout.item_group_manage_window_grouped);
        this.iRouter = iRouter;
        pagerAdapters = new ArrayList<>();
        groupColorSparseArray = new SparseArray<>();
        groupNameSparseArray = new SparseArray<>();
        disposable = iRouter.getSubjectByKey(EventKey.UngroupSelectedList)
                .ofType(List.class)
                .subscribe(ungroupSelectedUsers -> this.ungroupSelectedUsers = ungroupSelectedUsers);
    }

    @NonNull
    private GroupManagePagerAdapter createViewPagerAndAdapter(BaseViewHolder helper, GroupedBean item) {
        ViewPager viewPager = (ViewPager) helper.getView(R.id.group_manage_window_item_vp);
        // The pager adapter holds item.getGroupUsers() itself, so joins and removals made through
        // it change the GroupedBean that the window's confirm step reads.
        GroupManagePagerAdapter groupManagePagerAdapter = new GroupManagePagerAdapter(mContext, item.getGroupUsers());
        groupManagePagerAdapter.setOnSelectedListener(selectedUsers -> {
            // Keeps the pager adapter's live selection list and relabels the button. Any selected
            // member turns it into the leave action, and none turns it back into join.
            groupedSelectedUsers = selectedUsers;
            helper.setText(R.id.group_manage_window_item_btn,
                    selectedUsers.size() > 0 ? R.string.interactive_class_group_manage_disjoint : R.string.interactive_class_group_manage_join_group);
        });
        groupManagePagerAdapter.bindToViewPager(viewPager);
        // Two offscreen pages keep all three possible pages alive at once.
        viewPager.setOffscreenPageLimit(2);
        CircleIndicator indicator = (CircleIndicator) helper.getView(R.id.group_manage_window_item_indicator);
        indicator.setViewPager(viewPager);
        return groupManagePagerAdapter;
    }

    //有重复的就一直重新生成
    private String generateRandomColor() {
        // Once 15 groups exist, colors[0] is returned without checking for repeats. Otherwise a
        // random index is drawn, and drawn again recursively, until its color is unused. With 14
        // of 15 colors taken, only one draw in 15 succeeds.
        if (getItemCount() >= 15) return colors[0];
        int index = new Random().nextInt(colors.length);
        if (groupColorSparseArray.indexOfValue(colors[index]) == -1) {
            return colors[index];
        } else {
            return generateRandomColor();
        }
    }

    private void listenButton(BaseViewHolder helper, GroupManagePagerAdapter groupManagePagerAdapter) {
        View close = helper.getView(R.id.group_manage_window_item_iv_close);
        close.setOnClickListener(v -> {
            // Colors and names are re-keyed first. After closing group 1 of groups 0–2, the former
            // group 2 reads its color and name from key 1.
            shiftDown(groupColorSparseArray, helper.getAdapterPosition());
            shiftDown(groupNameSparseArray, helper.getAdapterPosition());
            if (onEventListener != null)
                onEventListener.onGroupRemoved(helper.getAdapterPosition(), groupManagePagerAdapter.getGroupUsers());
        });

        helper.click(R.id.group_manage_window_item_btn,
                v -> {
                    //加入组
                    if (helper.getText(R.id.group_manage_window_item_btn).equals(mContext.getString(R.string.interactive_class_group_manage_join_group))) {
                        if (ungroupSelectedUsers != null && ungroupSelectedUsers.size() > 0) {
                            groupManagePagerAdapter.addData(ungroupSelectedUsers);
                            // Published so the window removes these users from the ungrouped list
                            // and clears that selection.
                            iRouter.getSubjectByKey(EventKey.JoiningGroupList).onNext(ungroupSelectedUsers);
                        }
                    } else {//脱离组，回到单独人员列表
                        if (groupedSelectedUsers != null) {
                            // The listener runs before removeData because removeData's
                            // notifyDataSetChanged rebuilds the pages and empties the selection
                            // list, which is the same list as groupedSelectedUsers.
                            if (onEventListener != null)
                                onEventListener.onGroupedUsersRemoved(groupedSelectedUsers);
                            groupManagePagerAdapter.removeData(groupedSelectedUsers);
                            helper.setText(R.id.group_manage_window_item_btn, R.string.interactive_class_group_manage_join_group);
                        }
                    }
                });
    }

    /**
     * Drops the entry at position and moves every higher key down by one. For example, keys {0, 1,
     * 3} with position 1 become {0, 2}.
     */
    private void shiftDown(SparseArray<String> array, int position) {
        SparseArray<String> shifted = new SparseArray<>();
        for (int i = 0; i < array.size(); i++) {
            int key = array.keyAt(i);
            if (key != position) shifted.put(key > position ? key - 1 : key, array.valueAt(i));
        }
        array.clear();
        for (int i = 0; i < shifted.size(); i++) array.put(shifted.keyAt(i), shifted.valueAt(i));
    }

    private void setBgBorderColor(BaseViewHolder helper) {
        ConstraintLayout cl = (ConstraintLayout) helper.getView(R.id.group_manage_window_item_cl_border);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(DisplayUtils.dip2px(mContext, 4));
        gradientDrawable.setColor(Color.TRANSPARENT);
        int position = helper.getAdapterPosition();
        // A position gets its color on first bind and keeps it on later binds.
        if (groupColorSparseArray.get(position) == null) {
            groupColorSparseArray.put(position, generateRandomColor());
        }
        gradientDrawable.setStroke(DisplayUtils.dip2px(mContext, 2), Color.parseColor(groupColorSparseArray.get(position)));
        cl.setBackgroundDrawable(gradientDrawable);
    }

    private void setInputFilter(BaseViewHolder helper) {
        int adapterPosition = helper.getAdapterPosition();
        EditText et = (EditText) helper.getView(R.id.group_manage_window_item_et);
        et.setFilters(new InputFilter[]{charFilter, lengthFilter});
        // The previous watcher is kept in the EditText's tag, so a recycled row stops writing into
        // the group it showed before.
        Object oldWatcher = et.getTag(R.id.group_manage_window_item_et);
        if (oldWatcher instanceof TextWatcher) et.removeTextChangedListener((TextWatcher) oldWatcher);
        // The text is set before the new watcher is attached, so filling the field does not fire
        // it. An unnamed group shows an empty field.
        et.setText(groupNameSparseArray.get(adapterPosition) != null ? groupNameSparseArray.get(adapterPosition) : "");
        GroupNameWatcher watcher = new GroupNameWatcher(this, adapterPosition);
        et.setTag(R.id.group_manage_window_item_et, watcher);
        et.addTextChangedListener(watcher);
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupedBean item) {
        setBgBorderColor(helper);
        setInputFilter(helper);
        GroupManagePagerAdapter groupManagePagerAdapter = createViewPagerAndAdapter(helper, item);
        listenButton(helper, groupManagePagerAdapter);
        int position = helper.getAdapterPosition();
        while (pagerAdapters.size() <= position) pagerAdapters.add(null);
        pagerAdapters.set(position, groupManagePagerAdapter);//用于添加删除、更新组内的人
    }

    @Override
    protected boolean isEnableListener() {
        return false;
    }

    private int maxLen = 24;

    /**
     * Caps the name at maxLen units, counting ASCII characters as 1 and others as 2, first over
     * the existing text and then over the incoming text. With 22 ASCII characters typed, pasting
     * "ab中" reaches 23, then 24, then 26, so only "ab" is kept.
     */
    private InputFilter lengthFilter = (source, start, end, dest, dstart, dend) -> {
        int dindex = 0;
        int count = 0;
        while (count <= maxLen && dindex < dest.length()) {
            char c = dest.charAt(dindex++);
            if (c < 128) {
                count = count + 1;
            } else {
                count = count + 2;
            }
        }
        if (count > maxLen) {
            return dest.subSequence(0, dindex - 1);
        }
        int sindex = 0;
        while (count <= maxLen && sindex < source.length()) {
            char c = source.charAt(sindex++);
            if (c < 128) {
                count = count + 1;
            } else {
                count = count + 2;
            }
        }
        if (count > maxLen) {
            sindex--;
        }
        return source.subSequence(0, sindex);
    };

    private InputFilter charFilter = (source, start, end, dest, dstart, dend) -> {
        // Any incoming chunk containing one of these ASCII or full-width punctuation marks is
        // replaced by an empty result. The whole chunk is rejected, not only the mark.
        String str = "[`~!@#$%^&*()+=|{}':;',\\\\[\\\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        return Pattern.compile(str).matcher(source).find() ? "" : source;
    };

    public String getGroupName(int position) {
        return groupNameSparseArray.get(position) != null ? groupNameSparseArray.get(position) : "";
    }

    /**
     * A group never bound on screen gets its color here, as a bind would pick it.
     */
    public String getBgColor(int position) {
        if (groupColorSparseArray.get(position) == null) {
            groupColorSparseArray.put(position, generateRandomColor());
        }
        return groupColorSparseArray.get(position);
    }

    /**
     * Disposes the UngroupSelectedList subscription and empties the colors, selections and pager
     * adapters. The window's onDestroy calls this.
     */
    public void destroy() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        iRouter = null;
        if (groupColorSparseArray != null)
            groupColorSparseArray.clear();
        if (ungroupSelectedUsers != null)
            ungroupSelectedUsers.clear();
        if (groupedSelectedUsers != null)
            groupedSelectedUsers.clear();
        if (pagerAdapters != null)
            pagerAdapters.clear();
    }

    @Override
    public void removeData(int position) {
        // Removing the pager adapter at the same index keeps pagerAdapters aligned with data
        // positions.
        super.removeData(position);
        pagerAdapters.remove(position);
    }

    public void setOnEventListener(OnGroupedUserEventListener onEventListener) {
        this.onEventListener = onEventListener;
    }

    public void updateViewPager(int position, IUserModel iUserModel) {
        // The position must already have been bound by convert, which is what stores its pager
        // adapter.
        pagerAdapters.get(position).addData(iUserModel);
    }

    interface OnGroupedUserEventListener {
        void onGroupedUsersRemoved(List<IUserModel> removedUsers);

        void onGroupRemoved(int position, List<IUserModel> groupUsers);

    }
}
