/*
 * Holds one televised match as a plain bean. NetworkManager builds it from the server reply's
 * matches array, and the match DAO stores it. The teams are kept as names, not team ids, so a
 * match stays linked to a team only by its text.
 */
package com.garvanor.basketballtv.db.entity;

import java.util.Date;

/**
 * A row of the "basketball_matches" table. Teams are names, channels a ';'-separated list.
 */
public class BasketballMatch {

    private int id;
    private String homeTeam;
    private String visitingTeam;
    /**
     * NetworkManager builds this from the reply's datetime, read as milliseconds since the epoch.
     */
    private Date date;
    /**
     * This is a plain int, so a bean cannot carry a missing competition. MatchListTest writes a
     * NULL one with raw SQL.
     */
    private int competitionId;
    /**
     * Holds one string, such as "Movistar Deportes;DAZN;TV3". MatchListTest expects one chip per
     * part.
     */
    private String channels;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getHomeTeam() {
        return homeTeam;
    }

    public void setHomeTeam(String homeTeam) {
        this.homeTeam = homeTeam;
    }

    public String getVisitingTeam() {
        return visitingTeam;
    }

    public void setVisitingTeam(String visitingTeam) {
        this.visitingTeam = visitingTeam;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getCompetitionId() {
        return competitionId;
    }

    public void setCompetitionId(int competitionId) {
        this.competitionId = competitionId;
    }

    public String getChannels() {
        return channels;
    }

    public void setChannels(String channels) {
        this.channels = channels;
    }
}
