package com.garvanor.basketballtv.db.entity;

/**
 * A row of the "tabs" table: one page of the main screen. The team and competition ids are null
 * when the tab is not about a team or a competition.
 */
public class Tab {

    private int id;
    private String title;
    private Integer teamId;
    private boolean all;
    private boolean spain;
    private Integer competitionId;
    private boolean hasReminder;
    private long reminderTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getTeamId() {
        return teamId;
    }

    public void setTeamId(Integer teamId) {
        this.teamId = teamId;
    }

    public boolean isAll() {
        return all;
    }

    public void setAll(boolean all) {
        this.all = all;
    }

    public boolean isSpain() {
        return spain;
    }

    public void setSpain(boolean spain) {
        this.spain = spain;
    }

    public Integer getCompetitionId() {
        return competitionId;
    }

    public void setCompetitionId(Integer competitionId) {
        this.competitionId = competitionId;
    }

    public boolean isHasReminder() {
        return hasReminder;
    }

    public void setHasReminder(boolean hasReminder) {
        this.hasReminder = hasReminder;
    }

    public long getReminderTime() {
        return reminderTime;
    }

    public void setReminderTime(long reminderTime) {
        this.reminderTime = reminderTime;
    }
}
