/*
 * Drives the schedule screen of the main activity under Robolectric against the shared test
 * server, checking how each day's trips are drawn as labels in per-hour rows. Setup logs in,
 * builds the activity and taps the schedule button, and the first test reads the next-day heading
 * straight after it. Each test then taps the day buttons, picks from the week spinner or taps a
 * label, and reads back the rows, heading, date text and dialogs. The offline test removes the
 * active network before clicking, so the page has to redraw from what it already holds.
 */
package com.ellavio.my_ride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ellavio.my_ride.Activities.MainFragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest extends AppTestSupport {
    /**
     * Uses the month-day-year pattern the screen writes into its date text, so expected dates can
     * be built from LocalDate.now().
     */
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("MM-dd-yyyy");
    private MainFragmentActivity main;

    @Before
    public void calendarPage() {
        loggedIn();
        // setup() takes the activity through create, start and resume, so its home layout is
        // showing before the schedule button is looked up.
        main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        main.findViewById(R.id.nextSchedualScreenIB).performClick();
        // The click starts loading the next day's trips, and settle() is called here so every test
        // begins after that load.
        settle();
    }

    /** The labels drawn in one hour row. */
    private List<TextView> labels(int row) {
        LinearLayout layout = main.findViewById(row);
        List<TextView> labels = new ArrayList<>();
        // Every child is cast to TextView, so a row holding any other view would throw
        // ClassCastException. An empty row gives an empty list, which the tests read as no trips
        // in that hour.
        for (int i = 0; i < layout.getChildCount(); i++) labels.add((TextView) layout.getChildAt(i));
        return labels;
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private void offline() {
        // Robolectric's shadow then reports no active network from ConnectivityManager for the
        // rest of the test, while the test server keeps running.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void nextDayShowsTomorrowsTripsInTheirHourRows() {
        assertEquals("Next Day Calendar", text(R.id.headingTv));
        assertEquals(LocalDate.now().plusDays(1).format(SHOWN), text(R.id.dateshowTv));
        TextView morning = labels(R.id.eightamlineardynamic).get(0);
        assertEquals("Kim Lane 5550121", morning.getText().toString());
        // The top margin and background colour are set for each trip, so both are checked along
        // with the text. This trip gets 15 and the afternoon trip gets 5.
        assertEquals(15, ((LinearLayout.LayoutParams) morning.getLayoutParams()).topMargin);
        assertEquals(0xFFFFCC80, ((ColorDrawable) morning.getBackground()).getColor());
        TextView afternoon = labels(R.id.twopmlineardynamic).get(0);
        assertEquals("Leo Moss 5550122", afternoon.getText().toString());
        assertEquals(5, ((LinearLayout.LayoutParams) afternoon.getLayoutParams()).topMargin);
        // An hour with no trips that day has an empty row, so nothing from another day's data is
        // left in it.
        assertTrue(labels(R.id.nineamlineardynamic).isEmpty());
    }

    @Test
    public void currentDayDisablesTheButtonsWhileItsRequestRuns() {
        // The buttons are checked straight after the click and before settle(), to catch their
        // state while the request is still running.
        main.findViewById(R.id.currentBtn).performClick();
        assertFalse(main.findViewById(R.id.weeklyBtn).isEnabled());
        assertFalse(main.findViewById(R.id.nextBtn).isEnabled());
        settle();
        assertEquals("Current Day Calendar", text(R.id.headingTv));
        // The button for the day being shown is hidden, and the other buttons are enabled again
        // once the reply is drawn.
        assertEquals(View.GONE, main.findViewById(R.id.currentBtn).getVisibility());
        assertTrue(main.findViewById(R.id.weeklyBtn).isEnabled());
        assertEquals(LocalDate.now().format(SHOWN), text(R.id.dateshowTv));
        assertEquals("Cara Diaz 5550113", labels(R.id.nineamlineardynamic).get(0).getText().toString());
        assertTrue(labels(R.id.eightamlineardynamic).stream().anyMatch(l -> l.getText().toString().equals("Ben Carter 5550112")));

        // With the server stopped the next request fails. The waitFor below passes only once the
        // failure path enables the buttons again.
        server.stop();
        main.findViewById(R.id.nextBtn).performClick();
        assertFalse(main.findViewById(R.id.currentBtn).isEnabled());
        waitFor("failure", () -> main.findViewById(R.id.currentBtn).isEnabled());
        assertTrue(main.findViewById(R.id.weeklyBtn).isEnabled());
    }

    @Test
    public void weekShowsTheFirstDayAndRedrawsThePickedDate() {
        main.findViewById(R.id.weeklyBtn).performClick();
        settle();
        assertEquals("Weekly Calendar", text(R.id.headingTv));
        assertEquals(View.VISIBLE, main.findViewById(R.id.spinner_layout).getVisibility());
        // The test server records each call, and the weekly view must use the location-wise
        // calendar action of driver_schedule.php.
        assertTrue(server.calls.contains("driver_schedule.php location_wise_fullcalendar"));
        assertEquals("Cara Diaz 5550113", labels(R.id.nineamlineardynamic).get(0).getText().toString());

        Spinner days = main.findViewById(R.id.dayselectionSpin);
        // The item at position 2 is tomorrow's date in the SHOWN format.
        assertEquals(LocalDate.now().plusDays(1).format(SHOWN), days.getItemAtPosition(2));
        days.setSelection(2);
        // DeviceSpinnerShadow holds the selection callback until the next layout, so the looper is
        // idled for 100 ms before the rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(labels(R.id.nineamlineardynamic).isEmpty());
        assertEquals("Kim Lane 5550121", labels(R.id.eightamlineardynamic).get(0).getText().toString());

        days.setSelection(3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Position 3 is a date with no trips, so a toast appears and the rows drawn for the
        // earlier date are cleared.
        assertTrue(ShadowToast.showedToast("No Record According to this date"));
        assertTrue(labels(R.id.eightamlineardynamic).isEmpty());
    }

    @Test
    public void offlineButtonsRedrawWhatWasKept() {
        offline();
        main.findViewById(R.id.currentBtn).performClick();
        // The current day has not been fetched yet, so offline it draws nothing and leaves the
        // other buttons usable.
        assertTrue(labels(R.id.nineamlineardynamic).isEmpty());
        assertTrue(main.findViewById(R.id.nextBtn).isEnabled());

        main.findViewById(R.id.nextBtn).performClick();
        // The next day was fetched in setup, so its trip is redrawn from what the page kept,
        // without a request.
        assertEquals("Kim Lane 5550121", labels(R.id.eightamlineardynamic).get(0).getText().toString());
        main.findViewById(R.id.weeklyBtn).performClick();
        // The week was never loaded before going offline, so its rows stay empty.
        assertTrue(labels(R.id.eightamlineardynamic).isEmpty());
    }

    @Test
    public void tappingALabelShowsTheTripsDetails() {
        labels(R.id.eightamlineardynamic).get(0).performClick();
        // The dialog is read as soon as the click returns, so it has to be built and filled
        // synchronously from that label's trip.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("5550121", ((TextView) popup.findViewById(R.id.callIdTV)).getText().toString());
        assertEquals("Kim Lane", ((TextView) popup.findViewById(R.id.patientNameTV)).getText().toString());
        assertEquals("08:30:00", ((TextView) popup.findViewById(R.id.pickUpTimeTV)).getText().toString());
        assertEquals("09:15", ((TextView) popup.findViewById(R.id.dateTv)).getText().toString());
        assertEquals("21 Fern Rd", ((TextView) popup.findViewById(R.id.pickUpADTV)).getText().toString());
        assertEquals("400 River Rd", ((TextView) popup.findViewById(R.id.dropAddTvText)).getText().toString());
        assertEquals("Riverside Health", ((TextView) popup.findViewById(R.id.accountnameTv)).getText().toString());
        assertEquals("Ring the bell", ((TextView) popup.findViewById(R.id.pickupinstructionTv)).getText().toString());
        assertEquals("Front desk", ((TextView) popup.findViewById(R.id.destinationinstructionTv)).getText().toString());
    }
}
