/*
 * Main screen of the app. It shows the stored contacts in a list, offers an add button and an
 * overflow menu, and walks new users through a showcase tutorial. On launch it loads a banner and
 * may load an interstitial. It starts the tutorial when the app's accessibility service is on, and
 * otherwise first asks the user to turn that service on. Tutorial progress lives in the "showcase"
 * preferences. Adding a contact writes to the "password" preferences and sends the user to
 * WhatsApp. Whenever an interstitial closes, the PIN change screen opens.
 */
package com.fenlario.chatlockforwhatsapp.activity;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fenlario.chatlockforwhatsapp.R;
import com.fenlario.chatlockforwhatsapp.adapter.ContactAdapter;
import com.fenlario.chatlockforwhatsapp.database.ContactStore;
import com.fenlario.chatlockforwhatsapp.utils.Contact;
import com.fenlario.chatlockforwhatsapp.view.RecyclerViewEmptySupport;

import java.util.List;
import java.util.Random;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

public class WPChatLockMainActivity extends AppCompatActivity
        implements InterstitialAdManager.AdListener {
    FloatingActionButton fabButton;
    RecyclerViewEmptySupport recyclerView;
    /**
     * Loaded once in onCreate and passed both to the adapter and to every showHelp call, so the
     * tutorial checks the same list the screen shows.
     */
    private List<Contact> contacts;
    private RecyclerView.Adapter adapter;
    /**
     * The "showcase" preferences, holding the "float" and "list" flags that record which tutorial
     * steps have been queued. It is null until onCreate runs, so the menu and dialog callbacks
     * depend on onCreate having run first.
     */
    private SharedPreferences prefs;

    InterstitialAdManager helper;

    /**
     * Lets showHelp queue at most one delayed retry for the life of this activity, because nothing
     * sets it back to false.
     */
    private Boolean helpRetryQueued = false;

    /**
     * Opens the PIN screen in change mode: the extra value "update" makes
     * WPChatLockPwdSetupActivity ask for the old PIN first.
     */
    @Override
    public void onAdClosed() {
        Intent intent = new Intent(this, WPChatLockPwdSetupActivity.class);
        intent.putExtra("update", "update");
        startActivity(intent);
    }

    /**
     * Each call builds one showcase sequence from the steps not yet queued and starts it. A step's
     * flag is committed as soon as the step is added. On a first launch with contacts, the call
     * from onCreate adds the FAB step, sets "float" and queues the 100 ms retry, and it may find
     * no row 0 yet. The retry then skips the FAB step, finds row 0's image and adds the list step.
     */
    private void showHelp(final FloatingActionButton button, final RecyclerViewEmptySupport list, SharedPreferences prefs, List<Contact> contacts) {
        ShowcaseConfig config = new ShowcaseConfig();
        config.setDelay(500L);
        config.setMaskColor(R.color.end);
        MaterialShowcaseSequence showcaseSequence = new MaterialShowcaseSequence(this);
        showcaseSequence.setConfig(config);

        if (!prefs.getBoolean("float", false)) {
            showcaseSequence.addSequenceItem(button, getString(R.string.help1), "GOT IT");
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("float", true);
            editor.commit();
        }

        // With no contacts there is no row to point at, so the list step and its retry are skipped
        // and "list" stays false for a later call.
        if (!prefs.getBoolean("list", false) && !contacts.isEmpty()) {

            // The first list item may not be laid out yet, so retry once shortly after
            if (!helpRetryQueued) {
                showHelpDelayed(button, list, prefs, contacts);
                helpRetryQueued = true;
            }
            // This is null while the list has not been laid out yet. In that case the list step is
            // not added and "list" stays false, which leaves the step to the delayed retry or a
            // later showHelp call.
            RecyclerView.ViewHolder viewHolder = list.findViewHolderForAdapterPosition(0);
            View view = null;
            if (viewHolder != null) {
                view = viewHolder.itemView;
            } else {
                Log.d("Access", "null");
            }
            ImageView v = null;
            if (view != null) {
                v = view.findViewById(R.id.image);
            }
            if (v != null) {
                showcaseSequence.addSequenceItem(v, getString(R.string.help2), "GOT IT");
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("list", true);
                editor.commit();
            }
        }
        showcaseSequence.start();

    }

    /**
     * Opens the store listing through the market scheme and falls back to the web listing when no
     * app handles that scheme.
     */
    private void openStorePage(String appPackageName) {
        try {
            Uri uri = Uri.parse("market://details?id=" + appPackageName);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            // These flags open the store in a separate task and document, and keep it out of the
            // history once the user leaves it.
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        } catch (Exception e) {

        }
    }

    /**
     * Returns true only when an enabled accessibility service has exactly the id of this app's
     * AccessibilityService component, written as package/.ClassName. Renaming that class or
     * package stops the match. An empty list returns false.
     */
    public static boolean isAccessibilityServiceEnabled(Context context) {

        AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        List<AccessibilityServiceInfo> enabledServices = accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityEvent.TYPES_ALL_MASK);

        for (AccessibilityServiceInfo enabledService : enabledServices) {
            if ("com.fenlario.chatlockforwhatsapp/.Accessibility.AccessibilityService".equals(enabledService.getId()))
                return true;

        }

        return false;
    }

    /**
     * Runs showHelp again 100 ms later on the list's message queue, which gives the RecyclerView
     * time to lay out row 0.
     */
    private void showHelpDelayed(final FloatingActionButton button, final RecyclerViewEmptySupport list, final SharedPreferences prefs, final List<Contact> contacts) {
        list.postDelayed(new Runnable() {
            @Override
            public void run() {
                showHelp(button, list, prefs, contacts);
            }
        }, 100L);
    }

    /**
     * On OK, opens WhatsApp through its package launch intent. If WhatsApp is not installed that
     * intent is null, and only a toast is shown.
     */
    private void showAddContactDialog() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        alertDialogBuilder.setTitle("Add Contact");
        alertDialogBuilder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (getPackageManager()
                                .getLaunchIntentForPackage("com.whatsapp") != null) {
                            Intent i = getPackageManager()
                                    .getLaunchIntentForPackage("com.whatsapp");
                            i.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                            startActivity(i);

                        } else {
                            Toast.makeText(WPChatLockMainActivity.this,
                                    "Please install Whatsapp first.",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        alertDialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialogBuilder.setMessage(R.string.dialogBoxDetect);
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }

    /**
     * Every item returns true, so each click counts as handled, including the default case.
     */
    void showPopupMenu(final View v) {
        PopupMenu popup = new PopupMenu(this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.main, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_help:
                        // Clearing both flags before calling showHelp replays the whole help
                        // sequence. helpRetryQueued is already true by now, so no delayed retry is
                        // queued this time.
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("list", false);
                        editor.putBoolean("float", false);
                        editor.commit();

                        showHelp(fabButton, recyclerView, prefs, contacts);
                        break;
                    case R.id.privacy:
                        startActivity(new Intent(getApplicationContext(), WPChatLockPrivacyPolicyActivity.class));
                        break;
                    // While an interstitial is showing, this item does nothing here; onAdClosed
                    // opens the same change screen with the same extra.
                    case R.id.menu_reset:
                        if (!helper.isAdShowing()) {

                            Intent i = new Intent(WPChatLockMainActivity.this, WPChatLockPwdSetupActivity.class);
                            i.putExtra("update", "update");
                            startActivity(i);
                        }
                        break;
                    case R.id.menu_tellafriend:
                        try {
                            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                            sharingIntent.setType("text/plain");
                            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                            // The shared text is the tellafriend string followed by this app's
                            // Play Store web link, built from its own package name.
                            String shareMessage = getResources().getString(R.string.tellafriend) + " https://play.google.com/store/apps/details?id=" + getPackageName();
                            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                            startActivity(Intent.createChooser(sharingIntent, "Share Application"));
                        } catch (Exception e) {
                        }
                        break;
                    case R.id.menu_rateus:
                        try {
                            openStorePage(getPackageName());
                        } catch (Exception e) {
                        }
                        break;
                    default:
                        break;
                }

                return true;
            }
        });
        popup.show();
    }

    /**
     * The dialog has only an OK button. OK opens the system accessibility settings and then starts
     * the tutorial right away on this activity.
     */
    void showAccessibilityDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        alertDialogBuilder.setTitle("Accessibility");
        alertDialogBuilder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));

                        showHelp(fabButton, recyclerView, prefs, contacts);

                    }
                });
        alertDialogBuilder.setMessage(R.string.accessibilityDialogBox);
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Writes mode 1 into the "password" preferences, the file the PIN screen also reads its PIN
     * from, before the add dialog appears.
     */
    public void addContact() {
        SharedPreferences passwordPrefs = getSharedPreferences("password", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = passwordPrefs.edit();
        editor.putInt("mode", 1);
        editor.apply();
        showAddContactDialog();
    }


    /**
     * The order of steps matters: prefs and contacts must be set before showHelp or the popup menu
     * can use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        RelativeLayout rl_ads = findViewById(R.id.rl_ads);
        // Size code 1 selects the standard banner.
        AdBannerHelper.loadBanner(this, rl_ads, 1);

        // The listener is set on every launch, but the context is set only when an ad is actually
        // loaded.
        helper = new InterstitialAdManager();
        helper.setListener(this);
        // Load an interstitial on roughly half of the launches
        Random rn = new Random();
        if (rn.nextInt(2) == 0) {
            helper.setContext(this);
            helper.loadAd();
        }
        fabButton = findViewById(R.id.fab);
        fabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                addContact();
            }
        });
        prefs = getSharedPreferences("showcase", Context.MODE_PRIVATE);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setEmptyView(findViewById(R.id.toDoEmptyView));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        contacts = ContactStore.getContacts(this);
        adapter = new ContactAdapter(contacts, this);
        recyclerView.setAdapter(adapter);

        findViewById(R.id.ic_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showPopupMenu(view);
            }
        });

        // The tutorial starts here only when the service is enabled; otherwise it starts after the
        // user taps OK in the dialog.
        if (isAccessibilityServiceEnabled(this))
            showHelp(fabButton, recyclerView, prefs, contacts);
        else
            showAccessibilityDialog();


    }

}
