// Stand-in for Firebase Realtime Database: a node holding a value and named children, in memory.
package com.google.firebase.database;

import java.util.HashMap;
import java.util.Map;

public class DatabaseReference {
    private final Map<String, DatabaseReference> children = new HashMap<>();
    private Object value;

    public synchronized DatabaseReference child(String key) {
        DatabaseReference c = children.get(key);
        if (c == null) children.put(key, c = new DatabaseReference());
        return c;
    }

    public synchronized void setValue(Object value) {
        this.value = value;
    }

    public synchronized Object getValue() {
        return value;
    }
}
