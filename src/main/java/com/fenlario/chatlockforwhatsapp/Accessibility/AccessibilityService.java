/*
 * Watches clicks inside WhatsApp and either guards locked chats or records a new one, depending on
 * the int "mode" stored in the "password" preferences. In mode 0 it reads a contact name from the
 * clicked node, trying three view ids in a fixed order and then the event text, and starts the PIN
 * lock screen with Mode 1 when that name is in ContactStore. In mode 1 it stores the clicked
 * chat's name, sets mode back to 0, relaunches WhatsApp and opens the main activity. The
 * preferences field is assigned only in onServiceConnected and is read on every event.
 */
package com.fenlario.chatlockforwhatsapp.Accessibility;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Toast;

import com.fenlario.chatlockforwhatsapp.activity.WPChatLockLockScreenActivity;
import com.fenlario.chatlockforwhatsapp.activity.WPChatLockMainActivity;
import com.fenlario.chatlockforwhatsapp.database.ContactStore;
import com.fenlario.chatlockforwhatsapp.utils.Contact;

import java.util.List;

public class AccessibilityService extends android.accessibilityservice.AccessibilityService {

    /**
     * Backs the "mode" flag shared with the rest of the app; it stays null until
     * onServiceConnected runs.
     */
    private SharedPreferences preferences;


    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {

        // Only the string "TYPE_VIEW_CLICKED" is acted on below, so every other event type falls
        // through to an early return.
        String eventType = eventTypeName(event);
        AccessibilityNodeInfo source = event.getSource();


        // Without a source node there is no subtree to search by view id, so the event is dropped.
        if(source == null){
            Log.i("Source", "NULL");
            return;
        }


        // mode 0: guard locked chats, mode 1: the next clicked chat gets locked
        int mode = preferences.getInt("mode",0);


        // Each path that reaches the startActivity at the end assigns this; paths that find no
        // locked name return before it.
        Intent open;

        if(mode == 0){
            if (eventType.equals("TYPE_VIEW_CLICKED")){
                // The lookups search only the clicked node's subtree, and they return results only
                // because FLAG_REPORT_VIEW_IDS is set in onServiceConnected.
                List<AccessibilityNodeInfo> chatRowNodes = source.findAccessibilityNodeInfosByViewId(
                        "com.whatsapp:id/conversations_row_contact_name");
                List<AccessibilityNodeInfo> pickerRowNodes = source.findAccessibilityNodeInfosByViewId(
                        "com.whatsapp:id/contactpicker_row_name");


                List<AccessibilityNodeInfo> contactNameNodes = source.findAccessibilityNodeInfosByViewId
                        ("com.whatsapp:id/contact_name");

                Log.i("ABCD", String.valueOf(contactNameNodes.size()));
                // The first non-empty list decides the branch, so a conversation row wins over a
                // picker row, which wins over contact_name; only element 0 of the first two lists
                // is checked.
                if (chatRowNodes.size() > 0){
                    Log.i("Service", "1");
                    String name = chatRowNodes.get(0).getText().toString();
                    Log.i("Required Text", name);
                    if(isContactLocked(name))
                        open = new Intent(this, WPChatLockLockScreenActivity.class);
                    else
                        return;
                }
                else if (pickerRowNodes.size() > 0){
                    Log.i("Service", "2");
                    String name = pickerRowNodes.get(0).getText().toString();
                    Log.i("Required Text1", name);
                    if(isContactLocked(name))
                        open = new Intent(this, WPChatLockLockScreenActivity.class);
                    else
                        return;
                }
                else if (contactNameNodes.size()>0){
                    Log.i("Service", "3");
                    // Unlike the other branches, every contact_name node is checked, and the lock
                    // screen is started here once per locked name found; the return then skips the
                    // shared startActivity at the end.
                    for(int i=0; i<contactNameNodes.size(); i++){
                        String name = contactNameNodes.get(i).getText().toString();
                        Log.i("Required Text2", name);
                        if(isContactLocked(name)) {
                            open = new Intent(this, WPChatLockLockScreenActivity.class);
                            open.putExtra("Mode", 1);
                            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(open);
                        }
                    }
                    return;
                }
                else if(event.getText() != null && event.getText().size() > 0){
                    String s = event.getText().get(0).toString();
                    Log.i("ALEX", s);
                    if(isContactLocked(s))
                        open = new Intent(this, WPChatLockLockScreenActivity.class);
                    else
                        return;
                }
                else
                    return;
            }
            else
                return;

            // Mode 1 tells the lock screen that it covers WhatsApp. NEW_TASK is required to start
            // an activity from a service context, and CLEAR_TASK replaces whatever that task held.
            open.putExtra("Mode", 1);
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        else if(mode == 1){
            if (eventType.equals("TYPE_VIEW_CLICKED")) {
                // A contact is stored only if a conversation row is found, but mode is reset
                // either way, so one click in mode 1 always ends the picking.
                addLockedContact(source, eventType);

                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("mode", 0);
                editor.apply();

                Intent i = getPackageManager().getLaunchIntentForPackage("com.whatsapp");
                startActivity(i);

                // Started after the WhatsApp launch, so the main activity is the last one
                // requested.
                open = new Intent(this, WPChatLockMainActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            else
                return;
        }
        else
            return;

        startActivity(open);


    }

    @Override
    public void onInterrupt() {
        //Do Nothing.
    }


    /**
     * Takes the name from the first conversation row under the clicked node; the event-type check
     * repeats the caller's own check.
     */
    private void addLockedContact(AccessibilityNodeInfo source, String eventType){
        List<AccessibilityNodeInfo> chatRowNodes = source.findAccessibilityNodeInfosByViewId(
                "com.whatsapp:id/conversations_row_contact_name");

        if (chatRowNodes.size() > 0){
            String name = chatRowNodes.get(0).getText().toString();
            Log.i("Required Text", name);
            if(eventType.equals("TYPE_VIEW_CLICKED")) {
                ContactStore.addContact(name, this);
                Toast.makeText(this, name + " Added", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reloads the whole list from ContactStore on every call and needs an exact, case-sensitive
     * name match; an empty store locks nothing.
     */
    private boolean isContactLocked(String name){
        List<Contact> contacts = ContactStore.getContacts(this);

        for(Contact contact:contacts){
            if(contact.getName().equals(name))
                return true;
        }

        return false;
    }

    /**
     * Unlisted types map to "default". TYPE_WINDOWS_CHANGED maps to "TYPE_WINDOW_CHANGED", which
     * no caller compares against.
     */
    private String eventTypeName(AccessibilityEvent accessibilityEvent) {
        switch (accessibilityEvent.getEventType()) {
            case AccessibilityEvent.TYPE_VIEW_CLICKED:
                return "TYPE_VIEW_CLICKED";
            case AccessibilityEvent.TYPE_VIEW_LONG_CLICKED:
                return "TYPE_VIEW_LONG_CLICKED";
            case AccessibilityEvent.TYPE_VIEW_SELECTED:
                return "TYPE_VIEW_SELECTED";
            case AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED:
                return "TYPE_WINDOW_STATE_CHANGED";
            case AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED:
                return "TYPE_VIEW_TEXT_CHANGED";
            case AccessibilityEvent.TYPE_VIEW_SCROLLED:
                return "TYPE_VIEW_SCROLLED";
            case AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED:
                return "TYPE_WINDOW_CONTENT_CHANGED";
            case AccessibilityEvent.TYPE_WINDOWS_CHANGED:
                return "TYPE_WINDOW_CHANGED";
            default:
                return "default";
        }
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();

        // Must be set before onAccessibilityEvent reads "mode", or that read fails on a null
        // field.
        preferences = getSharedPreferences("password", Context.MODE_PRIVATE);

        Log.i("Connected", "service connected");

        AccessibilityServiceInfo info = this.getServiceInfo();
        // Several event types are subscribed, but onAccessibilityEvent acts only on
        // TYPE_VIEW_CLICKED.
        info.eventTypes = AccessibilityEvent.TYPE_VIEW_CLICKED|
                AccessibilityEvent.TYPE_VIEW_SELECTED|
                AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED|
                AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED|
                AccessibilityEvent.TYPE_WINDOWS_CHANGED;
        info.feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC;
        // Limits events to the WhatsApp package, which is the only app whose view ids are
        // searched.
        info.packageNames = new String[] {"com.whatsapp"};
        // Plain assignment replaces any flags already set; FLAG_REPORT_VIEW_IDS is what makes
        // findAccessibilityNodeInfosByViewId return matches.
        info.flags = AccessibilityServiceInfo.FLAG_REPORT_VIEW_IDS;
        info.notificationTimeout = 100;

        // FLAG_INCLUDE_NOT_IMPORTANT_VIEWS exists only from JELLY_BEAN onward, hence the version
        // check before adding it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            info.flags |= AccessibilityServiceInfo.FLAG_INCLUDE_NOT_IMPORTANT_VIEWS;
        }

        // The changes to info take effect only once they are passed back here.
        setServiceInfo(info);
    }
}
