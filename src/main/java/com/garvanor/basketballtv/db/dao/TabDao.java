/*
 * Declares tab storage, the only DAO here with update, single delete and count; DatabaseHelper
 * backs it with TabDaoImpl.
 */
package com.garvanor.basketballtv.db.dao;

import android.database.Cursor;

import com.garvanor.basketballtv.db.entity.Tab;

import java.util.List;

public interface TabDao {

    boolean insertTab(Tab tab);

    Tab getTabFromCursor(Cursor cursor);

    List<Tab> fetchAllTabs();

    Tab fetchTabById(int tabId);

    int getCount();

    boolean updateTab(Tab tab);

    boolean deleteTab(int tabId);

    boolean deleteAll();
}
