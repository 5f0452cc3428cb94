/*
 * Collects a user's email, password, register type and parent flag through setters; the fields
 * have no getters and are package-private.
 */
package com.solravel.promossmartband.DB;

/**
 * Plain holder of a row of Database's User table.
 */
public class User {
    String email;
    String password;
    String registerType;
    /**
     * Boxed, so it stays null until set.
     */
    Integer isParentUser;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRegisterType(String registerType) {
        this.registerType = registerType;
    }

    public void setIsParentUser(Integer isParentUser) {
        this.isParentUser = isParentUser;
    }
}
