/*
 * Renders course classes as toggle buttons and tracks the chosen class ids in stringSet, which
 * callers read through getStringSet. Each bind recomputes a row's selected look and its membership
 * in the set. After setSelect(true), every bound row is marked selected; otherwise the ids in
 * haveSelect are preselected. A click toggles membership and then notifies the hosting context
 * through SelectClassCall. Rows pick up isSelect and haveSelect only when bound, so those must be
 * set before the list redraws.
 */
package com.baijiayun.zywx.module_course.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baijiayun.zywx.module_course.R;
import com.baijiayun.zywx.module_course.bean.CourseSelectClassData;
import com.baijiayun.zywx.module_course.call.SelectClassCall;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CourseSelectClassAdapter extends BaseAdapter {

    private List<CourseSelectClassData> courseSelectClassDatas;
    private Context mContext;
    /**
     * Selected ids. Being a set, it holds an id once however often its row is rebound.
     * getStringSet hands out this same instance, so callers see later changes.
     */
    private Set<String> stringSet;
    private boolean isSelect = false;
    private String[] haveSelect;
    private SelectClassCall mCall;

    public Set<String> getStringSet() {
        return stringSet;
    }

    public CourseSelectClassAdapter(List<CourseSelectClassData> courseSelectClassDatas, Context mContext) {
        this.courseSelectClassDatas = courseSelectClassDatas;
        this.mContext = mContext;
        stringSet = new HashSet<>();
        // Starts as an array of nulls sized to the data, so its length is above zero until
        // setHaveSelect replaces it.
        haveSelect = new String[courseSelectClassDatas.size()];
        // The context must implement SelectClassCall; any other context makes this cast throw
        // ClassCastException during construction.
        mCall = (SelectClassCall) mContext;
    }

    public void setHaveSelect(String[] haveSelect) {
        this.haveSelect = haveSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    @Override
    public int getCount() {
        return courseSelectClassDatas.size();
    }

    @Override
    public Object getItem(int i) {
        return courseSelectClassDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CourseSelectClassData data = (CourseSelectClassData) getItem(i);
        ClassHolder holder;
        if (view == null) {
            holder = new ClassHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.course_selecrclass_item, null);
            holder.classBtn = view.findViewById(R.id.class_bt);
            view.setTag(holder);
        } else {
            holder = (ClassHolder) view.getTag();
        }
        holder.classBtn.setText(data.getTitle());
        // Select-all mode: each row that gets bound is shown selected and its id added. Rows that
        // have not been bound yet are not in the set.
        if (isSelect) {
            holder.classBtn.setBackgroundResource(R.drawable.course_selectclass_yes_bg);
            holder.classBtn.setTextColor(Color.WHITE);
            stringSet.add(data.getId());
        } else {
            holder.classBtn.setBackgroundResource(R.drawable.course_selectclass_no_bg);
            holder.classBtn.setTextColor(mContext.getResources().getColor(R.color.course_rl_bg));
            // Outside select-all, the id is removed first and re-added only if haveSelect lists
            // it, so membership after a bind depends on haveSelect alone. For example, with
            // haveSelect {"7"}, rows with ids 7 and 9 bind as selected and unselected, and the set
            // holds only "7".
            if (stringSet.contains(data.getId())) {
                stringSet.remove(data.getId());
            }
            // With a null or empty haveSelect, the row keeps the unselected look applied just
            // above.
            if (haveSelect != null && haveSelect.length != 0) {
                List<String> haveSelectList = Arrays.asList(haveSelect);
                if (haveSelectList.contains(data.getId())) {
                    stringSet.add(data.getId());
                    holder.classBtn.setBackgroundResource(R.drawable.course_selectclass_yes_bg);
                    holder.classBtn.setTextColor(Color.WHITE);
                } else {
                    holder.classBtn.setBackgroundResource(R.drawable.course_selectclass_no_bg);
                    holder.classBtn.setTextColor(mContext.getResources().getColor(R.color.course_rl_bg));
                }
            }
        }
        final ClassHolder finalHolder = holder;
        // A click flips the row between the two states, using the same drawables and colors as
        // binding. It then calls userSelectOcc so the host can read the updated set.
        holder.classBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (stringSet.contains(data.getId())) {
                    stringSet.remove(data.getId());
                    finalHolder.classBtn.setBackgroundResource(R.drawable.course_selectclass_no_bg);
                    finalHolder.classBtn.setTextColor(mContext.getResources().getColor(R.color.course_rl_bg));
                } else {
                    stringSet.add(data.getId());
                    finalHolder.classBtn.setBackgroundResource(R.drawable.course_selectclass_yes_bg);
                    finalHolder.classBtn.setTextColor(Color.WHITE);
                }
                mCall.userSelectOcc();
            }
        });
        return view;
    }

    class ClassHolder {
        TextView classBtn;
    }
}
