/*
 * Builds a small pop-up menu of per-video actions beside a VideoWindow and wires each action to
 * the live room or to router subjects. The constructor places the menu, picks which options to
 * show from the current user, the video's owner, class state and room layout, then attaches labels
 * and click handlers. Labels reflect window state at construction, while the handlers reread it
 * when clicked. Apart from the move handler's early return, each handler calls hideMenu.
 * Drawing-auth grants share a palette across students through the room's auth colour map and a
 * router-held cache, with allocateColor choosing entries.
 */
package com.baijiayun.groupclassui.window.video;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.GroupClassActivity;
import com.baijiayun.groupclassui.model.VideoMenuControlModel;
import com.baijiayun.groupclassui.util.DisplayUtils;
import com.baijiayun.groupclassui.util.FECompatUtil;
import com.baijiayun.groupclassui.window.BaseWindow;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPPlayerViewUpdateModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class VideoMenuMoreWindow extends BaseWindow {

    private final String TAG = VideoMenuMoreWindow.class.getCanonicalName();

    /**
     * Holds the menu model without keeping it alive so repositionMenu can reread the owning
     * window's menu position; onDestroy clears and nulls it, so repositionMenu must not run after
     * that.
     */
    private WeakReference<VideoMenuControlModel> weakReference;

    public VideoMenuMoreWindow(Context context, final VideoMenuControlModel model) {
        super(context);
        weakReference = new WeakReference<>(model);
        // The menu is 80dp wide and its right edge sits at the tap x: currX 500px at density 2
        // gives 500 - 160 - 0 = 340px left margin, the 0dp term adding nothing.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DisplayUtils.dip2px(context, 80), FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = model.getCurrX() - DisplayUtils.dip2px(context, 80) - DisplayUtils.dip2px(context, 0);
        layoutParams.topMargin = model.getCurrY();
        view.setLayoutParams(layoutParams);
        final FrameLayout container =
                (FrameLayout) $.id(R.id.window_video_menu_more_bg_container).view();
        final VideoWindow videoWindow = model.getVideoWindow();
        final String userId = videoWindow.getUserId();
        // On one's own video the camera switch and all four resolution rows are shown first,
        // because showDefinition only hides rows above the recorder maximum and switchDefinition
        // then ticks the current one.
        if (userId.equals(iRouter.getLiveRoom().getCurrentUser().getUserId())) {
            $.id(R.id.window_video_menu_more_switch_camera).visibility(View.VISIBLE);
            $.id(R.id.window_video_menu_more_resolution_low).visibility(View.VISIBLE);
            $.id(R.id.window_video_menu_more_resolution_high).visibility(View.VISIBLE);
            $.id(R.id.window_video_menu_more_resolution_720).visibility(View.VISIBLE);
            $.id(R.id.window_video_menu_more_resolution_1080).visibility(View.VISIBLE);
            showDefinition(iRouter.getLiveRoom().getRecorder().getMaxVideoDefinition());
            switchDefinition(iRouter.getLiveRoom().getRecorder().getVideoDefinition());
        } else {
            // A student viewing someone else's video gets only the audio-only toggle, whose
            // handler just flips the window's remote-close flag.
            if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Student) {
                $.id(R.id.window_video_menu_more_only_audio).visibility(View.VISIBLE);
            } else if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Assistant) {
                // Assistants may kick students and, once class has started, change their drawing
                // and PPT auth; other assistants or teachers get none of these.
                if (videoWindow.getUserModel().getType() == LPConstants.LPUserType.Student) {
                    $.id(R.id.window_video_menu_more_kick_out).visibility(View.VISIBLE);
                    if (iRouter.getLiveRoom().isClassStarted()) {
                        $.id(R.id.window_video_menu_more_draw_auth).visibility(View.VISIBLE);
                        $.id(R.id.window_video_menu_more_ppt_auth).visibility(View.VISIBLE);
                    }
                }
                if (iRouter.getLiveRoom().isClassStarted()) {
                    // Audio-only is offered only while both streams are on, so a window already
                    // lacking video or audio doesn't get it.
                    if (videoWindow.isVideoOn() && videoWindow.isAudioOn()) {
                        $.id(R.id.window_video_menu_more_only_audio).visibility(View.VISIBLE);
                    }
                    if (videoWindow.getUserModel().getType() == LPConstants.LPUserType.Student) {
                        $.id(R.id.window_video_menu_more_close_camera).visibility(View.VISIBLE)
                                .id(R.id.window_video_menu_more_close_mic).visibility(View.VISIBLE);
                    }
                }
            } else {
                // Any other user type may kick or grant auth to anyone but assistants, and once
                // class has started may close camera and mic on every window other than their own.
                if (videoWindow.getUserModel().getType() != LPConstants.LPUserType.Assistant) {
                    $.id(R.id.window_video_menu_more_kick_out).visibility(View.VISIBLE);
                    if (iRouter.getLiveRoom().isClassStarted()) {
                        $.id(R.id.window_video_menu_more_draw_auth).visibility(View.VISIBLE);
                        $.id(R.id.window_video_menu_more_ppt_auth).visibility(View.VISIBLE);
                    }
                }
                // Moving to or from the blackboard is offered only in BOARD layout.
                if (iRouter.getLiveRoom().getRoomLayoutSwitchSubscribe() == LPConstants.RoomLayoutMode.BOARD) {
                    $.id(R.id.window_video_menu_more_move).visibility(View.VISIBLE);
                }
                if (iRouter.getLiveRoom().isClassStarted()) {
                    if (videoWindow.isVideoOn() && videoWindow.isAudioOn()) {
                        $.id(R.id.window_video_menu_more_only_audio).visibility(View.VISIBLE);
                    }
                    $.id(R.id.window_video_menu_more_close_camera).visibility(View.VISIBLE)
                            .id(R.id.window_video_menu_more_close_mic).visibility(View.VISIBLE);
                }
            }
        }
        Log.d(TAG, "VideoMenuMoreWindow: video=" + videoWindow.isVideoOn() + "..... audio=" + videoWindow.isAudioOn());
        // Handlers are attached to every option whether or not it was made visible above; only
        // visible rows can actually be clicked.
        $.id(R.id.window_video_menu_more_switch_camera)
                .clicked(view -> {
                    iRouter.getLiveRoom().getRecorder().switchCamera();
                    hideMenu(model);
                }).id(R.id.window_video_menu_more_resolution_low).clicked(view -> {
            iRouter.getLiveRoom().getRecorder().setCaptureVideoDefinition(LPConstants.LPResolutionType.LOW);
            // The recorder is asked first and the checkmarks are then updated locally without
            // waiting for any confirmation.
            switchDefinition(LPConstants.LPResolutionType.LOW);
            hideMenu(model);
        }).id(R.id.window_video_menu_more_resolution_high).clicked(view -> {
            iRouter.getLiveRoom().getRecorder().setCaptureVideoDefinition(LPConstants.LPResolutionType.HIGH);
            switchDefinition(LPConstants.LPResolutionType.HIGH);
            hideMenu(model);
        }).id(R.id.window_video_menu_more_resolution_720).clicked(view -> {
            iRouter.getLiveRoom().getRecorder().setCaptureVideoDefinition(LPConstants.LPResolutionType._720);
            switchDefinition(LPConstants.LPResolutionType._720);
            hideMenu(model);
        }).id(R.id.window_video_menu_more_resolution_1080).clicked(view -> {
            iRouter.getLiveRoom().getRecorder().setCaptureVideoDefinition(LPConstants.LPResolutionType._1080);
            switchDefinition(LPConstants.LPResolutionType._1080);
            hideMenu(model);
        }).id(R.id.window_video_menu_more_only_audio)
                .text(videoWindow.isVideoRemoteClose() ? R.string.interactive_class_video_menu_more_open_video : R.string.interactive_class_video_menu_more_only_audio)
                .clicked(view -> {
                    // Only the window's local flag changes here; nothing is sent to the room.
                    if (videoWindow.isVideoRemoteClose()) {
                        videoWindow.setVideoRemoteClose(false);
                    } else {
                        videoWindow.setVideoRemoteClose(true);
                    }
                    hideMenu(model);
                })
                .id(R.id.window_video_menu_more_close_camera)
                .text(videoWindow.isVideoOn() ? R.string.interactive_class_video_menu_more_close_camera : R.string.interactive_class_video_menu_more_open_camera)
                .clicked(view -> {
                    // Flips video and keeps audio as it is: with both on this sends (userId,
                    // false, true).
                    iRouter.getLiveRoom().getSpeakQueueVM().controlRemoteSpeak(userId, !videoWindow.isVideoOn(), videoWindow.isAudioOn());
                    hideMenu(model);
                    Log.d(TAG, "camera show: video=" + !videoWindow.isVideoOn() + "....audio=" + videoWindow.isAudioOn());

                })
                .id(R.id.window_video_menu_more_close_mic)
                .text(videoWindow.isAudioOn() ? R.string.interactive_class_video_menu_more_close_mic : R.string.interactive_class_video_menu_more_open_mic)
                .clicked(view -> {
                    // Flips audio and keeps video as it is: with both on this sends (userId, true,
                    // false).
                    iRouter.getLiveRoom().getSpeakQueueVM().controlRemoteSpeak(userId, videoWindow.isVideoOn(), !videoWindow.isAudioOn());
                    hideMenu(model);
                    Log.d(TAG, "mic show: video=" + videoWindow.isVideoOn() + "....audio=" + !videoWindow.isAudioOn());
                })
                .id(R.id.window_video_menu_more_kick_out)
                .clicked(view -> {
                    // The user isn't removed here; the id is published on KickOutConfirm for a
                    // subscriber to confirm.
                    iRouter.getSubjectByKey(EventKey.KickOutConfirm).onNext(userId);
                    hideMenu(model);
                })
                .id(R.id.window_video_menu_more_ppt_auth)
                .text(videoWindow.isPPTAuthOn() ? R.string.interactive_class_video_menu_more_ppt_auth_back : R.string.interactive_class_video_menu_more_ppt_auth)
                .clicked(view -> {
                    // The local flag flips only when the request returns null; a non-null return
                    // leaves it, and the label state, unchanged.
                    if (iRouter.getLiveRoom().getDocListVM().requestStudentPPTAuthChange(!videoWindow.isPPTAuthOn(),
                            videoWindow.getUserModel().getNumber()) == null)
                        videoWindow.setPPTAuthOn(!videoWindow.isPPTAuthOn());
                    hideMenu(model);
                })
                .id(R.id.window_video_menu_more_draw_auth)
                .text(videoWindow.isDrawAuthOn() ? R.string.interactive_class_video_menu_more_auth_draw_back : R.string.interactive_class_video_menu_more_draw_auth)
                .clicked(view -> {
                    // Hiding comes before the request so the menu closes even when a non-null
                    // return skips the rest.
                    hideMenu(model);
                    if (iRouter.getLiveRoom().getSpeakQueueVM()
                            .requestStudentDrawingAuthChange(!videoWindow.isDrawAuthOn(), videoWindow.getUserModel().getNumber()) != null)
                        return;

                    Map<String, String> authPaintColor = iRouter.getLiveRoom().getAuthPaintColor();
                    Map<String, String> cachePaintColor = (Map<String, String>) iRouter.getObjectByKey(EventKey.CachePaintColorMap);
                    // Both maps go from colour to student number; null ones become empty maps so
                    // the branches below can run.
                    if (authPaintColor == null) authPaintColor = new HashMap<>();
                    if (cachePaintColor == null) cachePaintColor = new HashMap<>();
                    // Revoking: each colour held by this student is parked in the cache under the
                    // same number and the cache is stored back on the router; the entry stays in
                    // authPaintColor and no colour request is sent on this branch.
                    if (videoWindow.isDrawAuthOn()) {
                        for (String key : authPaintColor.keySet()) {
                            if (authPaintColor.get(key).equals(videoWindow.getUserModel().getNumber())) {
                                cachePaintColor.put(key, videoWindow.getUserModel().getNumber());
                                iRouter.setObjectByKey(EventKey.CachePaintColorMap, cachePaintColor);
                            }
                        }
                    } else {
                        String[] bar = context.getResources().getStringArray(R.array.toolbar_paint_color);
                        List<String> list = new ArrayList<>(Arrays.asList(bar));
                        // Granting: a colour is allocated only if the student holds none; if
                        // allocateColor returns null the student gets none, yet the map is still
                        // sent.
                        if (!authPaintColor.containsValue(videoWindow.getUserModel().getNumber())) {
                            String color = allocateColor(list, cachePaintColor);
                            if (color != null)
                                authPaintColor.put(color, videoWindow.getUserModel().getNumber());
                        }
                        iRouter.getLiveRoom().requestAuthPaintColor(authPaintColor);
                    }
                    // Reached only after a null return from the request, so the flag follows the
                    // requested state.
                    videoWindow.setDrawAuthOn(!videoWindow.isDrawAuthOn());
                })
                .id(R.id.window_video_menu_more_move)
                .text(videoWindow.isJoinBlackboard() ? R.string.interactive_class_video_menu_more_move_to_seat : R.string.interactive_class_video_menu_more_move_to_blackboard)
                .clicked(view -> {
                    // Only teachers or assistants act; anyone else returns without hiding the
                    // menu.
                    if (!iRouter.getLiveRoom().isTeacherOrAssistant()) return;
                    // A window already on the blackboard is closed by publishing its user id on
                    // CloseVideoWindow; otherwise a player-view ADD update is built.
                    if (videoWindow.isJoinBlackboard()) {
                        iRouter.getSubjectByKey(EventKey.CloseVideoWindow).onNext(videoWindow.getUserId());
                    } else {
                        moveToBlackboard((GroupClassActivity) context, videoWindow);
                    }
                    hideMenu(model);
                });
    }

    /**
     * Picks a random palette colour not held in authPaintColor nor parked in the cache. When none
     * is left, a parked colour is taken out of the cache and reused. With an empty cache too,
     * null is returned. Mutates the given list.
     */
    private String allocateColor(List<String> list, Map<String, String> cache) {
        String result;
        Random random = new Random();
        // Reads the room's map afresh rather than the caller's, so the exclusions below come from
        // the room's current assignments.
        Map<String, String> authPaintColor = iRouter.getLiveRoom().getAuthPaintColor();
        // With nothing assigned, any palette entry can be picked, including colours parked in the
        // cache.
        if (authPaintColor == null || authPaintColor.size() == 0) {
            result = list.get(random.nextInt(list.size()));
        } else {
            for (String key : authPaintColor.keySet()) {
                list.remove(key);
            }
            for (String key : cache.keySet()) {
                list.remove(key);
            }
            // A palette of 6 with 4 assigned and 2 cached leaves none, so a random cached colour
            // is removed from the cache, which is written back to the router, and returned.
            if (list.size() == 0) {
                List<String> keyList = new ArrayList<>(cache.keySet());
                if (keyList.isEmpty()) return null;
                result = keyList.get(random.nextInt(keyList.size()));
                cache.remove(result);
                iRouter.setObjectByKey(EventKey.CachePaintColorMap, cache);
            } else {
                result = list.get(random.nextInt(list.size()));
            }
        }
        return result;
    }

    /**
     * Clears the window's menu flag and posts a newly built VideoMenuControlModel on
     * ShowVideoMenu, not one tied to this window.
     */
    private void hideMenu(final VideoMenuControlModel model) {
        model.getVideoWindow().setMenuState(false);
        iRouter.getSubjectByKey(EventKey.ShowVideoMenu).onNext((new VideoMenuControlModel()));
    }

    /**
     * Asks the room to add this user's player to the blackboard at twice its on-screen size,
     * centred, sending the full position list: sizes are fractions of the board and x places the
     * centre at 0.5, e.g. width 200 on a 1000 board gives width 0.4 and x (1000 - 400) / 2000 =
     * 0.3, centre 0.3 + 0.2 = 0.5.
     */
    private void moveToBlackboard(GroupClassActivity activity, VideoWindow videoWindow) {
        List<LPPlayerViewUpdateModel.PlayerPosition> allList = (List<LPPlayerViewUpdateModel.PlayerPosition>) iRouter.getObjectByKey(EventKey.AllPlayerViewList);
        LPPlayerViewUpdateModel model = new LPPlayerViewUpdateModel();
        model.action = LPConstants.LPPlayerAction.ADD;
        model.id = videoWindow.getUserModel().getUserId();
        model.mediaId = FECompatUtil.getIOSMediaIdFromMediaId(videoWindow.getMediaId());
        LPPlayerViewUpdateModel.PlayerPosition position = new LPPlayerViewUpdateModel.PlayerPosition();
        position.id = videoWindow.getUserModel().getUserId();
        // Without the activity the blackboard size is unknown, so nothing is sent.
        if (activity == null) {
            Log.e(TAG, "drag video to blackboard: can't get blackboard width and height");
            return;
        }
        position.width = String.valueOf(videoWindow.getView().getWidth() * 2.0f / activity.getBlackboardWidth());
        position.height = String.valueOf(videoWindow.getView().getHeight() * 2.0f / activity.getBlackboardHeight());
        position.x = String.valueOf((activity.getBlackboardWidth() - videoWindow.getView().getWidth() * 2.0f) / (activity.getBlackboardWidth() * 2));
        position.y = String.valueOf((activity.getBlackboardHeight() - videoWindow.getView().getHeight() * 2.0f) / (activity.getBlackboardHeight() * 2));
        // With no stored list the new position becomes the only entry of the update.
        if (allList == null) {
            allList = new ArrayList<>();
        }
        allList.add(position);
        model.all = allList;
        iRouter.getLiveRoom().requestPlayerViewUpdate(model);
    }

    /**
     * Ticks exactly the row matching the type and unticks the other three; any other type leaves
     * all four unticked.
     */
    private void switchDefinition(LPConstants.LPResolutionType type) {
        ((CheckedTextView) $.id(R.id.window_video_menu_more_resolution_low).view()).setChecked(type == LPConstants.LPResolutionType.LOW);
        ((CheckedTextView) $.id(R.id.window_video_menu_more_resolution_high).view()).setChecked(type == LPConstants.LPResolutionType.HIGH);
        ((CheckedTextView) $.id(R.id.window_video_menu_more_resolution_720).view()).setChecked(type == LPConstants.LPResolutionType._720);
        ((CheckedTextView) $.id(R.id.window_video_menu_more_resolution_1080).view()).setChecked(type == LPConstants.LPResolutionType._1080);
    }

    @Override
    protected View onCreateView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.window_video_menu_more, null);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        weakReference.clear();
        weakReference = null;
    }

    /**
     * Repeats the constructor's placement using the window's current menu position, index 0 as x
     * and 1 as y.
     */
    public void repositionMenu() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DisplayUtils.dip2px(getView().getContext(), 80), FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = weakReference.get().getVideoWindow().getMenuPosition()[0] - DisplayUtils.dip2px(getView().getContext(), 80) - DisplayUtils.dip2px(getView().getContext(), 0);
        layoutParams.topMargin = weakReference.get().getVideoWindow().getMenuPosition()[1];
        view.setLayoutParams(layoutParams);
    }

    /**
     * Hides rows above the given maximum: HIGH keeps low and high, _720 keeps all but 1080, _1080
     * keeps all, and any other value keeps only low; rows must be made visible beforehand since
     * nothing is shown here.
     */
    public void showDefinition(LPConstants.LPResolutionType type) {
        switch (type) {
            case LOW:
                $.id(R.id.window_video_menu_more_resolution_high).gone();
                $.id(R.id.window_video_menu_more_resolution_720).gone();
                $.id(R.id.window_video_menu_more_resolution_1080).gone();
                break;
            case HIGH:
                $.id(R.id.window_video_menu_more_resolution_720).gone();
                $.id(R.id.window_video_menu_more_resolution_1080).gone();
                break;
            case _720:
                $.id(R.id.window_video_menu_more_resolution_1080).gone();
                break;
            case _1080:
                break;
            default:
                $.id(R.id.window_video_menu_more_resolution_high).gone();
                $.id(R.id.window_video_menu_more_resolution_720).gone();
                $.id(R.id.window_video_menu_more_resolution_1080).gone();
        }
    }
}
