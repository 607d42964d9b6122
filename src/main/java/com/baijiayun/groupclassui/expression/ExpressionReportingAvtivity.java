package com.baijiayun.groupclassui.expression;

import android.support.v7.app.AppCompatActivity;

/**
 * The screen that hosts the expression-report share sheets (ShareDialog, ShareUserListDialog).
 */
public class ExpressionReportingAvtivity extends AppCompatActivity {
}
