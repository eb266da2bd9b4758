/*
 * Shows up to four round member avatars for a chat group. initView stores the group and inflates
 * the four-slot layout, then a SimpleNetTask fetches the group and its members off the main
 * thread. On success it messages a main-looper Handler, which loads the avatar urls with
 * ImageLoader and hides any unused slots. The subMembers list is replaced by the background task
 * and read by the handler.
 */
package com.bridatix.wozhuzhe.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.avos.avoscloud.AVException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.avobject.ChatGroup;
import com.bridatix.wozhuzhe.entity._User;
import com.bridatix.wozhuzhe.service.ChatService;
import com.bridatix.wozhuzhe.util.PhotoUtil;
import com.bridatix.wozhuzhe.util.SimpleNetTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组成员头像组合布局
 */
public class GroupFaceLayout extends LinearLayout {

	LayoutInflater mInflater;
	Context ctx;
	/**
	 * The four slots are fixed by the layout, so the handler never fills more than four.
	 */
	RoundImageView faces[] = new RoundImageView[4]; // 成员的头像区域数组
	ChatGroup chatGroup;
	/**
	 * The handler runs on the main looper because it touches views, and it ignores the message
	 * code it receives.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			int c = 0;
			// c is the smaller of the member count and 4. For example, with 2 members, faces 0 and
			// 1 get images and slots 2 and 3 become invisible.
			if(subMembers.size() > 4){
				c = 4;
			}else{
				c = subMembers.size();
			}
			for (int i=0 ;i<c;i++) {
				String url = subMembers.get(i).getUserPictureUrl();
				// A member with a null or empty url keeps the slot's default image and stays
				// visible.
				if(null!=url && !"".equals(url)){
					ImageLoader.getInstance().displayImage(url, faces[i], PhotoUtil.normalImageOptions);
				}
			}
			for(;c<4;c++){
				faces[c].setVisibility(View.INVISIBLE);
			}
		};
	};
	List<_User> subMembers = new ArrayList<_User>();

	/**
	 * The one-argument constructor inflates right away, but it shows no avatars until initView
	 * supplies a group.
	 */
	public GroupFaceLayout(Context context) {
		super(context);
		ctx = context;
		init();
	}

	/**
	 * The attribute constructor inflates nothing, so initView must be called before any faces
	 * appear.
	 */
	public GroupFaceLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;
	}
	
	public void initView(ChatGroup cg) {
		this.chatGroup = cg;
		init();
	}

	private void init() {
		mInflater = LayoutInflater.from(getContext());
		LinearLayout f = (LinearLayout) mInflater.inflate(R.layout.group_face_layout, null, false);
		faces[0] = (RoundImageView) f.findViewById(R.id.img_face1);
		faces[1] = (RoundImageView) f.findViewById(R.id.img_face2);
		faces[2] = (RoundImageView) f.findViewById(R.id.img_face3);
		faces[3] = (RoundImageView) f.findViewById(R.id.img_face4);
		addView(f);
		//刷新数据
		if (chatGroup != null)
			refresh();
	}
	
	private void refresh() {
		new SimpleNetTask(ctx) {

			@Override
			protected void doInBack() throws AVException {
				// The group is refreshed from the server before its members are queried.
				chatGroup.fetch();
				subMembers = ChatService.getInstance().getGroupMembers(chatGroup);
			}
			@Override
			protected void onSucceed() {
				mHandler.sendEmptyMessage(1);
			}
		}.execute(); 
	}
}
