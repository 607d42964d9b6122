/*
 * Supplies the panels of a drop-down filter menu for the course list and turns each selection into
 * one shared CourseFilterResult. getView builds a two-level category list for position 0, a sort
 * list for position 1 and a multi-group grid for position 2. Each click or confirm writes its part
 * into mResult and hands that same object to the OnFilterDoneListener. The source lists must hold
 * data before the panels are built. resetSelection needs all three panels to exist, because it
 * resets their checked state directly.
 */
package com.baijiayun.zywx.module_main.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.baijiayun.basic.adapter.MenuAdapter;
import com.baijiayun.basic.adapter.Simple1TextAdapter;
import com.baijiayun.basic.adapter.Simple2TextAdapter;
import com.baijiayun.basic.adapter.SimpleTextAdapter;
import com.baijiayun.basic.interfaces.Classify;
import com.baijiayun.basic.interfaces.OnFilterItemClickListener;
import com.baijiayun.basic.utils.CommonUtil;
import com.baijiayun.basic.utils.UIUtil;
import com.baijiayun.basic.widget.FilterCheckedTextView;
import com.baijiayun.basic.widget.typeview.DoubleListView;
import com.baijiayun.basic.widget.typeview.SingleListView;
import com.baijiayun.zywx.module_main.R;
import com.baijiayun.zywx.module_main.bean.CourseClassifyData;
import com.baijiayun.zywx.module_main.bean.CourseFilterResult;
import com.baijiayun.zywx.module_main.bean.CourseFilterSource;
import com.baijiayun.zywx.module_main.bean.FilterBean;
import com.baijiayun.zywx.module_main.bean.FilterItem;
import com.baijiayun.zywx.module_main.view.MultiGridAdapter;
import com.baijiayun.zywx.module_main.view.MultiGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：实现切换菜单的适配器
 */
public class DropMenuAdapter implements MenuAdapter {

    /**
     * The number of titles sets getMenuCount. getMenuTitle indexes this array without a range
     * check.
     */
    private  String[] titles ;

    private final Context mContext;
    /**
     * This is the category tree from the source. createDoubleListView reads its first entry, so it
     * must not be empty when position 0 is built.
     */
    private List<CourseClassifyData> mClassifyList;
    private final List<FilterItem> sortList;
    /**
     * These are the filter groups for the grid. createMultiGridView reads indexes 0, 1 and 2, so
     * it needs at least three groups.
     */
    private final List<List<FilterItem>> mFilterList;
    private DoubleListView<Classify, Classify> mComTypeDoubleListView;
    /**
     * Every panel mutates this selection state. Listeners receive this very instance, so a later
     * selection changes an object they may still hold.
     */
    private CourseFilterResult mResult;
    private SingleListView<FilterItem> mSingleListView;
    private MultiGridAdapter multiGridAdapter ;

    public DropMenuAdapter(Context context,String[] titles, CourseFilterSource source) {
        this.mContext = context;
        this.titles = titles;
        mClassifyList = source.getClassify();
        sortList = source.getSort();
        mFilterList = source.getFilter();
        // A null filter list gives a default result with zero filter slots instead of failing
        // here.
        mResult = CourseFilterResult.defaultResult(mFilterList == null ? 0 : mFilterList.size());
    }




    private OnFilterDoneListener onFilterDoneListener;

    public void setOnFilterDoneListener(OnFilterDoneListener onFilterDoneListener) {
        this.onFilterDoneListener = onFilterDoneListener;
    }

    @Override
    public int getMenuCount() {
        return titles.length;
    }

    @Override
    public String getMenuTitle(int position) {
        return titles[position];
    }

    @Override
    public int getBottomMargin(int position) {
        // Position 3 gets no bottom margin. Every other position gets 140 dp, converted to pixels
        // for the screen density.
        return position == 3 ? 0 : UIUtil.dp(mContext, 140);
    }

    @Override
    public View getView(int position, FrameLayout parentContainer) {
        // The view already at this index in the container is returned unchanged for any position
        // other than 0, 1 or 2.
        View mView = parentContainer.getChildAt(position);
        switch (position) {
            case 0:
                // Each call builds a fresh panel and replaces the stored field, so resetSelection
                // acts on the most recently built panel.
                mView = createDoubleListView();
                break;
            case 1:
                mView = createSingleListView();
                break;
            case 2:
                mView = createMultiGridView();
                break;
        default:
            break;

        }
        return mView;
    }

    /**
     * 第二个item的单排列表：排序
     */
    private View createSingleListView() {
         // Sort options show their names with 15 dp padding on the left, top and bottom and none
         // on the right. Picking one stores its id as the sort id and reports the result at once.
         mSingleListView = new SingleListView<FilterItem>(mContext)
                .adapter(new Simple2TextAdapter<FilterItem>(null, mContext) {
                    @Override
                    public String provideText(FilterItem item) {
                        return item.getName();
                    }

                    @Override
                    protected void initCheckedTextView(FilterCheckedTextView v) {
                        int padding = UIUtil.dp(mContext, 15);
                        v.setPadding(padding, padding, 0, padding);
                    }
                })
                .onItemClick(new OnFilterItemClickListener<FilterItem>() {
                    @Override
                    public void onItemClick(FilterItem item) {
                        mResult.setSortId(item.getId());
                        onFilterDone(mResult);
                    }
                });
        // Index 0 starts checked, so the first sort option appears selected before any click.
        mSingleListView.setList(sortList, 0);
        return mSingleListView;
    }

