/*
 * Static helpers over Robolectric's shadows. The host side fakes an installed launcher app and
 * reads the accessibility service back from the manifest. The user side finds a visible view by
 * its text, clicks it and then runs the main looper, so the click's effects have happened before
 * the caller checks them.
 */
package com.fenlario.chatlockforwhatsapp;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.content.ComponentName;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the host's part (WhatsApp, the service's info, time) and the user's taps. */
public class TestSupport {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Installs a WhatsApp with a launcher activity, as the device would have it. */
    public static void installWhatsApp() {
        ComponentName main = new ComponentName("com.whatsapp", "com.whatsapp.Main");
        // The activity alone is not enough for a launch intent. The MAIN/LAUNCHER filter is what
        // lets the package manager resolve one for com.whatsapp.
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(main,
                launcherFilter());
    }

    private static IntentFilter launcherFilter() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        return filter;
    }

    /** The app's accessibility service as the system reads it from the manifest. */
    public static AccessibilityServiceInfo serviceInfo() throws Exception {
        // Takes the first service that answers the accessibility interface, which is the app's
        // own. GET_META_DATA lets the info read the service's configuration, such as its flags.
        // With no such service declared, get(0) throws.
        return new AccessibilityServiceInfo(app().getPackageManager().queryIntentServices(
                new Intent(AccessibilityService.SERVICE_INTERFACE), PackageManager.GET_META_DATA)
                .get(0), app());
    }

    /** The activity the app started last, taken off the host's record. */
    public static Intent nextStarted() {
        // Each call removes the intent it returns, so two calls in a row give the newest and then
        // the one started before it.
        return shadowOf(app()).getNextStartedActivity();
    }

    public static void idle(long millis) {
        // Runs every main-looper task due within millis of virtual time. A value of 0 runs only
        // what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Taps each key of the PIN pad in turn. */
    public static void type(Activity activity, String keys) {
        // Each key is matched as a one-character text, so "1234" needs visible buttons labelled 1,
        // 2, 3 and 4.
        for (char key : keys.toCharArray())
            click(activity.getWindow().getDecorView(), String.valueOf(key));
    }

    /** Clicks the view showing text under root; fails when there is none. */
    public static void click(View root, String text) {
        View view = find(root, text);
        if (view == null)
            throw new AssertionError("nothing shows " + text);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses a button (DialogInterface.BUTTON_*) of the dialog that is up. */
    public static void press(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static View find(View view, String text) {
        // Depth-first, and the first match wins. isShown skips views under hidden parents, and
        // contentEquals compares exactly, so "Close" does not match "close".
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }
}
