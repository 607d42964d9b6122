/*
 * Course list screen with a title bar, a search icon and a drop-down filter menu above a paged
 * list supplied by AbstractListFragment. Two presenters work together: mPresenter holds the filter
 * values and loads the list, while the injected CourseListPresenter fetches course types and
 * classifications. Those return through showCourseTypes and showClassify into menuAdapter. Picking
 * a filter copies its four values into mPresenter and reloads with true, and opening the menu
 * fetches the menu data again. The injected presenter is attached in onAttach and detached in
 * onRelease.
 */
package com.nj.baijiayun.module_main.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nj.baijiayun.module_common.temple.AbstractListFragment;
import com.nj.baijiayun.module_common.helper.ToolbarHelper;
import com.nj.baijiayun.module_common.widget.dropdownmenu.DropDownMenu;
import com.nj.baijiayun.module_common.widget.dropdownmenu.DropDownMenuAdapter;
import com.nj.baijiayun.module_main.R;
import com.nj.baijiayun.module_main.filter.CourseFilter;
import com.nj.baijiayun.module_main.filter.CourseMenuAdapter;
import com.nj.baijiayun.module_main.bean.CourseTypeBean;
import com.nj.baijiayun.module_main.mvp.contract.CourseListPresenter;
import com.nj.baijiayun.module_main.mvp.contract.CourseListView;
import com.nj.baijiayun.module_public.bean.PublicAttrClassifyBean;
import com.nj.baijiayun.module_public.utils.AdapterBinder;
import com.nj.baijiayun.module_public.mvp.contract.HomeMainPresenter;
import com.nj.baijiayun.processor.AdapterFactory;
import com.nj.baijiayun.refresh.recycleview.BaseMultipleTypeRvAdapter;
import com.nj.baijiayun.refresh.recycleview.BaseViewHolder;
import com.nj.baijiayun.refresh.recycleview.SpaceItemDecoration;

import java.util.List;

import javax.inject.Inject;

public class SelectCourseFragment extends AbstractListFragment<HomeMainPresenter> implements CourseListView {
	private Toolbar toolbar;
	private DropDownMenu dropDownMenu;

	@Override
	public void processLogic(@Nullable Bundle savedInstanceState) {
		super.processLogic(savedInstanceState);

		// Views are looked up from rootView here rather than in initView, so toolbar and
		// dropDownMenu stay null until processLogic has run.
		toolbar = rootView.findViewById(R.id.toolbar);
		dropDownMenu = rootView.findViewById(R.id.dropDownMenu);
		ToolbarHelper.setTitle(toolbar, getActivity().getString(R.string.main_course_list));

		// menuAdapter must exist before the first showCourseTypes or showClassify callback, since
		// both write into it; the loads that trigger those callbacks start below.
		menuAdapter = new CourseMenuAdapter();
		// Apply the chosen filter to the list presenter and reload from the first page
		dropDownMenu.setMenuAdapter(menuAdapter.build((DropDownMenuAdapter.DropDownMenuCallback<CourseFilter>) filter -> {
			((HomeMainPresenter) mPresenter).setClassifyId(filter.getClassifyId());
			((HomeMainPresenter) mPresenter).setCourseType(filter.getCourseType());
			((HomeMainPresenter) mPresenter).setSortType(filter.getSortType());
			((HomeMainPresenter) mPresenter).setPriceType(filter.getPriceType());
			((HomeMainPresenter) mPresenter).loadData(true);
			dropDownMenu.closeMenu();

		}));
		// Each time the menu opens, its options are fetched again; closing it fetches nothing.
		dropDownMenu.setStateChangeListener(show -> {
			if (show) {
				presenter.loadCourseTypes();
				presenter.loadClassify();
			}
		});

		ToolbarHelper.setRightIcon(toolbar, R.drawable.public_ic_search, v -> ARouter.getInstance().build("/course/search").navigation());
		getRefreshView().addItemDecoration(SpaceItemDecoration.create().setSpace(15));
		// First fetch of the filter options, so the menu has data before it is opened for the
		// first time.
		presenter.loadClassify();
		presenter.loadCourseTypes();
	}


	@Override
	public BaseMultipleTypeRvAdapter createAdapter() {
		return AdapterFactory.create(getContext());
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.main_fragment_select_course;
	}

	@Override
	public void initListener() {
		super.initListener();
		AdapterBinder.bind(this, getAdapter());
	}

	@Override
	protected void initView(View v) {
		super.initView(v);

	}

	@Override
	protected void onBindItem(BaseViewHolder helper, int position, View convertView, Object item) {

	}

	@Override
	public void onRelease() {
		super.onRelease();
		presenter.detachView();
	}

	@Override
	public void onAttach() {
		super.onAttach();
		presenter.attachView(this);
	}


	/**
	 * Built in processLogic; it holds the course-type and classification lists and turns menu
	 * choices into a CourseFilter for the callback.
	 */
	CourseMenuAdapter menuAdapter;

	@Inject
	CourseListPresenter presenter;

	@Override
	public void showCourseTypes(List<CourseTypeBean> list) {
		menuAdapter.setCourseTypes(list);
	}

	@Override
	public void showClassify(List<PublicAttrClassifyBean> list) {
		menuAdapter.setClassifyList(list);
	}

	@Override
	public void hideLoading() {

	}


}
