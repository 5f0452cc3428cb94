// Stand-in for Google+ Person: id and display name of the signed-in account; no tagline.
package com.google.android.gms.plus.model.people;

public final class Person {
    private final String id;
    private final String displayName;

    public Person(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** The stand-in knows no tagline: always null. */
    public String getTagline() {
        return null;
    }
}
