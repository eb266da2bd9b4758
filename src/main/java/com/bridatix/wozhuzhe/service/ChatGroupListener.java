package com.bridatix.wozhuzhe.service;

import com.avos.avoscloud.Group;
import com.bridatix.wozhuzhe.entity._ChatGroup;

import java.util.List;

/**
 * Group event callbacks. Membership callbacks pass the Group, its _ChatGroup entity and a list of
 * member ids.
 */
public interface ChatGroupListener {
    public void onGroupJoined(Group group);
    public void onGroupQuit(Group group, _ChatGroup chatGroup);
    public void onMembersAdded(Group group, _ChatGroup chatGroup, List<String> members);
    public void onMembersLeft(Group group, _ChatGroup chatGroup, List<String> members);
    public void onMembersKicked(Group group, _ChatGroup chatGroup, List<String> members);
}
