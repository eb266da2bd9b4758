/*
 * Profile tab showing the current user's avatar, alias, signature and block, with rows leading to
 * the user's other screens. The view tree is built once and reused, and onResume refills it from
 * the current user on each resume. Scanning a QR code and changing the block start activities for
 * results, which onActivityResult routes by request code: a block name goes straight into its
 * label, and a scanned string is looked up as a user id and shown as a person card.
 */
package com.bridatix.wozhuzhe.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.WZZApp;
import com.bridatix.wozhuzhe.activity.CaptureActivity;
import com.bridatix.wozhuzhe.activity.CollectionAvtivity;
import com.bridatix.wozhuzhe.activity.FriendsActivity;
import com.bridatix.wozhuzhe.activity.MineFeedbackActivity;
import com.bridatix.wozhuzhe.activity.MineInfoActivity;
import com.bridatix.wozhuzhe.activity.MineMyQRCodeActivity;
import com.bridatix.wozhuzhe.activity.MineSettingActivity;
import com.bridatix.wozhuzhe.activity.SelectBlockActivity;
import com.bridatix.wozhuzhe.entity._User;
import com.bridatix.wozhuzhe.service.ShareHelper;
import com.bridatix.wozhuzhe.service.UserService;
import com.bridatix.wozhuzhe.util.C;
import com.bridatix.wozhuzhe.util.Utils;
import com.bridatix.wozhuzhe.view.HeaderLayout;
import com.bridatix.wozhuzhe.view.RoundImageView;

public class MineFragment extends BaseFragment implements View.OnClickListener {

	RoundImageView userFace;
	private TextView aliasView;
	private TextView signView;
	private TextView blockView;
	private View rootView;
	/**
	 * Reused by the two onClick branches that build an Intent.
	 */
	private Intent intent;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A reused root view may still be attached to the container of an earlier call; Android
		// will not add a view that already has a parent, so it is detached first.
		if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
        	// Inflation and listener setup happen only the first time; later calls reuse the same
        	// views. onResume, which follows, fills them.
        	rootView = inflater.inflate(R.layout.fragment_mine, container,
        					false);
        	initHeader();					
        	initViews();
        }
        return rootView;
	}

	/**
	 * Puts the title and a scan button on the header; clicks on that button reach onClick.
	 */
	private void initHeader() {
		headerLayout = (HeaderLayout) rootView.findViewById(R.id.headerLayout);
		headerLayout.showTitle(R.string.mine);
		headerLayout.showRightImageButton(R.drawable.btn_scan_bq_default, this);
	}

	/**
	 * Routes every tappable row to onClick and keeps the text views that refreshUserInfo fills.
	 */
	private void initViews() {
		rootView.findViewById(R.id.mine_sign_rl).setOnClickListener(this);
		rootView.findViewById(R.id.mine_friend_rl).setOnClickListener(this);
		rootView.findViewById(R.id.mine_collect_rl).setOnClickListener(this);
		rootView.findViewById(R.id.mine_setting_rl).setOnClickListener(this);
		rootView.findViewById(R.id.mine_feedback_rl).setOnClickListener(this);
		rootView.findViewById(R.id.mine_share_rl).setOnClickListener(this);
		userFace = (RoundImageView) rootView.findViewById(R.id.mine_img_user_face);
		aliasView = (TextView) rootView.findViewById(R.id.mine_user_alias);
		signView = (TextView) rootView.findViewById(R.id.mine_user_sign);
		blockView = (TextView) rootView.findViewById(R.id.mine_user_block);
		rootView.findViewById(R.id.ll_mine_user_code).setOnClickListener(this);
		rootView.findViewById(R.id.ll_mine_user_block).setOnClickListener(this);
        // 有新版本时显示设置项上的红点
        if (!WZZApp.getInstance().getUserPrefs().isLastedAPP()) {
			rootView.findViewById(R.id.mine_setting_red_point).setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Refreshing here rather than in onCreateView keeps the labels current whenever the
		// fragment comes back into view.
		refreshUserInfo();
	}

	/**
	 * Reads every field from _User.getCurUser(), so the current user must be set before the
	 * fragment resumes. A new picture listener replaces the old one each time.
	 */
	public void refreshUserInfo() {
		String userface = _User.getCurUser().getUserPictureUrl();
		UserService.getInstance().displayAvatar(userface, userFace);
		userFace.setonClickUserPictureListener(new MineUserPictureListener(this));
		aliasView.setText(_User.getCurUser().getAlais());
		signView.setText(_User.getCurUser().getSign());
		if (_User.getCurUser().getBlock() != null) {
			blockView.setText(_User.getCurUser().getBlock().getName());
		} else {
			// With no block set, block selection opens with "tag"="resetblock". Because this runs
			// from onResume, it reopens on each resume until a block is chosen.
			Intent intent = new Intent(activity, SelectBlockActivity.class);
			intent.putExtra("tag", "resetblock");
			startActivity(intent);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK, including a cancelled scan, change nothing here; the
		// "result" extra is read for both requests.
		if (resultCode == Activity.RESULT_OK) {
			Bundle bundle = data.getExtras();
			String scanResult = bundle.getString("result");
			switch (requestCode) {
			case C.REQUEST_CHANGE_BLOCK:
				// For a block change the returned string is shown as-is as the block name.
				blockView.setText(scanResult);
				break;
			case C.REQUEST_SCAN_QRCODE:
				// The scanned text is taken to be a user id.
				showPersonCard(scanResult);
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Loads the user on a background task and opens the card only if one is found; the task is
	 * built cancelable.
	 */
	private void showPersonCard(String userId) {
		new ShowPersonCardTask(this, getActivity(), true, userId).execute();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageBtn:
			// The QR text comes back through onActivityResult under REQUEST_SCAN_QRCODE.
			intent = new Intent(activity, CaptureActivity.class);
			startActivityForResult(intent, C.REQUEST_SCAN_QRCODE);
			break;
		case R.id.mine_sign_rl:
			Utils.goActivity(activity, MineInfoActivity.class);
			break;
		case R.id.ll_mine_user_code:
			Utils.goActivity(activity, MineMyQRCodeActivity.class);
			break;
		case R.id.ll_mine_user_block:
			intent = new Intent(activity, SelectBlockActivity.class);
			// Like refreshUserInfo it passes "tag"="resetblock"; unlike it, this waits for a
			// result under REQUEST_CHANGE_BLOCK.
			intent.putExtra("tag", "resetblock");
			startActivityForResult(intent,  C.REQUEST_CHANGE_BLOCK);
			break;
		case R.id.mine_friend_rl:
			Utils.goActivity(activity, FriendsActivity.class);
			break;
		case R.id.mine_collect_rl:
			Utils.goActivity(activity, CollectionAvtivity.class);
			break;
		case R.id.mine_setting_rl:
			Utils.goActivity(activity, MineSettingActivity.class);
			break;
		case R.id.mine_feedback_rl:
			Utils.goActivity(activity, MineFeedbackActivity.class);
			break;
		case R.id.mine_share_rl:
			// Passes C.ToOneKeyShare to ShareHelper; no result is awaited.
			ShareHelper.getInstance().shareLatestForward(activity, C.ToOneKeyShare);
			break;
		}
	}

}
