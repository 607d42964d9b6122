/*
 * A titled window where a teacher sets up and runs an answer race. The teacher picks a countdown
 * from 0 to 10, publishes it, and can then revoke, finish, reset or edit again. Start and end
 * requests go to the tool-box view model. ResponderPresenter turns the end events into calls to
 * changeStatus, which switches between the setup panel and the result panel and records
 * responderStatus. Closing the window while PUBLISHING also revokes the race.
 */
package com.baijiayun.groupclassui.window.toolbox.responder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.base.Query;
import com.baijiayun.groupclassui.util.DisplayUtils;
import com.baijiayun.groupclassui.widget.GaussianBlurView;
import com.baijiayun.groupclassui.window.BaseTitledWindow;
import com.baijiayun.livecore.context.LPConstants;

public class ResponderWindow extends BaseTitledWindow {
    private ResponderPresenter responderPresenter;
    /**
     * Countdown chosen by the plus and minus buttons, always kept between 0 and 10 by
     * updateCountdownText.
     */
    private int countdownTime;
    private ResponderStatus responderStatus = ResponderStatus.TO_PUBLISH;

    public ResponderWindow(Context context) {
        super(context);
        responderPresenter = new ResponderPresenter(this);
        setBasePresenter(responderPresenter);
        addClickAction();
    }

    private void addClickAction() {
        // Each id() call selects a view in the chain, and clicked() attaches the handler to that
        // view.
        $.id(R.id.responder_plus_btn).clicked(view -> {
            updateCountdownText(true);
        }).id(R.id.responder_reduce_btn).clicked(view -> {
            updateCountdownText(false);
        }).id(R.id.responder_publish_btn).clicked(view -> {
            // Sends the current countdown, which may be 0.
            iRouter.getLiveRoom().getToolBoxVM().requestAnswerRacerStart(countdownTime);
        }).id(R.id.responder_revoke_btn).clicked(view -> {
            // Revoke ends the race with true, which ResponderPresenter maps back to TO_PUBLISH.
            // Finish sends false, which leads to PUBLISHED.
            iRouter.getLiveRoom().getToolBoxVM().requestAnswerRacerEnd(true);
        }).id(R.id.responder_reset_btn).clicked(view -> {
            resetCountdownStatus();
        }).id(R.id.responder_revoke_btn).clicked(view -> {
            iRouter.getLiveRoom().getToolBoxVM().requestAnswerRacerEnd(true);
        }).id(R.id.responder_finish_btn).clicked(view -> {
            iRouter.getLiveRoom().getToolBoxVM().requestAnswerRacerEnd(false);
        }).id(R.id.responder_edit_again_btn).clicked(view -> {
            // Edit again only switches the panel locally and sends no request.
            changeStatus(ResponderStatus.TO_PUBLISH, "");
        });
    }

    private void resetCountdownStatus() {
        // Back to 0, so the plus button is enabled and the minus button is disabled.
        countdownTime = 0;
        $.id(R.id.responder_plus_btn).enable(true).image(R.drawable.ic_responder_plus);
        $.id(R.id.responder_reduce_btn).enable(false).image(R.drawable.ic_responder_reduce_disable);
        $.id(R.id.responder_countdown_time_tv).text(String.valueOf(countdownTime));
    }


    private void updateCountdownText(boolean increase) {
        if (increase) {
            countdownTime++;
        } else {
            countdownTime--;
        }
        // The value is clamped after stepping. At 9, plus gives 10 and disables plus. At 1, minus
        // gives 0 and disables minus. Any value in between enables both buttons.
        if (countdownTime >= 10) {
            $.id(R.id.responder_plus_btn).enable(false).image(R.drawable.ic_responder_plus_disable);
            countdownTime = 10;
        } else if (countdownTime <= 0) {
            $.id(R.id.responder_reduce_btn).enable(false).image(R.drawable.ic_responder_reduce_disable);
            countdownTime = 0;
        } else {
            $.id(R.id.responder_reduce_btn).enable(true).image(R.drawable.ic_responder_reduce);
            $.id(R.id.responder_plus_btn).enable(true).image(R.drawable.ic_responder_plus);
        }
        $.id(R.id.responder_countdown_time_tv).text(String.valueOf(countdownTime));
    }


