/*
 * Stand-in for Firebase's DatabaseReference, which no registry serves: a path into the JSON file
 * that the system property "firebase.database.file" names.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

public class DatabaseReference {

    private final String[] path;

    DatabaseReference(String[] path) {
        this.path = path;
    }

    public DatabaseReference child(String name) {
        String[] childPath = Arrays.copyOf(path, path.length + 1);
        childPath[path.length] = name;
        return new DatabaseReference(childPath);
    }

    /**
     * Reads the file now and delivers this node's snapshot on the main thread, or the reason it
     * could not be read to onCancelled. A missing node gives a snapshot without children.
     */
    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        String file = System.getProperty("firebase.database.file");

        try {
            if (file == null) {
                throw new IOException("the system property firebase.database.file is not set");
            }

            Object node = new JSONTokener(new String(Files.readAllBytes(Paths.get(file)),
                    StandardCharsets.UTF_8)).nextValue();

            for (String key : path) {
                node = node instanceof JSONObject ? ((JSONObject) node).opt(key) : null;
            }

            final DataSnapshot snapshot = new DataSnapshot(node);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onDataChange(snapshot);
                }
            });
        } catch (IOException | JSONException e) {
            final DatabaseError error = new DatabaseError(file + ": " + e.getMessage());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCancelled(error);
                }
            });
        }

        return listener;
    }
}
