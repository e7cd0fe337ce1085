/*
 * Tests the lock end to end under Robolectric. The accessibility service reacts to clicks on
 * WhatsApp chat rows, the main screen lists the chats ContactStore holds, a long press deletes a
 * chat only after confirming, and the add button hands over to WhatsApp. The service is bound by
 * hand, and its events are Mockito mocks that answer just what the service reads: the event type,
 * its source and the chat-name nodes under it. The "password" preferences carry the mode between
 * the screen and the service: 1 means the next clicked chat is added, and 0 means clicks on locked
 * chats are guarded. Each test starts from a fresh store and fresh preferences.
 */
package com.fenlario.chatlockforwhatsapp.activity;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.accessibilityservice.IAccessibilityServiceClient;
import android.accessibilityservice.IAccessibilityServiceConnection;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Binder;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import com.fenlario.chatlockforwhatsapp.Accessibility.AccessibilityService;
import com.fenlario.chatlockforwhatsapp.R;
import com.fenlario.chatlockforwhatsapp.TestSupport;
import com.fenlario.chatlockforwhatsapp.database.ContactStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static com.fenlario.chatlockforwhatsapp.TestSupport.app;
import static com.fenlario.chatlockforwhatsapp.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatLockTest {

    /**
     * The view id of the name in a chat row. The service finds rows by this id.
     */
    private static final String CHAT_ROW = "com.whatsapp:id/conversations_row_contact_name";

    /** Creates the service and connects it, as the system does once the user enables it. */
    private static AccessibilityService connectService() throws Exception {
        // setupService creates the service. The binder init below plays the system's connect step,
        // after which the service can read its own info.
        AccessibilityService service = Robolectric.setupService(AccessibilityService.class);
        IAccessibilityServiceConnection connection = mock(IAccessibilityServiceConnection.class);
        // The info comes from the manifest, so getServiceInfo in these tests reflects what the app
        // declares.
        when(connection.getServiceInfo()).thenReturn(TestSupport.serviceInfo());
        IAccessibilityServiceClient.Stub.asInterface(service.onBind(new Intent()))
                .init(connection, 1, new Binder());
        TestSupport.idle(0);
        return service;
    }

    /** A click in WhatsApp on the chat row showing name, as the system hands it over. */
    private static AccessibilityEvent clickOnChat(String name) {
        // The row node answers only getText. Any other call returns Mockito's defaults, such as
        // null.
        AccessibilityNodeInfo row = mock(AccessibilityNodeInfo.class);
        when(row.getText()).thenReturn(name);
        AccessibilityNodeInfo source = mock(AccessibilityNodeInfo.class);
        // Only this id lookup is stubbed, so the service has to find the name through it.
        when(source.findAccessibilityNodeInfosByViewId(CHAT_ROW)).thenReturn(Collections.singletonList(row));
        AccessibilityEvent event = mock(AccessibilityEvent.class);
        when(event.getEventType()).thenReturn(AccessibilityEvent.TYPE_VIEW_CLICKED);
        when(event.getSource()).thenReturn(source);
        return event;
    }

    /**
     * Idles first so the RecyclerView has laid out its rows before getChildCount or getChildAt are
     * used.
     */
    private static RecyclerView list(Activity main) {
        TestSupport.idle(0);
        return main.findViewById(R.id.recycler_view);
    }

    @Test
    public void serviceLocksTheClickedChatInMode1() throws Exception {
        TestSupport.installWhatsApp();
        SharedPreferences prefs = app().getSharedPreferences("password", 0);
        // Mode 1 puts the service into adding mode, as the add button does in
        // addButtonPicksTheNextChatInWhatsApp.
        prefs.edit().putInt("mode", 1).commit();
        connectService().onAccessibilityEvent(clickOnChat("Alice"));
        assertEquals("Alice Added", ShadowToast.getTextOfLatestToast());
        assertEquals("Alice", ContactStore.getContacts(app()).get(0).getName());
        // The add is one-shot: after the first chat, the service drops back to mode 0.
        assertEquals(0, prefs.getInt("mode", -1));
        // the main screen, started last, over WhatsApp
        assertEquals(WPChatLockMainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // This second call gets the intent started before the main screen, since nextStarted takes
        // intents newest first.
        assertEquals("com.whatsapp", nextStarted().getComponent().getPackageName());
    }

    @Test
    public void serviceGuardsOnlyLockedChatsInMode0() throws Exception {
        // Alice is locked before the service connects, so she is already in the store at the first
        // click.
        ContactStore.addContact("Alice", app());
        AccessibilityService service = connectService();
        // the host finds chat rows by view id only when the service asks for view ids
        assertTrue((service.getServiceInfo().flags & AccessibilityServiceInfo.FLAG_REPORT_VIEW_IDS) != 0);
        // Bob is not in the store, so this click must start nothing.
        service.onAccessibilityEvent(clickOnChat("Bob"));
        assertNull(nextStarted());
        service.onAccessibilityEvent(clickOnChat("Alice"));
        Intent lock = nextStarted();
        assertEquals(WPChatLockLockScreenActivity.class.getName(), lock.getComponent().getClassName());
        // The "Mode" extra must be 1. With 0 as the default here, a missing extra fails the check.
        assertEquals(1, lock.getIntExtra("Mode", 0));
    }

    @Test
    public void mainScreenListsLockedChatsOrItsEmptyView() {
        // With an empty store, the empty view shows and the list is gone, as
        // RecyclerViewEmptySupport switches them.
        Activity main = Robolectric.buildActivity(WPChatLockMainActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.toDoEmptyView).getVisibility());
        assertEquals(View.GONE, list(main).getVisibility());

        ContactStore.addContact("Alice", app());
        ContactStore.addContact("Bob", app());
        // Built again after the adds, so this new screen shows both rows.
        main = Robolectric.buildActivity(WPChatLockMainActivity.class).setup().get();
        assertEquals(View.GONE, main.findViewById(R.id.toDoEmptyView).getVisibility());
        RecyclerView list = list(main);
        assertEquals(2, list.getChildCount());
        for (int i = 0; i < 2; i++) {
            View row = list.getChildAt(i);
            // Rows come in insertion order, Alice first, because getContacts sorts by id.
            String name = i == 0 ? "Alice" : "Bob";
            assertEquals(name, ((TextView) row.findViewById(R.id.name)).getText().toString());
            // A mocked canvas records draw calls. The icon must draw the name's first letter, "A"
            // for Alice and "B" for Bob.
            Canvas canvas = mock(Canvas.class);
            row.findViewById(R.id.image).draw(canvas);
            verify(canvas).drawText(eq(name.substring(0, 1)), anyFloat(), anyFloat(), any(Paint.class));
        }
        // Checks only which row's background is more opaque, not the alpha values themselves.
        assertTrue(list.getChildAt(0).getBackground().getAlpha() > list.getChildAt(1).getBackground().getAlpha());
    }

    @Test
    public void longPressAsksThenDeletesOnlyOnYes() {
        ContactStore.addContact("Alice", app());
        Activity main = Robolectric.buildActivity(WPChatLockMainActivity.class).setup().get();
        RecyclerView list = list(main);
        list.getChildAt(0).performLongClick();
        // No keeps the row both in the store and in the adapter.
        TestSupport.press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1, ContactStore.getContacts(app()).size());
        assertEquals(1, list.getAdapter().getItemCount());

        list.getChildAt(0).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Delete item?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Yes empties both the store and the adapter, which in turn brings the empty view back.
        TestSupport.press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(ContactStore.getContacts(app()).isEmpty());
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.toDoEmptyView).getVisibility());
    }

    @Test
    public void addButtonPicksTheNextChatInWhatsApp() {
        Activity main = Robolectric.buildActivity(WPChatLockMainActivity.class).setup().get();
        // The add button sets mode 1 at once, before its dialog is answered.
        main.findViewById(R.id.fab).performClick();
        assertEquals(1, app().getSharedPreferences("password", 0).getInt("mode", 0));
        TestSupport.press(AlertDialog.BUTTON_POSITIVE);
        // Without WhatsApp installed, the positive answer shows this toast.
        assertEquals("Please install Whatsapp first.", ShadowToast.getTextOfLatestToast());

        // Once a launcher activity for com.whatsapp exists, the same answer opens it.
        TestSupport.installWhatsApp();
        main.findViewById(R.id.fab).performClick();
        TestSupport.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("com.whatsapp", nextStarted().getComponent().getPackageName());
    }
}
