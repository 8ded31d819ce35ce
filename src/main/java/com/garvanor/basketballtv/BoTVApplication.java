/*
 * Keeps the application context in a static field at startup and obtains the DatabaseHelper and
 * NetworkManager instances with it; onTerminate reaches both again through getInstance to close
 * the database and stop the network manager.
 */
package com.garvanor.basketballtv;

import android.app.Application;
import android.content.Context;

import com.garvanor.basketballtv.db.DatabaseHelper;
import com.garvanor.basketballtv.net.NetworkManager;

public class BoTVApplication extends Application {
    private static final String TAG = BoTVApplication.class.getSimpleName();
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();

        context = getApplicationContext();

        // The first call builds the helper, which opens the writable database right away on the
        // main thread.
        DatabaseHelper.getInstance(context);
        NetworkManager.getInstance(context);

        // Load AsyncTask early so its class is initialized on the main thread
        try {
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
        }
    }

    @Override
    public void onTerminate() {
        DatabaseHelper.getInstance(context).close();
        NetworkManager.getInstance(context).stop();
        super.onTerminate();
    }
}
