// Stand-in for the AVOS real-time chat SessionManager: holds the one Session of each peer in this process; the
// sessions relay messages and group events among themselves (no server). Events of the signed-in user's Session go
// to the app as broadcasts: "com.avoscloud.session.action" reaches the AVMessageReceiver and
// "com.avoscloud.group.action" the AVGroupMessageReceiver that the manifest declares, on the main thread.
package com.avos.avoscloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class SessionManager {
  static final String SESSION_ACTION = "com.avoscloud.session.action";
  static final String GROUP_ACTION = "com.avoscloud.group.action";
  private static final String EXTRA_EVENT = "com.avoscloud.event";
  static final Object LOCK = new Object();
  private static final Map<String, Session> sessions = new HashMap<String, Session>();
  private static final Map<Integer, Event> events = new HashMap<Integer, Event>();
  private static int lastEvent;
  private static Context context;

  /** One event for a receiver of type R, carried by a broadcast. */
  interface Event<R> {
    void deliver(R receiver, Context context);
  }

  public static Session getInstance(String selfPeerId) {
    synchronized (LOCK) {
      if (context != AVOSCloud.applicationContext) { // a new app process: no sessions yet
        context = AVOSCloud.applicationContext;
        sessions.clear();
        events.clear();
      }
      Session session = sessions.get(selfPeerId);
      if (session == null) {
        session = new Session(selfPeerId);
        sessions.put(selfPeerId, session);
      }
      return session;
    }
  }

  /** The peer's session if one was made, without making one. */
  static Session find(String peerId) {
    synchronized (LOCK) {
      return sessions.get(peerId);
    }
  }

  static Iterable<Session> all() {
    return sessions.values();
  }

  static void broadcast(String action, Event<?> event) {
    int id;
    synchronized (LOCK) {
      id = ++lastEvent;
      events.put(id, event);
    }
    context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()).putExtra(EXTRA_EVENT, id));
  }

  @SuppressWarnings("unchecked")
  static void deliver(Context context, Intent intent, BroadcastReceiver receiver) {
    Event<BroadcastReceiver> event;
    synchronized (LOCK) {
      event = events.remove(intent.getIntExtra(EXTRA_EVENT, 0));
    }
    if (event != null) {
      event.deliver(receiver, context);
    }
  }
}
