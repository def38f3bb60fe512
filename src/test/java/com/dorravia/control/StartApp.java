package com.dorravia.control;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorravia.control.neutral.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as a user does, under Robolectric: the manifest's launcher activity, against the
 * account server at -Dcontrol.server (default http://127.0.0.1:8080/, the stand-in in stubs/).
 * With -Duser= and -Dpassword= it logs in. Prints each screen that shows and its visible texts.
 * Run: mvn -q test -Dtest=StartApp [-Duser=demo -Dpassword=demo123]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
		print(screen);
		String user = System.getProperty("user"), password = System.getProperty("password");
		if(user == null) {
			return;
		}
		DeviceTest.type(screen, R.id.username, user);
		DeviceTest.type(screen, R.id.password, password == null ? "" : password);
		screen.findViewById(R.id.login_btn).performClick();
		Activity login = screen;
		TestServer.waitFor(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
		if(ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
			return;
		}
		Intent next = shadowOf(login).getNextStartedActivity();
		screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		// Lets the password re-check and the message fetch of its start come back.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		print(screen);
	}

	static void print(Activity screen) {
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		printTexts(screen.getWindow().getDecorView());
	}

	static void printTexts(View view) {
		if(view.getVisibility() != View.VISIBLE) {
			return;
		}
		if(view instanceof TextView) {
			TextView text = (TextView) view;
			System.out.println("  " + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
		}
		if(view instanceof ViewGroup) {
			for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
