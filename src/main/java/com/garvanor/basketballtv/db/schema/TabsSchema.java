package com.garvanor.basketballtv.db.schema;

/**
 * Columns of the "tabs" table, as DatabaseHelper creates it.
 */
public final class TabsSchema {

    public static final String[] COLUMNS = new String[] {"_id", "title", "team_id", "is_all", "is_spain", "competition_id", "has_reminder", "reminder_time"};

    private TabsSchema() {
    }
}
