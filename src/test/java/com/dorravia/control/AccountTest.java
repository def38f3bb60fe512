/*
 * Tests login, the login recheck, password change and system messages in Robolectric against a
 * TestServer. Each test starts a fresh server and stops it afterwards. The tests set answers per
 * path, read the recorded requests, and poll with waitFor until the background tasks finish.
 * SPManager is the same instance the app uses, so saved login values and flags are both set up and
 * checked through it.
 */
package com.dorravia.control;

import static com.dorravia.control.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorravia.control.activity.LoginActivity;
import com.dorravia.control.activity.MainActivity;
import com.dorravia.control.activity.ModifyPwdActivity;
import com.dorravia.control.activity.SystemMsgActivity;
import com.dorravia.control.database.SPManager;
import com.dorravia.control.entity.SystemMsg;
import com.dorravia.control.network.Net;
import com.dorravia.control.neutral.R;
import com.dorravia.control.utils.D;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	TestServer server;
	Application app;
	SPManager sp = SPManager.getInstance();

	@Before
	public void start() throws Exception {
		server = new TestServer();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void stop() {
		server.stop();
	}

	void saveLogin(String username, String password) {
		sp.setLoginUsername(app, username);
		sp.setLoginPassword(app, password);
	}

	/**
	 * Returns null when no toast has been shown since the last reset.
	 */
	String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static String nextStarted(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * The click only starts the background LoginTask, so callers must wait for the result it
	 * posts.
	 */
	LoginActivity login(String username, String password) {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		DeviceTest.type(a, R.id.username, username);
		DeviceTest.type(a, R.id.password, password);
		a.findViewById(R.id.login_btn).performClick();
		return a;
	}

	@Test
	public void loginWithTheRightPasswordSavesItAndOpensMain() throws Exception {
		// The space in the password checks URL encoding, which turns it into '+' in the recorded
		// query.
		LoginActivity a = login("u1", "p 1");
		waitFor(a::isFinishing);
		assertEquals("login?username=u1&password=p+1", server.requests.get(0));
		assertEquals("u1", sp.getLoginUsername(app));
		assertEquals("p 1", sp.getLoginPassword(app));
		assertEquals(MainActivity.class.getName(), nextStarted(a));

		// A second login screen opened after the save finishes at once and forwards to
		// MainActivity without showing the form.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertTrue(again.isFinishing());
		assertEquals(MainActivity.class.getName(), nextStarted(again));
	}

	@Test
	public void refusedOrFailedLoginsToastAndSaveNothing() throws Exception {
		// Empty fields are rejected before any request, which the empty request list confirms.
		login("", "p1");
		assertEquals(app.getString(R.string.input_username), toast());
		login("u1", "");
		assertEquals(app.getString(R.string.input_password), toast());
		assertTrue(server.requests.isEmpty());

		// "4" and "5" both mean refused. "<html>" cannot be parsed, so getCode gives 0 and the
		// generic network error toast appears.
		String[] answers = {"4", "5", "<html>"};
		int[] toasts = {R.string.login_error, R.string.login_error, R.string.net_error};
		for(int i = 0; i < answers.length; i++) {
			server.answer("login", answers[i]);
			// Resetting makes waitFor wait for this round's toast rather than seeing the previous
			// one.
			ShadowToast.reset();
			LoginActivity a = login("u1", "p1");
			waitFor(() -> toast() != null);
			assertEquals(app.getString(toasts[i]), toast());
			assertFalse(a.isFinishing());
			assertEquals("", sp.getLoginUsername(app));
		}
	}

	@Test
	public void recheckRefusedClearsTheLoginAndReturnsToLogin() throws Exception {
		// The test expects MainActivity to recheck the saved credentials. A refusal clears both
		// saved values and sends the user back to LoginActivity with the account_exception toast.
		saveLogin("u1", "p1");
		server.answer("login", "5");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(main::isFinishing);
		assertTrue(server.requests.contains("login?username=u1&password=p1"));
		assertEquals("", sp.getLoginUsername(app));
		assertEquals("", sp.getLoginPassword(app));
		assertEquals(LoginActivity.class.getName(), nextStarted(main));
		assertEquals(app.getString(R.string.account_exception), toast());
	}

	@Test
	public void changePasswordSavesTheNewOneOnlyWhenTheServerTakesIt() throws Exception {
		saveLogin("u1", "old");
		ModifyPwdActivity a = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
		// A value made only of spaces counts as not entered, so no request is made.
		DeviceTest.type(a, R.id.old_pwd, "  ");
		DeviceTest.type(a, R.id.new_pwd, "new");
		a.findViewById(R.id.save_btn).performClick();
		assertEquals(app.getString(R.string.input_old_pwd), toast());

		// With code 2 the screen stays open and the saved password keeps its old value.
		server.answer("modifyPwd", "2");
		DeviceTest.type(a, R.id.old_pwd, "bad");
		a.findViewById(R.id.save_btn).performClick();
		waitFor(() -> app.getString(R.string.modify_pwd_oldpwd_error).equals(toast()));
		assertFalse(a.isFinishing());
		assertEquals("old", sp.getLoginPassword(app));

		server.answer("modifyPwd", "1");
		DeviceTest.type(a, R.id.old_pwd, "old");
		a.findViewById(R.id.save_btn).performClick();
		waitFor(a::isFinishing);
		// Only code 1 stores the new password and closes the screen.
		assertEquals("modifyPwd?username=u1&oldpwd=old&newpwd=new", server.requests.get(server.requests.size() - 1));
		assertEquals("new", sp.getLoginPassword(app));
		assertEquals(app.getString(R.string.modify_pwd_success), toast());
	}

	/**
	 * Message 6 is older (time 1000) and message 7 is newer (time 2000), and the answer moves the
	 * version to 7.
	 */
	static final String TWO_MSGS = "{\"version\":7,\"msgs\":["
			+ "{\"id\":6,\"title\":\"旧\",\"title_en\":\"Older\",\"msg\":\"六\",\"msg_en\":\"Six\",\"time\":1000},"
			+ "{\"id\":7,\"title\":\"新\",\"title_en\":\"Newer\",\"msg\":\"七\",\"msg_en\":\"Seven\",\"time\":2000}]}";

	@Test
	public void systemMessagesAreStoredOnceListedNewestFirstReadAndDeleted() throws Exception {
		saveLogin("u1", "p1");
		// A message without title makes getSysMsg throw during parsing, so nothing is stored, the
		// version stays 0 and no new-message flag is set.
		server.answer("sysmsg", "{\"version\":7,\"msgs\":[{\"id\":6}]}");
		Net.getSysMsg(app);
		assertTrue(D.findAllSysMsg(app).isEmpty());
		assertEquals(0, sp.getSysMsgVersion(app));
		assertFalse(sp.getIsNewSysMsg(app));

		// Only the first request, which carries version=0, gets both messages; later versions get
		// an empty list. Setting up MainActivity triggers the fetch.
		server.answers.put("sysmsg", query -> query.endsWith("version=0") ? TWO_MSGS : "{\"version\":7,\"msgs\":[]}");
		Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> sp.getSysMsgVersion(app) == 7);
		List<SystemMsg> stored = D.findAllSysMsg(app);
		assertEquals(2, stored.size());
		assertEquals("u1", stored.get(0).getUsername());
		assertEquals(0, stored.get(0).getReadState());
		assertTrue(sp.getIsNewSysMsg(app));
		// The second fetch carries version 7 and receives no messages, so each message is stored
		// only once.
		Net.getSysMsg(app);
		assertTrue(server.requests.contains("sysmsg?username=u1&version=7"));
		assertEquals(2, D.findAllSysMsg(app).size());

		// Opening the message screen clears the flag. The first row shows "Newer" because messages
		// sort newest first.
		SystemMsgActivity a = Robolectric.buildActivity(SystemMsgActivity.class).setup().get();
		assertFalse(sp.getIsNewSysMsg(app));
		ListView list = (ListView) a.findViewById(R.id.list_msg);
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("Newer", ((TextView) first.findViewById(R.id.title_text)).getText().toString());
		// Expanding message 7 marks only it as read, leaving message 6 unread.
		first.findViewById(R.id.layout_title).performClick();
		assertEquals(View.VISIBLE, first.findViewById(R.id.layout_msg).getVisibility());
		for(SystemMsg msg : D.findAllSysMsg(app)) {
			assertEquals(msg.getMsgId() == 7 ? 1 : 0, msg.getReadState());
		}

		// A long click opens a dialog whose first button deletes the message, which updates both
		// storage and the list.
		first.findViewById(R.id.layout_title).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_btn1).performClick();
		stored = D.findAllSysMsg(app);
		assertEquals(1, stored.size());
		assertEquals(6, stored.get(0).getMsgId());
		assertEquals(1, list.getAdapter().getCount());
		// The expanded row's view, reused for the closed message, shows it closed.
		assertEquals(View.GONE, list.getAdapter().getView(0, first, list).findViewById(R.id.layout_msg).getVisibility());
	}
}
