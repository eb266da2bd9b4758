/*
 * Drives topic publishing end to end under Robolectric. A JPEG is put into MediaStore, the main
 * screen's new-topic button opens the picker, the picker passes the chosen path to the crop
 * screen, and the crop screen passes the clip and original paths to the publish screen, which
 * returns to the main screen. Each screen is built from the intent the previous one started, so
 * the tests fix the order of screens. setUp leaves a logged-in user whose block is kept in a field
 * for the server checks. The other two tests cover a missing title, a failed upload, and screens
 * restored while the app's stored screen size is zero.
 */
package com.bridatix.wozhuzhe.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.bridatix.wozhuzhe.Fixtures;
import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.WZZApp;
import com.bridatix.wozhuzhe.activity.ImageClipActivity;
import com.bridatix.wozhuzhe.activity.ImageSelectActivity;
import com.bridatix.wozhuzhe.activity.TopicPublishpActivity;
import com.bridatix.wozhuzhe.activity.WZZMainActivity;
import com.bridatix.wozhuzhe.avobject.Block;
import com.bridatix.wozhuzhe.avobject.Topic;
import com.bridatix.wozhuzhe.avobject.User;
import com.bridatix.wozhuzhe.entity._Topic;
import com.bridatix.wozhuzhe.fragment.DiscoveryFragment;
import com.bridatix.wozhuzhe.xlist.XListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** T1: pick a picture that MediaStore lists, crop it, give it a title, publish. */
@RunWith(RobolectricTestRunner.class)
public class TopicPublishTest {
	/**
	 * The block of the logged-in user; the published topic must point at it, and its stored topic
	 * count must rise by exactly one.
	 */
	private Block block;

	@Before
	public void setUp() throws Exception {
		Fixtures.reset();
		User user = Fixtures.newUser("13800000013", "abc123", "小明");
		block = Fixtures.newBlock("阳光小区", 39.9, 116.4);
		// The block is set and saved on the user before logging in, so the logged-in account
		// already carries the block that the new topic is filed under.
		user.setBlock(block);
		user.save();
		Fixtures.login("13800000013", "abc123");
	}

	/** A photo as the camera app leaves it: a MediaStore row, its JPEG written through the row's uri. */
	private static String putPhoto(String name) throws Exception {
		// Inserting the row first lets the resolver assign the DATA path, and the JPEG is then
		// written at that path. The picker, which scans MediaStore, therefore finds a row whose
		// file exists; the returned absolute path is what the crop intent's "strPath" must equal.
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		try (android.database.Cursor c = resolver.query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
			c.moveToFirst();
			File file = new File(c.getString(0));
			// The assigned path's directories need not exist yet, and FileOutputStream fails on a
			// missing parent.
			file.getParentFile().mkdirs();
			try (OutputStream out = new FileOutputStream(file)) {
				// A plain 300x200 red bitmap at quality 90 is enough to give a non-empty JPEG that
				// the crop screen can decode.
				Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
				picture.eraseColor(Color.RED);
				picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			return file.getPath();
		}
	}

	private static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
		// Idling after the click runs the work the click posted, so the assertions that follow see
		// its result.
		Fixtures.idle();
	}

