/*
 * Maps a conversation row stored by LiteOrm. It keeps only the ids of the last message, the group
 * and the peer user, plus a dataType int and an unread counter. The @Ignore fields hold the
 * matching objects and are not stored. Each getter loads its object on first call, from the app
 * database, ChatGroupService or UserService, and then caches it. Building the row from a Msg, or
 * calling setMsg, fills convid, updatedAt, msgId and either the peer-user fields or the group
 * fields, depending on the message's room type.
 */
package com.bridatix.wozhuzhe.entity;

import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.bridatix.wozhuzhe.WZZApp;
import com.bridatix.wozhuzhe.service.ChatGroupService;
import com.bridatix.wozhuzhe.service.FriendService;
import com.bridatix.wozhuzhe.service.UserService;

import java.util.Date;

@Table("_Conversation")
public class _Conversation {
    /**
     * With BY_MYSELF the key must be set before saving, and setMsg copies it from the message.
     */
    @PrimaryKey(PrimaryKey.AssignType.BY_MYSELF)
    private String convid;
    private Date createdAt;
    private Date updatedAt;
    /**
     * msg is not persisted, since only msgId is stored and getMsg reloads the message from it.
     */
    @Ignore
    private Msg msg;
    private String msgId;
    private String chatGroupId;
    @Ignore
    private _ChatGroup chatGroup;
    private int dataType;
    private int unReadCount=0;

    private String chatUserId;
    @Ignore
    private _User chatUser;

    public _Conversation() {
    }

    /**
     * createdAt is the construction time, while updatedAt is copied from the message by setMsg.
     */
    public _Conversation(Msg msg) {
        setCreatedAt(new Date());
        setMsg(msg);
    }

    public String getConvid() {
        return convid;
    }

    public void setConvid(String convid) {
        this.convid = convid;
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

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public Msg getMsg() {
        // The lookup runs only when nothing is cached and msgId is set. setMsgId does not clear
        // msg, so after a load the old object keeps being returned.
        if(msg ==null && msgId !=null){
            msg = WZZApp.getInstance().getDatabase().queryById(msgId, Msg.class);
        }
        return msg;
    }

    public void setMsg(Msg msg) {
        this.msg = msg;
        // msg must be non-null because it is dereferenced here. A Single room sets a FRIEND or
        // STRANGER dataType, and any other room type is treated as a group.
        if(msg.getRoomType() == Msg.RoomType.Single.getValue()){
            //两个人聊天
            this.setFriend(FriendService.getInstance().isFriend(msg.getChatUserId()));
            this.setChatUserId(msg.getChatUserId());
        }else {
            //群组类型
            this.setDataType(DataType.GROUP.getValue());
            // For a group conversation, chatGroupId is the message's convid, so it equals this
            // row's convid.
            this.setChatGroupId(msg.getConvid());
        }
        this.setConvid(msg.getConvid());
        this.setUpdatedAt(msg.getUpdatedAt());
        this.setMsgId(msg.getObjectId());
    }

    public _ChatGroup getChatGroup() {
        if(chatGroup == null &&chatGroupId!=null){
            chatGroup = ChatGroupService.getInstance().findGroupLocal(chatGroupId);
        }
        return chatGroup;
    }

    public void setChatGroup(_ChatGroup chatGroup) {
        this.chatGroup = chatGroup;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    /**
     * setFriend overwrites dataType with FRIEND (1) or STRANGER (0), and it never yields GROUP.
     */
    public void setFriend(boolean isFriend){
        dataType=DataType.fromBoolean(isFriend).getValue();
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }
    public void addUnReadCount() {
        this.unReadCount ++;
    }

    public _User getChatUser() {
        if(chatUser==null && chatUserId!=null){
            // If the service returns null, chatUser stays null and the next call asks the service
            // again.
            this.chatUser= UserService.getInstance().getUserOrLoadAsync(chatUserId);
        }
        return chatUser;
    }

    public void setChatUser(_User chatUser) {
        this.chatUser = chatUser;
    }

    public String getChatUserId() {
        return chatUserId;
    }

    public void setChatUserId(String chatUserId) {
        this.chatUserId = chatUserId;
    }

    public String getChatGroupId() {
        return chatGroupId;
    }

    public void setChatGroupId(String chatGroupId) {
        this.chatGroupId = chatGroupId;
    }
    public enum DataType {
        STRANGER (0),
        FRIEND (1),
        GROUP (2);
        int value=0;

        private DataType(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }
        public static DataType fromInt(int value){
            // The value is used as an index into values(), which works because the values 0, 1 and
            // 2 match declaration order. Any other int throws ArrayIndexOutOfBoundsException.
            return DataType.values()[value];
        }
        public static DataType fromBoolean(boolean isFriend){
            // Indexes 1 and 0 are FRIEND and STRANGER by declaration order.
            return isFriend ? DataType.values()[1] : DataType.values()[0];
        }
    }


}
