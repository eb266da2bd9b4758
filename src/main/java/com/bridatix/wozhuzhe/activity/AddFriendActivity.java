/*
 * Offers several ways to find friends: a nickname search shown in an XListView, a QR scan through
 * CaptureActivity, sharing to WeChat or QQ via ShareHelper, and a link to NewFriendActivity. The
 * search button hides the keyboard, reads the input and runs SearchUsersTask when the input is not
 * empty. Tapping a result opens PersonCardActivity for any user except the current one. A scan
 * comes back through onActivityResult under C.REQUEST_SCAN_QRCODE, and its "result" string goes to
 * OpenUserCardTask.
 */
package com.bridatix.wozhuzhe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.WZZApp;
import com.bridatix.wozhuzhe.WZZBaseActivity;
import com.bridatix.wozhuzhe.adapter.AddFriendAdapter;
import com.bridatix.wozhuzhe.avobject.User;
import com.bridatix.wozhuzhe.entity._User;
import com.bridatix.wozhuzhe.service.ShareHelper;
import com.bridatix.wozhuzhe.util.C;
import com.bridatix.wozhuzhe.util.MyButtonOnTouch;
import com.bridatix.wozhuzhe.util.Utils;
import com.bridatix.wozhuzhe.view.HeaderLayout;
import com.bridatix.wozhuzhe.xlist.XListView;

public class AddFriendActivity extends WZZBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		XListView.IXListViewListener {

	EditText searchInput;
	Button searchButton;
	XListView resultList;
	AddFriendAdapter resultAdapter;
	private Intent scanIntent;
	private ImageView scanButton, wechatButton, qqButton;
	/**
	 * Holds the last keyword read from the search box and starts out empty.
	 */
	String searchKeyword = "";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_friend);
		initViews();
	}

	private void initViews() {
		initHeader();
		searchInput = (EditText) findViewById(R.id.searchNameEdit);
		searchButton = (Button) findViewById(R.id.searchBtn);
		searchButton.setOnClickListener(this);
		scanButton = (ImageView) findViewById(R.id.add_friend_ScanningQRcode);
		wechatButton = (ImageView) findViewById(R.id.add_friend_wechat);
		qqButton = (ImageView) findViewById(R.id.add_friend_qq);
		scanButton.setOnClickListener(this);
		wechatButton.setOnClickListener(this);
		qqButton.setOnClickListener(this);
		findViewById(R.id.add_friend_message).setOnClickListener(this);
		MyButtonOnTouch.setButtonFocusChanged(scanButton);
		MyButtonOnTouch.setButtonFocusChanged(wechatButton);
		MyButtonOnTouch.setButtonFocusChanged(qqButton);
		initResultList();
	}

	private void initHeader() {
		headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
		headerLayout.showTitle(WZZApp.getInstance().getString(R.string.add_friend));
		headerLayout.showLeftBackButton();
	}

	private void initResultList() {
		resultList = (XListView) findViewById(R.id.searchList);
		// Pull-to-refresh and load-more are both turned off, which is why onRefresh and onLoadMore
		// are empty.
		resultList.setPullLoadEnable(false);
		resultList.setPullRefreshEnable(false);
		resultList.setXListViewListener(this);
		resultAdapter = new AddFriendAdapter(this);
		resultList.setAdapter(resultAdapter);
		resultList.setOnItemClickListener(this);
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The adapter index is one less than the list position, so tapping list position 1 reads
		// adapter item 0. A null item and the current user's own entry open nothing.
		_User user = (_User) resultAdapter.getItem(position - 1);
		if (user != null && !user.getObjectId().equals(User.getCurrentUserId())) {
			Intent intent = new Intent(activity, PersonCardActivity.class);
			Bundle bundle = new Bundle();
			// The user goes to PersonCardActivity as a Serializable extra under "user".
			bundle.putSerializable("user", (_User) resultAdapter.getItem(position - 1));
			intent.putExtras(bundle);
			activity.startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.searchBtn:
			Utils.hideSoftInputView(activity);
			searchKeyword = searchInput.getText().toString();
			// An empty search box shows a toast instead of starting a search.
			if (searchKeyword != null && searchKeyword.length() != 0) {
				searchUsers(searchKeyword);
			} else
				Utils.showToast(activity, "请输入您要查找的用户昵称！", Toast.LENGTH_SHORT, false);
			break;
		case R.id.add_friend_ScanningQRcode:
			scanIntent = new Intent(activity, CaptureActivity.class);
			startActivityForResult(scanIntent, C.REQUEST_SCAN_QRCODE);
			break;
		case R.id.add_friend_wechat:
			ShareHelper.getInstance().shareLatestForward(this, C.ToWeChatShare);
			break;
		case R.id.add_friend_qq:
			ShareHelper.getInstance().shareLatestForward(this, C.ToQQShare);
			break;
		case R.id.add_friend_message:
			Utils.goActivity(activity, NewFriendActivity.class);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are handled. The request code then selects the handler, and
		// every code other than the scan is ignored.
		if (resultCode == RESULT_OK) {
			String result = data.getExtras().getString("result");
			switch (requestCode) {
			case C.REQUEST_SCAN_QRCODE:
				handleScanResult(result);
				break;

			default:
				break;
			}
		}
		// super is called in every case, after any scan result has been handled.
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void handleScanResult(String result) {
		new OpenUserCardTask(this, this, true, result).execute();
	}

	/**
	 * Checks the name again, so any other caller cannot start an empty search either.
	 */
	private void searchUsers(String name) {
		if (name != null && name.length() != 0) {
			new SearchUsersTask(this, this, true, name).execute();
		}
	}
}