    /**
     * 第一个item的双排列表，分类：一级分类、二级分类
     */
    @SuppressWarnings("unchecked")
    private View createDoubleListView() {
        // Left items are first-level categories indented 44 dp. Right items are their children,
        // indented 30 dp on a white background.
        mComTypeDoubleListView = new DoubleListView<Classify, Classify>(mContext)
                .leftAdapter(new Simple1TextAdapter<Classify>(null, mContext) {
                    @Override
                    public String provideText(Classify item) {
                        return item.getTitle();
                    }

                    @Override
                    protected void initCheckedTextView(FilterCheckedTextView v) {
                        v.setPadding(UIUtil.dp(mContext, 44), UIUtil.dp(mContext, 15), 0, UIUtil.dp(mContext, 15));
                    }
                })
                .rightAdapter(new SimpleTextAdapter<Classify>(null, mContext) {
                    @Override
                    public String provideText(Classify item) {
                        return item.getTitle();
                    }
                    @Override
                    protected void initCheckedTextView(FilterCheckedTextView v) {
                        v.setPadding(UIUtil.dp(mContext, 30), UIUtil.dp(mContext, 15), 0, UIUtil.dp(mContext, 15));
                        v.setBackgroundResource(android.R.color.white);
                    }
                })
                .onLeftItemClickListener(new DoubleListView.OnLeftItemClickListener<Classify, Classify>() {
                    @Override
                    public List<Classify> provideRightList(Classify leftItem, int position) {
                        // Returns the children to show on the right. A category with no children
                        // is itself the final choice, so its id is stored and reported right away.
                        // For example, a left item with an empty child list fires the listener
                        // with that item's id, while one with two children only fills the right
                        // list.
                        List subList = ((CourseClassifyData) leftItem).getChild();
                        if (CommonUtil.isEmpty(subList)) {
                            mResult.setClassifyId((leftItem).getId());
                            onFilterDone(mResult);
                        }
                        return subList;
                    }
                })
                .onRightItemClickListener(new DoubleListView.OnRightItemClickListener<Classify, Classify>() {
                    @Override
                    public void onRightItemClick(Classify leftItem, Classify rightItem) {
                        // A right-hand click stores the id of the child that was clicked.
                        mResult.setClassifyId((rightItem).getId());
                        onFilterDone(mResult);
                    }
                });
        // The raw-type double cast lets the category list serve as a list of Classify for the
        // generic view. Index 0 is checked on the left.
        mComTypeDoubleListView.setLeftList((List<Classify>) (List) mClassifyList, 0);
        // The right side is pre-filled with the first category's children to match the left item
        // checked above. get(0) throws on an empty category list.
        List<CourseClassifyData.ChildBean> random = mClassifyList.get(0).getChild();
        if (random==null)
        {
            random = new ArrayList<>();
        }
        // A null child list was replaced with an empty one just above. -1 leaves no right-hand
        // item checked.
        mComTypeDoubleListView.setRightList((List) random,-1);

        mComTypeDoubleListView.getLeftListView().setBackgroundColor(mContext.getResources().getColor(R.color.b_c_fafafa));



        return mComTypeDoubleListView;
    }


    private View createMultiGridView() {
        ArrayList<FilterBean> multipleFilterItemsList = new ArrayList<>();
        // The group order fixes each slot's meaning: index 0 is by type, 1 by teacher and 2 by
        // price. resetSelection relies on slot 0 being the type.
        multipleFilterItemsList.add(new FilterBean("按类型",mFilterList.get(0)));
        multipleFilterItemsList.add(new FilterBean("按老师",mFilterList.get(1)));
        multipleFilterItemsList.add(new FilterBean("按价格",mFilterList.get(2)));
         multiGridAdapter = new MultiGridAdapter(mContext, multipleFilterItemsList);
        return new MultiGridView(mContext)
                .setAdapter(multiGridAdapter)
                .setFilterConfirmListener(new MultiGridView.FilterConfirmListener() {
                    @Override
                    public void filterConfirm(List<Integer> result) {
                        // The list of integers confirmed in the grid replaces the whole filter
                        // list of the result.
                        mResult.setFilter(result);
                        onFilterDone(mResult);
                    }
                });
    }

    private void onFilterDone(CourseFilterResult result) {
        // Selections made before a listener is set still update mResult but are not reported.
        if (onFilterDoneListener != null) {
            onFilterDoneListener.onFilterDone(result);
        }
    }

    public void resetSelection(int courseType)
    {
        // A fresh default with three filter slots drops the earlier sort, category and filter
        // choices. All three panels must already be built, or the calls below fail on a null
        // field.
        mResult = CourseFilterResult.defaultResult(3);
        mSingleListView.setChecked(0);
        mComTypeDoubleListView.setLeftChecked(0);
        multiGridAdapter.setCourseType(courseType);
        // Removing and then inserting at index 0 swaps the type slot for courseType and keeps the
        // list length unchanged. For example, courseType 2 gives a filter list that starts with 2.
        mResult.getFilter().remove(0);
        mResult.getFilter().add(0,courseType);

        // The reset is reported at once, so the listener sees the cleared selection with only the
        // course type set.
        onFilterDone(mResult);
    }


    /**
     * Receives the shared CourseFilterResult after a panel selection, a grid confirm or a reset.
     */
    public interface OnFilterDoneListener {
        void onFilterDone(CourseFilterResult result);
    }

}
