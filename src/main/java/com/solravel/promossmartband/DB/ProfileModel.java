package com.solravel.promossmartband.DB;

/**
 * Plain holder of a row of Database's profile table: an id, a name and a picture stored as bytes.
 */
public class ProfileModel {
    int id;
    String name;
    byte[] image;

    public ProfileModel() {
    }

    public ProfileModel(int id, String name, byte[] image) {
        this.id = id;
        this.name = name;
        this.image = image;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public byte[] getImage() {
        return image;
    }

    public void setImage(byte[] image) {
        this.image = image;
    }
}
