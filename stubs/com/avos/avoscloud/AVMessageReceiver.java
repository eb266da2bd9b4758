// Stand-in for the AVOS real-time chat session receiver (AVMessageReceiver). The app's subclass is declared in the
// manifest for the action "com.avoscloud.session.action"; each broadcast of the stand-in (SessionManager) carries
// one event of the signed-in user's Session, handed to the matching method below on the main thread.
package com.avos.avoscloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public abstract class AVMessageReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    SessionManager.deliver(context, intent, this);
  }

  public abstract void onSessionOpen(Context context, Session session);
  public abstract void onSessionClose(Context context, Session session);
  public abstract void onMessage(Context context, Session session, AVMessage message);
  public abstract void onMessageSent(Context context, Session session, AVMessage message);
  public abstract void onMessageFailure(Context context, Session session, AVMessage message);
  public abstract void onStatusOnline(Context context, Session session, List onlinePeerIds);
  public abstract void onStatusOffline(Context context, Session session, List offlinePeerIds);
  public abstract void onPeersWatched(Context context, Session session, List peerIds);
  public abstract void onPeersUnwatched(Context context, Session session, List peerIds);
}
