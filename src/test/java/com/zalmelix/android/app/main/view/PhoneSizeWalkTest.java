package com.zalmelix.android.app.main.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zalmelix.android.R;
import com.zalmelix.android.singleprofile.features.login.view.LoginSpActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.nio.ByteBuffer;
import java.time.Duration;

import stubs.server.BackendServer;

/**
 * On a phone of 360 by 740 dp, drawn with native graphics, each control on the ways in from the
 * start has a size, lies on the screen, shows its word against its background and answers a touch
 * at its centre: the guest's intro buttons and postcode check with its answer, the bottom tabs, and
 * the sign-in screen; each bottom tab shows its word.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-port-xhdpi")
public class PhoneSizeWalkTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start(443);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    @Test
    public void controlsOnTheWaysInHaveASizeAndTakeATouch() throws Exception {
        // the graphics natives start on this thread, before an image loader's thread first needs them
        Bitmap first = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        first.copyPixelsToBuffer(ByteBuffer.allocate(first.getByteCount()));

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent main = null;
        for (int i = 0; i < 300 && main == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            main = shadowOf(splash).getNextStartedActivity();
            if (main == null) {
                Thread.sleep(100);
            }
        }
        assertNotNull("the splash screen starts the main screen", main);
        AsdaActivity activity = Robolectric.buildActivity(AsdaActivity.class, main).setup().get();
        settle();
        View screen = activity.getWindow().getDecorView();

        // the intro's buttons show their words on their own background
        for (int id : new int[] {R.id.login_button, R.id.start_shopping_button, R.id.btnIntroCheckPostcode}) {
            assertShowsItsWord(screen, activity.findViewById(id));
        }
        // the postcode check answers in a dialog whose controls are on it
        ((TextView) activity.findViewById(R.id.etEnterPostCode)).setText("HX1 1UJ");
        tap(screen, activity.findViewById(R.id.btnIntroCheckPostcode));
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
            settle();
        }
        Dialog answer = ShadowDialog.getLatestDialog();
        assertNotNull("the check answers", answer);
        View dialog = answer.getWindow().getDecorView();
        assertShowsItsWord(dialog, answer.findViewById(R.id.postCodeInfoCreateAccountBtn));
        tap(dialog, answer.findViewById(R.id.postCodeInfoCloseIV));
        assertFalse("the X closes the answer", answer.isShowing());

        // each bottom tab takes a touch: shop opens, the others ask a guest to sign in
        BottomNavigationView tabs = activity.findViewById(R.id.bottom_nav_bar);
        for (int i = 0; i < tabs.getMenu().size(); i++) {
            View tab = activity.findViewById(tabs.getMenu().getItem(i).getItemId());
            assertTrue(tabs.getMenu().getItem(i).getTitle() + " shows its word", showsText(tab));
        }
        tap(screen, activity.findViewById(R.id.nav_shop));
        settle();
        assertEquals(R.id.nav_shop, tabs.getSelectedItemId());
        for (int id : new int[] {R.id.nav_favourites, R.id.nav_orders, R.id.nav_account}) {
            tap(screen, activity.findViewById(id));
            settle();
            Intent signIn = shadowOf(activity).getNextStartedActivity();
            assertNotNull(activity.getResources().getResourceEntryName(id) + " asks to sign in", signIn);
            assertEquals(LoginSpActivity.class.getName(), signIn.getComponent().getClassName());
        }
        tap(screen, activity.findViewById(R.id.nav_home));
        settle();
        assertEquals(R.id.nav_home, tabs.getSelectedItemId());

        // the intro's "Sign in" opens the sign-in screen, whose fields and buttons fit the phone
        tap(screen, activity.findViewById(R.id.login_button));
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        LoginSpActivity login = Robolectric.buildActivity(LoginSpActivity.class, signIn).setup().get();
        settle();
        View loginScreen = login.getWindow().getDecorView();
        for (int id : new int[] {R.id.email, R.id.password, R.id.sign_in, R.id.register}) {
            assertOnScreen(loginScreen, login.findViewById(id));
        }
        assertShowsItsWord(loginScreen, login.findViewById(R.id.sign_in));
        tap(loginScreen, login.findViewById(R.id.sign_in));
        assertTrue("an empty form is refused under its field",
                ((TextView) login.findViewById(R.id.tvEmailError)).getText().length() > 0);
    }

    /** Shown, with a size, and inside the window. */
    private static void assertOnScreen(View screen, View control) {
        String name = control.getResources().getResourceEntryName(control.getId());
        assertTrue(name + " is shown", control.isShown());
        Rect place = new Rect();
        int[] at = new int[2];
        control.getLocationInWindow(at);
        place.set(at[0], at[1], at[0] + control.getWidth(), at[1] + control.getHeight());
        assertTrue(name + " has a size: " + place, control.getWidth() > 0 && control.getHeight() > 0);
        assertTrue(name + " lies on the screen: " + place,
                new Rect(0, 0, screen.getWidth(), screen.getHeight()).contains(place));
    }

    /** On the screen, and the drawn screen differs between its background and its text. */
    private static void assertShowsItsWord(View screen, View control) {
        assertOnScreen(screen, control);
        assertTrue(((TextView) control).getText().length() > 0);
        Bitmap drawn = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(drawn));
        int[] at = new int[2];
        control.getLocationInWindow(at);
        int inside = drawn.getPixel(at[0] + Math.max(4, control.getPaddingLeft() / 2), at[1] + control.getHeight() / 2);
        TextView text = (TextView) control;
        assertNotEquals(control.getResources().getResourceEntryName(control.getId()) + " shows its word",
                inside | 0xFF000000, text.getCurrentTextColor() | 0xFF000000);
    }

    private static boolean showsText(View view) {
        if (view instanceof TextView) {
            return view.isShown() && view.getWidth() > 0 && ((TextView) view).getText().length() > 0;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (showsText(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** A touch at the control's centre, sent to the whole screen. */
    private static void tap(View screen, View control) {
        assertOnScreen(screen, control);
        int[] at = new int[2];
        control.getLocationInWindow(at);
        float x = at[0] + control.getWidth() / 2f;
        float y = at[1] + control.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
