/*
 * Keeps teams, each with an id, name and competition_id, in the basketball_teams table of the
 * database given to the constructor. Writes go through insertTeam, singly or once per list
 * element. Fetches query with the BasketballTeamsSchema projection, build entities via
 * getBasketballTeamFromCursor and close their cursor before returning.
 */
package com.garvanor.basketballtv.db.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garvanor.basketballtv.db.dao.BasketballTeamDao;
import com.garvanor.basketballtv.db.entity.BasketballTeam;
import com.garvanor.basketballtv.db.schema.BasketballTeamsSchema;

import java.util.ArrayList;
import java.util.List;

public class BasketballTeamDaoImpl implements BasketballTeamDao {

    private final static String TAG = "BasketballTeamDaoImpl";

    private SQLiteDatabase db;

    public BasketballTeamDaoImpl(SQLiteDatabase db) {
        this.db = db;
    }

    @Override
    public boolean insertTeam(BasketballTeam team) {
        ContentValues values = new ContentValues();
        values.put("_id", team.getId());
        values.put("name", team.getName());
        values.put("competition_id", team.getCompetitionId());

        // insert yields -1 when SQLite rejects the row, so false means nothing was stored.
        return db.insert("basketball_teams", null, values) != -1;
    }

    @Override
    public boolean insertTeams(List<BasketballTeam> teams) {
        // One insertTeam call per element in list order; an empty list inserts nothing.
        for (BasketballTeam team : teams) {
            insertTeam(team);
        }

        return true;
    }

    @Override
    public BasketballTeam fetchTeamById(int teamId) {
        String selection = String.format("%s=?", "_id");
        String[] selectionArgs = new String[] {String.valueOf(teamId)};

        Cursor c = db.query("basketball_teams", BasketballTeamsSchema.COLUMNS,
                selection, selectionArgs, null, null, null);

        BasketballTeam team = null;

        // An unknown id leaves the result null, which callers must handle.
        if (c.moveToFirst()) {
            team = getBasketballTeamFromCursor(c);
        }

        c.close();

        return team;
    }

    @Override
    public List<BasketballTeam> fetchAllTeams() {
        List<BasketballTeam> teams = new ArrayList<>();

        Cursor c = db.query("basketball_teams", BasketballTeamsSchema.COLUMNS, null, null, null, null, null);

        // Walks every row from first to last; an empty table gives an empty list.
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                teams.add(getBasketballTeamFromCursor(c));
                c.moveToNext();
            }
        }

        c.close();

        return teams;
    }

    @Override
    public boolean deleteAll() {
        // A null where clause removes every row in the table.
        db.delete("basketball_teams", null, null);

        Log.i(TAG, "deleted all rows");

        return true;
    }

    @Override
    public BasketballTeam getBasketballTeamFromCursor(Cursor c) {
        BasketballTeam team = new BasketballTeam();

        if (c != null) {
            // Columns absent from the cursor are skipped, so a partial projection leaves those
            // fields at the entity defaults; a null cursor yields a blank team.
            if (c.getColumnIndex("_id") != -1) {
                team.setId(c.getInt(c.getColumnIndexOrThrow("_id")));
            }

            if (c.getColumnIndex("name") != -1) {
                team.setName(c.getString(c.getColumnIndexOrThrow("name")));
            }

            if (c.getColumnIndex("competition_id") != -1) {
                team.setCompetitionId(c.getInt(c.getColumnIndexOrThrow("competition_id")));
            }
        }

        return team;
    }

}
