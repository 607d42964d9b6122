/*
 * Window where the number of groups is chosen before grouping starts. The spinner choices come
 * from the current speak-queue size, and GroupCountSelectListener writes each pick into
 * selectedGroupCount. The next-step button passes that count to the registered OnNextStepListener.
 * Cancel posts false on the GroupManageLayout subject.
 */
package com.baijiayun.groupclassui.window.group;

import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.window.BaseWindow;
import com.baijiayun.livecore.models.imodels.IMediaModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置分组份数的窗口
 */
public class SetGroupCountWindow extends BaseWindow {

    /**
     * Package-private so GroupCountSelectListener can write it; it stays 0 until the spinner
     * reports a selection.
     */
    int selectedGroupCount;
    private OnNextStepListener onNextStepListener;

    public SetGroupCountWindow(Context context) {
        super(context);
        $.id(R.id.window_set_group_tv_cancel).clicked(view -> iRouter.getSubjectByKey(EventKey.GroupManageLayout).onNext(false));
        $.id(R.id.window_set_group_tv_next_step).clicked(view -> {
            if (onNextStepListener != null) {
                // With no listener registered, pressing next step does nothing.
                onNextStepListener.onNextStep(selectedGroupCount);
            }
        });

        // Removes any touch listener on the root view, so touches on this window are not handled
        // by one.
        view.setOnTouchListener(null);

        // Read once at construction, so the choices do not follow later changes to the queue.
        List<IMediaModel> speakerList = iRouter.getLiveRoom()
                .getSpeakQueueVM()
                .getSpeakQueueList();

        //根据发言队列人数生成可选的分组数目
        setSpinner(context, speakerList);
    }

    private void setSpinner(Context context, List<IMediaModel> speakerList) {
        List<Integer> groupCountData = new ArrayList<>();
        // Choices run from 0 to the speaker count, so each value equals its index; e.g. 3 speakers
        // give [0, 1, 2, 3].
        groupCountData.add(0);
        for (int i = 1; i <= speakerList.size(); i++) {
            groupCountData.add(i);
        }

        AppCompatSpinner spinner = (AppCompatSpinner) $.id(R.id.window_set_group_spinner).view();
        ArrayAdapter<Integer> adapter = new ArrayAdapter<>(context, R.layout.set_group_spinner_item, R.id.window_set_group_spinner_tv, groupCountData);
        adapter.setDropDownViewResource(R.layout.set_group_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new GroupCountSelectListener(this, groupCountData));

        // size - 1 is the speaker count and fills both placeholders of the tip text; e.g. 3
        // speakers give 3 and 3.
        $.id(R.id.window_set_group_tv_curr_count)
                .text(context.getString(R.string.interactive_class_group_set_count_tips, (groupCountData.size() - 1), (groupCountData.size() - 1)));
    }

    @Override
    protected View onCreateView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.window_set_group_count, null);
    }

    public void setOnNextStepListener(OnNextStepListener onNextStepListener) {
        this.onNextStepListener = onNextStepListener;
    }

    public interface OnNextStepListener {
        void onNextStep(int groupCount);
    }
}
