/*
 * Declares team storage; DatabaseHelper backs it with BasketballTeamDaoImpl on its shared writable
 * database and hands out that one object through getTeamDao.
 */
package com.garvanor.basketballtv.db.dao;

import android.database.Cursor;

import com.garvanor.basketballtv.db.entity.BasketballTeam;

import java.util.List;

public interface BasketballTeamDao {

    boolean insertTeam(BasketballTeam team);

    boolean insertTeams(List<BasketballTeam> teamsList);

    BasketballTeam getBasketballTeamFromCursor(Cursor cursor);

    List<BasketballTeam> fetchAllTeams();

    BasketballTeam fetchTeamById(int teamId);

    boolean deleteAll();
}
