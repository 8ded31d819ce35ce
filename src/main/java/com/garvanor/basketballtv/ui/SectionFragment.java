package com.garvanor.basketballtv.ui;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garvanor.basketballtv.R;
import com.garvanor.basketballtv.db.DatabaseHelper;
import com.garvanor.basketballtv.db.dao.BasketballMatchDao;
import com.garvanor.basketballtv.db.dao.BasketballTeamDao;
import com.garvanor.basketballtv.db.dao.TabDao;
import com.garvanor.basketballtv.db.entity.BasketballTeam;
import com.garvanor.basketballtv.db.entity.Tab;
import com.garvanor.basketballtv.ui.util.MatchesCursorAdapter;

/**
 * A custom Fragment that encapsulates the display of an ExpandableListView to display the matches
 * grouped by some criteria: date, team, etc.
 */
public class SectionFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String TAG = SectionFragment.class.getSimpleName();

    private static final String ARG_TAB_ID = "tab_id";

    private int tabId;
    private TabDao tabDao;

    private ExpandableListView listView;
    private MatchesCursorAdapter adapter;
    private SwipeRefreshLayout swipeToRefresh;
    private SwipeRefreshLayout swipeNoList;

    /**
     * Factory for tab pages: the tab id goes into the arguments bundle so it is still there when
     * the framework recreates the fragment through the empty constructor.
     */
    public static SectionFragment newInstance(int tabId) {
        SectionFragment fragment = new SectionFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TAB_ID, tabId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework needs this public no-argument constructor to recreate the fragment; all state
     * must come from the arguments.
     */
    public SectionFragment() {
    }

    /**
     * The first method that initializes this Fragment, it only initializes a few properties: tab
     * id and a reference to the database.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was built with newInstance; without arguments getArguments() is
        // null and this line throws.
        tabId = getArguments().getInt(ARG_TAB_ID);

        // TODO Aquest codi va dins del thread! allà on hi hagi l'acces a base de dades
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(getActivity());
        tabDao = dbHelper.getTabDao();
    }

    /**
     * The Fragment's UI is just an ExpandableListView instance with a custom adapter, its list data
     * is provided by a cursor loaded in another thread. This first call over onCreateView just
     * prepares the instances and starts the loader that will load the data.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the custom layout for the fragment
        View rootView = inflater.inflate(R.layout.fragment_tab, container, false);

        // Search for the listView instance and set the adapter
        listView = rootView.findViewById(R.id.listView);
        // The adapter starts with no cursor, so the list stays empty until onLoadFinished hands it
        // one.
        adapter = new MatchesCursorAdapter(getActivity(), null);
        // A null group indicator hides the default expand arrow on each match row.
        listView.setGroupIndicator(null);
        listView.setAdapter(adapter);

        // Listener for the pull-to-refresh action
        swipeToRefresh = rootView.findViewById(R.id.swipeToRefresh);
        // Assumes the host activity is always MainActivity; any other host makes this cast fail
        // when the user pulls to refresh.
        swipeToRefresh.setOnRefreshListener(() -> ((MainActivity) getActivity()).do_refresh(true));

        // special swipe control only for empty list
        // This view is shown instead of the list when there are no matches, so it needs its own
        // refresh listener.
        swipeNoList = rootView.findViewById(R.id.swipeToRefreshNoList);
        swipeNoList.setOnRefreshListener(() -> ((MainActivity) getActivity()).do_refresh(true));

        // Init the Cursor Loader for the adapter data
        LoaderManager.getInstance(this).initLoader(0, null, this);

        return rootView;
    }

    /**
     * Shows the spinner on whichever swipe layout is currently visible to the user.
     */
    public void startRefreshing() {
        if (swipeNoList.getVisibility() == View.VISIBLE) {
            swipeNoList.setRefreshing(true);
        } else {
            swipeToRefresh.setRefreshing(true);
        }
    }

    /**
     * Clears at most one spinner, and checks the empty-state layout first.
     */
    public void stopRefreshing() {
        if (swipeNoList.isRefreshing()) {
            swipeNoList.setRefreshing(false);
        } else if (swipeToRefresh.isRefreshing()) {
            swipeToRefresh.setRefreshing(false);
        }
    }

    public int getTabId() {
        return tabId;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The tab is read from the database on the thread that creates the loader.
        Tab tab = tabDao.fetchTabById(tabId);
        return new MatchesCursorLoader(getActivity(), tab);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A null cursor (tab matching no rule) and an empty result both show the empty view; the
        // adapter takes the new cursor either way, as the loader closes the one it had before.
        adapter.setGroupCursor(data);
        if (data != null && data.getCount() > 0) {
            swipeNoList.setVisibility(View.GONE);
        } else {
            swipeNoList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Nothing is released here when the loader is reset.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }


    /**
     * This Loader obtains a Cursor to the SQLite database with all the needed matches data
     */

    static class MatchesCursorLoader extends CursorLoader {

        /**
         * Loads the match cursor for a single tab on a background thread; the team name filters
         * the matches of the national-team tab.
         */
        private static final String SPAIN_NATIONAL_TEAM = "España";

        private Tab tab;

        private BasketballMatchDao matchDao;
        private BasketballTeamDao teamDao;

        public MatchesCursorLoader(Context context, Tab tab) {
            super(context);

            this.tab = tab;

            DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
            matchDao = dbHelper.getMatchDao();
            teamDao = dbHelper.getTeamDao();
        }

        @Override
        public Cursor loadInBackground() {
            // The checks run in a fixed order: all, national team, team, competition. The first
            // one that applies decides the query.
            if (tab.isAll()) {
                return matchDao.getCursorForAllMatches();
            } else if (tab.isSpain()) {
                return matchDao.getCursorForMatchesByTeam(SPAIN_NATIONAL_TEAM);
            } else if (tab.getTeamId() != null) {
                // Assumes a team row exists for this id; a missing row makes getName() throw.
                BasketballTeam team = teamDao.fetchTeamById(tab.getTeamId());
                return matchDao.getCursorForMatchesByTeam(team.getName());
            } else if (tab.getCompetitionId() != null) {
                return matchDao.getCursorForMatchesByCompetitionId(tab.getCompetitionId());
            } else {
                Log.e(TAG, "Tab integrity error");
                // A null cursor here ends up as the empty-list view in onLoadFinished.
                return null;
            }
        }
    }
}
