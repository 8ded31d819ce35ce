package com.garvanor.basketballtv.db.schema;

/**
 * Columns of the "basketball_teams" table, as DatabaseHelper creates it.
 */
public final class BasketballTeamsSchema {

    public static final String[] COLUMNS = new String[] {"_id", "name", "competition_id"};

    private BasketballTeamsSchema() {
    }
}
