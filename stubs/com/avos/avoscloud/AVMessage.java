// Stand-in for the AVOS real-time chat message (AVMessage): a text body from one peer to peers or to a group.
// Session.sendMessage and Group.sendMessage fill in fromPeerId, groupId and timestamp; each receiver gets its copy.
package com.avos.avoscloud;

import java.util.ArrayList;
import java.util.List;

public class AVMessage {
  private String message;
  private List<String> toPeerIds = new ArrayList<String>();
  String fromPeerId;
  String groupId;
  long timestamp;

  public AVMessage() {
  }

  /** A message whose body is the given text (the app passes the JSON body a failed send carried). */
  public AVMessage(String message) {
    this.message = message;
  }

  AVMessage copy() {
    AVMessage copy = new AVMessage(message);
    copy.toPeerIds = new ArrayList<String>(toPeerIds);
    copy.fromPeerId = fromPeerId;
    copy.groupId = groupId;
    copy.timestamp = timestamp;
    return copy;
  }

  public String getMessage() { return message; }
  public void setMessage(String message) { this.message = message; }
  public List<String> getToPeerIds() { return toPeerIds; }
  public void setToPeerIds(List<String> toPeerIds) { this.toPeerIds = toPeerIds; }
  public String getFromPeerId() { return fromPeerId; }
  public String getGroupId() { return groupId; }
  public long getTimestamp() { return timestamp; }
}
