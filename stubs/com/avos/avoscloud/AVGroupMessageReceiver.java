// Stand-in for the AVOS real-time chat group receiver (AVGroupMessageReceiver). The app's subclass is declared in the
// manifest for the action "com.avoscloud.group.action"; each broadcast of the stand-in (SessionManager) carries one
// group event of the signed-in user's Session, handed to the matching method below on the main thread.
package com.avos.avoscloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public abstract class AVGroupMessageReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    SessionManager.deliver(context, intent, this);
  }

  public abstract void onJoined(Context context, Group group);
  public abstract void onQuit(Context context, Group group);
  public abstract void onReject(Context context, Group group, String peerId, List peerIds);
  public abstract void onMemberJoin(Context context, Group group, List joinedPeerIds);
  public abstract void onMemberLeft(Context context, Group group, List leftPeerIds);
  public abstract void onInviteToGroup(Context context, Group group, String byPeerId);
  public abstract void onInvited(Context context, Group group, List invitedPeerIds);
  public abstract void onKicked(Context context, Group group, List kickedPeerIds);
  public abstract void onMessage(Context context, Group group, AVMessage message);
  public abstract void onMessageSent(Context context, Group group, AVMessage message);
  public abstract void onMessageFailure(Context context, Group group, AVMessage message);
}
