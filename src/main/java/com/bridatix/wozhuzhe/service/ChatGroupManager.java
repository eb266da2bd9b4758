package com.bridatix.wozhuzhe.service;

import com.avos.avoscloud.Group;
import com.bridatix.wozhuzhe.entity._ChatGroup;

import java.util.HashMap;
import java.util.List;

public class ChatGroupManager
{
  private static ChatGroupManager instance = null;
  /**
   * Keyed by listener ID, so adding with an existing ID replaces the earlier listener.
   */
  private HashMap<String, ChatGroupListener> listeners = null;

  private ChatGroupManager() {
    this.listeners = new HashMap();
  }

  public static synchronized ChatGroupManager getInstance() {
    if (instance == null) {
      instance = new ChatGroupManager();
    }
    return instance;
  }

  public void addListener(String listenerId, ChatGroupListener listener) {
    this.listeners.put(listenerId, listener);
  }

  public void removeListener(String listenerId) {
    if (this.listeners.containsKey(listenerId))
      this.listeners.remove(listenerId);
  }

  /**
   * Each notify method calls one listener method: joined calls onGroupJoined, member join calls
   * onMembersAdded, member left calls onMembersLeft, kicked calls onMembersKicked, and quit
   * calls onGroupQuit. The loop runs over the live key set, so adding or removing a listener
   * from inside a callback throws ConcurrentModificationException.
   */
  public void notifyJoined(Group group)
  {
    for (String listerId : this.listeners.keySet())
      if (this.listeners.get(listerId) != null)
        this.listeners.get(listerId).onGroupJoined(group);
  }

  public void notifyMemberJoin(Group group, _ChatGroup chatGroup, List members)
  {
    for (String listerId : this.listeners.keySet())
      if (this.listeners.get(listerId) != null)
        this.listeners.get(listerId).onMembersAdded(group, chatGroup, members);
  }

  public void notifyMemberLeft(Group group, _ChatGroup chatGroup, List members)
  {
    for (String listerId : this.listeners.keySet())
      if (this.listeners.get(listerId) != null)
        this.listeners.get(listerId).onMembersLeft(group, chatGroup, members);
  }

  public void notifyKicked(Group group, _ChatGroup chatGroup, List members)
  {
    for (String listerId : this.listeners.keySet())
      if (this.listeners.get(listerId) != null)
        this.listeners.get(listerId).onMembersKicked(group, chatGroup, members);
  }

  public void notifyQuit(Group group, _ChatGroup chatGroup)
  {
    for (String listerId : this.listeners.keySet())
      if (this.listeners.get(listerId) != null)
        this.listeners.get(listerId).onGroupQuit(group, chatGroup);
  }
}
