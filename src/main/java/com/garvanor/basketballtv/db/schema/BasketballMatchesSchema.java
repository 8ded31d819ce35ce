package com.garvanor.basketballtv.db.schema;

/**
 * Columns of the "basketball_matches" table, as DatabaseHelper creates it.
 */
public final class BasketballMatchesSchema {

    public static final String[] COLUMNS = new String[] {"_id", "home_team", "visiting_team", "datetime", "competition_id", "channels"};

    private BasketballMatchesSchema() {
    }
}
