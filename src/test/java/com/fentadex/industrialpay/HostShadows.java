package com.fentadex.industrialpay;

import android.content.Intent;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part (src/test/resources/robolectric.properties names these): where Robolectric's
 * own shadows stand in for platform code the app relies on, the host runs the platform's code as
 * a phone would. The app's code is untouched.
 */
public class HostShadows {

	/**
	 * Robolectric refuses every implicit service intent, whatever the app targets; a phone
	 * refuses them only from target 21 on. The app targets 19 and starts its services by action.
	 */
	@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
	public static class ContextImpl extends ShadowContextImpl {
		@Override
		protected void validateServiceIntent(Intent service) {
			if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
				super.validateServiceIntent(service);
			}
		}
	}

	/** Robolectric's TabHost only records tabs; the platform's starts each tab's activity. */
	@Implements(android.widget.TabHost.class)
	public static class TabHost extends ShadowViewGroup {
	}

	/** The platform's tab spec: it keeps the indicator and content it is given. */
	@Implements(android.widget.TabHost.TabSpec.class)
	public static class TabSpec {
	}

	/** The platform's Activity: a tab's or group's child knows its parent. */
	@Implements(android.app.Activity.class)
	public static class Activity extends ShadowActivity {
		@RealObject
		private android.app.Activity real;

		@Override
		protected android.app.Activity getParent() {
			return ReflectionHelpers.getField(real, "mParent");
		}
	}

	/** The platform's ActivityGroup: the current activity is the one its manager started. */
	@Implements(android.app.ActivityGroup.class)
	public static class ActivityGroup extends Activity {
	}

	/** The platform's TabActivity: its TabHost is the one in its layout. */
	@Implements(android.app.TabActivity.class)
	public static class TabActivity extends ActivityGroup {
	}
}
