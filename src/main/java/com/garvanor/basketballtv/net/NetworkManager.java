package com.garvanor.basketballtv.net;

import android.content.Context;
import android.util.Log;

import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.garvanor.basketballtv.R;
import com.garvanor.basketballtv.db.DatabaseHelper;
import com.garvanor.basketballtv.db.entity.BasketballCompetition;
import com.garvanor.basketballtv.db.entity.BasketballMatch;
import com.garvanor.basketballtv.db.entity.BasketballTeam;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Downloads the match data from the match server (R.string.server_url) and stores it. One Volley
 * request queue serves the whole application.
 */
public class NetworkManager {

    private static final String TAG = NetworkManager.class.getSimpleName();

    /**
     * Created on first use. BoTVApplication.onCreate makes the first call.
     */
    private static NetworkManager instance = null;

    private Context context;
    private RequestQueue requestQueue;

    public static NetworkManager getInstance(Context context) {
        if (instance == null)
            instance = new NetworkManager(context.getApplicationContext());

        return instance;
    }

    private NetworkManager(Context context) {
        this.context = context;
        requestQueue = Volley.newRequestQueue(context);
    }

    /**
     * Downloads the match data and stores it: competitions and teams are inserted (the ones
     * already stored are kept, so the tabs that point at them survive) and the matches are
     * replaced. Both listeners run on the main thread; on an error nothing stored changes.
     */
    public void downloadMatches(final Response.Listener<JSONObject> listener,
                                final Response.ErrorListener errorListener) {
        String url = context.getString(R.string.server_url);
        requestQueue.add(new JsonObjectRequest(Request.Method.GET, url, null, response -> {
            try {
                storeMatches(response);
            } catch (JSONException e) {
                Log.e(TAG, "bad match data", e);
                errorListener.onErrorResponse(new ParseError(e));
                return;
            }
            listener.onResponse(response);
        }, errorListener));
    }

    /**
     * Reads the whole reply before the database is touched, so that bad data changes nothing.
     */
    private void storeMatches(JSONObject data) throws JSONException {
        List<BasketballCompetition> competitions = new ArrayList<>();
        JSONArray array = data.getJSONArray("competitions");
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            BasketballCompetition competition = new BasketballCompetition();
            competition.setId(item.getInt("_id"));
            competition.setName(item.getString("name"));
            competition.setNameEn(item.getString("name_en"));
            competitions.add(competition);
        }

        List<BasketballTeam> teams = new ArrayList<>();
        array = data.getJSONArray("teams");
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            BasketballTeam team = new BasketballTeam();
            team.setId(item.getInt("_id"));
            team.setName(item.getString("name"));
            team.setCompetitionId(item.getInt("competition_id"));
            teams.add(team);
        }

        List<BasketballMatch> matches = new ArrayList<>();
        array = data.getJSONArray("matches");
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            BasketballMatch match = new BasketballMatch();
            match.setId(item.getInt("_id"));
            match.setHomeTeam(item.getString("home_team"));
            match.setVisitingTeam(item.getString("visiting_team"));
            match.setDate(new Date(item.getLong("datetime")));
            match.setCompetitionId(item.getInt("competition_id"));
            match.setChannels(item.getString("channels"));
            matches.add(match);
        }

        DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
        dbHelper.getCompetitionDao().insertCompetitions(competitions);
        dbHelper.getTeamDao().insertTeams(teams);
        dbHelper.getMatchDao().deleteAll();
        dbHelper.getMatchDao().insertMatches(matches);
        Log.i(TAG, "stored " + matches.size() + " matches");
    }

    /**
     * Stops the request queue; BoTVApplication.onTerminate calls it.
     */
    public void stop() {
        requestQueue.stop();
    }
}
