/*
 * Stand-in for Firebase's DatabaseError, which no registry serves: why the database file could not
 * be read.
 */
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
