/*
 * Tests the screens around the lock. The splash hands over to PIN setup after 3 s and waits for an
 * interstitial to close. The main screen shows its hints and handles its overflow menu. The
 * privacy page works offline, and a dialog sends the user to the accessibility settings.
 * TestSupport's helpers play the user, and started intents are read with nextStarted instead of
 * being run.
 */
package com.fenlario.chatlockforwhatsapp.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.accessibility.AccessibilityManager;
import android.webkit.WebView;
import android.widget.PopupMenu;

import com.fenlario.chatlockforwhatsapp.R;
import com.fenlario.chatlockforwhatsapp.TestSupport;
import com.fenlario.chatlockforwhatsapp.database.ContactStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import static com.fenlario.chatlockforwhatsapp.TestSupport.app;
import static com.fenlario.chatlockforwhatsapp.TestSupport.nextStarted;
import static com.fenlario.chatlockforwhatsapp.TestSupport.click;
import static com.fenlario.chatlockforwhatsapp.TestSupport.find;
import static com.fenlario.chatlockforwhatsapp.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /** Picks an item of the main screen's overflow menu. */
    static void menu(Activity main, int itemId) {
        // Opens the popup through the real button, then calls the popup's own listener with the
        // chosen item, so the screen's handler runs.
        main.findViewById(R.id.ic_more).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
    }

    @Test
    public void launcherOpensPinSetupAfterThreeSeconds() throws Exception {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Robolectric.buildActivity(WPChatLockSplashActivity.class, launch).setup();
        // 2.9 s is just short of the splash's 3 s, so nothing may have started yet. The next 200
        // ms passes the mark.
        idle(2900);
        assertNull(nextStarted());
        idle(200);
        // An interstitial may be up by then. Closing it lets the splash move on, as
        // splashWaitsForTheInterstitialToClose shows.
        if (ShadowDialog.getLatestDialog() != null)
            click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Close");
        Intent setup = nextStarted();
        assertEquals(WPChatLockPwdSetupActivity.class.getName(), setup.getComponent().getClassName());
        assertEquals("pwd", setup.getStringExtra("update"));
    }

    @Test
    public void splashLeftEarlyStopsItsDots() {
        // Destroyed right after setup, before the 3 s run out.
        Robolectric.buildActivity(WPChatLockSplashActivity.class).setup().destroy();
        idle(3100);
        // No task may be left on the main looper after 3.1 s, so destroy has to cancel whatever
        // the splash had scheduled, including its repeating dots.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void splashWaitsForTheInterstitialToClose() {
        WPChatLockSplashActivity splash = Robolectric.buildActivity(WPChatLockSplashActivity.class).setup().get();
        // Loads the ad through the splash's helper, with the splash as context, so an interstitial
        // is there to show when the 3 s end.
        splash.helper.setContext(splash);
        splash.helper.loadAd();
        idle(3100);
        // While the ad is up, nothing starts until its Close is clicked. The close then reaches
        // the splash through InterstitialAdManager's listener.
        assertNull(nextStarted());
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Close");
        assertEquals(WPChatLockPwdSetupActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void helpHintsShowOnceAndHelpReplaysThem() throws Exception {
        // Marks the app's service as enabled, so the main screen opens no accessibility dialog, as
        // the assertNull below checks.
        shadowOf(app().getSystemService(AccessibilityManager.class))
                .setEnabledAccessibilityServiceList(Collections.singletonList(TestSupport.serviceInfo()));
        // A row must exist, because the second hint points at the first row.
        ContactStore.addContact("Alice", app());
        Activity main = Robolectric.buildActivity(WPChatLockMainActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        dismissHints(main);

        // A second screen shows no hints, since they appear only once and that state must last
        // across activities.
        main = Robolectric.buildActivity(WPChatLockMainActivity.class).setup().get();
        idle(1000);
        assertNull(find(main.getWindow().getDecorView(), "GOT IT"));

        // Help replays both hints on demand.
        menu(main, R.id.menu_help);
        dismissHints(main);
    }

    /** Sees the hint on the add button, then the one on the first row, each dismissed in turn. */
    private static void dismissHints(Activity main) {
        for (int help : new int[]{R.string.help1, R.string.help2}) {
            // Each hint comes up after a delay, and 1 s of looper time lets it appear.
            idle(1000);
            assertNotNull(find(main.getWindow().getDecorView(), app().getString(help)));
            click(main.getWindow().getDecorView(), "GOT IT");
        }
        idle(1000);
        assertNull(find(main.getWindow().getDecorView(), "GOT IT"));
    }

    @Test
    public void privacyPolicyOfflineShowsTheBundledPage() throws Exception {
        // A null active network makes the screen treat the device as offline.
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Activity policy = Robolectric.buildActivity(WPChatLockPrivacyPolicyActivity.class).setup().get();
        assertEquals("file:///android_asset/Privacypolicy.html",
                shadowOf((WebView) policy.findViewById(R.id.webView1)).getLastLoadedUrl());
        // The bundled page must exist in the assets and have content.
        assertTrue(app().getAssets().open("Privacypolicy.html").read() > 0);
        assertEquals("Please connect to internet! ", ShadowToast.getTextOfLatestToast());
        policy.findViewById(R.id.fback).performClick();
        assertTrue(policy.isFinishing());
    }

    @Test
    public void tellAFriendSharesTheAppLink() {
        menu(Robolectric.buildActivity(WPChatLockMainActivity.class).setup().get(), R.id.menu_tellafriend);
        Intent chooser = nextStarted();
        // The share goes through a chooser, and the actual share intent travels inside it as
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(
                " https://play.google.com/store/apps/details?id=com.fenlario.chatlockforwhatsapp"));
    }

    @Test
    public void rateUsFallsBackToTheWebPage() {
        // Adds an app that handles plain http VIEW intents. checkActivities(true) makes
        // startActivity fail for any intent that no activity resolves, so the intent recorded is
        // the web page this app can open.
        ComponentName browser = new ComponentName("com.browser", "com.browser.Main");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(browser, web);
        shadowOf(app()).checkActivities(true);
        menu(Robolectric.buildActivity(WPChatLockMainActivity.class).setup().get(), R.id.menu_rateus);
        assertEquals("http://play.google.com/store/apps/details?id=com.fenlario.chatlockforwhatsapp",
                nextStarted().getDataString());
    }

    @Test
    public void accessibilityDialogOpensTheSettings() {
        // No accessibility service is enabled here, so the main screen opens its dialog at once,
        // and its positive button leads to the system settings.
        Robolectric.buildActivity(WPChatLockMainActivity.class).setup();
        TestSupport.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, nextStarted().getAction());
    }
}
