package com.zalmelix.android.utils.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.InvocationTargetException;

/**
 * A class that configures the Custom Tabs intent and the appearance of the custom tabs.
 *
 * To change the toolbar color, use
 * {@link CustomTabsIntent.Builder#setToolbarColor(int)}.
 */
public final class CustomTabsIntent {
	private static final String EXTRA_SESSION = "android.support.customtabs.extra.SESSION";
	private static final String EXTRA_TOOLBAR_COLOR =
			"android.support.customtabs.extra.TOOLBAR_COLOR";
	private static final String EXTRA_TITLE_VISIBILITY_STATE =
			"android.support.customtabs.extra.TITLE_VISIBILITY";
	private static final String EXTRA_ENABLE_URLBAR_HIDING =
			"android.support.customtabs.extra.ENABLE_URLBAR_HIDING";
	/**
	 * Despite its name, this key is the browser headers extra; setSession stores its bundle here,
	 * not under EXTRA_SESSION.
	 */
	private static final String EXTRA_SESSION_ID = android.provider.Browser.EXTRA_HEADERS;

	/* Indicates that the page title should not be shown in the UI. */
	private static final int NO_TITLE = 0;

	/* Indicates that the page title should be shown in the UI. */
	private static final int SHOW_PAGE_TITLE = 1;

	/**
	 * The Intent used to start the Custom Tabs Activity.
	 */
	@NonNull
	private final Intent intent;

	/**
	 * Optional start animation bundle.
	 */
	@Nullable
	private final Bundle startAnimationBundle;

	/**
	 * Opens the URL in a Custom Tab.
	 *
	 * @param context The host context.
	 * @param uri The Uri to load.
	 */
	public void launchUrl(Context context, Uri uri) {
		// setData replaces any earlier URI, so one instance can launch different URLs one after
		// another.
		intent.setData(uri);
		if (startAnimationBundle != null) {
			context.startActivity(intent, startAnimationBundle);
		} else {
			context.startActivity(intent);
		}
	}

	private CustomTabsIntent(@NonNull Intent intent, @Nullable Bundle startAnimationBundle) {
		this.intent = intent;
		this.startAnimationBundle = startAnimationBundle;
	}

	/**
	 * A Builder class to facilitate constructing {@link CustomTabsIntent}s.
	 */
	public static final class Builder {
		private final Intent mIntent;

		/**
		 * Builds a {@link Builder} object.
		 */
		public Builder() {
			mIntent = new Intent(Intent.ACTION_VIEW);
			Bundle session = new Bundle();
			// A session extra must be present, even with a null binder, for the browser to treat
			// the intent as a Custom Tab instead of a plain VIEW intent.
			safePutBinder(session);
			mIntent.putExtras(session);
		}

		/**
		 * Sets the toolbar color. There is no way to modify the color after building the
		 * {@link CustomTabsIntent}.
		 *
		 * @param color color of the toolbar.
		 */
		public Builder setToolbarColor(@ColorInt int color) {
			mIntent.putExtra(EXTRA_TOOLBAR_COLOR, color);
			return this;
		}

		/**
		 * Adds the given bundle to the intent as the browser headers extra.
		 *
		 * @param session the bundle to be passed along with the intent.
		 */
		public Builder setSession(Bundle session) {
			// Passing null stores a null extra under the headers key instead of removing it.
			mIntent.putExtra(EXTRA_SESSION_ID, session);
			return this;
		}

		/**
		 * Enables the user to hide the Custom Tabs UI element that displays the URL.
		 */
		public Builder enableUrlBarHiding() {
			mIntent.putExtra(EXTRA_ENABLE_URLBAR_HIDING, true);
			return this;
		}

		/**
		 * Sets whether the requested toolbar title for the URL will be shown.
		 *
		 * @param showTitle boolean indicating whether the title will be shown
		 */
		public Builder setShowTitle(boolean showTitle) {
			mIntent.putExtra(EXTRA_TITLE_VISIBILITY_STATE,
					showTitle ? SHOW_PAGE_TITLE : NO_TITLE);
			return this;
		}

		/**
		 * Combines raw extras added to the intent and returns a new {@link CustomTabsIntent}.
		 */
		public CustomTabsIntent build() {
			// The built object shares mIntent with this builder, so later builder calls still
			// change the intent that gets launched.
			return new CustomTabsIntent(mIntent, null);
		}

		private void safePutBinder(Bundle bundle) {
			try {
				// Bundle.putBinder is public only from API 18; older releases expose putIBinder,
				// reached here by reflection.
				if (Build.VERSION.SDK_INT >= 18) {
					bundle.putBinder(EXTRA_SESSION, null);
				} else {
					// Reflection failures are swallowed, so on an old release without putIBinder
					// the intent goes out with no session extra.
					Bundle.class.getMethod("putIBinder", String.class, IBinder.class)
							.invoke(bundle, EXTRA_SESSION, null);
				}
			} catch (InvocationTargetException e) {
			} catch (IllegalAccessException e) {
			} catch (IllegalArgumentException ex) {
			} catch (NoSuchMethodException nsme) {
			}
		}
	}
}
