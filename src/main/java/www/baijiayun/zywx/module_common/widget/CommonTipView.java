/*
 * A compound tip bar inflates common_tip_layout into this LinearLayout. It shows a title from the
 * common_tip_title attribute and sets the visibility of a "more" area from common_tip_visible,
 * which defaults to VISIBLE. After construction, the title can be replaced through setTipTitle,
 * and clicks on the "more" area are routed to a caller-supplied listener.
 */
package www.baijiayun.zywx.module_common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiayun.basic.utils.StringUtils;

import www.baijiayun.zywx.module_common.R;

/**
 * 通知提示View
 */

public class CommonTipView extends LinearLayout{

    private String title;
    /**
     * Raw visibility value read from XML and passed straight to setVisibility. It should therefore
     * be one of View's VISIBLE, INVISIBLE or GONE constants.
     */
    private int visibility;
    private TextView tipText;
    private LinearLayout moreLayout;

    public CommonTipView(Context context){
        this(context, null);
    }

    public CommonTipView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public CommonTipView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable
                .Common_CommonTipView, 0, 0);
        try{
            title = typedArray.getString(R.styleable.Common_CommonTipView_common_tip_title);
            visibility = typedArray.getInt(R.styleable.Common_CommonTipView_common_tip_visible, VISIBLE);
        }finally{
            // Recycling in finally releases the TypedArray even when reading an attribute throws.
            typedArray.recycle();
        }
        // Inflates the tip layout into this view and shows the title attribute.
        inflate(context, R.layout.common_tip_layout, this);
        // These lookups depend on the inflate call just above having added the layout's children.
        tipText = (TextView) findViewById(R.id.txt_tip);
        tipText.setText(title);
        moreLayout = (LinearLayout) findViewById(R.id.ll_more);
        moreLayout.setVisibility(visibility);
    }

    public void setTipTitle(String title){
        // Titles that StringUtils.isEmpty rejects leave both the stored title and the displayed
        // text unchanged, so this cannot be used to clear the tip.
        if(!StringUtils.isEmpty(title)){
            this.title = title;
            tipText.setText(title);
        }
    }

    /**
     * Only the "more" area gets the listener; clicks elsewhere on the tip are not handled here.
     */
    public void setMoreClickListener(OnClickListener listener) {
        moreLayout.setOnClickListener(listener);
    }
}
