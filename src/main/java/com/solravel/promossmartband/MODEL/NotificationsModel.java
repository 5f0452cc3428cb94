package com.solravel.promossmartband.MODEL;

/**
 * One notice kind row of NotificationAccess: its title, whether it goes to the band, and its icon.
 */
public class NotificationsModel {
    String Title;
    boolean Status;
    int Image;

    public NotificationsModel(String title, boolean status, int image) {
        Title = title;
        Status = status;
        Image = image;
    }

    public String getTitle() {
        return Title;
    }

    public boolean getStatus() {
        return Status;
    }

    public void setStatus(boolean status) {
        Status = status;
    }

    public int getImage() {
        return Image;
    }
}
