/*
 * Dialog with a text box, an editable star bar and a commit text. A tap on commit passes the
 * trimmed text and the whole-star rating to the listener, if one is set. Commit does not close the
 * dialog.
 */
package com.baijiayun.basic.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.baijiayun.basic.R;
import com.baijiayun.basic.widget.MyRatingBar;

/**
 * A comment box with a star rating; commit hands the text and the stars to the listener.
 */
public class CommentDialog extends Dialog {
    private final EditText mContentEt;
    private final MyRatingBar mRatingBar;
    private CommentCommitListener mListener;

    public CommentDialog(Context context) {
        super(context);
        // The no-title feature has to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.basic_dialog_comment);
        mContentEt = (EditText) findViewById(R.id.dialog_comment_et);
        mRatingBar = (MyRatingBar) findViewById(R.id.dialog_comment_rb);
        mRatingBar.setIsIndicator(false);
        // Whole-star steps replace the bar's half-star default, and the bar starts at five stars.
        mRatingBar.setStepSize(1f);
        mRatingBar.setStar(5);
        TextView commitTv = (TextView) findViewById(R.id.dialog_comment_commit_tv);
        commitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // With a step of 1 the rating is already whole, so the int cast keeps it, e.g.
                    // 4.0 becomes 4. Text and rating are read at tap time.
                    mListener.commentCommit(mContentEt.getText().toString().trim(), (int) mRatingBar.getRating());
                }
            }
        });
    }

    public CommentDialog setCommentCommitListener(CommentCommitListener listener) {
        mListener = listener;
        return this;
    }

    public interface CommentCommitListener {
        void commentCommit(String content, int ratingValue);
    }
}
