/*
 * Runs after a chat group is loaded for a member-left event. It passes the Group, the loaded
 * _ChatGroup and the departed members to every ChatGroupManager listener. The error and the
 * receiver argument are not used.
 */
package com.bridatix.wozhuzhe.service;

import com.avos.avoscloud.Group;
import com.bridatix.wozhuzhe.adapter.ResultCallback;
import com.bridatix.wozhuzhe.entity._ChatGroup;

import java.util.List;

class GroupMemberLeftCallback
  implements ResultCallback
{
  private final Group group;
  private final List members;

  GroupMemberLeftCallback(GroupReceiver receiver, Group group, List members)
  {
    this.group = group;
    this.members = members;
  }

  public void onResult(Exception error, Object object)
  {
    // The result must be a _ChatGroup or null; any other type throws ClassCastException.
    handleMemberLeft(error, (_ChatGroup)object);
  }

  public void handleMemberLeft(Exception error, _ChatGroup chatGroup) {
    ChatGroupManager.getInstance().notifyMemberLeft(this.group, chatGroup, this.members);
  }
}
