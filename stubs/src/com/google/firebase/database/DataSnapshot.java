/*
 * Stand-in for Firebase's DataSnapshot, which no registry serves: one node of the JSON file.
 */
package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value == JSONObject.NULL ? null : value;
    }

    /**
     * The members of an object node, or the items of an array node, in file order.
     */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();

        if (value instanceof JSONObject) {
            Iterator<String> keys = ((JSONObject) value).keys();

            while (keys.hasNext()) {
                children.add(new DataSnapshot(((JSONObject) value).opt(keys.next())));
            }
        } else if (value instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                children.add(new DataSnapshot(((JSONArray) value).opt(i)));
            }
        }

        return children;
    }

    /**
     * Throws ClassCastException when the node holds another type.
     */
    public <T> T getValue(Class<T> valueType) {
        return valueType.cast(value);
    }
}
