/*
 * Draws the playback controls over the video and turns taps and seeks into component events, as
 * numeric codes with Bundle data. Player events coming back redraw the button, seek bar, time and
 * tip line. The component sends only through the listener the container sets, so clicks before
 * that are dropped. It keeps two pieces of state: whether the player last reported the started
 * state, and which rate is selected.
 */
package com.baijiayun.videoplayer.ui.component;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.ui.listener.IComponentEventListener;
import com.baijiayun.videoplayer.ui.widget.BJYVideoView;
import com.baijiayun.videoplayer.ui.widget.BaseVideoView;
import com.baijiayun.videoplayer.ui.widget.ComponentContainer;

import java.util.Locale;

/**
 * Play/pause, position bar, time, rate, and a line for errors and the mobile-data question.
 */
public class ControllerComponent extends LinearLayout implements ComponentContainer.IComponent {
    /**
     * Order of the rate cycle: the first click moves from 1x to 1.5x, then to 2x and 0.5x, and
     * back to 1x.
     */
    private static final float[] RATES = {1f, 1.5f, 2f, 0.5f};
    private IComponentEventListener listener;
    private final TextView playButton;
    private final TextView timeText;
    private final TextView rateButton;
    private final TextView tipText;
    private final SeekBar seekBar;
    /**
     * True only while the last status event was STATE_STARTED; it decides which code the play
     * button sends.
     */
    private boolean playing;
    /**
     * Index into RATES, starting at 0 to match the initial "1.0x" label.
     */
    private int rateIndex;

    public ControllerComponent(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Filling the parent with bottom gravity keeps the tip line and the control bar at the
        // bottom of the video.
        setGravity(Gravity.BOTTOM);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        tipText = new TextView(context);
        tipText.setVisibility(GONE);
        // Tapping the tip line sends the same code as the play button does when not playing, so an
        // error or mobile-data tip also works as a play request.
        tipText.setOnClickListener(v -> send(-80015, null));
        addView(tipText);
        LinearLayout bar = new LinearLayout(context);
        playButton = new TextView(context);
        playButton.setText("▶");
        playButton.setOnClickListener(v -> {
            // The code sent depends on the last status event, not on a local toggle; the label
            // changes only when the player reports back.
            if (playing) send(-80003, null);
            else send(-80015, null);
        });
        bar.addView(playButton);
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar s, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar s) {
            }

            // The position is sent once, when the finger lifts rather than during the drag, in the
            // same unit as the progress set from time events.
            @Override
            public void onStopTrackingTouch(SeekBar s) {
                Bundle bundle = new Bundle();
                bundle.putInt("int_data", s.getProgress());
                send(-80002, bundle);
            }
        });
        bar.addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        timeText = new TextView(context);
        timeText.setText(format(0) + "/" + format(0));
        bar.addView(timeText);
        rateButton = new TextView(context);
        rateButton.setText("1.0x");
        rateButton.setOnClickListener(v -> {
            // The modulo wraps the index. The label uses float concatenation, so 1f shows as
            // "1.0x" and 0.5f as "0.5x".
            rateIndex = (rateIndex + 1) % RATES.length;
            Bundle bundle = new Bundle();
            bundle.putFloat("float_data", RATES[rateIndex]);
            rateButton.setText(RATES[rateIndex] + "x");
            send(-80008, bundle);
        });
        bar.addView(rateButton);
        addView(bar);
    }

    /**
     * Shows minutes and seconds only, without wrapping minutes into hours: 125 gives "02:05" and
     * 3725 gives "62:05".
     */
    private static String format(int seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    private void send(int code, Bundle bundle) {
        // Events are dropped while no listener is set.
        if (listener != null) listener.onReceiverEvent(code, bundle);
    }

    @Override
    public String getKey() {
        return "controller";
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setComponentEventListener(IComponentEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        switch (eventCode) {
            case BJYVideoView.EVENT_STATUS:
                // Any status other than STATE_STARTED counts as not playing and shows the play
                // symbol.
                playing = bundle.getSerializable("serializable_data") == PlayerStatus.STATE_STARTED;
                playButton.setText(playing ? "❚❚" : "▶");
                if (playing) tipText.setVisibility(GONE);
                break;
            case BJYVideoView.EVENT_TIME:
                int current = bundle.getInt("int_arg1");
                int duration = bundle.getInt("int_arg2");
                // The maximum is set before the progress, so the new position is not clamped to
                // the old maximum.
                seekBar.setMax(duration);
                seekBar.setProgress(current);
                timeText.setText(format(current) + "/" + format(duration));
                break;
            case BJYVideoView.EVENT_ERROR:
                tipText.setText(bundle.getInt("int_data") + ": " + bundle.getString("string_data"));
                tipText.setVisibility(VISIBLE);
                break;
            // This event arrives with a null bundle, which is why this branch reads nothing from
            // it.
            case BaseVideoView.EVENT_MOBILE_NETWORK:
                tipText.setText("Mobile data: tap to play");
                tipText.setVisibility(VISIBLE);
                break;
            // This code and the next one read no bundle. The next one hides the tip line whatever
            // it shows, including an error or mobile-data tip.
            case -80010:
                tipText.setText("Buffering…");
                tipText.setVisibility(VISIBLE);
                break;
            case -80011:
                tipText.setVisibility(GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onComponentEvent(int eventCode, Bundle bundle) {
    }

    @Override
    public void onGesture(int gesture, MotionEvent e) {
    }
}
