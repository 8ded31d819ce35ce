/*
 * Manages the tabs table, where each row has a title, an optional team_id and competition_id, two
 * flags and reminder settings. insertTab and updateTab build identical ContentValues from a Tab,
 * the latter matching the row by the tab's own id. Fetches and getCount query with the TabsSchema
 * projection and close their cursor before returning. Fetches turn rows into Tab objects through
 * getTabFromCursor, which skips NULL ids and reads integer flags as booleans.
 */
package com.garvanor.basketballtv.db.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garvanor.basketballtv.db.dao.TabDao;
import com.garvanor.basketballtv.db.entity.Tab;
import com.garvanor.basketballtv.db.schema.TabsSchema;

import java.util.ArrayList;
import java.util.List;

public class TabDaoImpl implements TabDao {

    private final static String TAG = "TabDaoImpl";

    private SQLiteDatabase db;

    public TabDaoImpl(SQLiteDatabase db) {
        this.db = db;
    }

    @Override
    public boolean insertTab(Tab tab) {
        ContentValues values = new ContentValues();
        values.put("_id", tab.getId());
        values.put("title", tab.getTitle());
        values.put("team_id", tab.getTeamId());
        // Booleans are stored as SQLite integers 1 or 0 and read back by getTabFromCursor as
        // getInt() > 0.
        values.put("is_all", tab.isAll());
        values.put("is_spain", tab.isSpain());
        values.put("competition_id", tab.getCompetitionId());
        values.put("has_reminder", tab.isHasReminder());
        values.put("reminder_time", tab.getReminderTime());

        return db.insert("tabs", null, values) != -1;
    }

    @Override
    public boolean deleteTab(int tabId) {
        // Removes the row whose _id equals tabId; an unknown id deletes nothing.
        String selection = String.format("%s=?", "_id");
        String[] selectionArgs = new String[] {String.valueOf(tabId)};

        db.delete("tabs", selection, selectionArgs);

        return true;
    }

    @Override
    public boolean deleteAll() {
        db.delete("tabs", null, null);

        Log.i(TAG, "deleted all rows");

        return true;
    }

    @Override
    public boolean updateTab(Tab tab) {
        ContentValues values = new ContentValues();
        // _id is rewritten with the same value the where clause matches on, so the row keeps its
        // key.
        values.put("_id", tab.getId());
        values.put("title", tab.getTitle());
        values.put("team_id", tab.getTeamId());
        values.put("is_all", tab.isAll());
        values.put("is_spain", tab.isSpain());
        values.put("competition_id", tab.getCompetitionId());
        values.put("has_reminder", tab.isHasReminder());
        values.put("reminder_time", tab.getReminderTime());

        String selection = String.format("%s=?", "_id");

        String[] selectionArgs = new String[] {String.valueOf(tab.getId())};

        int count = db.update("tabs", values, selection, selectionArgs);

        // update returns the number of rows changed, so false means no tab has this id.
        return count > 0;
    }

    @Override
    public List<Tab> fetchAllTabs() {
        List<Tab> tabs = new ArrayList<>();

        Cursor c = db.query("tabs", TabsSchema.COLUMNS,
                null, null, null, null, null);

        // Rows are collected in query order without sorting; an empty table gives an empty list.
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                tabs.add(getTabFromCursor(c));
                c.moveToNext();
            }
        }

        c.close();

        return tabs;
    }

    @Override
    public Tab fetchTabById(int tabId) {
        String selection = String.format("%s=?", "_id");
        String[] selectionArgs = new String[] {String.valueOf(tabId)};

        Cursor c = db.query("tabs", TabsSchema.COLUMNS,
                selection, selectionArgs, null, null, null);

        Tab tab = null;

        // No matching row leaves the result null.
        if (c.moveToFirst()) {
            tab = getTabFromCursor(c);
        }

        c.close();

        return tab;
    }

    @Override
    public Tab getTabFromCursor(Cursor c) {
        Tab tab = new Tab();

        if (c != null) {
            if (c.getColumnIndex("_id") != -1) {
                tab.setId(c.getInt(c.getColumnIndexOrThrow("_id")));
            }

            if (c.getColumnIndex("title") != -1) {
                tab.setTitle(c.getString(c.getColumnIndexOrThrow("title")));
            }

            if (c.getColumnIndex("team_id") != -1) {
                int column = c.getColumnIndexOrThrow("team_id");
                // A stored NULL team_id is skipped rather than read as a number, so the Tab keeps
                // its own default for this field.
                if (!c.isNull(column)) {
                    tab.setTeamId(c.getInt(column));
                }
            }

            if (c.getColumnIndex("is_all") != -1) {
                // Any nonzero integer counts as true, matching the 1/0 written by insertTab and
                // updateTab.
                tab.setAll(c.getInt(c.getColumnIndexOrThrow("is_all")) > 0);
            }

            if (c.getColumnIndex("is_spain") != -1) {
                tab.setSpain(c.getInt(c.getColumnIndexOrThrow("is_spain")) > 0);
            }

            if (c.getColumnIndex("competition_id") != -1) {
                int column = c.getColumnIndexOrThrow("competition_id");
                // Same NULL guard as team_id, so a tab with no competition keeps the entity
                // default.
                if (!c.isNull(column)) {
                    tab.setCompetitionId(c.getInt(column));
                }
            }

            if (c.getColumnIndex("has_reminder") != -1) {
                tab.setHasReminder(c.getInt(c.getColumnIndexOrThrow("has_reminder")) > 0);
            }

            if (c.getColumnIndex("reminder_time") != -1) {
                // Read with getLong so values beyond int range are kept whole.
                tab.setReminderTime(c.getLong(c.getColumnIndexOrThrow("reminder_time")));
            }
        }

        return tab;
    }

    @Override
    public int getCount() {
        Cursor c = db.query("tabs", TabsSchema.COLUMNS,
                null, null, null, null, null);

        // The count is the number of rows in a cursor over the whole table; an empty table gives
        // 0.
        int count = c.getCount();

        c.close();

        return count;
    }
}
