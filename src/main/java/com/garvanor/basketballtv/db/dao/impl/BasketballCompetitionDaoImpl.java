/*
 * Stores and reads competitions in the basketball_competitions table of the SQLiteDatabase given
 * to the constructor. Inserts map an entity's id, name and English name onto columns. Fetches
 * query with the BasketballCompetitionsSchema projection and build each entity through
 * getBasketballCompetitionFromCursor. Each fetch closes its cursor before returning, so callers
 * receive only entities or lists.
 */
package com.garvanor.basketballtv.db.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garvanor.basketballtv.db.dao.BasketballCompetitionDao;
import com.garvanor.basketballtv.db.entity.BasketballCompetition;
import com.garvanor.basketballtv.db.schema.BasketballCompetitionsSchema;

import java.util.ArrayList;
import java.util.List;

public class BasketballCompetitionDaoImpl implements BasketballCompetitionDao {

    private final static String TAG = "BasketballCompetitionDaoImpl";

    private SQLiteDatabase db;

    public BasketballCompetitionDaoImpl(SQLiteDatabase db) {
        this.db = db;
    }

    @Override
    public boolean insertCompetition(BasketballCompetition competition) {
        ContentValues values = new ContentValues();
        values.put("_id", competition.getId());
        values.put("name", competition.getName());
        values.put("name_en", competition.getNameEn());

        // SQLiteDatabase.insert returns -1 when the row could not be written, so true means a row
        // was stored.
        return db.insert("basketball_competitions", null, values) != -1;
    }

    @Override
    public boolean insertCompetitions(List<BasketballCompetition> competitions) {
        // Rows are inserted one at a time in list order through insertCompetition; an empty list
        // writes nothing.
        for (BasketballCompetition competition : competitions) {
            insertCompetition(competition);
        }

        return true;
    }

    @Override
    public BasketballCompetition fetchCompetitionById(int competitionId) {
        // The id is bound to the ? placeholder as an argument rather than placed into the SQL
        // text.
        String selection = String.format("%s=?", "_id");
        String[] selectionArgs = new String[] {String.valueOf(competitionId)};

        Cursor c = db.query("basketball_competitions", BasketballCompetitionsSchema.COLUMNS,
                selection, selectionArgs, null, null, null);

        BasketballCompetition competition = null;

        // moveToFirst is false when no row has this id, which leaves the result null.
        if (c.moveToFirst()) {
            competition = getBasketballCompetitionFromCursor(c);
        }

        c.close();

        return competition;
    }

    @Override
    public List<BasketballCompetition> fetchAllCompetitions() {
        List<BasketballCompetition> competitions = new ArrayList<>();

        Cursor c = db.query("basketball_competitions", BasketballCompetitionsSchema.COLUMNS, 
                null, null, null, null, null);

        // An empty table fails moveToFirst and yields an empty list, not null.
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                competitions.add(getBasketballCompetitionFromCursor(c));
                c.moveToNext();
            }
        }

        c.close();

        return competitions;
    }

    @Override
    public boolean deleteAll() {
        db.delete("basketball_competitions", null, null);

        Log.i(TAG, "deleted all rows");

        return true;
    }

    @Override
    public BasketballCompetition getBasketballCompetitionFromCursor(Cursor c) {
        BasketballCompetition competition = new BasketballCompetition();

        if (c != null) {
            // getColumnIndex returns -1 when the cursor lacks a column, so a narrower projection
            // leaves that field at the entity's default; a null cursor yields a blank entity.
            if (c.getColumnIndex("_id") != -1) {
                competition.setId(c.getInt(c.getColumnIndexOrThrow("_id")));
            }

            if (c.getColumnIndex("name") != -1) {
                competition.setName(c.getString(c.getColumnIndexOrThrow("name")));
            }

            if (c.getColumnIndex("name_en") != -1) {
                competition.setNameEn(c.getString(c.getColumnIndexOrThrow("name_en")));
            }
        }

        return competition;
    }

}
