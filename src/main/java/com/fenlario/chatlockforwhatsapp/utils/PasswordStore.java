/*
 * Opens the named preferences file in private mode once, at construction, and reads it on every
 * call, so a PIN saved after construction is still seen.
 */
package com.fenlario.chatlockforwhatsapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads the PIN that PIN setup stores under "pass" in the given preferences file.
 */
public class PasswordStore {

    private final SharedPreferences prefs;

    public PasswordStore(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** null while no PIN is set. */
    public String getPassword() {
        return prefs.getString("pass", null);
    }
}
