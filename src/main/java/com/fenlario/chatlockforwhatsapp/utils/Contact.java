/*
 * An immutable value read out of ContactStore. The id is what removeContact takes, and color is an
 * ARGB int from the store's palette.
 */
package com.fenlario.chatlockforwhatsapp.utils;

/**
 * A locked chat: its id in the store, its name as WhatsApp shows it and the colour of its letter
 * icon.
 */
public class Contact {

    private final int id;
    private final String name;
    private final int color;

    public Contact(int id, String name, int color) {
        this.id = id;
        this.name = name;
        this.color = color;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getColor() {
        return color;
    }
}
