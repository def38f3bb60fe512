/*
 * Tests adding, editing, listing and deleting devices and the instruction and about pages in
 * Robolectric. Before each test the login username is saved as "u1", so every device saved through
 * the screens belongs to that user. addDevice inserts rows directly through D, and type fills in
 * form fields. The REFRESH action is the broadcast that the device screens send and DeviceFrag
 * listens for.
 */
package com.dorravia.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorravia.control.activity.AboutActivity;
import com.dorravia.control.activity.AddDeviceActivity;
import com.dorravia.control.activity.InstructActivity;
import com.dorravia.control.activity.MainActivity;
import com.dorravia.control.activity.ModifyDeviceActivity;
import com.dorravia.control.database.SPManager;
import com.dorravia.control.entity.Friend;
import com.dorravia.control.neutral.R;
import com.dorravia.control.utils.D;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
	static final String REFRESH = "com.dorravia.control.REFRESH_DEVICE";
	Application app;

	@Before
	public void login() {
		app = RuntimeEnvironment.getApplication();
		SPManager.getInstance().setLoginUsername(app, "u1");
	}

	/**
	 * Writes the row without going through any screen, so the username can be set to someone other
	 * than the login user.
	 */
	static void addDevice(Application app, String username, String name, String phone, String password) {
		Friend f = new Friend();
		f.setUsername(username);
		f.setName(name);
		f.setPhone(phone);
		f.setPassword(password);
		D.insertFriend(app, f);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	void assertToast(int resId) {
		assertEquals(app.getString(resId), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Fields are checked in a fixed order: name, then number, then password. Nothing is saved and
	 * nothing is broadcast until all three are filled.
	 */
	@Test
	public void addDeviceAsksForEachFieldThenSavesItUnderTheLoginUser() {
		AddDeviceActivity a = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
		View save = a.findViewById(R.id.save_btn);
		save.performClick();
		assertToast(R.string.input_device_name);
		type(a, R.id.device_name, "Gate");
		save.performClick();
		assertToast(R.string.input_device_number);
		type(a, R.id.device_number, "5550001");
		save.performClick();
		assertToast(R.string.input_device_password);
		assertTrue(D.findAllFriend(app).isEmpty());
		assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());

		type(a, R.id.device_password, "1111");
		save.performClick();
		List<Friend> all = D.findAllFriend(app);
		assertEquals(1, all.size());
		assertEquals("u1", all.get(0).getUsername());
		assertEquals("Gate", all.get(0).getName());
		assertEquals("5550001", all.get(0).getPhone());
		assertEquals("1111", all.get(0).getPassword());
		assertEquals(REFRESH, shadowOf(app).getBroadcastIntents().get(0).getAction());
		assertTrue(a.isFinishing());
	}

	@Test
	public void editDeviceShowsItsFieldsAndSavesThem() {
		addDevice(app, "u1", "Gate", "5550001", "1111");
		Friend f = D.findAllFriend(app).get(0);
		// The device travels to the edit screen as a Serializable "friend" extra, the same way a
		// device row click sends it.
		Intent i = new Intent(app, ModifyDeviceActivity.class).putExtra("friend", f);
		ModifyDeviceActivity a = Robolectric.buildActivity(ModifyDeviceActivity.class, i).setup().get();
		assertEquals("Gate", ((EditText) a.findViewById(R.id.device_name)).getText().toString());
		assertEquals("5550001", ((EditText) a.findViewById(R.id.device_number)).getText().toString());
		assertEquals("1111", ((EditText) a.findViewById(R.id.device_password)).getText().toString());

		// A blank number is refused and the stored phone keeps its old value.
		type(a, R.id.device_number, "");
		a.findViewById(R.id.save_btn).performClick();
		assertToast(R.string.input_device_number);
		assertEquals("5550001", D.findAllFriend(app).get(0).getPhone());

		type(a, R.id.device_name, "Barn");
		type(a, R.id.device_number, "5550002");
		a.findViewById(R.id.save_btn).performClick();
		List<Friend> all = D.findAllFriend(app);
		assertEquals(1, all.size());
		// The same id and a single row show that editing updates the existing device in place.
		assertEquals(f.getId(), all.get(0).getId());
		assertEquals("Barn", all.get(0).getName());
		assertEquals("5550002", all.get(0).getPhone());
		assertEquals(REFRESH, shadowOf(app).getBroadcastIntents().get(0).getAction());
		assertTrue(a.isFinishing());
	}

	@Test
	public void deviceTabListsTheUsersDevicesReloadsAfterAnAddAndDeletesOnOk() throws Exception {
		// MainActivity sends requests during setup, as AccountTest shows, so a server has to be
		// running for it.
		TestServer server = new TestServer();
		try {
			addDevice(app, "u1", "Gate", "5550001", "1111");
			// Saved under "u2", this device must not appear in u1's list, which is why the count
			// is 1.
			addDevice(app, "u2", "Other", "5550009", "9999");
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			main.findViewById(R.id.icon_device_layout).performClick();
			ListView list = (ListView) main.findViewById(R.id.list_device);
			assertEquals(1, list.getAdapter().getCount());
			View row = list.getAdapter().getView(0, null, list);
			assertEquals("Gate", ((TextView) row.findViewById(R.id.name_text)).getText().toString());

			main.findViewById(R.id.add_btn).performClick();
			Intent next = shadowOf(main).getNextStartedActivity();
			AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class, next).setup().get();
			type(add, R.id.device_name, "Barn");
			type(add, R.id.device_number, "5550002");
			type(add, R.id.device_password, "2222");
			add.findViewById(R.id.save_btn).performClick();
			// The REFRESH broadcast is delivered only once the main looper idles. DeviceFrag's
			// receiver then reloads its adapter, and the count rises to 2.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(2, list.getAdapter().getCount());

			// Clicking a row opens the edit screen with that row's device.
			row.performClick();
			Friend edited = (Friend) shadowOf(main).getNextStartedActivity().getSerializableExtra("friend");
			assertEquals("Gate", edited.getName());

			// The second dialog button cancels: nothing is deleted and the dialog closes. The
			// first button deletes "Gate", leaving "Barn".
			row.performLongClick();
			ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_btn2).performClick();
			assertEquals(2, D.findAllFriend(app).size());
			assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
			row.performLongClick();
			ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_btn1).performClick();
			assertEquals(1, list.getAdapter().getCount());
			assertEquals("Barn", D.findAllFriend(app).get(0).getName());
		} finally {
			server.stop();
		}
	}

	/**
	 * Returns the HTML most recently loaded into the WebView with id web.
	 */
	static String page(Activity a) {
		return shadowOf((WebView) a.findViewById(R.id.web)).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void instructionsAndAboutInEnglish() {
		InstructActivity instruct = Robolectric.buildActivity(InstructActivity.class).setup().get();
		assertTrue(page(instruct).contains("Function of keys"));
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertTrue(page(about).contains("This app controls your alarm devices by SMS"));
		about.findViewById(R.id.back_btn).performClick();
		assertTrue(about.isFinishing());
	}

	/**
	 * The zh qualifier loads the Chinese resources, so both pages show their Chinese text.
	 */
	@Test
	@Config(qualifiers = "zh")
	public void instructionsAndAboutInChinese() {
		InstructActivity instruct = Robolectric.buildActivity(InstructActivity.class).setup().get();
		assertTrue(page(instruct).contains("按键功能"));
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertTrue(page(about).contains("本软件通过短信控制您的报警器"));
	}
}
