/*
 * Carries one chat message both as an ORM row and as the JSON text of an AVMessage: fromAVMessage
 * parses an incoming one and toAVMessage builds an outgoing one. Only objectId, convid, toPeerId,
 * content, type and roomType travel in the JSON; the sender, times and status are filled in
 * locally. The remaining helpers derive the other peer, the sender's alias and the notification
 * text by comparing with the current user id and the type.
 */
package com.bridatix.wozhuzhe.entity;

import com.avos.avoscloud.AVMessage;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.WZZApp;
import com.bridatix.wozhuzhe.avobject.User;
import com.bridatix.wozhuzhe.service.UserService;
import com.bridatix.wozhuzhe.util.PathUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * A chat message. Type, room type and status are stored as their int values; the setters take
 * the enums and the getters return the ints.
 */
@Table("Msg")
public class Msg {
    /**
     * The app assigns this id, not the ORM, so objectId must be set before a row is saved.
     */
    @PrimaryKey(PrimaryKey.AssignType.BY_MYSELF)
    private String objectId;
    private Date createdAt;
    private Date updatedAt;
    private String convid;
    private String fromPeerId;
    private String toPeerId;
    private String content;
    /**
     * Holds a Type value; readers compare getType() with Type.X.getValue().
     */
    private int type;
    private int roomType;
    private int status;

    /**
     * The fields travel as JSON in the AVMessage text; the sender and the time come from the
     * AVMessage itself.
     */
    public static Msg fromAVMessage(AVMessage avMessage) {
        Msg msg = new Msg();
        try {
            // The text must be a JSON object with int type and roomType. Otherwise the
            // JSONException becomes an IllegalArgumentException that carries the text.
            JSONObject json = new JSONObject(avMessage.getMessage());
            // With null as the fallback, absent string keys stay null rather than empty.
            msg.objectId = json.optString("objectId", null);
            msg.convid = json.optString("convid", null);
            msg.toPeerId = json.optString("toPeerId", null);
            msg.content = json.optString("content", null);
            msg.type = json.getInt("type");
            msg.roomType = json.getInt("roomType");
        } catch (JSONException e) {
            throw new IllegalArgumentException("not a chat message: " + avMessage.getMessage(), e);
        }
        msg.fromPeerId = avMessage.getFromPeerId();
        // A timestamp of 0 or less is replaced by the current time: 1000 gives Date(1000), while 0
        // gives now.
        msg.createdAt = avMessage.getTimestamp() > 0 ? new Date(avMessage.getTimestamp()) : new Date();
        msg.updatedAt = msg.createdAt;
        // Every received message is marked as sent successfully.
        msg.status = Status.SendSucceed.value;
        return msg;
    }

    public AVMessage toAVMessage() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("objectId", objectId);
        map.put("convid", convid);
        map.put("toPeerId", toPeerId);
        map.put("content", content);
        map.put("type", type);
        map.put("roomType", roomType);
        // Removing null values through the values view drops those keys from the map, so the JSON
        // omits them. type and roomType are ints and are always present.
        map.values().removeAll(Collections.singleton(null));
        AVMessage avMessage = new AVMessage();
        avMessage.setMessage(new JSONObject(map).toString());
        if (toPeerId != null) {
            avMessage.setToPeerIds(Arrays.asList(toPeerId));
        }
        return avMessage;
    }

    public boolean isComeMessage() {
        // A null sender counts as not incoming, so a message without fromPeerId is treated as the
        // user's own.
        return fromPeerId != null && !fromPeerId.equals(User.getCurrentUserId());
    }

    /**
     * The other peer of a single chat.
     */
    public String getChatUserId() {
        // Incoming messages give the sender; all others give the recipient.
        return isComeMessage() ? fromPeerId : toPeerId;
    }

    public String getFromName() {
        _User user = UserService.getInstance().getUserOrLoadAsync(fromPeerId);
        // A user who is not yet available yields an empty name instead of null.
        return user == null ? "" : user.getAlais();
    }

    public String getNotifyContent() {
        // Image, Audio, Location and Topic get a bracketed label, so an Audio message gives "[" +
        // the audio string + "]". Every other type, Text included, maps to 0 and returns the raw
        // content.
        int res = type == Type.Image.value ? R.string.image : type == Type.Audio.value ? R.string.audio
                : type == Type.Location.value ? R.string.position : type == Type.Topic.value ? R.string.topic : 0;
        return res == 0 ? content : "[" + WZZApp.getInstance().getString(res) + "]";
    }

    /**
     * Where the voice file of this message is kept on the phone.
     */
    public String getAudioPath() {
        // The path is keyed by objectId, so the id must be set before the file is written or read.
        return PathUtils.getChatFile(objectId);
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getConvid() {
        return convid;
    }

    public void setConvid(String convid) {
        this.convid = convid;
    }

    public String getFromPeerId() {
        return fromPeerId;
    }

    public void setFromPeerId(String fromPeerId) {
        this.fromPeerId = fromPeerId;
    }

    public String getToPeerId() {
        return toPeerId;
    }

    public void setToPeerId(String toPeerId) {
        this.toPeerId = toPeerId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type.value;
    }

    public int getRoomType() {
        return roomType;
    }

    public void setRoomType(RoomType roomType) {
        this.roomType = roomType.value;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status.value;
    }

    public enum Type {
        Text(0), Response(1), Image(2), Audio(3), Location(4), Topic(5), NewComment(6), System(7),
        FirendApp(8), FirendAppPass(9), DeleteFriend(10), GROUP_EVENT(11);
        public final int value;

        Type(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Each value equals its declaration position.
         */
        public static Type fromInt(int value) {
            // Valid inputs are 0 to 11; anything else throws ArrayIndexOutOfBoundsException.
            return values()[value];
        }
    }

    public enum RoomType {
        Single(0), Group(1);
        public final int value;

        RoomType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum Status {
        SendStart(0), SendSucceed(1), SendFailed(2);
        public final int value;

        Status(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Uses the same lookup by position; only 0, 1 and 2 are valid.
         */
        public static Status fromInt(int value) {
            return values()[value];
        }
    }
}
