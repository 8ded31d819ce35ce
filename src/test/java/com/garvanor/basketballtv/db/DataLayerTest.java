/*
 * Exercises the DAOs directly against the application's database. It covers how deletes spread to
 * the rows that point at the deleted ones, that rows read back exactly as written, that an insert
 * with a used id is refused rather than replacing the row, and that a database marked with an
 * older version is rebuilt with only the seed rows.
 */
package com.garvanor.basketballtv.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garvanor.basketballtv.AppTestBase;
import com.garvanor.basketballtv.db.entity.BasketballCompetition;
import com.garvanor.basketballtv.db.entity.BasketballMatch;
import com.garvanor.basketballtv.db.entity.BasketballTeam;
import com.garvanor.basketballtv.db.entity.Tab;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Date;

public class DataLayerTest extends AppTestBase {

    /**
     * Takes the row count and then closes the cursor, so no query in these tests leaves a cursor
     * open.
     */
    private static int count(Cursor cursor) {
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Adds competition 2, team 7 in it, one match an hour ahead and tab 4 following that
     * competition. The tab has a reminder 900000 ms (15 minutes) before. Each insert must report
     * success.
     */
    private static void insertEuroleague() {
        BasketballCompetition competition = new BasketballCompetition();
        competition.setId(2);
        competition.setName("Euroliga");
        competition.setNameEn("EuroLeague");
        assertTrue(db().getCompetitionDao().insertCompetition(competition));
        BasketballTeam team = new BasketballTeam();
        team.setId(7);
        team.setName("Valencia Basket");
        team.setCompetitionId(2);
        assertTrue(db().getTeamDao().insertTeam(team));
        BasketballMatch match = new BasketballMatch();
        match.setId(1);
        match.setHomeTeam("Real Madrid");
        match.setVisitingTeam("Valencia Basket");
        match.setDate(new Date(System.currentTimeMillis() + HOUR));
        match.setCompetitionId(2);
        match.setChannels("DAZN");
        assertTrue(db().getMatchDao().insertMatch(match));
        Tab tab = new Tab();
        tab.setId(4);
        tab.setTitle("Euroliga");
        tab.setCompetitionId(2);
        tab.setHasReminder(true);
        tab.setReminderTime(900000);
        assertTrue(db().getTabDao().insertTab(tab));
    }

    @Test
    public void deletesCascadeToTheRowsThatPointAtThem() {
        insertEuroleague();
        // Teams: their tabs go, the matches that name them stay
        db().getTeamDao().deleteAll();
        // In the seed rows tabs 1 and 2 follow teams 13 and 5, so removing every team removes them
        // too.
        assertNull(db().getTabDao().fetchTabById(1));
        assertNull(db().getTabDao().fetchTabById(2));
        // The match names Valencia Basket as text, not by team id, so deleting the teams leaves it
        // in place.
        assertEquals(1, count(db().getMatchDao().getCursorForMatchesByTeam("Valencia Basket")));
        // Competitions: their matches and tabs go
        db().getCompetitionDao().deleteAll();
        assertEquals(0, count(db().getMatchDao().getCursorForAllMatches()));
        assertNull(db().getTabDao().fetchTabById(4));
        // Only tabs 0 and 3 remain, since they name neither a team nor a competition.
        assertEquals(2, db().getTabDao().getCount());
    }

    @Test
    public void rowsReadBackAsStoredAndAUsedIdIsRefused() {
        insertEuroleague();
        Tab tab = db().getTabDao().fetchTabById(4);
        assertNull(tab.getTeamId());
        assertEquals(Integer.valueOf(2), tab.getCompetitionId());
        assertFalse(tab.isAll() || tab.isSpain());
        assertTrue(tab.isHasReminder());
        assertEquals(900000, tab.getReminderTime());

        // Reuses the stored id 7 with another name. The insert returns false and the stored name
        // is unchanged.
        BasketballTeam other = new BasketballTeam();
        other.setId(7);
        other.setName("Valencia");
        other.setCompetitionId(1);
        assertFalse(db().getTeamDao().insertTeam(other));
        assertEquals("Valencia Basket", db().getTeamDao().fetchTeamById(7).getName());
        // The tab fetched above still has id 4, so inserting it again with a new title is refused
        // the same way.
        tab.setTitle("Otra");
        assertFalse(db().getTabDao().insertTab(tab));
        assertEquals("Euroliga", db().getTabDao().fetchTabById(4).getTitle());
    }

    @Test
    public void anOlderDatabaseIsMadeAgainWithTheSeedRows() throws Exception {
        insertEuroleague();
        // Marking the file as version 3 and dropping the singleton makes the next getInstance
        // reopen the same file as an older schema.
        SQLiteDatabase old = db().getWritableDatabase();
        old.setVersion(3);
        String path = old.getPath();
        db().close();
        Field instance = DatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);

        DatabaseHelper upgraded = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        // The file is the same, but its contents are rebuilt: the inserted competition and match
        // are gone, and the four seed tabs and two seed teams are back.
        assertEquals(path, upgraded.getWritableDatabase().getPath());
        assertEquals(4, upgraded.getTabDao().getCount());
        assertNull(upgraded.getCompetitionDao().fetchCompetitionById(2));
        assertEquals(2, upgraded.getTeamDao().fetchAllTeams().size());
        assertEquals(0, count(upgraded.getMatchDao().getCursorForAllMatches()));
    }
}
