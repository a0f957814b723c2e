/*
 * Stand-in for Firebase's realtime database client, which no registry serves. The database's
 * content is the JSON file that the system property "firebase.database.file" names.
 */
package com.google.firebase.database;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(new String[0]);
    }
}
