/*
 * Runs after a chat group is loaded for a quit event and passes the Group and the loaded
 * _ChatGroup to every ChatGroupManager listener. The error is not used.
 */
package com.bridatix.wozhuzhe.service;

import com.avos.avoscloud.Group;
import com.bridatix.wozhuzhe.adapter.ResultCallback;
import com.bridatix.wozhuzhe.entity._ChatGroup;

class GroupQuitCallback
  implements ResultCallback
{
  private final Group group;

  GroupQuitCallback(GroupReceiver receiver, Group group)
  {
    this.group = group;
  }

  public void onResult(Exception e, Object data)
  {
    handleQuit(e, (_ChatGroup)data);
  }

  public void handleQuit(Exception e, _ChatGroup chatGroup) {
    ChatGroupManager.getInstance().notifyQuit(this.group, chatGroup);
  }
}
