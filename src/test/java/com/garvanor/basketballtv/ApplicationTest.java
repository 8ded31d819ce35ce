/*
 * Checks what the database holds once the application has started and no match server answers.
 * That means the seed competition and teams and exactly four tabs, ids 0 to 3, none with a
 * reminder or a competition.
 */
package com.garvanor.basketballtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.garvanor.basketballtv.db.entity.Tab;

import org.junit.Test;

import java.util.List;

public class ApplicationTest extends AppTestBase {

    @Test
    public void startOpensTheDatabaseWithItsSeedRows() {
        assertEquals("Liga Endesa", db().getCompetitionDao().fetchCompetitionById(1).getName());
        assertEquals("FC Barcelona Lassa", db().getTeamDao().fetchTeamById(5).getName());
        assertEquals("Real Madrid", db().getTeamDao().fetchTeamById(13).getName());

        List<Tab> tabs = db().getTabDao().fetchAllTabs();
        assertEquals(4, tabs.size());
        // Tab 0 is the all-matches tab and tab 3 the Spain tab. Tabs 1 and 2 each follow one team,
        // by team id.
        String[] titles = {"Todos", "Real Madrid", "FC Barcelona Lassa", "España"};
        for (int i = 0; i < 4; i++) {
            assertEquals(i, tabs.get(i).getId());
            assertEquals(titles[i], tabs.get(i).getTitle());
            assertEquals(i == 0, tabs.get(i).isAll());
            assertEquals(i == 3, tabs.get(i).isSpain());
            assertNull(tabs.get(i).getCompetitionId());
            assertFalse(tabs.get(i).isHasReminder());
        }
        // The team ids match the seed teams checked above: 13 for Real Madrid, 5 for FC Barcelona
        // Lassa.
        assertNull(tabs.get(0).getTeamId());
        assertEquals(Integer.valueOf(13), tabs.get(1).getTeamId());
        assertEquals(Integer.valueOf(5), tabs.get(2).getTeamId());
    }
}
