/*
 * Robolectric tests that drive the PIN screens from start to finish: the setup activity that
 * stores a first PIN or changes it, the lock screen in Mode 0 and Mode 1, and unlocking by
 * fingerprint through shadowed system services. Each test builds activities, types digits with
 * TestSupport.type, and then checks three things: the "password" preferences, the latest toast and
 * the next started intent. Robolectric gives each test a fresh application, so the store starts
 * empty. The first-run test depends on that, and the other tests seed the keys they need before
 * they start any activity.
 */
package com.fenlario.chatlockforwhatsapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.widget.TextView;

import com.fenlario.chatlockforwhatsapp.R;
import com.fenlario.chatlockforwhatsapp.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import static android.Manifest.permission.USE_FINGERPRINT;
import static com.fenlario.chatlockforwhatsapp.TestSupport.app;
import static com.fenlario.chatlockforwhatsapp.TestSupport.nextStarted;
import static com.fenlario.chatlockforwhatsapp.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PinTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // This is the store the assertions read. Tests write "pass" and "Set_p" here before
        // building the activity under test.
        prefs = app().getSharedPreferences("password", 0);
    }

    /**
     * The value must be a String or an Integer, because anything else fails the cast with
     * ClassCastException. The cast to Integer selects putExtra(String, Serializable), since Java
     * prefers a match that needs no unboxing. getIntExtra still reads the extra back, because the
     * stored object is an Integer.
     */
    private static <T extends Activity> T start(Class<T> type, String key, Object value) {
        Intent intent = new Intent(app(), type);
        if (value instanceof String)
            intent.putExtra(key, (String) value);
        else
            intent.putExtra(key, (Integer) value);
        // setup() runs create, start, resume and makes the window visible. So the screen takes
        // input, and any startActivity it made on launch is already recorded when this returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void assertOpens(Class<?> type, Intent intent) {
        // This checks only the class name of an explicit intent. A null intent from nextStarted
        // throws NullPointerException here, so missing navigation fails the test instead of
        // passing.
        assertEquals(type.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void firstRunCreatesPinThenSetupModeGoesToLockScreen() {
        // Built with no extras. The plain launch and the update=pwd launch must both show the same
        // header while no PIN exists.
        Activity plain = Robolectric.buildActivity(WPChatLockPwdSetupActivity.class).setup().get();
        assertEquals("Enter your PIN", ((TextView) plain.findViewById(R.id.tv_header)).getText().toString());
        Activity setup = start(WPChatLockPwdSetupActivity.class, "update", "pwd");
        assertEquals("Enter your PIN", ((TextView) setup.findViewById(R.id.tv_header)).getText().toString());
        // On first run a single four-digit entry is enough. It is stored as typed, Set_p is raised
        // and main opens, with no confirm step.
        type(setup, "1234");
        assertEquals("1234", prefs.getString("pass", null));
        assertTrue(prefs.getBoolean("Set_p", false));
        assertOpens(WPChatLockMainActivity.class, nextStarted());

        // Set_p is now true, so launching in the same mode must go straight to the lock screen in
        // Mode 0 and finish the setup screen.
        setup = start(WPChatLockPwdSetupActivity.class, "update", "pwd");
        Intent lock = nextStarted();
        assertOpens(WPChatLockLockScreenActivity.class, lock);
        // The default of -1 tells a missing extra apart from a real Mode 0.
        assertEquals(0, lock.getIntExtra("Mode", -1));
        assertTrue(setup.isFinishing());
    }

    @Test
    public void lockScreenRejectsWrongPinAndOpensMainOnRightOne() {
        // commit writes synchronously, so the PIN is stored before the lock screen is built.
        prefs.edit().putString("pass", "1234").commit();
        Activity lock = start(WPChatLockLockScreenActivity.class, "Mode", 0);
        type(lock, "1111");
        assertEquals("Enter valid PIN", ShadowToast.getTextOfLatestToast());
        // A wrong PIN only toasts. No activity is started and the lock screen stays open for
        // another attempt.
        assertNull(nextStarted());
        type(lock, "1234");
        assertOpens(WPChatLockMainActivity.class, nextStarted());
        assertTrue(lock.isFinishing());
    }

    @Test
    public void fingerprintMatchUnlocks() {
        // All four conditions for showing fingerprint unlock are arranged: the permission,
        // detected hardware, one enrolled finger and a secure keyguard. The next test leaves out
        // only the enrolled finger.
        shadowOf(app()).grantPermissions(USE_FINGERPRINT);
        ShadowFingerprintManager sensor = Shadow.extract(app().getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        shadowOf(app().getSystemService(android.app.KeyguardManager.class)).setIsKeyguardSecure(true);
        Activity lock = start(WPChatLockLockScreenActivity.class, "Mode", 0);
        assertEquals(View.VISIBLE, lock.findViewById(R.id.fingerprint_black).getVisibility());
        // A failed match toasts but neither finishes nor navigates, so the later success can still
        // open main.
        sensor.authenticationFails();
        assertEquals("Fingerprint not recognized", ShadowToast.getTextOfLatestToast());
        sensor.authenticationSucceeds();
        assertOpens(WPChatLockMainActivity.class, nextStarted());
    }

    @Test
    public void fingerprintWithoutEnrolledFingerIsHidden() {
        shadowOf(app()).grantPermissions(USE_FINGERPRINT);
        ShadowFingerprintManager sensor = Shadow.extract(app().getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        // With no default fingerprints the lock screen must fall back: a toast, the fingerprint
        // view gone and tv_first shown.
        shadowOf(app().getSystemService(android.app.KeyguardManager.class)).setIsKeyguardSecure(true);
        Activity lock = start(WPChatLockLockScreenActivity.class, "Mode", 0);
        assertEquals(app().getString(R.string.noFingerPrintRegistered), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, lock.findViewById(R.id.fingerprint_black).getVisibility());
        assertEquals(View.VISIBLE, lock.findViewById(R.id.tv_first).getVisibility());
    }

    @Test
    public void changePinFromTheMenu() {
        // Both keys are set as after a first run, so the main screen and the change flow find an
        // existing PIN.
        prefs.edit().putString("pass", "1234").putBoolean("Set_p", true).commit();
        Activity main = Robolectric.buildActivity(WPChatLockMainActivity.class).setup().get();
        MainScreenTest.menu(main, R.id.menu_reset);
        Intent intent = nextStarted();
        assertOpens(WPChatLockPwdSetupActivity.class, intent);
        // Built from the captured intent, so the extras the menu put on it reach the setup screen.
        Activity change = Robolectric.buildActivity(WPChatLockPwdSetupActivity.class, intent).setup().get();
        // 0000 is rejected as the current PIN. Then 1234 is accepted, 5678 is entered as the new
        // PIN, and 5679 fails the confirm with the stored PIN unchanged. Because the mismatch
        // keeps the flow at the confirm step, one more 5678 saves the new PIN.
        type(change, "0000");
        assertEquals("Enter valid PIN", ShadowToast.getTextOfLatestToast());
        type(change, "1234");
        type(change, "5678");
        type(change, "5679");
        assertEquals("Confirm PIN not match New PIN", ShadowToast.getTextOfLatestToast());
        assertEquals("1234", prefs.getString("pass", null));
        type(change, "5678");
        assertEquals("Password successfully changed", ShadowToast.getTextOfLatestToast());
        assertEquals("5678", prefs.getString("pass", null));
        assertTrue(change.isFinishing());
    }

    @Test
    public void chatLockOpensOnRightPinAndSendsBackToWhatsApp() {
        // Sets up com.whatsapp for the cases below, which expect an intent into that package.
        TestSupport.installWhatsApp();
        prefs.edit().putString("pass", "1234").commit();
        Activity lock = start(WPChatLockLockScreenActivity.class, "Mode", 1);
        type(lock, "1234");
        // In Mode 1 a right PIN only finishes the lock screen, unlike Mode 0, so nothing new is
        // started.
        assertTrue(lock.isFinishing());
        assertNull(nextStarted());

        lock = start(WPChatLockLockScreenActivity.class, "Mode", 1);
        // Back in Mode 1 leaves to WhatsApp and finishes, instead of letting the user into this
        // app.
        lock.onBackPressed();
        assertEquals("com.whatsapp", nextStarted().getComponent().getPackageName());
        assertTrue(lock.isFinishing());

        lock = start(WPChatLockLockScreenActivity.class, "Mode", 1);
        // Losing window focus while locked counts as leaving: the test expects the "Not allowed"
        // toast and WhatsApp started again.
        lock.onWindowFocusChanged(false);
        assertEquals("Not allowed", ShadowToast.getTextOfLatestToast());
        assertEquals("com.whatsapp", nextStarted().getComponent().getPackageName());
    }
}
