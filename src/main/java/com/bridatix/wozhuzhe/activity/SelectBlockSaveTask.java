/*
 * Saves the user's chosen block. doInBack decides which block to use and records it. On failure,
 * onPost shows a toast. On success, it either returns the chosen name as an activity result (when
 * the user already had a block) or opens WZZMainActivity, and closes this screen in both cases.
 */
package com.bridatix.wozhuzhe.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.bridatix.wozhuzhe.avobject.Block;
import com.bridatix.wozhuzhe.service.BlockService;
import com.bridatix.wozhuzhe.service.UserService;
import com.bridatix.wozhuzhe.util.NetAsyncTask;
import com.bridatix.wozhuzhe.util.Utils;

class SelectBlockSaveTask extends NetAsyncTask {
	final SelectBlockActivity activity;

	SelectBlockSaveTask(SelectBlockActivity activity, Context context,
			boolean cancelOnTouch) {
		super(context, cancelOnTouch);
		this.activity = activity;
	}

	@Override
	protected void doInBack() throws Exception {
		if ((this.activity.userBlock != null) && (this.activity.block == null)) {
			// With an existing userBlock and nothing selected, only block is set from userBlock;
			// changeBlock and updateBlock are not called.
			this.activity.block = this.activity.userBlock.toAVObject();
		} else {
			if ((this.activity.userBlock == null)
					&& (this.activity.block == null)) {
				// With neither a userBlock nor a selection, the first nearby block is used. A null
				// or empty list throws, so onPost reports the failure.
				if ((this.activity.blocks != null) && (this.activity.blocks.size() > 0))
					this.activity.block = ((Block) this.activity.blocks.get(0));
				else {
					throw new Exception();
				}
			}

			// changeBlock gets the previous userBlock, which may be null, and the new block. Its
			// returned Block is passed to UserService.updateBlock.
			Block userBlock = BlockService.getInstance()
					.changeBlock(this.activity.userBlock, this.activity.block);
			UserService.getInstance().updateBlock(userBlock);
		}

	}

	@Override
	protected void onPost(Exception e) {
		if (e != null) {
			Utils.showToast(this.activity, "更新用户资料失败!", Toast.LENGTH_SHORT, false);
		} else {
			if (this.activity.userBlock != null) {
				this.activity.intent = new Intent();
				this.activity.intent.putExtra("result", this.activity.block.getName());
				// The caller receives the block name under "result".
				this.activity.setResult(Activity.RESULT_OK, this.activity.intent);
			} else {
				this.activity.intent = new Intent(this.activity, WZZMainActivity.class);
				this.activity.startActivity(this.activity.intent);
			}
			this.activity.finish();
		}

	}
}
