package com.fentadex.industrialpay;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.fentadex.industrialpay.activity.login.LoginActivity;
import com.fentadex.industrialpay.base.MyApplication;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * The host's part for every test: the SDK-sandbox flag off (so TabActivity and ActivityGroup
 * children start), the stub server up with its seed data, nobody logged in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTestCase {

	@Before
	public void setUpHost() {
		hostFlags();
		StubServer.start();
		StubServer.reset();
		MyApplication.userInfo = null;
	}

	/** Switches off the SDK-sandbox activity flag; LocalActivityManager fails on SDK 35 with it on. */
	public static void hostFlags() {
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
	}

	/** Lets the main looper and the request threads run until the condition holds (at most 15 s). */
	protected static void await(BooleanSupplier condition) {
		long end = System.nanoTime() + 15_000_000_000L;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out waiting", System.nanoTime() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits until a toast with this text has been shown. */
	protected static void awaitToast(String text) {
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static <T extends Activity> T open(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	protected static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The next activity any screen asked to start, or null. */
	protected static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertTrue("not shown: " + id, view.isShown() && view.isEnabled());
		view.performClick();
	}

	/** Logs in through the login screen, as a user would. */
	protected static void login(String loginId, String password) {
		MyApplication.userInfo = null;
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.edit_username, loginId);
		type(login, R.id.edit_pwd, password);
		click(login, R.id.btn_login);
		await(() -> MyApplication.userInfo != null);
	}
}
