/*
 * Persists matches in basketball_matches and hands out cursors over those still current.
 * insertMatch stores the date as epoch milliseconds. Each getCursorFor method keeps rows whose
 * datetime is later than now minus MATCH_DURATION, optionally also filtering by team or
 * competition. These methods return the open cursor, so the caller must close it and can turn rows
 * into entities with getBasketballMatchFromCursor.
 */
package com.garvanor.basketballtv.db.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garvanor.basketballtv.db.dao.BasketballMatchDao;
import com.garvanor.basketballtv.db.entity.BasketballMatch;
import com.garvanor.basketballtv.db.schema.BasketballMatchesSchema;

import java.util.Date;
import java.util.List;

public class BasketballMatchDaoImpl implements BasketballMatchDao {

    private final static String TAG = "BasketballMatchDaoImpl";

    private SQLiteDatabase db;

    public BasketballMatchDaoImpl(SQLiteDatabase db) {
        this.db = db;
    }

    @Override
    public boolean insertMatch(BasketballMatch match) {
        ContentValues values = new ContentValues();
        values.put("_id", match.getId());
        values.put("home_team", match.getHomeTeam());
        values.put("visiting_team", match.getVisitingTeam());
        // getDate() must be non-null or getTime() throws NullPointerException; the stored
        // milliseconds are the same unit as System.currentTimeMillis() in the queries.
        values.put("datetime", match.getDate().getTime());
        values.put("competition_id", match.getCompetitionId());
        values.put("channels", match.getChannels());

        return db.insert("basketball_matches", null, values) != -1;
    }

    @Override
    public boolean insertMatches(List<BasketballMatch> matches) {
        for (BasketballMatch match : matches) {
            insertMatch(match);
        }

        return true;
    }

    /**
     * 2 * 60 * 60 * 1000 = 7,200,000, which fits in an int; a match stays in results for this long
     * after its stored time.
     */
    private static final int MATCH_DURATION = 2 * 60 * 60 * 1000;   //Two hours in milliseconds

    @Override
    public Cursor getCursorForAllMatches() {
        String selection = String.format("%s > ?", "datetime");
        // Cutoff example: at now = 10,000,000 ms the bound is 2,800,000, so a match stored at
        // 3,000,000 or later is returned while one at 2,000,000 is dropped.
        String[] selectionArgs = new String[] {String.valueOf(System.currentTimeMillis() - MATCH_DURATION)};

        // No ordering is requested, so rows come back in whatever order SQLite produces.
        return db.query("basketball_matches", BasketballMatchesSchema.COLUMNS,
                selection, selectionArgs, null, null, null);
    }

    @Override
    public Cursor getCursorForMatchesByTeam(String team) {
        String selection = String.format("%s > ? AND (%s=? OR %s=?)",
                "datetime", "home_team",
                "visiting_team");
        // team fills both placeholders, so a match is kept when the name exactly equals either the
        // home or the visiting column.
        String[] selectionArgs = new String[] {String.valueOf(System.currentTimeMillis() - MATCH_DURATION),
            team, team};

        return db.query("basketball_matches", BasketballMatchesSchema.COLUMNS,
                selection, selectionArgs, null, null, null);
    }

    @Override
    public Cursor getCursorForMatchesByCompetitionId(int competitionId) {
        String selection = String.format("%s > ? AND %s=?",
                "datetime", "competition_id");
        // The competition id is bound as text after the same time cutoff.
        String[] selectionArgs = new String[] {String.valueOf(System.currentTimeMillis() - MATCH_DURATION),
                String.valueOf(competitionId)};

        return db.query("basketball_matches", BasketballMatchesSchema.COLUMNS,
                selection, selectionArgs, null, null, null);
    }

    @Override
    public boolean deleteAll() {
        db.delete("basketball_matches", null, null);

        Log.i(TAG, "deleted all rows");

        return true;
    }

    @Override
    public BasketballMatch getBasketballMatchFromCursor(Cursor c) {
        BasketballMatch match = new BasketballMatch();

        if (c != null) {
            if (c.getColumnIndex("_id") != -1) {
                match.setId(c.getInt(c.getColumnIndexOrThrow("_id")));
            }

            if (c.getColumnIndex("home_team") != -1) {
                match.setHomeTeam(c.getString(c.getColumnIndexOrThrow("home_team")));
            }

            if (c.getColumnIndex("visiting_team") != -1) {
                match.setVisitingTeam(c.getString(c.getColumnIndexOrThrow("visiting_team")));
            }

            if (c.getColumnIndex("datetime") != -1) {
                // The long read back here is the getTime() value written by insertMatch.
                int dateColumn = c.getColumnIndexOrThrow("datetime");
                match.setDate(new Date(c.getLong(dateColumn)));
            }

            if (c.getColumnIndex("competition_id") != -1) {
                match.setCompetitionId(c.getInt(c.getColumnIndexOrThrow("competition_id")));
            }

            if (c.getColumnIndex("channels") != -1) {
                match.setChannels(c.getString(c.getColumnIndexOrThrow("channels")));
            }
        }

        return match;
    }
}
