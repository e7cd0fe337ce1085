/*
 * Every public method is static. Each opens its own helper on contacts.db for a single call and
 * closes it with try-with-resources, so no connection outlives the call. Rows are read back
 * ordered by id. Because AUTOINCREMENT never reuses an id, a removed chat's id is never handed to
 * a later one.
 */
package com.fenlario.chatlockforwhatsapp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenlario.chatlockforwhatsapp.utils.Contact;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The locked chats, kept in the app's SQLite database in the order they were added. Each gets the
 * colour of its letter icon when it is added.
 */
public class ContactStore extends SQLiteOpenHelper {

    private static final String TABLE = "contacts";
    // light colours, so the icon's dark letter stays readable
    private static final int[] COLORS = {0xFFFFCDD2, 0xFFC5CAE9, 0xFFB2EBF2, 0xFFFFF9C4,
            0xFFFFE0B2, 0xFFDCEDC8};

    /**
     * Private, so only the static methods create it. At version 1, onCreate runs once, when the
     * file is first created.
     */
    private ContactStore(Context context) {
        super(context, "contacts.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " name TEXT NOT NULL, color INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static void addContact(String name, Context context) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        // Picks one of the six colours at random, so two chats can share a colour. The colour is
        // stored with the row and not recomputed, so an icon keeps its colour across reads.
        values.put("color", COLORS[new Random().nextInt(COLORS.length)]);
        try (ContactStore store = new ContactStore(context)) {
            store.getWritableDatabase().insert(TABLE, null, values);
        }
    }

    public static List<Contact> getContacts(Context context) {
        List<Contact> contacts = new ArrayList<>();
        try (ContactStore store = new ContactStore(context);
             Cursor cursor = store.getReadableDatabase().query(TABLE,
                     new String[]{"id", "name", "color"}, null, null, null, null, "id")) {
            // An empty table gives an empty list, not null.
            while (cursor.moveToNext())
                contacts.add(new Contact(cursor.getInt(0), cursor.getString(1), cursor.getInt(2)));
        }
        return contacts;
    }

    public static void removeContact(int id, Context context) {
        try (ContactStore store = new ContactStore(context)) {
            // Deleting an id that is not in the table changes nothing.
            store.getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
        }
    }
}
