package com.garvanor.basketballtv.db.schema;

/**
 * Columns of the "basketball_competitions" table, as DatabaseHelper creates it.
 */
public final class BasketballCompetitionsSchema {

    public static final String[] COLUMNS = new String[] {"_id", "name", "name_en"};

    private BasketballCompetitionsSchema() {
    }
}
