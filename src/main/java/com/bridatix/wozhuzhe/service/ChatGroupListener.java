package com.bridatix.wozhuzhe.service;

import com.avos.avoscloud.Group;
import com.bridatix.wozhuzhe.entity._ChatGroup;

import java.util.List;

/**
 * Group event callbacks. Membership callbacks pass the Group, its _ChatGroup entity and a list of
 * strings.
 */
public interface ChatGroupListener {
    public void onGroupCreated(Group group);
    public void onGroupJoined(Group group, _ChatGroup group1);
    public void onMembersAdded(Group group, _ChatGroup group1, List<String> strings);
    public void onMembersRemoved(Group group, _ChatGroup group1, List<String> strings);
    public void onMembersChanged(Group group, _ChatGroup group1, List<String> strings);
}
