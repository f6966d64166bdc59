/*
 * Gives the schedule and trip update tests a common start. Before each test the driver is logged
 * in and clocked in on the server and in the local preference, a GPS last known location of 40.5,
 * -74.25 is set, and a database handler is opened. Subclasses call open to build and settle the
 * main activity. They read rows with section and row and local data with localStatus and
 * localColumn. They reach a trip's detail with detail or detailScreen, and make the list reload
 * with refreshSchedule or pullDown.
 */
package com.ellavio.my_ride;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellavio.my_ride.Activities.MainFragmentActivity;
import com.ellavio.my_ride.Activities.SchedualDetailActivity;
import com.ellavio.my_ride.DataBase.NEMTCloudDBHandler;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A clocked-in driver on the main screen, with the schedule's rows and the trip detail screen
 * at hand.
 */
public abstract class ScheduleTestSupport extends AppTestSupport {
    /**
     * Kept so tests can pause and resume the same main activity to force a new fetch, or destroy
     * it.
     */
    protected ActivityController<MainFragmentActivity> controller;
    protected MainFragmentActivity main;
    protected NEMTCloudDBHandler db;

    @Before
    public void clockedInDriver() {
        loggedIn();
        // Clock-in is set on the server and in the local preference so both sides agree the driver
        // is in. A test can clear the preference to check the clocked-out detail.
        server.clockstatus = "in";
        app.getSharedPreferences("com.ellavio.nemt_disptach_hospic", 0).edit().putBoolean("UserClockIn", true).commit();
        // The drop and arrive updates send this location as lati and langi.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(40.5);
        here.setLongitude(-74.25);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        db = new NEMTCloudDBHandler(app);
    }

    protected void open() {
        controller = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        main = controller.get();
        settle();
    }

    protected void offline() {
        // With no active network info the app takes its offline paths, as the offline tests show.
        // The server itself keeps running.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** The trip ids shown in a section, in order; an empty section shows its "no schedule" line. */
    protected List<String> section(int id) {
        LinearLayout layout = main.findViewById(id);
        List<String> ids = new ArrayList<>();
        // Rows without a callIdTV are the no-schedule line. It counts as "none" only while
        // visible, so a hidden placeholder adds nothing.
        for (int i = 0; i < layout.getChildCount(); i++) {
            TextView tripId = layout.getChildAt(i).findViewById(R.id.callIdTV);
            if (tripId != null) ids.add(tripId.getText().toString());
            else if (layout.getChildAt(i).getVisibility() == View.VISIBLE) ids.add("none");
        }
        return ids;
    }

    protected View row(String tdid) {
        // Searches the sections in this order and returns the first matching row. When no row
        // matches it throws AssertionError, which tests use to assert a row is gone.
        for (int id : new int[]{R.id.currentScheduleLinearLayout, R.id.nextScheduleLinearLayout, R.id.remainingScheduleLinearLayout,
                R.id.pendingScheduleLinearLayout, R.id.twoManTeamScheduleLinearLayout}) {
            LinearLayout layout = main.findViewById(id);
            for (int i = 0; i < layout.getChildCount(); i++) {
                TextView tripId = layout.getChildAt(i).findViewById(R.id.callIdTV);
                if (tripId != null && tripId.getText().toString().equals(tdid)) return layout.getChildAt(i);
            }
        }
        throw new AssertionError("no row for trip " + tdid);
    }

    protected String localStatus(String tdid) {
        // Returns null when the trip has no local row, which is how tests check that a trip was
        // deleted.
        try (Cursor c = db.getReadableDatabase().rawQuery("SELECT status FROM TABLETRIP WHERE tdid = ?", new String[]{tdid})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    protected String localColumn(String tdid, String column) {
        try (Cursor c = db.getReadableDatabase().rawQuery("SELECT * FROM TABLETRIP WHERE tdid = ?", new String[]{tdid})) {
            // getColumnIndexOrThrow makes a misspelled column fail the test instead of reading as
            // missing.
            return c.moveToFirst() ? c.getString(c.getColumnIndexOrThrow(column)) : null;
        }
    }

    protected Map<String, String> lastUpdate() {
        // Returns the most recent trip update the server recorded. It throws if none was recorded.
        return server.tripUpdates.get(server.tripUpdates.size() - 1);
    }

    /** Leaves the main screen and comes back, so the schedule is fetched again and its delayed offline uploads run. */
    protected void refreshSchedule() {
        controller.pause().resume();
        settle();
        // Two seconds of clock time let the uploads posted after the list arrives run, and the
        // second settle handles their replies.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        settle();
    }

    /** Taps a row's detail button and opens the detail screen it starts. */
    protected SchedualDetailActivity detail(String tdid) {
        return detailScreen(tdid).get();
    }

    protected ActivityController<SchedualDetailActivity> detailScreen(String tdid) {
        // The tap may start the detail only after main-thread work, so the next started activity
        // is polled until one appears. The one-slot array holds it because a lambda cannot assign
        // a local.
        row(tdid).findViewById(R.id.callDetailesIM).performClick();
        Intent[] started = new Intent[1];
        waitFor("detail screen", () -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(SchedualDetailActivity.class.getName(), started[0].getComponent().getClassName());
        // The detail is built from the captured intent, so it receives the same extras the row put
        // on it.
        return Robolectric.buildActivity(SchedualDetailActivity.class, started[0]).setup();
    }

    /** A finger pulling the list down from its top and letting go. */
    protected static void pullDown(View view) {
        // All events share one timestamp. The finger goes down at y 10, moves in 40-pixel steps
        // from 30 to 590, and lifts at 610.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 610; y += 40) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 610, 0));
    }

    protected static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

}
