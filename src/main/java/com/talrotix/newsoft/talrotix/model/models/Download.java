/*
 * Plain record with no checks: each setter stores its argument as given, and id stays 0 until
 * setId is called.
 */
package com.talrotix.newsoft.talrotix.model.models;

/**
 * A downloaded file's record: its database id, file name, date as text, path and MIME type.
 */
public class Download {
    /**
     * JavaScriptInterface fills name, path, date and MIME type but never calls setId, so its
     * records reach the downloads repository with id 0.
     */
    private int id;
    private String name;
    private String date;
    private String path;
    private String mimeType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }
}