	private static Intent next(Activity a, Class<?> expected) {
		// This pops the intent from the shadow's queue, so each started activity can be read once.
		// If nothing was started, the intent is null and getComponent throws, which still fails
		// the test.
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static List<Topic> serverTopics() throws Exception {
		// The query has no constraints, so every stored topic counts, whatever its valid flag.
		return AVObject.getQuery(Topic.class).find();
	}

	@Test
	public void publishFromTheNewTopicButtonPutsTheTopicOnTheServerAndAtTheTopOfTheFeed() throws Exception {
		String photo = putPhoto("cat.jpg");
		ActivityController<WZZMainActivity> main = Robolectric.buildActivity(WZZMainActivity.class).setup();
		tap(main.get(), R.id.topic_new_bt);
		Intent pick = next(main.get(), ImageSelectActivity.class);
		assertEquals("newTopic", pick.getStringExtra("tag"));

		// The picker scans MediaStore on a thread, then shows all pictures and the folder popup.
		ImageSelectActivity select = Robolectric.buildActivity(ImageSelectActivity.class, pick).setup().get();
		AdapterView<?> grid = (AdapterView<?>) select.findViewById(R.id.id_gridView);
		// The picker fills the grid from a background scan: this polls for up to 200 × 20 ms = 4
		// s, idling each round so the main-thread step that sets the adapter can run.
		for (int i = 0; i < 200 && grid.getAdapter() == null; i++) {
			Thread.sleep(20);
			Fixtures.idle();
		}
		// Position 0 is the camera cell, so the photo is at position 1, the position clicked
		// below.
		assertEquals(2, grid.getAdapter().getCount()); // the camera cell and the photo
		assertEquals("1张", ((TextView) select.findViewById(R.id.id_total_count)).getText().toString());
		tap(select, R.id.id_choose_dir);
		ListView folders = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.id_list_dir);
		assertEquals(1, folders.getAdapter().getCount());
		// With only one folder, item 0 is the photo's folder, and the button then shows "/" plus
		// that directory's name.
		folders.performItemClick(null, 0, 0);
		assertEquals("/" + new File(photo).getParentFile().getName(),
				((TextView) select.findViewById(R.id.id_choose_dir)).getText().toString());
		grid.performItemClick(null, 1, 1);
		Intent clipIntent = next(select, ImageClipActivity.class);
		assertEquals(photo, clipIntent.getStringExtra("strPath"));

		// Crop: "下一步" saves the framed part and opens the publish screen.
		ImageClipActivity clip = Robolectric.buildActivity(ImageClipActivity.class, clipIntent).setup().get();
		// Idling lets the crop screen finish loading the picture before "下一步" is tapped.
		Fixtures.idle();
		tap(clip, R.id.textBtn);
		Intent publishIntent = next(clip, TopicPublishpActivity.class);
		assertTrue(new File(publishIntent.getStringExtra("clipPath")).length() > 0);
		assertTrue(new File(publishIntent.getStringExtra("originalPath")).length() > 0);

		TopicPublishpActivity publish = Robolectric.buildActivity(TopicPublishpActivity.class, publishIntent).setup().get();
		((EditText) publish.findViewById(R.id.edit_new_topic_content)).setText("楼下的猫");
		tap(publish, R.id.textBtn);
		Intent back = next(publish, WZZMainActivity.class);
		assertEquals("newTopic", back.getStringExtra("tag"));
		// Both the publish and crop screens finish, so back from the main screen does not land on
		// either of them.
		assertTrue(publish.isFinishing());
		assertTrue(clip.isFinishing());

		List<Topic> topics = serverTopics();
		assertEquals(1, topics.size());
		Topic topic = topics.get(0);
		assertEquals("楼下的猫", topic.getTitle());
		assertEquals(User.getCurrentUserId(), topic.getOwner().getObjectId());
		assertEquals(block.getObjectId(), topic.getBlock().getObjectId());
		assertEquals("T", topic.getString("valid"));
		// Here the stored image URLs parse to local file paths, and both files must be non-empty.
		assertTrue(new File(Uri.parse(topic.getFaceImageUrl()).getPath()).length() > 0);
		assertTrue(new File(Uri.parse(topic.getOriginImageUrl()).getPath()).length() > 0);
		Block saved = AVObject.getQuery(Block.class).get(block.getObjectId());
		// block still holds the count read in setUp, so this checks that publishing adds exactly
		// one on the server.
		assertEquals(block.getTopicCount() + 1, saved.getTopicCount());
		// Idle first so the notice row, a Comment of type "D", has been written before it is
		// counted.
		Fixtures.idle();
		AVQuery<AVObject> notice = new AVQuery<AVObject>("Comment");
		notice.whereEqualTo("type", "D");
		List<AVObject> notices = notice.find();
		assertEquals(1, notices.size());
		assertEquals("发表了一个话题", notices.get(0).getString("content"));

		// Back on the main screen the feed reloads with the new topic on top.
		main.newIntent(back);
		Fixtures.idle();
		DiscoveryFragment discovery = (DiscoveryFragment) main.get().getSupportFragmentManager().findFragmentById(R.id.fragment_box);
		_Topic first = (_Topic) discovery.getAdapter().getList().get(0);
		assertEquals(topic.getObjectId(), first.getObjectId());
		assertEquals("楼下的猫", first.getTitle());

		// and it is in my "M" feed on the participation tab
		tap(main.get(), R.id.participative_bt);
		tap(main.get(), R.id.participative_me_btn);
		XListView list = (XListView) main.get().findViewById(R.id.xListView);
		// XListView wraps its adapter with header and footer rows, so the unwrapped adapter counts
		// only topic rows.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertEquals(1, rows.getCount());
		assertEquals("楼下的猫", ((TextView) rows.getView(0, null, list).findViewById(R.id.participative_item_topic_comment)).getText().toString());
	}

