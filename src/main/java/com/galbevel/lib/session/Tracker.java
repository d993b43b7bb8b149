/*
 * An eagerly created singleton exposing a long value that starts at 0.
 */
package com.galbevel.lib.session;

public class Tracker {

    private static Tracker instance = new Tracker();

    private Tracker() {
    }

    public static Tracker getInstance() {
        return instance;
    }

    private long value;

    public long getValue() {
        return value;
    }
}