    public void changeStatus(ResponderStatus status, String winner) {
        // The status is stored first, so the close handler sees the latest state.
        responderStatus = status;
        switch (status) {
            case TO_PUBLISH:
                // Shows the setup panel and hides the success and winner texts.
                $.id(R.id.responder_to_publish_ll).visible().id(R.id.responder_publishing_rl).visibility(View.GONE)
                        .id(R.id.responder_to_publish_content_ll).visible()
                        .id(R.id.responder_publish_success).visibility(View.GONE)
                        .id(R.id.responder_bingo_user_tv).visibility(View.GONE);

                $.id(R.id.responder_to_publish_ll).visible()
                        .id(R.id.responder_publishing_rl).visibility(View.GONE);
                break;
            case PUBLISHING:
                // Shows the running panel with revoke and finish but not edit again, plus the
                // publish-success text.
                $.id(R.id.responder_publishing_rl).visible()
                        .id(R.id.responder_to_publish_ll).visibility(View.GONE)
                        .id(R.id.responder_revoke_btn).visible()
                        .id(R.id.responder_finish_btn).visible()
                        .id(R.id.responder_edit_again_btn).visibility(View.GONE);

                $.id(R.id.responder_to_publish_content_ll).visibility(View.GONE)
                        .id(R.id.responder_publish_success).visible().text(R.string.responder_publish_success)
                        .id(R.id.responder_bingo_user_tv).visibility(View.GONE);
                break;
            case PUBLISHED:
                // Shows only edit again, plus the winner text.
                $.id(R.id.responder_publishing_rl).visible()
                        .id(R.id.responder_to_publish_ll).visibility(View.GONE)
                        .id(R.id.responder_revoke_btn).visibility(View.GONE)
                        .id(R.id.responder_finish_btn).visibility(View.GONE)
                        .id(R.id.responder_edit_again_btn).visible();

                $.id(R.id.responder_to_publish_content_ll).visibility(View.GONE)
                        .id(R.id.responder_publish_success).visibility(View.GONE)
                        .id(R.id.responder_bingo_user_tv).visible().text(winner);
                // An empty winner shows the nobody-answered string. Otherwise a 60dp crown is
                // placed left of the name; its bounds are set because setCompoundDrawables does
                // not size it.
                if (TextUtils.isEmpty(winner)) {
                    $.id(R.id.responder_bingo_user_tv).text(R.string.responder_nobody_rob);
                } else {
                    TextView bingoUserView = (TextView) $.id(R.id.responder_bingo_user_tv).view();
                    Drawable drawable = getView().getContext().getResources().getDrawable(R.drawable.ic_responder_crown);
                    drawable.setBounds(0, 0, DisplayUtils.dip2px(getView().getContext(), 60), DisplayUtils.dip2px(getView().getContext(), 60));
                    bingoUserView.setCompoundDrawables(drawable, null, null, null);
                }
                break;
        }
    }

    @Override
    protected void initTopTitleView() {
        // Hides the max-in-sync layer and sets the title. Close asks the room to destroy the
        // responder component and, if a race is PUBLISHING, also revokes it.
        Query.with(rlTitleContainer)
                .id(R.id.window_titled_max_in_sync_layer)
                .visibility(View.GONE)
                .id(R.id.sbb_window_owner_tv)
                .text(R.string.responder)
                .id(R.id.window_titled_close).clicked(v -> {
            iRouter.getLiveRoom().getToolBoxVM().requestComponentDestroy(LPConstants.ComponentType.Responder);
            if (responderStatus == ResponderStatus.PUBLISHING)
                iRouter.getLiveRoom().getToolBoxVM().requestAnswerRacerEnd(true);
        });
    }

    @Override
    protected View onCreateContentView(Context context) {
        // The blurred background is added before the content is inflated into the same container,
        // so the content draws above it.
        GaussianBlurView backgroundView = new GaussianBlurView(context);
        backgroundView.setOverlayColor(ContextCompat.getColor(context, R.color.interactive_class_half_black));
        backgroundView.setBlurRadius(20f);
        rlContentContainer.addView(backgroundView);
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_responder_content, rlContentContainer);
        return rootView;
    }

    @Override
    protected View onCreateFooterView(Context context) {
        // The footer layout is attached to rlFooterContainer, and the container is returned.
        return LayoutInflater.from(context).inflate(R.layout.layout_responder_footer, rlFooterContainer);
    }

    @Override
    protected View onCreateTopView(Context context) {
        // The top title layout is attached to rlTitleContainer; initTopTitleView then configures
        // its views.
        return LayoutInflater.from(context).inflate(R.layout.layout_sbb_top_title, rlTitleContainer);
    }

    /**
     * The three panel states used by changeStatus and the close handler.
     */
    public enum ResponderStatus {
        TO_PUBLISH, PUBLISHING, PUBLISHED
    }
}
