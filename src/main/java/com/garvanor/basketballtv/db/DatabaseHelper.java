package com.garvanor.basketballtv.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.garvanor.basketballtv.db.dao.BasketballCompetitionDao;
import com.garvanor.basketballtv.db.dao.BasketballMatchDao;
import com.garvanor.basketballtv.db.dao.BasketballTeamDao;
import com.garvanor.basketballtv.db.dao.TabDao;
import com.garvanor.basketballtv.db.dao.impl.BasketballCompetitionDaoImpl;
import com.garvanor.basketballtv.db.dao.impl.BasketballMatchDaoImpl;
import com.garvanor.basketballtv.db.dao.impl.BasketballTeamDaoImpl;
import com.garvanor.basketballtv.db.dao.impl.TabDaoImpl;

/**
 * Database helper to access the application database.
 *
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = DatabaseHelper.class.getSimpleName();
    private static final String DATABASE_NAME = "basketballontv.db";
    /**
     * Any change to this value makes onUpgrade drop every table and recreate it with only the seed
     * rows.
     */
    private static final int DATABASE_VERSION = 4;

    /**
     * Created on first use. BoTVApplication.onCreate makes the first call, on the main thread.
     */
    private static DatabaseHelper instance = null;
    private BasketballMatchDao matchDao;
    private BasketballCompetitionDao competitionDao;
    private BasketballTeamDao teamDao;
    private TabDao tabDao;

    /**
     * Gets an instance of the DatabaseHelper
     *
     * @param context The context supplied to construct the db
     */
    public static DatabaseHelper getInstance(Context context) {
        // Only the first caller's context is used, and only as its application context, so no
        // activity is held.
        if (instance == null)
            instance = new DatabaseHelper(context.getApplicationContext());

        return instance;
    }

    /**
     * Private constructor to allow singleton implementation
     */
    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Opening here runs onConfigure and then onCreate or onUpgrade inside the constructor. All
        // four DAOs share this one connection.
        SQLiteDatabase db = getWritableDatabase();
        this.matchDao = new BasketballMatchDaoImpl(db);
        this.competitionDao = new BasketballCompetitionDaoImpl(db);
        this.teamDao = new BasketballTeamDaoImpl(db);
        this.tabDao = new TabDaoImpl(db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Tables are created parents first, because teams, matches and tabs hold foreign keys to
        // earlier tables. Seed rows follow the same order, so every referenced id exists while
        // foreign keys are enforced. Tab 0 is the all-matches tab (is_all=1), tab 3 is the Spain
        // tab (is_spain=1), and tabs 1 and 2 point at teams 13 and 5.
        Log.i(TAG, "creating database");
        // create basketball competitions table
        db.execSQL("CREATE TABLE IF NOT EXISTS basketball_competitions (" +
                "_id INTEGER PRIMARY KEY, " +
                "name TEXT NOT NULL, " +
                "name_en TEXT NOT NULL" +
                ")");

        // create basketball teams table
        db.execSQL("CREATE TABLE IF NOT EXISTS basketball_teams (" +
                "_id INTEGER PRIMARY KEY, " +
                "name TEXT NOT NULL, " +
                "competition_id INTEGER, " +
                "FOREIGN KEY(competition_id) REFERENCES basketball_competitions(_id) ON DELETE CASCADE" +
                ")");

        // create basketball matches table
        db.execSQL("CREATE TABLE IF NOT EXISTS basketball_matches (" +
                "_id INTEGER PRIMARY KEY, " +
                "home_team TEXT NOT NULL, " +
                "visiting_team TEXT NOT NULL, " +
                "datetime DATETIME NOT NULL, " +
                "competition_id INTEGER, " +
                "channels TEXT NOT NULL, " +
                "FOREIGN KEY(competition_id) REFERENCES basketball_competitions(_id) ON DELETE CASCADE" +
                ")");

        // create tabs table
        db.execSQL("CREATE TABLE IF NOT EXISTS tabs (" +
                "_id INTEGER PRIMARY KEY, " +
                "title TEXT NOT NULL, " +
                "team_id INTEGER, " +
                "is_all BOOLEAN, " +
                "is_spain BOOLEAN, " +
                "competition_id INTEGER, " +
                "has_reminder BOOLEAN, " +
                "reminder_time BIGINT, " +
                "FOREIGN KEY(team_id) REFERENCES basketball_teams(_id) ON DELETE CASCADE, " +
                "FOREIGN KEY(competition_id) REFERENCES basketball_competitions(_id) ON DELETE CASCADE" +
                ")");

        // Insert all the competitions
        db.execSQL("INSERT INTO basketball_competitions( _id, name, name_en) VALUES " +
                "(1, 'Liga Endesa', 'Endesa League')");

        // Insert all the teams
        db.execSQL("INSERT INTO basketball_teams (_id, name, competition_id) VALUES " +
                "(5, 'FC Barcelona Lassa', 1)," +
                "(13, 'Real Madrid', 1)");

        // Insert initial Tabs
        db.execSQL("INSERT INTO tabs (_id, title, team_id, is_all, is_spain, competition_id, has_reminder, reminder_time) VALUES " +
                "(0, 'Todos', null, 1, 0, null, 0, 0)," +
                "(1, 'Real Madrid', 13, 0, 0, null, 0, 0)," +
                "(2, 'FC Barcelona Lassa', 5, 0, 0, null, 0, 0)," +
                "(3, 'Espa\u00f1a', null, 0, 1, null, 0, 0)");
    }

    /**
     * This method handles the upgrade sequence of the database (charge on new DATABASE_VERSION)
     *
     * @param db The database
     * @param oldVersion Old version of the database
     * @param newVersion Newest version of the database
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every upgrade is destructive. Matches, teams, competitions and tabs are lost, including
        // any reminder settings stored on tabs.
        if (oldVersion != newVersion) {
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion +
                    " which destroys all old data");

            db.execSQL("DROP TABLE IF EXISTS matches");  // Old table
            db.execSQL("DROP TABLE IF EXISTS basketball_matches");
            // Child tables are dropped before the tables they reference: with foreign keys on, a
            // drop deletes its rows and cascades into the children, whose other parents must exist.
            db.execSQL("DROP TABLE IF EXISTS tabs");
            db.execSQL("DROP TABLE IF EXISTS basketball_teams");
            db.execSQL("DROP TABLE IF EXISTS basketball_competitions");

            // Rebuilds the schema and reinserts only the seed rows.
            onCreate(db);
        }
    }

    /**
     * onConfigure runs on every open, before onCreate and onUpgrade. SQLite ignores foreign keys
     * and ON DELETE CASCADE unless they are enabled per connection.
     */
    @Override
    public void onConfigure(SQLiteDatabase db) {
        // Enable foreign key constraint
        db.setForeignKeyConstraintsEnabled(true);
    }

    public BasketballMatchDao getMatchDao() {
        return matchDao;
    }

    public BasketballTeamDao getTeamDao() {
        return teamDao;
    }

    public BasketballCompetitionDao getCompetitionDao() {
        return competitionDao;
    }

    public TabDao getTabDao() {
        return tabDao;
    }

    /**
     * Closes the database
     */
    @Override
    public void close() {
        super.close();
    }
}
