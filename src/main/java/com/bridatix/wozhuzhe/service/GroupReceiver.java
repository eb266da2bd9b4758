/*
 * Receives group chat events from the messaging library. Sent, failed, received and error events
 * go to ChatService. A join notifies ChatGroupManager listeners at once. Quit, member join, member
 * left and kicked events first load the stored chat group asynchronously, and the matching
 * callback notifies listeners after that. Reject, invite and invited events are only logged.
 */
package com.bridatix.wozhuzhe.service;

import android.content.Context;

import com.avos.avoscloud.AVGroupMessageReceiver;
import com.avos.avoscloud.AVMessage;
import com.avos.avoscloud.Group;
import com.avos.avoscloud.LogUtil;
import com.bridatix.wozhuzhe.util.Logger;

import java.util.List;

public class GroupReceiver extends AVGroupMessageReceiver
{
  /**
   * Set to true and never changed here, so the marker lines always print.
   */
  private boolean debug = true;

  public void onJoined(Context ctx, Group group)
  {
    if (this.debug)
      System.out.println("====== GroupReceiver onJoined");

    // No group is loaded for a join, so listeners get only the library Group.
    ChatGroupManager.getInstance().notifyJoined(group);
  }

  public void onMessageSent(Context ctx, Group group, AVMessage message)
  {
    if (this.debug) {
      Logger.d("=======" + message.getMessage() + " sent " + message.getTimestamp());
    }
    // Passes the group so ChatService can tell a group send from a one-to-one send, which arrives
    // with a null group.
    ChatService.getInstance().onMessageSent(message, group);
  }

  public void onMessageFailure(Context ctx, Group group, AVMessage message)
  {
    ChatService.getInstance().onMessageFailure(message);
  }

  public void onMessage(Context ctx, Group group, AVMessage message)
  {
    Logger.d(message.getMessage() + " receiver " + group);
    ChatService.getInstance().onMessageReceived(ctx, message, group);
  }

  public void onError(Context ctx, Group group, Throwable error)
  {
    LogUtil.log.e("", (Exception)error);
    ChatService.getInstance().onMessageError(error);
  }

  public void onQuit(Context ctx, Group group) {
    if (this.debug) {
      System.out.println("====== GroupReceiver onQuit");
    }
    // Loading first lets listeners receive both the library Group and the stored _ChatGroup.
    ChatGroupService.getInstance().loadGroupAsync(group.getGroupId(), new GroupQuitCallback(this, group));
  }

  public void onReject(Context ctx, Group group, String peerId, List members) {
    if (this.debug)
      System.out.println("====== GroupReceiver onReject");
  }

  public void onMemberJoin(Context ctx, Group group, List members)
  {
    if (this.debug) {
      System.out.println("====== GroupReceiver onMemberJoin");
    }
    // The members list is kept in the callback and passed on once the group has loaded.
    ChatGroupService.getInstance().loadGroupAsync(group.getGroupId(), new GroupMemberJoinCallback(this, group, members));
  }

  public void onMemberLeft(Context ctx, Group group, List members)
  {
    if (this.debug) {
      System.out.println("====== GroupReceiver onMemberLeft");
    }
    ChatGroupService.getInstance().loadGroupAsync(group.getGroupId(), new GroupMemberLeftCallback(this, group, members));
  }

  public void onInviteToGroup(Context ctx, Group group, String peerId)
  {
    if (this.debug)
      System.out.println("====== GroupReceiver onInviteToGroup");
  }

  public void onInvited(Context ctx, Group group, List peerIds)
  {
    if (this.debug)
      System.out.println("====== GroupReceiver onInvited");
  }

  public void onKicked(Context ctx, Group group, List members)
  {
    if (this.debug) {
      System.out.println("====== GroupReceiver onKicked");
    }
    // Handled like member left, but listeners get onMembersKicked.
    ChatGroupService.getInstance().loadGroupAsync(group.getGroupId(), new GroupKickedCallback(this, group, members));
  }
}
