// Stand-in for the AVOS real-time chat Session: one peer's connection, kept by SessionManager. A message to a peer
// reaches that peer's Session at once when it is open, else when it opens. Only the signed-in user's Session tells
// the app's receivers (broadcasts, see SessionManager); every Session keeps the messages it received, so a test can
// play another phone: open another peer's Session, send from it and read getReceivedMessages().
package com.avos.avoscloud;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Session {
  private final String selfPeerId;
  private boolean open;
  private final Set<String> watched = new HashSet<String>();
  private final List<Runnable> pending = new ArrayList<Runnable>();
  private final List<AVMessage> received = new ArrayList<AVMessage>();
  private final Map<String, Group> groups = new HashMap<String, Group>();

  Session(String selfPeerId) {
    this.selfPeerId = selfPeerId;
  }

  public String getSelfPeerId() {
    return selfPeerId;
  }

  public boolean isOpen() {
    synchronized (SessionManager.LOCK) {
      return open;
    }
  }

  /** Opens the session watching the given peers; what waited for this peer arrives now. */
  public void open(List<String> peerIds) {
    synchronized (SessionManager.LOCK) {
      if (open) {
        return;
      }
      open = true;
      emit((r, c) -> r.onSessionOpen(c, this));
      if (peerIds != null && !peerIds.isEmpty()) {
        watchPeers(peerIds);
      }
      tellWatchers(true);
      List<Runnable> waiting = new ArrayList<Runnable>(pending);
      pending.clear();
      for (Runnable arrival : waiting) {
        arrival.run();
      }
    }
  }

  public void close() {
    synchronized (SessionManager.LOCK) {
      if (!open) {
        return;
      }
      open = false;
      watched.clear();
      emit((r, c) -> r.onSessionClose(c, this));
      tellWatchers(false);
    }
  }

  public boolean isWatching(String peerId) {
    synchronized (SessionManager.LOCK) {
      return watched.contains(peerId);
    }
  }

  public void watchPeers(List<String> peerIds) {
    synchronized (SessionManager.LOCK) {
      watched.addAll(peerIds);
      List<String> list = new ArrayList<String>(peerIds);
      emit((r, c) -> r.onPeersWatched(c, this, list));
      List<String> online = new ArrayList<String>();
      for (String peerId : peerIds) {
        Session peer = SessionManager.find(peerId);
        if (peer != null && peer.open) {
          online.add(peerId);
        }
      }
      if (!online.isEmpty()) {
        emit((r, c) -> r.onStatusOnline(c, this, online));
      }
    }
  }

  public void unwatchPeers(List<String> peerIds) {
    synchronized (SessionManager.LOCK) {
      watched.removeAll(peerIds);
      List<String> list = new ArrayList<String>(peerIds);
      emit((r, c) -> r.onPeersUnwatched(c, this, list));
    }
  }

  /** The watched peers whose sessions are open. */
  public List<String> getOnlinePeers() {
    synchronized (SessionManager.LOCK) {
      List<String> online = new ArrayList<String>();
      for (String peerId : watched) {
        Session peer = SessionManager.find(peerId);
        if (peer != null && peer.open) {
          online.add(peerId);
        }
      }
      return online;
    }
  }

  /** Sends to message.getToPeerIds(); fails when this session is closed or names no peer. */
  public void sendMessage(AVMessage message) {
    synchronized (SessionManager.LOCK) {
      message.fromPeerId = selfPeerId;
      message.timestamp = System.currentTimeMillis();
      List<String> to = message.getToPeerIds();
      if (!open || to == null || to.isEmpty() || to.contains(null) || to.contains("")) {
        emit((r, c) -> r.onMessageFailure(c, this, message));
        return;
      }
      for (String peerId : to) {
        SessionManager.getInstance(peerId).receive(message.copy(), null);
      }
      emit((r, c) -> r.onMessageSent(c, this, message));
    }
  }

  public Group getGroup(String groupId) {
    synchronized (SessionManager.LOCK) {
      Group group = groups.get(groupId);
      if (group == null) {
        group = new Group(this, groupId);
        groups.put(groupId, group);
      }
      return group;
    }
  }

  /** Test hook: the messages (single and group) that reached this peer, oldest first. */
  public List<AVMessage> getReceivedMessages() {
    synchronized (SessionManager.LOCK) {
      return new ArrayList<AVMessage>(received);
    }
  }

  void receive(AVMessage message, Group group) {
    arrive(() -> {
      received.add(message);
      if (group == null) {
        emit((r, c) -> r.onMessage(c, this, message));
      } else {
        group.emit((r, c, g) -> r.onMessage(c, g, message));
      }
    });
  }

  /** Runs an arrival now when open, else when the session opens. */
  void arrive(Runnable arrival) {
    if (open) {
      arrival.run();
    } else {
      pending.add(arrival);
    }
  }

  /** True for the signed-in user's session, whose events reach the app's receivers. */
  boolean isAppSession() {
    AVUser user = AVUser.getCurrentUser();
    return user != null && selfPeerId.equals(user.getObjectId());
  }

  private void emit(SessionManager.Event<AVMessageReceiver> event) {
    if (isAppSession()) {
      SessionManager.broadcast(SessionManager.SESSION_ACTION, event);
    }
  }

  private void tellWatchers(boolean online) {
    List<String> me = Collections.singletonList(selfPeerId);
    for (Session other : SessionManager.all()) {
      if (other != this && other.open && other.watched.contains(selfPeerId)) {
        other.emit(online ? (r, c) -> r.onStatusOnline(c, other, me) : (r, c) -> r.onStatusOffline(c, other, me));
      }
    }
  }
}
