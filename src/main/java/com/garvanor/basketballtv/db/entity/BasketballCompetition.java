/*
 * Holds one competition as a plain bean. NetworkManager fills it from the server reply's
 * competitions array, and the competition DAO stores it and reads it back.
 */
package com.garvanor.basketballtv.db.entity;

/**
 * A row of the "basketball_competitions" table.
 */
public class BasketballCompetition {

    private int id;
    private String name;
    /**
     * Filled from the reply's name_en key. MainActivity shows name, not this field.
     */
    private String nameEn;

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

    public String getNameEn() {
        return nameEn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }
}
