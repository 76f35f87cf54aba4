package com.dradalia.camerafi_sample.analytics;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * The app's Application: hands out one analytics tracker per name.
 */
public class Analytics extends Application {
  // placeholder property id of the app's analytics account
  private static final String PROPERTY_ID = "UA-00000000-0";

  public enum TrackerName {
    APP_TRACKER
  }

  private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

  public synchronized Tracker getTracker(TrackerName trackerName) {
    Tracker tracker = mTrackers.get(trackerName);
    if (tracker == null) {
      tracker = GoogleAnalytics.getInstance(this).newTracker(PROPERTY_ID);
      mTrackers.put(trackerName, tracker);
    }
    return tracker;
  }
}
