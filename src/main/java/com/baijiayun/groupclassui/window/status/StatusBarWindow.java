/*
 * Status-bar window that is the view half of StatusBarContract: its constructor builds a
 * StatusBarPresenter around itself, registers it as the base presenter, and wires the help, close
 * and setting containers to the matching presenter actions. The presenter calls back into the show
 * methods to fill in the class name and the two loss-rate readouts, each paired with a coloured
 * quality label. The class-time container is hidden at construction, so text sent to
 * showPassedClassTime goes to a view that stays gone.
 */
package com.baijiayun.groupclassui.window.status;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.window.BaseWindow;
import com.baijiayun.livecore.context.LPConstants;

import java.util.Locale;

public class StatusBarWindow extends BaseWindow implements StatusBarContract.View {

    private StatusBarContract.Presenter presenter;

    public StatusBarWindow(Context context) {
        super(context);
        presenter = new StatusBarPresenter(this);
        setBasePresenter(presenter);

        $.id(R.id.container_status_bar_help).clicked(v -> presenter.help());

        $.id(R.id.container_status_bar_close).clicked(v -> presenter.exit());

        $.id(R.id.container_status_bar_setting).clicked(v -> presenter.setting());
        $.id(R.id.container_status_bar_class_time).gone();
    }

    @Override
    protected View onCreateView(Context context) {
        // Inflated with no parent, so layout parameters come from whoever attaches the view.
        return LayoutInflater.from(context).inflate(R.layout.window_status_bar, null);
    }

    /**
     * Left empty: the presenter is fixed in the constructor and is not replaced through this
     * method.
     */
    @Override
    public void setPresenter(StatusBarContract.Presenter presenter) {

    }

    @Override
    public void showClassName(String title) {
        $.id(R.id.container_status_bar_class_name).text(title);

    }

    @Override
    public void showUpLinkLossRate(double lossRate, LPConstants.MediaNetworkQuality networkQuality) {

        // Two decimals in the default locale plus a percent sign, e.g. 3.456 becomes "3.46%", or
        // "3,46%" in locales with a decimal comma.
        $.id(R.id.container_status_bar_uplink_loss_rate)
                .text(String.format(Locale.getDefault(), "%.2f", lossRate) + "%");

        // Uplink quality goes to the general network-status label; downlink quality below has its
        // own label.
        updateNetworkStatusLabel(networkQuality, R.id.container_status_bar_network_status);

    }

    @Override
    public void showDownLinkLossRate(double lossRate, LPConstants.MediaNetworkQuality networkQuality) {

        $.id(R.id.container_status_bar_downlink_loss_rate)
                .text(String.format(Locale.getDefault(), "%.2f", lossRate) + "%");

        updateNetworkStatusLabel(networkQuality, R.id.container_status_bar_downlink_status);
    }

    @Override
    public void showPassedClassTime(String hms) {
        $.id(R.id.container_status_bar_class_time).text(hms);
    }

    /**
     * 更新网络质量状态
     */
    private void updateNetworkStatusLabel(LPConstants.MediaNetworkQuality networkQuality, int tvResId) {
        // Each band sets both a colour and a text on the given label; getNetworkQuality always
        // returns one of these four values.
        switch (networkQuality) {
            case EXCELLENT:
                $.id(tvResId).textColor(R.color.interactive_class_net_good).text(R.string.interactive_class_net_good);
                break;
            case GOOD:
                $.id(tvResId).textColor(R.color.interactive_class_net_normal).text(R.string.interactive_class_net_normal);
                break;
            case BAD:
                $.id(tvResId).textColor(R.color.interactive_class_net_bad).text(R.string.interactive_class_net_bad);
                break;
            case TERRIBLE:
                $.id(tvResId).textColor(R.color.interactive_class_net_terrible).text(R.string.interactive_class_net_terrible);
                break;
        }
    }
}
