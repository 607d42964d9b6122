/*
 * Creates dialogs bound to the given context, with one static method for each dialog type; each
 * call returns a new instance.
 */
package com.baijiayun.basic.widget;

import android.content.Context;

import com.baijiayun.basic.widget.dialog.CommentDialog;
import com.baijiayun.basic.widget.dialog.CommonMDDialog;

public class BJYDialogFactory {

    public static CommonMDDialog buildMDDialog(Context context) {
        return new CommonMDDialog(context);
    }

    public static CommentDialog buildCommentDialog(Context context) {
        return new CommentDialog(context);
    }
}
