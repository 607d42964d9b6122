/*
 * A WebRTC SurfaceViewRenderer that adds two constructors and overrides the surface-destroyed
 * callback, which only writes a verbose log line under its own tag; every other rendering
 * behaviour is inherited unchanged from the parent.
 */
package com.baijiayun.bjyrtcsdk;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;

import org.webrtc.SurfaceViewRenderer;

public class VideoPlayer extends SurfaceViewRenderer {

  private static final String TAG = "bjyrtc-BJYRtcVideoPlayer";

  public VideoPlayer(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public VideoPlayer(Context context) {
    super(context);
  }

  /**
   * Does not call the parent implementation; only logs the event.
   *
   * @param surfaceHolder
   */
  @Override
  public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    Log.v(TAG, "$$$$$$ Surface destroyed!");
  }

}
