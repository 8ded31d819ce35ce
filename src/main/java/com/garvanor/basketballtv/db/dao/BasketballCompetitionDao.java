/*
 * Declares competition storage; DatabaseHelper implements it with BasketballCompetitionDaoImpl
 * over its single writable database, built once in its constructor, and returns that same object
 * from every getCompetitionDao call.
 */
package com.garvanor.basketballtv.db.dao;

import android.database.Cursor;

import com.garvanor.basketballtv.db.entity.BasketballCompetition;

import java.util.List;

public interface BasketballCompetitionDao {

    boolean insertCompetition(BasketballCompetition competition);

    boolean insertCompetitions(List<BasketballCompetition> competitionsList);

    BasketballCompetition getBasketballCompetitionFromCursor(Cursor cursor);

    List<BasketballCompetition> fetchAllCompetitions();

    BasketballCompetition fetchCompetitionById(int competitionId);

    boolean deleteAll();
}
