/*
 * Names the two tables, bookmarks and downloads, and their columns. The downloads repositories
 * build their inserts, deletes and queries from these names, and they read the id column back as
 * an integer key.
 */
package com.talrotix.newsoft.talrotix.model.database;

public class DatabaseContract {
    public static class BOOKMARKS{
        public static String TABLE = "bookmarks";
        public static String COLUMN_ID = "id";
        public static String COLUMN_NAME = "name";
        public static String COLUMN_URL = "url";
        public static String COLUMN_IMAGE = "image";
    }
    public static class DOWNLOADS{
        public static String TABLE = "downloads";
        public static String COLUMN_ID = "id";
        public static String COLUMN_NAME = "name";
        public static String COLUMN_DATE = "date";
        public static String COLUMN_PATH = "path";
        public static String COLUMN_MIME_TYPE = "mimeType";
    }
}
