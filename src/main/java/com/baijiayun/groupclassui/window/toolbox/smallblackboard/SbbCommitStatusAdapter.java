/*
 * Binds a list of SbbStatusModel entries to RecyclerView rows, each showing the student's name
 * plus a check icon and a red dot whose visibility follows that entry's status. setData only
 * stores the list reference and does not notify the adapter, so callers refresh it themselves.
 * getItemCount reads the list directly, so setData must run before the RecyclerView first asks for
 * a count.
 */
package com.baijiayun.groupclassui.window.toolbox.smallblackboard;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.model.SbbStatusModel;

import java.util.List;

public class SbbCommitStatusAdapter extends RecyclerView.Adapter<SbbCommitStatusAdapter.CommitStatusViewHolder> {
    private List<SbbStatusModel> sbbStatusModelList;

    @Override
    public int getItemCount() {
        return sbbStatusModelList.size();
    }

    public void setData(List<SbbStatusModel> sbbStatusModelList) {
        this.sbbStatusModelList = sbbStatusModelList;
    }

    @Override
    public void onBindViewHolder(@NonNull CommitStatusViewHolder commitStatusViewHolder, int position) {
        // Skips a position past the end of the list, for example when the list shrank before this
        // rebind; that row keeps whatever it showed before.
        if (position >= sbbStatusModelList.size()) {
            return;
        }
        SbbStatusModel sbbStatusModel = sbbStatusModelList.get(position);
        // NORMAL hides both icons, COMMIT shows both, and READ shows only the check. Any other
        // value leaves the visibility a recycled holder already had.
        switch (sbbStatusModel.sbbStatu) {
            case NORMAL:
                commitStatusViewHolder.checkIcon.setVisibility(View.GONE);
                commitStatusViewHolder.redDot.setVisibility(View.GONE);
                break;
            case COMMIT:
                commitStatusViewHolder.checkIcon.setVisibility(View.VISIBLE);
                commitStatusViewHolder.redDot.setVisibility(View.VISIBLE);
                break;
            case READ:
                commitStatusViewHolder.checkIcon.setVisibility(View.VISIBLE);
                commitStatusViewHolder.redDot.setVisibility(View.GONE);
                break;
            default:

        }
        commitStatusViewHolder.studentName.setText(sbbStatusModelList.get(position).user.getName());
    }

    @NonNull
    @Override
    public CommitStatusViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflating with a null parent means the layout root's own XML layout params are ignored,
        // and the RecyclerView applies its default params instead.
        return new CommitStatusViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_sbb_commit_status, null));
    }

    /**
     * Looks up the three child views once per inflated row so that each bind can use them without
     * another findViewById.
     */
    class CommitStatusViewHolder extends RecyclerView.ViewHolder {
        ImageView checkIcon, redDot;
        TextView studentName;

        public CommitStatusViewHolder(View itemView) {
            super(itemView);
            checkIcon = itemView.findViewById(R.id.sbb_commit_item_check_iv);
            studentName = itemView.findViewById(R.id.sbb_commit_student_name);
            redDot = itemView.findViewById(R.id.sbb_red_dot);
        }
    }
}
