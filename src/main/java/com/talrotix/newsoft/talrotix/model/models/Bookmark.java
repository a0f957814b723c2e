package com.talrotix.newsoft.talrotix.model.models;

/**
 * A saved page: its database id, title, address and favicon as PNG bytes (null when the page had
 * none).
 */
public class Bookmark {
    private int id;
    private String name;
    private String url;
    private byte[] image;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public byte[] getImage() {
        return image;
    }

    public void setImage(byte[] image) {
        this.image = image;
    }
}
