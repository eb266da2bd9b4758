// Stand-in for the AVOS real-time chat Group: one Session's handle on a group chat. The group and its members list
// ("m") are the data store's "AVOSRealtimeGroups" object of that id; join, quit, inviteMember and kickMember change
// that list, and their events and the group's messages reach each member's Session (waiting until it opens).
// A peer that is not a member (or a group the store lacks) is rejected.
package com.avos.avoscloud;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Group {
  private final Session session;
  private final String groupId;

  /** One group event for a receiver, given the member's own Group. */
  interface GroupEvent {
    void deliver(AVGroupMessageReceiver receiver, Context context, Group group);
  }

  Group(Session session, String groupId) {
    this.session = session;
    this.groupId = groupId;
  }

  public String getGroupId() {
    return groupId;
  }

  public void join() {
    synchronized (SessionManager.LOCK) {
      String self = session.getSelfPeerId();
      AVObject group = load();
      List<String> members = members(group);
      if (group == null || !members.contains(self) && !store(group, add(members, Collections.singletonList(self)))) {
        reject(Collections.singletonList(self));
        return;
      }
      List<String> joined = Collections.singletonList(self);
      emit((r, c, g) -> r.onJoined(c, g));
      tell(members, (r, c, g) -> r.onMemberJoin(c, g, joined));
    }
  }

  public void quit() {
    synchronized (SessionManager.LOCK) {
      String self = session.getSelfPeerId();
      AVObject group = load();
      List<String> members = members(group);
      if (group == null || !members.remove(self) || !store(group, members)) {
        reject(Collections.singletonList(self));
        return;
      }
      List<String> left = Collections.singletonList(self);
      emit((r, c, g) -> r.onQuit(c, g));
      tell(members, (r, c, g) -> r.onMemberLeft(c, g, left));
    }
  }

  public void inviteMember(List<String> peerIds) {
    synchronized (SessionManager.LOCK) {
      String self = session.getSelfPeerId();
      AVObject group = load();
      List<String> members = members(group);
      List<String> invited = new ArrayList<String>(peerIds);
      if (group == null || !members.contains(self) || !store(group, add(members, invited))) {
        reject(invited);
        return;
      }
      emit((r, c, g) -> r.onInvited(c, g, invited));
      tell(others(invited), (r, c, g) -> r.onInviteToGroup(c, g, self));
      tell(members, (r, c, g) -> r.onMemberJoin(c, g, invited));
    }
  }

  public void kickMember(List<String> peerIds) {
    synchronized (SessionManager.LOCK) {
      String self = session.getSelfPeerId();
      AVObject group = load();
      List<String> members = members(group);
      List<String> kicked = new ArrayList<String>(peerIds);
      if (group == null || !members.contains(self) || !members.removeAll(kicked) || !store(group, members)) {
        reject(kicked);
        return;
      }
      emit((r, c, g) -> r.onKicked(c, g, kicked));
      tell(others(kicked), (r, c, g) -> r.onQuit(c, g));
      tell(others(members), (r, c, g) -> r.onMemberLeft(c, g, kicked));
    }
  }

  /** Sends to every other member; fails when the session is closed or this peer is not a member. */
  public void sendMessage(AVMessage message) {
    synchronized (SessionManager.LOCK) {
      String self = session.getSelfPeerId();
      message.fromPeerId = self;
      message.groupId = groupId;
      message.timestamp = System.currentTimeMillis();
      AVObject group = load();
      List<String> members = members(group);
      if (!session.isOpen() || group == null || !members.contains(self)) {
        emit((r, c, g) -> r.onMessageFailure(c, g, message));
        return;
      }
      for (String peerId : others(members)) {
        SessionManager.getInstance(peerId).receive(message.copy(), SessionManager.getInstance(peerId).getGroup(groupId));
      }
      emit((r, c, g) -> r.onMessageSent(c, g, message));
    }
  }

  void emit(GroupEvent event) {
    if (session.isAppSession()) {
      SessionManager.broadcast(SessionManager.GROUP_ACTION,
          (SessionManager.Event<AVGroupMessageReceiver>) (r, c) -> event.deliver(r, c, this));
    }
  }

  private void reject(List<String> peerIds) {
    emit((r, c, g) -> r.onReject(c, g, session.getSelfPeerId(), peerIds));
  }

  /** Each peer's Session gets the event when it is open, else when it opens. */
  private void tell(List<String> peerIds, GroupEvent event) {
    for (String peerId : peerIds) {
      Session peer = SessionManager.getInstance(peerId);
      Group group = peer.getGroup(groupId);
      peer.arrive(() -> group.emit(event));
    }
  }

  private List<String> others(List<String> peerIds) {
    List<String> others = new ArrayList<String>(peerIds);
    others.remove(session.getSelfPeerId());
    return others;
  }

  private static List<String> add(List<String> members, List<String> peerIds) {
    for (String peerId : peerIds) {
      if (!members.contains(peerId)) {
        members.add(peerId);
      }
    }
    return members;
  }

  private AVObject load() {
    try {
      return new AVQuery<AVObject>("AVOSRealtimeGroups").get(groupId);
    } catch (AVException e) {
      return null;
    }
  }

  private static List<String> members(AVObject group) {
    List<String> members = group == null ? null : group.getList("m");
    return members == null ? new ArrayList<String>() : new ArrayList<String>(members);
  }

  private static boolean store(AVObject group, List<String> members) {
    group.put("m", members);
    try {
      group.save();
      return true;
    } catch (AVException e) {
      return false;
    }
  }
}
