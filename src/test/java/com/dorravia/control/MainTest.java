package com.dorravia.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.ToneGenerator;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Spinner;

import com.dorravia.control.activity.AboutActivity;
import com.dorravia.control.activity.InstructActivity;
import com.dorravia.control.activity.LoginActivity;
import com.dorravia.control.activity.MainActivity;
import com.dorravia.control.activity.ModifyPwdActivity;
import com.dorravia.control.activity.SystemMsgActivity;
import com.dorravia.control.database.SPManager;
import com.dorravia.control.fragment.ControlFrag;
import com.dorravia.control.fragment.DeviceFrag;
import com.dorravia.control.fragment.ProgramFrag;
import com.dorravia.control.fragment.SetFrag;
import com.dorravia.control.neutral.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;

import java.util.Arrays;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	TestServer server;
	Application app;
	SPManager sp = SPManager.getInstance();

	@Before
	public void start() throws Exception {
		server = new TestServer();
		app = RuntimeEnvironment.getApplication();
		sp.setLoginUsername(app, "u1");
		sp.setLoginPassword(app, "p1");
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void eachTabShowsItsFragmentAndMarksOnlyItsTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		int[] tabs = {R.id.icon_control_layout, R.id.icon_device_layout, R.id.icon_program_layout, R.id.icon_set_layout};
		int[] imgs = {R.id.icon_control_img, R.id.icon_device_img, R.id.icon_program_img, R.id.icon_set_img};
		int[] texts = {R.id.icon_control_text, R.id.icon_device_text, R.id.icon_program_text, R.id.icon_set_text};
		Class<?>[] frags = {ControlFrag.class, DeviceFrag.class, ProgramFrag.class, SetFrag.class};
		assertTrue(main.findViewById(imgs[0]).isSelected());
		for(int i = 3; i >= 0; i--) {
			main.findViewById(tabs[i]).performClick();
			assertTrue(frags[i].isInstance(main.getSupportFragmentManager().findFragmentById(R.id.fragContainer)));
			for(int j = 0; j < 4; j++) {
				assertEquals(i == j, main.findViewById(imgs[j]).isSelected());
				assertEquals(i == j, main.findViewById(texts[j]).isSelected());
			}
		}
	}

	@Test
	public void controlKeysTextTheChosenDeviceItsPasswordAndCode() {
		DeviceTest.addDevice(app, "u1", "Gate", "5550001", "1111");
		DeviceTest.addDevice(app, "u1", "Barn", "5550002", "2222");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Spinner spinner = (Spinner) main.findViewById(R.id.device_spinner);
		assertEquals(2, spinner.getCount());
		spinner.setSelection(1);
		int[] keys = {R.id.arm_btn, R.id.disarm_btn, R.id.home_arm_btn, R.id.appliance_on_btn, R.id.appliance_off_btn};
		for(int i = 0; i < keys.length; i++) {
			main.findViewById(keys[i]).performClick();
			ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
			assertEquals("5550002", sms.getDestinationAddress());
			assertEquals("2222" + (i + 1), sms.getText());
		}
		assertEquals(Arrays.asList(ToneGenerator.TONE_PROP_BEEP, ToneGenerator.TONE_PROP_BEEP2, ToneGenerator.TONE_PROP_BEEP),
				ShadowToneGenerator.getPlayedTones().stream().map(t -> t.type()).collect(Collectors.toList()));
	}

	@Test
	public void controlKeyWithoutADeviceOnlyToasts() {
		DeviceTest.addDevice(app, "u2", "Other", "5550009", "9999");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		ShadowSmsManager.TextSmsParams before = sms.getLastSentTextMessageParams();
		main.findViewById(R.id.arm_btn).performClick();
		assertEquals(app.getString(R.string.add_device_first), ShadowToast.getTextOfLatestToast());
		assertSame(before, sms.getLastSentTextMessageParams());
	}

	@Test
	public void settingsRowsOpenTheirScreensAndTheMarkFollowsTheFlag() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		main.findViewById(R.id.icon_set_layout).performClick();
		View mark = main.findViewById(R.id.new_msg_mark);
		assertEquals(View.GONE, mark.getVisibility());
		int[] rows = {R.id.modify_pwd_row, R.id.sys_msg_row, R.id.instruct_row, R.id.about_row};
		Class<?>[] screens = {ModifyPwdActivity.class, SystemMsgActivity.class, InstructActivity.class, AboutActivity.class};
		for(int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), AccountTest.nextStarted(main));
		}
		sp.setIsNewSysMsg(app, true);
		controller.pause().resume();
		assertEquals(View.VISIBLE, mark.getVisibility());
		sp.setIsNewSysMsg(app, false);
		controller.pause().resume();
		assertEquals(View.GONE, mark.getVisibility());
	}

	@Test
	public void exitKeepsTheLoginAndLogOffClearsIt() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		main.findViewById(R.id.icon_set_layout).performClick();
		main.findViewById(R.id.exit_row).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
		assertEquals("u1", sp.getLoginUsername(app));
		assertEquals("p1", sp.getLoginPassword(app));
		controller.destroy();

		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.icon_set_layout).performClick();
		main.findViewById(R.id.logoff_row).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
		assertEquals("", sp.getLoginUsername(app));
		assertEquals("", sp.getLoginPassword(app));
		assertEquals(LoginActivity.class.getName(), AccountTest.nextStarted(main));
	}

	@Test
	public void backTwiceClosesMain() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.onBackPressed();
		assertFalse(main.isFinishing());
		assertEquals(app.getString(R.string.press_again_exit), ShadowToast.getTextOfLatestToast());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}
}
