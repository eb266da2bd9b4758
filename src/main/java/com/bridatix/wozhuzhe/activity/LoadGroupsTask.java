/*
 * Fills GroupListActivity with the groups the user belongs to. doInBack fetches them from
 * ChatGroupService. onSucceed clears activity.groups, keeps only the first group seen for each
 * name, caches the full fetched list locally, and notifies the adapter.
 */
package com.bridatix.wozhuzhe.activity;

import android.content.Context;

import com.avos.avoscloud.AVException;
import com.bridatix.wozhuzhe.entity._ChatGroup;
import com.bridatix.wozhuzhe.service.ChatGroupService;
import com.bridatix.wozhuzhe.util.SimpleNetTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 加载聊天群列表
 *
 */
class LoadGroupsTask extends SimpleNetTask {
	List groups;
    List newGroups;
    String groupName;
    _ChatGroup group;
    final GroupListActivity activity;
    /**
     * nameMap maps a group name to the first group that carried it and drives the deduplication in
     * onSucceed.
     */
    Map nameMap=new HashMap();

	LoadGroupsTask(GroupListActivity activity, Context ctx) {
		super(ctx);
		this.activity = activity;
	}

	@Override
	protected void doInBack() throws AVException {
		groups = ChatGroupService.getInstance().loadMyGroups();
        this.newGroups=new ArrayList();
	}

	@Override
	protected void onSucceed() {
        activity.groups.clear();
		if (null != groups) {
            for (int i = 0; i < groups.size(); i++) {
                group = (_ChatGroup) groups.get(i);
                groupName = group.getName();
                // Groups are deduplicated by name: if two groups are both named "A", only the
                // first is listed, while cacheGroups below still receives both.
                if (!nameMap.containsKey(groupName)) {
                    nameMap.put(groupName, group);
                    newGroups.add(group);
                }
            }
            activity.groups.addAll(newGroups);
			//我加入的群组保存在本地
			ChatGroupService.getInstance().cacheGroups(groups);
			activity.groupAdapter.notifyDataSetChanged();
		}
	}
}
