/*
 * Binds one student's answer record to a list row, showing the name, a formatted time taken and
 * the chosen options.
 */
package com.baijiayun.groupclassui.window.toolbox.answerer;

import android.content.Context;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.base.CommonAdapter;
import com.baijiayun.groupclassui.base.ViewHolder;
import com.baijiayun.livecore.models.LPUserAnswerDetail;

import java.util.List;

public class AnswererDetailAdapter extends CommonAdapter<LPUserAnswerDetail> {

    public AnswererDetailAdapter(Context context, List<LPUserAnswerDetail> datas) {
        super(context, R.layout.item_answerer_record, datas);
    }

    /**
     * Null or empty choices give the "未选择" text. Otherwise every choice is followed by a space, so
     * {"A","B"} becomes "A B " with a trailing space.
     */
    private String getChoices(String[] choices) {
        String temp = "未选择";

        if (choices == null || choices.length == 0) {
            return temp;
        }
        StringBuilder builder = new StringBuilder();
        for (String choice : choices) {
            builder.append(choice).append(" ");
        }
        return builder.toString();
    }

    /**
     * Treats timeUsed as seconds and leaves out any zero unit. For example, 125 becomes "用时：2分5秒",
     * 60 becomes "用时：1分", and 0 gives an empty string.
     */
    private String getTimeString(long timeUsed) {
        long minute = timeUsed / 60;
        long second = timeUsed % 60;

        StringBuilder builder = new StringBuilder();
        if (timeUsed != 0) {
            builder.append("用时：");
        }
        if (minute != 0) {
            builder.append(minute).append("分");
        }
        if (second != 0) {
            builder.append(second).append("秒");
        }
        return builder.toString();
    }

    @Override
    public void convert(ViewHolder holder, LPUserAnswerDetail lpUserAnswerDetail) {
        TextView tvTitleName = holder.getView(R.id.tv_title);
        TextView tvTime = holder.getView(R.id.tv_time);
        TextView tvSelected = holder.getView(R.id.tv_selected);

        tvTitleName.setText(lpUserAnswerDetail.user.name);
        tvTime.setText(getTimeString(lpUserAnswerDetail.timeUsed));
        tvSelected.setText(getChoices(lpUserAnswerDetail.choices));
    }
}
