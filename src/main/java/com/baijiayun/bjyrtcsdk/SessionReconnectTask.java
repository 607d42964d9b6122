/*
 * Reconnects an SFUSession that is not connected by disposing it and then calling connect with
 * 3000; a connect failure is only printed, and a session that is already connected is left
 * untouched.
 */
package com.baijiayun.bjyrtcsdk;

import com.baijiayun.bjyrtcsdk.Exceptions.SessionConnectException;

class SessionReconnectTask implements Runnable {
  final SFUSession session;

  SessionReconnectTask(SFUSession session) {
    this.session = session;
  }

  @Override
  public void run() {
    if (!session.isConnected) {
      session.dispose();

      try {
        session.connect(3000);
      } catch (SessionConnectException e) {
        e.printStackTrace();
      }
    }
  }
}
