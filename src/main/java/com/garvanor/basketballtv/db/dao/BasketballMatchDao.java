/*
 * Declares match storage over DatabaseHelper's shared writable database; unlike the other DAOs
 * here, its reads return Cursor objects rather than lists.
 */
package com.garvanor.basketballtv.db.dao;

import android.database.Cursor;

import com.garvanor.basketballtv.db.entity.BasketballMatch;

import java.util.List;

public interface BasketballMatchDao {

    boolean insertMatch(BasketballMatch match);

    boolean insertMatches(List<BasketballMatch> matchesList);

    BasketballMatch getBasketballMatchFromCursor(Cursor cursor);

    Cursor getCursorForAllMatches();

    /**
     * The team is text because basketball_matches keeps home_team and visiting_team as TEXT, not
     * team ids.
     */
    Cursor getCursorForMatchesByTeam(String team);

    Cursor getCursorForMatchesByCompetitionId(int competitionId);

    boolean deleteAll();
}
