/*
 * Routes one incoming signalling message of an SFUSession to the session handler for its type.
 * run() logs the current thread and the message type, then posts the actual dispatch onto the
 * player's executor, so every handler runs there rather than on the thread that executed this
 * task.
 */
package com.baijiayun.bjyrtcsdk;

import android.util.Log;

import com.baijiayun.bjyrtcsdk.Util.Util;

import org.json.JSONObject;

class SFUMessageTask implements Runnable {
  final SFUSession session;
  final SFUSession.SignalMessageType messageType;
  final JSONObject message;

  SFUMessageTask(SFUSession session, SFUSession.SignalMessageType messageType, JSONObject message) {
    this.session = session;
    this.messageType = messageType;
    this.message = message;
  }

  @Override
  public void run() {
    Log.v("bjyrtc-SFUSession", Util.getThreadInfo() + " " + "SFUSession[" + session.sessionType + "] processMessages: " + messageType);

    // Handlers read and change session state, so they run on the player's executor, the same one
    // the publisher and subscriber observers post their work to.
    session.mLivePlayer.getExecutor()
        .execute(() -> {
          switch (messageType) {
            case WS_MSG_ERROR:
              session.handleMessageError(message);
              break;
            case WS_MSG_JOINED:
              session.handleMessageJoined(message);
              break;
            case WS_MSG_PICE:
              session.handleMessagePICE(message);
              break;
            case WS_MSG_PUB_ANSWER:
              session.handleMessagePubAnswer(message);
              break;
            case WS_MSG_PUB_READY:
              session.handleMessagePubReady(message);
              break;
            case WS_MSG_SICE:
              session.handleMessageSICE(message);
              break;
            case WS_MSG_SUB_ANSWER:
              session.handleMessageSubAnswer(message);
              break;
            case WS_MSG_UNPUBLISHED:
              session.handleMessageUnPublished(message);
              break;
            case WS_MSG_UNSUBSCRIBED:
              session.handleMessageUnSubscribed(message);
              break;
            case WS_MSG_GET_SERVERS:
              session.handleMessageGetServers(message);
              break;
            // Message types without a case here are dropped silently, with nothing logged beyond
            // the line above.
            default:
              break;
          }
        });
  }
}
