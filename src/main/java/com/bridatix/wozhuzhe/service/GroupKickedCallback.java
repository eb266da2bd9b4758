/*
 * Runs after a chat group is loaded for a kick event. It casts the result to _ChatGroup and
 * notifies every ChatGroupManager listener with the Group and the kicked members. The error and
 * the receiver argument are not used.
 */
package com.bridatix.wozhuzhe.service;

import com.avos.avoscloud.Group;
import com.bridatix.wozhuzhe.adapter.ResultCallback;
import com.bridatix.wozhuzhe.entity._ChatGroup;

import java.util.List;

class GroupKickedCallback
  implements ResultCallback
{
  private final Group group;
  private final List members;

  GroupKickedCallback(GroupReceiver receiver, Group group, List members)
  {
    this.group = group;
    this.members = members;
  }

  public void onResult(Exception error, Object object)
  {
    // The result must be a _ChatGroup or null; any other type throws ClassCastException.
    handleKicked(error, (_ChatGroup)object);
  }

  public void handleKicked(Exception error, _ChatGroup chatGroup) {
    ChatGroupManager.getInstance().notifyKicked(this.group, chatGroup, this.members);
  }
}
