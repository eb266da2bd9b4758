/*
 * Tests the Mine tab and the screens it opens: profile rows, editing, the QR-code screen, settings
 * with the version check and about page, and feedback. setUp makes one signed-in user with a sign
 * and a block in a city, points the service account at that block, and loads the block as login
 * does. Screens are built directly with Robolectric, and each started intent is read back from the
 * shadow activity. Results are fed back with receiveResult, so a screen is tested without running
 * the screen it opens. server() and the local database are read back to check that each edit
 * reached both.
 */
package com.bridatix.wozhuzhe.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.bridatix.wozhuzhe.AboutWzzActivity;
import com.bridatix.wozhuzhe.Fixtures;
import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.WZZApp;
import com.bridatix.wozhuzhe.activity.CaptureActivity;
import com.bridatix.wozhuzhe.activity.CollectionAvtivity;
import com.bridatix.wozhuzhe.activity.FriendsActivity;
import com.bridatix.wozhuzhe.activity.ImageSelectActivity;
import com.bridatix.wozhuzhe.activity.MineFeedbackActivity;
import com.bridatix.wozhuzhe.activity.MineInfoActivity;
import com.bridatix.wozhuzhe.activity.MineInfoCommonActivity;
import com.bridatix.wozhuzhe.activity.MineMyQRCodeActivity;
import com.bridatix.wozhuzhe.activity.MineSettingActivity;
import com.bridatix.wozhuzhe.activity.PersonCardActivity;
import com.bridatix.wozhuzhe.activity.SelectBlockActivity;
import com.bridatix.wozhuzhe.activity.WZZMainActivity;
import com.bridatix.wozhuzhe.avobject.Block;
import com.bridatix.wozhuzhe.avobject.City;
import com.bridatix.wozhuzhe.avobject.Forward;
import com.bridatix.wozhuzhe.avobject.User;
import com.bridatix.wozhuzhe.avobject.Version;
import com.bridatix.wozhuzhe.entity._User;
import com.bridatix.wozhuzhe.service.BlockService;
import com.bridatix.wozhuzhe.util.C;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import cn.sharesdk.framework.ShareSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Me1-Me5: the Mine tab, edit profile, my QR code, settings (notify, version check, about), feedback. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
	private User me;

	@Before
	public void setUp() throws Exception {
		Fixtures.reset();
		me = Fixtures.newUser("13600000001", "secret1", "老王");
		// The sign and block are set before save() so the server row holds them from the start.
		me.setSign("爱生活");
		Block home = Fixtures.newBlock("阳光小区", 22.54, 114.05);
		AVQuery<City> cities = AVObject.getQuery(City.class);
		cities.whereEqualTo("name", "深圳");
		home.setCity(cities.find().get(0));
		home.save();
		me.setBlock(home);
		me.save();
		AVObject service = AVObject.createWithoutData("_User", C.JJ_ID); // fetched at the main screen's start
		service.put("block", home);
		service.save();
		Fixtures.login("13600000001", "secret1");
		// Loads the block as MainFixtures.login does, so screens that read the current block find
		// it.
		BlockService.getInstance().loadBlock(me.getBlockId());
	}

	private static <T extends Activity> T open(Class<T> c, Intent intent) {
		// setup() runs create, start and resume and returns the activity; a null intent is
		// allowed.
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	private static void tap(View v, int id) {
		v.findViewById(id).performClick();
		Fixtures.idle();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static IntentForResult opened(Activity a, Class<?> c, int requestCode) {
		IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(c.getName(), next.intent.getComponent().getClassName());
		// Returned so the caller can answer with receiveResult. For example 0x1011C, with index 1
		// above the low 16 bits, masks to 284.
		assertEquals(requestCode, next.requestCode & 0xffff); // a fragment's code carries its index above
		return next;
	}

	private static void assertOpened(Activity a, Class<?> c) {
		// getNextStartedActivity() returns null when nothing was started, and the call on it then
		// throws.
		assertEquals(c.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	private static File picture() throws Exception {
		// An 8 × 8 ARGB PNG; every call overwrites the same pic.png in the app's files dir.
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pic.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	private User server() throws Exception {
		// Fetched from the server each call, so assertions see saved fields, not the local object.
		return (User) User.getQuery(User.class).get(me.getObjectId());
	}

	@Test
	public void mineTabShowsTheProfileAndOpensEachRow() throws Exception {
		User bob = Fixtures.newUser("13600000002", "secret1", "Bob");
		bob.setBlock(me.getBlock());
		bob.save();
		Fixtures.login("13600000001", "secret1"); // signing Bob up signed me out
		WZZMainActivity main = open(WZZMainActivity.class, null);
		Fixtures.idle();
		tap(main.getWindow().getDecorView(), R.id.settings_bt);
		while (shadowOf(main).getNextStartedActivity() != null) ; // what the start-up opened
		// The root view of a Mine row is the whole window, so lookups reach every row of the tab.
		View tab = main.findViewById(R.id.mine_sign_rl).getRootView();
		assertEquals("老王", text(tab, R.id.mine_user_alias));
		assertEquals("爱生活", text(tab, R.id.mine_user_sign));
		assertEquals("阳光小区", text(tab, R.id.mine_user_block));
		assertEquals(View.INVISIBLE, tab.findViewById(R.id.mine_setting_red_point).getVisibility());

		// rows and screens pair by index: each tap must start exactly the screen at the same
		// index.
		int[] rows = { R.id.mine_sign_rl, R.id.ll_mine_user_code, R.id.mine_friend_rl, R.id.mine_collect_rl,
				R.id.mine_setting_rl, R.id.mine_feedback_rl };
		Class<?>[] screens = { MineInfoActivity.class, MineMyQRCodeActivity.class, FriendsActivity.class,
				CollectionAvtivity.class, MineSettingActivity.class, MineFeedbackActivity.class };
		for (int i = 0; i < rows.length; i++) {
			tap(tab, rows[i]);
			assertOpened(main, screens[i]);
		}
		tap(tab, R.id.mine_img_user_face);
		assertOpened(main, PersonCardActivity.class);

		// the scanner's text is a user id: that user's card opens
		tap(tab, R.id.imageBtn);
		// The scanner answers with its text under "result"; a user id there opens that user's card
		// with the user serialized as "user".
		IntentForResult scan = opened(main, CaptureActivity.class, 284);
		shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", bob.getObjectId()));
		Fixtures.idle();
		Intent card = shadowOf(main).getNextStartedActivity();
		assertEquals(PersonCardActivity.class.getName(), card.getComponent().getClassName());
		assertEquals("Bob", ((_User) card.getSerializableExtra("user")).getAlais());

		// the block row waits for the picker's choice
		tap(tab, R.id.ll_mine_user_block);
		IntentForResult pick = opened(main, SelectBlockActivity.class, 280);
		assertEquals("resetblock", pick.intent.getStringExtra("tag"));
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("result", "幸福家园"));
		// The chosen name is shown at once, with no idle between the result and the check.
		assertEquals("幸福家园", text(tab, R.id.mine_user_block));

		// share the app: the server's Forward row goes to the share panel
		ShareSDK.shared.clear();
		tap(tab, R.id.mine_share_rl);
		assertEquals("我住这", ShareSDK.shared.get(0).title);
		assertEquals("和邻居们一起分享小区里的新鲜事", ShareSDK.shared.get(0).text);
		assertEquals("http://www.share-site.example/", ShareSDK.shared.get(0).url);
		// a server that holds no Forward row: a toast, nothing shared
		AVObject.deleteAll(AVObject.getQuery(Forward.class).find());
		// With no Forward row left, the tap toasts and shares nothing, so the list keeps size 1.
		tap(tab, R.id.mine_share_rl);
		assertEquals("请检查网络!", ShadowToast.getTextOfLatestToast());
		assertEquals(1, ShareSDK.shared.size());

		// a user with no block: one tap on the tab opens the block picker, once
		Fixtures.newUser("13600000003", "secret1", "小新");
		Fixtures.login("13600000003", "secret1");
		main = open(WZZMainActivity.class, null);
		Fixtures.idle();
		while (shadowOf(main).getNextStartedActivity() != null) ; // what the start-up opened
		tap(main.getWindow().getDecorView(), R.id.settings_bt);
		// After the start-up intents are drained, one tap on the tab starts the picker with tag
		// "resetblock", and nothing else follows.
		Intent picker = shadowOf(main).getNextStartedActivity();
		assertEquals(SelectBlockActivity.class.getName(), picker.getComponent().getClassName());
		assertEquals("resetblock", picker.getStringExtra("tag"));
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	/** Opens the one-field editor from a row of MineInfoActivity, lets edit act on it, returns its result. */
	private MineInfoCommonActivity edit(MineInfoActivity info, int row, int code, String name) {
		tap(info.getWindow().getDecorView(), row);
		IntentForResult next = opened(info, MineInfoCommonActivity.class, code);
		assertEquals(name, next.intent.getStringExtra("name"));
		// Built from the very intent the row started, so its extras reach the editor as they would
		// in the app.
		return Robolectric.buildActivity(MineInfoCommonActivity.class, next.intent).setup().get();
	}

	private void save(MineInfoActivity info, MineInfoCommonActivity common) {
		// The back button saves: the editor finishes with RESULT_OK and the edited value in its
		// result intent.
		tap(common.getWindow().getDecorView(), R.id.backBtn);
		assertTrue(common.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(common).getResultCode());
		// A fresh intent for the editor class stands for the one started, since intent matching
		// ignores extras.
		shadowOf(info).receiveResult(new Intent(info, MineInfoCommonActivity.class), Activity.RESULT_OK, shadowOf(common).getResultIntent());
		Fixtures.idle();
		assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void editProfileSavesAvatarNicknameGenderAndSignatureEachToItsField() throws Exception {
		MineInfoActivity info = open(MineInfoActivity.class, null);
		assertEquals("老王", text(info.getWindow().getDecorView(), R.id.mine_info_nickname_content));
		assertEquals("男", text(info.getWindow().getDecorView(), R.id.mine_info_gender_content));
		assertEquals("爱生活", text(info.getWindow().getDecorView(), R.id.mine_info_sign_content));

		tap(info.getWindow().getDecorView(), R.id.mine_info_avatar_rl);
		// The avatar picker uses tag "userFaceChanged"; the picked path is uploaded as
		// userPicture, and the current user's picture URL must equal that file's URL.
		IntentForResult pick = opened(info, ImageSelectActivity.class, 275);
		assertEquals("userFaceChanged", pick.intent.getStringExtra("tag"));
		shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("path", picture().getPath()));
		Fixtures.idle();
		assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
		assertNotNull(server().getAVFile("userPicture"));
		assertEquals(server().getAVFile("userPicture").getUrl(), _User.getCurUser().getUserPictureUrl());
		assertTrue(((ImageView) info.findViewById(R.id.mine_img_user_face)).getDrawable() instanceof BitmapDrawable);

		// an empty nickname is refused with a hint
		MineInfoCommonActivity common = edit(info, R.id.mine_info_nickname_rl, 277, "alais");
		EditText input = (EditText) common.findViewById(R.id.mine_info_edit_content);
		assertEquals("老王", input.getText().toString());
		// Whitespace only is refused: the editor stays open and the hint shows the nickname
		// message.
		input.setText("  ");
		tap(common.getWindow().getDecorView(), R.id.backBtn);
		assertFalse(common.isFinishing());
		assertEquals(common.getString(R.string.nickname_cannot_null), input.getHint().toString());
		input.setText("小王");
		save(info, common);
		assertEquals("小王", text(info.getWindow().getDecorView(), R.id.mine_info_nickname_content));
		assertEquals("小王", server().getAlais());

		common = edit(info, R.id.mine_info_gender_rl, 279, "gender");
		assertEquals(View.VISIBLE, common.findViewById(R.id.img_mine_info_gender_male).getVisibility());
		tap(common.getWindow().getDecorView(), R.id.mine_info_gender_famale_ll);
		// Choosing female hides the male check mark.
		assertEquals(View.INVISIBLE, common.findViewById(R.id.img_mine_info_gender_male).getVisibility());
		save(info, common);
		assertEquals("女", text(info.getWindow().getDecorView(), R.id.mine_info_gender_content));

		common = edit(info, R.id.mine_info_sign_rl, 278, "sign");
		((EditText) common.findViewById(R.id.mine_info_edit_content)).setText("邻里互助");
		save(info, common);
		assertEquals("邻里互助", text(info.getWindow().getDecorView(), R.id.mine_info_sign_content));
		// The gender is unchanged by the sign edit, so each editor saves only its own field.
		assertEquals("女", text(info.getWindow().getDecorView(), R.id.mine_info_gender_content));

		User saved = server();
		assertEquals("女", saved.getGender());
		assertEquals("邻里互助", saved.getSign());
		// The local user row must hold the same three values as the server.
		_User row = WZZApp.getInstance().getDatabase().queryById(me.getObjectId(), _User.class);
		assertEquals("小王", row.getAlais());
		assertEquals("女", row.getGender());
		assertEquals("邻里互助", row.getSign());
	}

	@Test
	public void myQrCodeShowsMeAndEncodesTheLinkWithMyId() throws Exception {
		MineMyQRCodeActivity qr = open(MineMyQRCodeActivity.class, null);
		assertEquals("老王", text(qr.getWindow().getDecorView(), R.id.user_name));
		Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.user_code)).getDrawable()).getBitmap();
		int w = code.getWidth(), h = code.getHeight();
		int[] pixels = new int[w * h];
		code.getPixels(pixels, 0, w, 0, 0, w, h);
		// Decodes the shown bitmap with the ZXing QR reader; the text must be an http link ending
		// in "/" plus my id.
		String url = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))))
				.getText();
		assertTrue(url, url.startsWith("http://") && url.endsWith("/" + me.getObjectId()));
		// Tapping the face opens my own card.
		tap(qr.getWindow().getDecorView(), R.id.user_face);
		Intent card = shadowOf(qr).getNextStartedActivity();
		assertEquals(me.getObjectId(), ((_User) card.getSerializableExtra("user")).getObjectId());
	}

	private void version(int code) throws Exception {
		Version v = new Version();
		v.put("versionCode", code);
		v.put("title", "新版本 " + code);
		v.put("description", "修复问题");
		v.put("updateUrl", "http://www.company.example/app.apk");
		v.save();
		Thread.sleep(2); // rows are ordered by updatedAt
	}

	@Test
	public void settingsSwitchNotifyShowTheVersionAndOpenAbout() throws Exception {
		// Marking the app as not latest makes the settings red point show.
		WZZApp.getInstance().getUserPrefs().setLastedAPP(false);
		MineSettingActivity settings = open(MineSettingActivity.class, null);
		View root = settings.getWindow().getDecorView();
		assertEquals("当前版本v1.0", text(root, R.id.btn_setting_versionName));
		assertEquals(View.VISIBLE, root.findViewById(R.id.settings_red_point).getVisibility());
		CheckBox notify = (CheckBox) root.findViewById(R.id.cb_setting_newMessage_voice);
		assertEquals(WZZApp.getInstance().getUserPrefs().isNotifyWhenNews(), notify.isChecked());
		boolean was = notify.isChecked();
		// performClick toggles the box, and its listener writes the new state to prefs at once.
		notify.performClick();
		assertEquals(!was, WZZApp.getInstance().getUserPrefs().isNotifyWhenNews());

		tap(root, R.id.ll_about_me);
		Intent about = shadowOf(settings).getNextStartedActivity();
		assertEquals(AboutWzzActivity.class.getName(), about.getComponent().getClassName());
		WebView page = (WebView) open(AboutWzzActivity.class, about).findViewById(R.id.wv_about_wzz);
		// The about page loads a fixed URL.
		assertEquals("http://www.company.example/about.html", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void versionCheckOffersTheUpgradeOnceOnlyWhenTheServerCodeIsHigher() throws Exception {
		WZZApp.getInstance().getUserPrefs().setLastedAPP(false);
		MineSettingActivity settings = open(MineSettingActivity.class, null);
		View root = settings.getWindow().getDecorView();
		// With no rows the check reports latest, hides the red point and sets the prefs flag.
		tap(root, R.id.btn_setting_versionName); // no version row on the server
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, root.findViewById(R.id.settings_red_point).getVisibility());
		assertTrue(WZZApp.getInstance().getUserPrefs().isLastedAPP());

		version(1); // the installed code
		// Reset so the next toast seen is from this tap.
		ShadowToast.reset();
		tap(root, R.id.btn_setting_versionName);
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
		// A row equal to the installed code opens no dialog.
		assertNull(ShadowDialog.getLatestDialog());

		version(2);
		tap(root, R.id.btn_setting_versionName);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("新版本 2", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
		tap(root, R.id.btn_setting_versionName);
		// A second tap while the dialog shows opens no other.
		assertSame(dialog, ShadowDialog.getLatestDialog());
		dialog.findViewById(R.id.positiveButton).performClick();
		Intent page = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		// The positive button opens updateUrl with ACTION_VIEW.
		assertEquals("http://www.company.example/app.apk", page.getDataString());
	}

	private MineFeedbackActivity feedback(String text) {
		MineFeedbackActivity screen = open(MineFeedbackActivity.class, null);
		((EditText) screen.findViewById(R.id.et_feedback_content)).setText(text);
		return screen;
	}

	private void attach(MineFeedbackActivity screen, File file) {
		tap(screen.getWindow().getDecorView(), R.id.ibtn_feedback_addpic);
		// The picker is asked with code 282 and tag "Feedback"; the reply carries the path under
		// "feedbackImgPath".
		IntentForResult pick = opened(screen, ImageSelectActivity.class, 282);
		assertEquals("Feedback", pick.intent.getStringExtra("tag"));
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().putExtra("feedbackImgPath", file.getPath()));
	}

	@Test
	public void feedbackNeedsTextOrAPictureAndIsSavedWithItsFields() throws Exception {
		MineFeedbackActivity screen = feedback("");
		View root = screen.getWindow().getDecorView();
		tap(root, R.id.textBtn);
		assertEquals("请填写意见后，再提交...", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		assertTrue(root.findViewById(R.id.textBtn).isEnabled());

		// a picture attached and removed again: still refused
		attach(screen, picture());
		// An attached picture shows the pictures row and hides the add button; deleting it
		// reverses this.
		assertEquals(View.VISIBLE, root.findViewById(R.id.ll_feedback_pics).getVisibility());
		assertEquals(View.GONE, root.findViewById(R.id.ibtn_feedback_addpic).getVisibility());
		tap(root, R.id.iv_feedback_pic_del);
		assertEquals(View.GONE, root.findViewById(R.id.ll_feedback_pics).getVisibility());
		ShadowToast.reset();
		tap(root, R.id.textBtn);
		assertEquals("请填写意见后，再提交...", ShadowToast.getTextOfLatestToast());

		// a picture alone is enough
		attach(screen, picture());
		tap(root, R.id.textBtn);
		assertTrue(screen.isFinishing());
		assertEquals("提交成功，谢谢您的反馈...", ShadowToast.getTextOfLatestToast());
		// text alone too
		tap(feedback("希望增加夜间模式").getWindow().getDecorView(), R.id.textBtn);

		AVQuery<AVObject> query = new AVQuery<AVObject>("FeedBack");
		// Ascending createdAt puts the picture-only submission first.
		query.orderByAscending("createdAt");
		List<AVObject> saved = query.find();
		assertEquals(2, saved.size());
		AVObject withPicture = saved.get(0), withText = saved.get(1);
		assertEquals("", withPicture.getString("proposal"));
		// The upload name is the phone number plus "picture.img", and a copy with "new" appended
		// to its path is left beside the picked file.
		assertEquals("13600000001picture.img", withPicture.getAVFile("picture").getName());
		assertTrue(new File(picture().getPath() + "new").exists());
		assertEquals("希望增加夜间模式", withText.getString("proposal"));
		assertNull(withText.getAVFile("picture"));
		for (AVObject row : saved) {
			// Every row carries my user, version "1.0", platform "ANDROID" and a date.
			assertEquals(me.getObjectId(), row.getAVUser("user").getObjectId());
			assertEquals("1.0", row.getString("version"));
			assertEquals("ANDROID", row.getString("platform"));
			assertNotNull(row.getDate("date"));
		}
	}
}