	@Test
	public void publishingNeedsATitleAndAFailedUploadSavesNothing() throws Exception {
		String photo = putPhoto("dog.jpg");
		// The title extra is set to null so the edit box starts empty and the first tap meets the
		// empty-title check.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicPublishpActivity.class)
				.putExtra("originalPath", photo).putExtra("clipPath", photo).putExtra("title", (String) null);
		TopicPublishpActivity publish = Robolectric.buildActivity(TopicPublishpActivity.class, intent).setup().get();
		TextView button = (TextView) publish.findViewById(R.id.textBtn);
		tap(publish, R.id.textBtn);
		assertEquals("请输入主题说明！", toast());
		// After the refusal the button stays enabled and nothing is started, so the user can type
		// a title and try again.
		assertTrue(button.isEnabled());
		assertNull(shadowOf(publish).getNextStartedActivity());

		// The file store cannot take the upload: the network toast, and no topic is saved.
		File files = new File(RuntimeEnvironment.getApplication().getFilesDir(), "avoscloud/files");
		// A plain file put where the file store keeps its directory makes writes under it fail.
		// The tree is removed first because createNewFile returns false if the path exists, and
		// the assertion confirms the file was made.
		deleteTree(files);
		assertTrue(files.createNewFile());
		((EditText) publish.findViewById(R.id.edit_new_topic_content)).setText("楼下的狗");
		tap(publish, R.id.textBtn);
		assertEquals("请检查网络!", toast());
		assertTrue(button.isEnabled());
		assertFalse(publish.isFinishing());
		assertNull(shadowOf(publish).getNextStartedActivity());
		// A failed upload must leave no topic row at all, not even an invalid one.
		assertTrue(serverTopics().isEmpty());
	}

	@Test
	public void thePickerBroughtBackInANewProcessStillLeadsToAWorkingPublishScreen() throws Exception {
		// The app was killed behind the picker while the camera ran: in the new process the main
		// screen has not run, so the screen size it keeps is still unset when the system restores
		// the picker, and the crop and publish screens that follow.
		WZZApp.screenWidth = 0;
		// Both static sizes are zeroed before any screen is built, so every screen below sees zero
		// width and height.
		WZZApp.screenHeight = 0;
		putPhoto("bird.jpg");
		Intent pick = new Intent(RuntimeEnvironment.getApplication(), ImageSelectActivity.class).putExtra("tag", "newTopic");
		ImageSelectActivity select = Robolectric.buildActivity(ImageSelectActivity.class, pick).setup().get();
		AdapterView<?> grid = (AdapterView<?>) select.findViewById(R.id.id_gridView);
		for (int i = 0; i < 200 && grid.getAdapter() == null; i++) {
			Thread.sleep(20);
			Fixtures.idle();
		}
		tap(select, R.id.id_choose_dir);
		// The folder popup must still get a positive height when the stored screen height is zero.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getHeight() > 0);
		grid.performItemClick(null, 1, 1);
		ImageClipActivity clip = Robolectric.buildActivity(ImageClipActivity.class, next(select, ImageClipActivity.class)).setup().get();
		Fixtures.idle();
		tap(clip, R.id.textBtn);
		Intent publishIntent = next(clip, TopicPublishpActivity.class);
		assertTrue(new File(publishIntent.getStringExtra("clipPath")).length() > 0);
		TopicPublishpActivity publish = Robolectric.buildActivity(TopicPublishpActivity.class, publishIntent).setup().get();
		Fixtures.idle();
		// Idle first so layout has run; the input area must get a real height.
		assertTrue(publish.findViewById(R.id.edit_new_topic_content_rl).getHeight() > 0);
	}

	private static void deleteTree(File f) {
		// listFiles gives null for a plain file or a missing path, so that case only tries delete.
		// A failed delete is ignored.
		File[] children = f.listFiles();
		if (children != null)
			for (File c : children)
				deleteTree(c);
		f.delete();
	}
}
