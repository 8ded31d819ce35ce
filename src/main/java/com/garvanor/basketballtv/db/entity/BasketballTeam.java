/*
 * Holds one team as a plain bean. NetworkManager fills it from the reply's teams array, and
 * MainActivity offers each stored team as a possible new tab.
 */
package com.garvanor.basketballtv.db.entity;

/**
 * A row of the "basketball_teams" table.
 */
public class BasketballTeam {

    private int id;
    private String name;
    /**
     * The competition the team plays in, copied from the reply's competition_id.
     */
    private int competitionId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCompetitionId() {
        return competitionId;
    }

    public void setCompetitionId(int competitionId) {
        this.competitionId = competitionId;
    }
}
