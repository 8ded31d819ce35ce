package com.garvanor.basketballtv.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.garvanor.basketballtv.R;
import com.garvanor.basketballtv.db.DatabaseHelper;
import com.garvanor.basketballtv.db.dao.TabDao;
import com.garvanor.basketballtv.db.entity.BasketballCompetition;
import com.garvanor.basketballtv.db.entity.BasketballTeam;
import com.garvanor.basketballtv.db.entity.Tab;
import com.garvanor.basketballtv.net.NetworkManager;
import com.garvanor.basketballtv.ui.task.ScheduleAlarmsTask;
import com.garvanor.basketballtv.ui.util.TabsFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: one page per row of the tabs table. Its options menu sets the reminder of the
 * tab shown, adds a tab for a team or a competition and removes the tab shown.
 */
public class MainActivity extends FragmentActivity {

    private static final String TAG = MainActivity.class.getSimpleName();

    private DatabaseHelper dbHelper;
    private TabDao tabDao;
    private List<Tab> tabs;

    private ViewPager viewPager;
    private TabsFragmentPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        dbHelper = DatabaseHelper.getInstance(this);
        tabDao = dbHelper.getTabDao();
        tabs = tabDao.fetchAllTabs();

        pagerAdapter = new TabsFragmentPagerAdapter(getSupportFragmentManager(), tabs);
        viewPager = findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);

        // The pages have no views yet, so no spinner is shown for this first download
        do_refresh(false);
    }

    /**
     * Downloads the match data again and then reloads the pages and the reminder alarms.
     *
     * @param showSpinners true to show the spinner of every page until the download ends
     */
    public void do_refresh(boolean showSpinners) {
        if (showSpinners) {
            for (SectionFragment fragment : getSectionFragments()) {
                fragment.startRefreshing();
            }
        }
        NetworkManager.getInstance(this).downloadMatches(response -> {
            stopRefreshing();
            reloadTabs();
            new ScheduleAlarmsTask(this).execute();
        }, error -> {
            Log.e(TAG, "refresh failed: " + error);
            stopRefreshing();
            Toast.makeText(this, R.string.refresh_error, Toast.LENGTH_SHORT).show();
        });
    }

    private void stopRefreshing() {
        for (SectionFragment fragment : getSectionFragments()) {
            fragment.stopRefreshing();
        }
    }

    private List<SectionFragment> getSectionFragments() {
        List<SectionFragment> fragments = new ArrayList<>();
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SectionFragment && fragment.getView() != null) {
                fragments.add((SectionFragment) fragment);
            }
        }
        return fragments;
    }

    /**
     * Reads the tabs again; every page is made anew, so each one loads its matches again.
     */
    private void reloadTabs() {
        tabs = tabDao.fetchAllTabs();
        pagerAdapter.setTabList(tabs);
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_add_tab) {
            addTab();
            return true;
        }
        if (tabs.isEmpty()) {
            return super.onOptionsItemSelected(item);
        }
        Tab tab = tabs.get(viewPager.getCurrentItem());
        if (id == R.id.action_reminder) {
            chooseReminder(tab);
            return true;
        } else if (id == R.id.action_remove_tab) {
            tabDao.deleteTab(tab.getId());
            reloadTabs();
            new ScheduleAlarmsTask(this).execute();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets how long before each match of the tab its reminder goes off, or no reminder.
     */
    private void chooseReminder(final Tab tab) {
        final int[] minutes = getResources().getIntArray(R.array.reminder_minutes);
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.reminder_title, tab.getTitle()))
                .setItems(R.array.reminder_choices, (dialog, which) -> {
                    tab.setHasReminder(minutes[which] > 0);
                    tab.setReminderTime(minutes[which] * 60 * 1000L);
                    tabDao.updateTab(tab);
                    new ScheduleAlarmsTask(this).execute();
                })
                .show();
    }

    /**
     * Adds a tab for a stored team or competition, picked from one list: the teams first.
     */
    private void addTab() {
        final List<BasketballTeam> teams = dbHelper.getTeamDao().fetchAllTeams();
        final List<BasketballCompetition> competitions = dbHelper.getCompetitionDao().fetchAllCompetitions();
        final String[] names = new String[teams.size() + competitions.size()];
        for (int i = 0; i < teams.size(); i++) {
            names[i] = teams.get(i).getName();
        }
        for (int i = 0; i < competitions.size(); i++) {
            names[teams.size() + i] = competitions.get(i).getName();
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.add_tab_title)
                .setItems(names, (dialog, which) -> {
                    Tab tab = new Tab();
                    // Ids are not contiguous once a tab was removed: take the first free one
                    int tabId = tabDao.getCount();
                    while (tabDao.fetchTabById(tabId) != null) {
                        tabId++;
                    }
                    tab.setId(tabId);
                    tab.setTitle(names[which]);
                    if (which < teams.size()) {
                        tab.setTeamId(teams.get(which).getId());
                    } else {
                        tab.setCompetitionId(competitions.get(which - teams.size()).getId());
                    }
                    tabDao.insertTab(tab);
                    reloadTabs();
                    viewPager.setCurrentItem(tabs.size() - 1);
                })
                .show();
    }
}
