/*
 * Receives one-to-one session events from the messaging library. Messages, send results and errors
 * go to ChatService. Online status is kept in a static set, and each change pushes a copy of that
 * set to the single status listener. Each completed peer watch fires every pending SessionCallback
 * once and then removes it.
 */
package com.bridatix.wozhuzhe.service;

import android.content.Context;

import com.avos.avoscloud.AVMessage;
import com.avos.avoscloud.AVMessageReceiver;
import com.avos.avoscloud.Session;
import com.bridatix.wozhuzhe.avobject.User;
import com.bridatix.wozhuzhe.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MsgReceiver extends AVMessageReceiver
{
  /**
   * Shared static state, changed only by the status callbacks; duplicate ids collapse because it
   * is a set.
   */
  public static Set<String> onlinePeers = new HashSet();
  /**
   * Holds one-shot callbacks keyed by a caller-chosen string; each fires on the next
   * onPeersWatched and is then removed.
   */
  public static Map<String, SessionCallback> peerWatchers = Collections.synchronizedMap(new HashMap());
  /**
   * Only one listener is kept; assigning a new one replaces the old one.
   */
  public static ListCallback onlineStatusListener;
  private boolean debug = true;

  public void onSessionOpen(Context context, Session session)
  {
    if (this.debug)
      System.out.println("===== MsgReceiver onSessionOpen");
  }

  public void onSessionPaused(Context context, Session session)
  {
    if (this.debug)
      System.out.println("===== MsgReceiver onSessionPaused");
  }

  public void onSessionResumed(Context context, Session session)
  {
    if (this.debug)
      System.out.println("===== MsgReceiver onSessionResumed");
  }

  public void onMessage(Context ctx, Session session, AVMessage message)
  {
    if (this.debug) {
      System.out.println("===== MsgReceiver onMessage 收到 的消息" + message.getMessage());
    }

    // Messages that arrive on a session whose own peer id differs from the current user's id are
    // dropped.
    if (session.getSelfPeerId().equals(User.getCurrentUserId()))
      ChatService.getInstance().onMessageReceived(ctx, message, null);
  }

  public void onMessageSent(Context ctx, Session session, AVMessage message)
  {
    if (this.debug) {
      System.out.println("===== MsgReceiver onMessageSent" + message.getMessage());
    }

    // A sent one-to-one message goes through onMessageSent with a null group.
    ChatService.getInstance().onMessageSent(message, null);
  }

  public void onMessageFailure(Context ctx, Session session, AVMessage message)
  {
    if (this.debug) {
      System.out.println("===== MsgReceiver onMessageFailure" + message.getMessage());
    }
    Logger.d("====MsgReceiver onMessageFailure " + message.getMessage());
    ChatService.getInstance().onMessageFailure(message);
  }

  public void onMessageDelivered(Context ctx, Session session, AVMessage message)
  {
  }

  public void onStatusOnline(Context ctx, Session session, List onlines)
  {
    if (this.debug) {
      System.out.println("===== MsgReceiver onStatusOnline");
    }
    // For example, with {a} online, an update of [a, b] gives {a, b}, and the listener gets a new
    // list of those two ids.
    onlinePeers.addAll(onlines);
    if (onlineStatusListener != null)
      onlineStatusListener.onResult(new ArrayList(onlinePeers));
  }

  public void onStatusOffline(Context ctx, Session session, List offlines)
  {
    if (this.debug) {
      System.out.println("===== MsgReceiver onStatusOffline");
    }
    // Ids not in the set are ignored; the listener still receives the remaining set.
    onlinePeers.removeAll(offlines);
    if (onlineStatusListener != null)
      onlineStatusListener.onResult(new ArrayList(onlinePeers));
  }

  public void onPeersWatched(Context ctx, Session session, List peerIds)
  {
    if (this.debug) {
      System.out.println("===== MsgReceiver onPeersWatched");
    }
    // iterate over a copy so that entries can be removed while looping
    for (String key : new ArrayList<String>(peerWatchers.keySet())) {
      // Every pending watcher receives the first peer id of this event, whatever peer it asked
      // for. If there is at least one watcher and peerIds is empty, get(0) throws.
      SessionCallback callback = peerWatchers.get(key);
      callback.onSessionUpdate(session, (String)peerIds.get(0));
      // Removed after firing, so each watcher is notified once.
      peerWatchers.remove(key);
    }
  }

  public void onPeersUnwatched(Context ctx, Session session, List peerIds)
  {
  }

  public void onSessionClose(Context ctx, Session session)
  {
    if (this.debug)
      System.out.println("===== MsgReceiver onSessionClose");
  }

  public void onError(Context ctx, Session session, Throwable error)
  {
    if (this.debug) {
      System.out.println("===== MsgReceiver onError");
    }
    error.printStackTrace();
    Logger.d("====MsgReceiver onError");
    // Session errors reach ChatService the same way group errors do.
    ChatService.getInstance().onMessageError(error);
  }
}
