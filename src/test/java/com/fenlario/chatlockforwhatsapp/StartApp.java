/*
 * Walks the app as a chain. Each started intent names the next activity class to build, and the
 * loop ends when a screen starts nothing new. A dialog is printed and handled only the first time
 * it is up.
 */
package com.fenlario.chatlockforwhatsapp;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


/**
 * The app's start (see README.md), not a test: Robolectric plays the host. It creates the
 * launcher activity that the manifest's MAIN/LAUNCHER intent names, runs it for the splash's 3 s,
 * then creates each activity that the app starts next, printing every screen and any dialog that
 * is up, until the app waits for the user. An interstitial placeholder is closed, as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = TestSupport.app();
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The last dialog handled. ShadowDialog.getLatestDialog keeps returning it on later
        // screens, so this stops it being printed again.
        Dialog shown = null;
        while (next != null) {
            // setup takes the activity through create, start and resume, so its layout is in place
            // to print.
            Activity activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            System.out.println("== screen: " + activity.getClass().getSimpleName());
            print(activity.getWindow().getDecorView());
            // 3.5 s of main-looper time covers the splash's 3 s delay, with room for its tasks to
            // run.
            TestSupport.idle(3500);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog != shown && dialog.isShowing()) {
                shown = dialog;
                System.out.println("== dialog");
                print(dialog.getWindow().getDecorView());
                // Matched by the exact text "Close" on a visible TextView, as TestSupport.find
                // works.
                View close = TestSupport.find(dialog.getWindow().getDecorView(), "Close");
                if (close != null) {
                    System.out.println("(the user closes the ad placeholder)");
                    close.performClick();
                    TestSupport.idle(0);
                }
            }
            // Null once the last screen started nothing, which ends the loop.
            next = TestSupport.nextStarted();
        }
        System.out.println("== the app waits for the user");
    }

    private static void print(View view) {
        // Skips a hidden view and everything under it, so only what a user could see is printed.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + view.getClass().getSimpleName() + ": "
                    + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
