/*
 * Exercises the main activity's home page under Robolectric with native graphics. It covers clock
 * in and out with mileage, breaks, maintenance requests, the inspection photo upload, dispatch
 * chat in both directions and the offline dialog. Setup logs in, grants location and camera
 * permissions and sets a last-known GPS fix. Each test then seeds the test server's fields and the
 * app's shared preferences, opens the activity with open(), and clicks views or the newest dialog.
 * Results are read from the screen and from what the server recorded, such as clockEvents,
 * maintenanceRequests, uploads and messages.
 */
package com.ellavio.my_ride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ellavio.my_ride.Activities.MainFragmentActivity;
import com.ellavio.my_ride.fcm.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest extends AppTestSupport {
    private MainFragmentActivity main;

    @Before
    public void driverOnTheHomePage() {
        loggedIn();
        // Both permissions are granted before any activity opens, so tests that read the location
        // or open the camera don't stop at a permission request.
        shadowOf((Application) app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(40.5);
        here.setLongitude(-74.25);
        // This fix at 40.5, -74.25 is what the page can read when it opens. The clock-in test
        // replaces it later.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /**
     * Kept apart from setup so each test can change server state and preferences before the
     * activity reads them on creation.
     */
    private void open() {
        main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        settle();
    }

    private SharedPreferences prefs() {
        // The app's clock and maintenance flags are read from this preference file, so clockedIn()
        // and the maintenance test must write to the same name.
        return app.getSharedPreferences("com.ellavio.nemt_disptach_hospic", 0);
    }

    private void clockedIn() {
        server.clockstatus = "in";
        // Both the server's status and the local flag and start time are set, so the page and the
        // server agree whichever one it reads. commit() writes synchronously, before open() runs.
        prefs().edit().putBoolean("UserClockIn", true).putLong("UserClockInTime", System.currentTimeMillis()).commit();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        main.findViewById(id).performClick();
    }

    private static void clickInDialog(int id) {
        // Acts on the newest dialog, so it must be called while the intended dialog is still the
        // most recent one.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    @Test
    public void driversNameShows() {
        open();
        assertEquals("Maria Lopez", text(R.id.userFullNameTV));
    }

    @Test
    public void clockInNeedsMileageThenSendsItWithTheLocationAndStartsTheTimer() {
        open();
        // The driver has moved since the home page opened.
        Location moved = new Location(LocationManager.GPS_PROVIDER);
        // This fix differs from the one set in setup, so the 41.0 and -73.5 asserted below show
        // that the location is read after the page opened.
        moved.setLatitude(41.0);
        moved.setLongitude(-73.5);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, moved);
        click(R.id.checkInCheckOutButton);
        clickInDialog(R.id.upadte);
        // Submitting with an empty mileage field only shows this toast. The double spaces are part
        // of the expected text.
        assertTrue(ShadowToast.showedToast("Please enter the  mileage  "));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edin_or)).setText("1234");
        clickInDialog(R.id.upadte);
        waitFor("clock in", () -> text(R.id.checkInTimeTV).equals("Clock Out"));
        // Exactly one event means the refused first submit sent nothing to the server.
        assertEquals(1, server.clockEvents.size());
        Map<String, String> event = server.clockEvents.get(0);
        assertEquals("clockin", event.get("action"));
        assertEquals("1234", event.get("mileage"));
        assertEquals("41.0", event.get("latitude"));
        assertEquals("-73.5", event.get("longitude"));
        assertEquals("in", server.clockstatus);
        // The clock-in time is wall-clock time (new Date()), the tick the looper's: advance both.
        waitFor("timer", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            sleep(200);
            // Each pass adds one looper second and 200 ms of real time. The shown time, counted
            // from the wall-clock start, must land between 1 and 9 seconds.
            return text(R.id.currentCheckInTimeTV).matches("00:00:0[1-9]");
        });
    }

    @Test
    public void timerShowsTheTimeSinceClockInWhateverTheZone() {
        TimeZone zone = TimeZone.getDefault();
        // London's offset at the formatted instant (1970) differs from its raw offset today.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/London"));
        try {
            clockedIn();
            // The start time is moved back 90 000 ms. After one more idle second the timer reads
            // 00:01:30 or a little more, and the startsWith check allows for seconds passing
            // during the test.
            prefs().edit().putLong("UserClockInTime", System.currentTimeMillis() - 90000).commit();
            open();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(text(R.id.currentCheckInTimeTV), text(R.id.currentCheckInTimeTV).startsWith("00:01:3"));
        } finally {
            // Restoring the zone in finally keeps the change from reaching later tests in the same
            // JVM, even when the assertion fails.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void clockOutSendsTheMileageAndReturnsToClockIn() {
        clockedIn();
        open();
        assertEquals("Clock Out", text(R.id.checkInTimeTV));
        // The clock-in/out layout is a second way to open the mileage dialog, and the offline test
        // clicks both.
        click(R.id.clockin_out_layout);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edin_or)).setText("1300");
        clickInDialog(R.id.upadte);
        waitFor("clock out", () -> text(R.id.checkInTimeTV).equals("Clock In"));
        assertEquals("clockout", server.clockEvents.get(0).get("action"));
        assertEquals("1300", server.clockEvents.get(0).get("mileage"));
        // The default of true makes this pass only if the flag was actually written as false.
        assertFalse(prefs().getBoolean("UserClockIn", true));
    }

    @Test
    public void breakStartClocksOutAndBreakEndClocksBackIn() {
        clockedIn();
        open();
        Button breakBtn = main.findViewById(R.id.breakBtn);
        breakBtn.performClick();
        // Starting a break must clock the driver out both on the page and on the server. It sets
        // breakStatus to 1 and turns the button into its yellow Break End state.
        waitFor("break start", () -> text(R.id.checkInTimeTV).equals("Clock In"));
        assertEquals(1, server.breakStatus);
        assertEquals("Break End", breakBtn.getText().toString());
        assertEquals(app.getColor(R.color.yellowhead), ((ColorDrawable) breakBtn.getBackground()).getColor());
        assertEquals("out", server.clockstatus);

        // The same button ends the break, which clocks back in and resets breakStatus to 0.
        breakBtn.performClick();
        waitFor("break end", () -> text(R.id.checkInTimeTV).equals("Clock Out"));
        assertEquals(0, server.breakStatus);
        assertEquals("Break Start", breakBtn.getText().toString());
        assertEquals("in", server.clockstatus);
    }

    @Test
    public void clockButtonEndsMaintenanceThenOffersClockIn() {
        server.maintenanceStatus = 1;
        // Maintenance is set both on the server and in preferences. The clock button has to end it
        // before offering clock-in.
        prefs().edit().putBoolean("Maintenance", true).commit();
        open();
        click(R.id.checkInCheckOutButton);
        clickInDialog(R.id.upadte);
        // The wait ends when the newest dialog has the mileage field, which shows the maintenance
        // end finished and the clock-in dialog followed.
        waitFor("clock-in dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.edin_or) != null);
        assertEquals(0, server.maintenanceStatus);
        assertFalse(prefs().getBoolean("Maintenance", true));
    }

    @Test
    public void maintenanceRequestNeedsTypeAndDescription() {
        server.assignvehicle = "Van7 (NV-4471)";
        open();
        click(R.id.maintinanceBtn1);
        waitFor("maintenance dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dynamic_spinner) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner types = dialog.findViewById(R.id.dynamic_spinner);
        // The spinner holds four entries with "Tire" at position 2. Submitting before any
        // selection only shows a toast.
        assertEquals(4, types.getCount());
        assertEquals("Tire", types.getItemAtPosition(2));
        assertEquals("Van7 (NV-4471)", ((TextView) dialog.findViewById(R.id.tv_vehicleV)).getText().toString());
        clickInDialog(R.id.upadte);
        assertTrue(ShadowToast.showedToast("Please select the maintenance option  "));

        types.setSelection(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((EditText) dialog.findViewById(R.id.ed_des)).setText("Flat rear tire #2 & rim");
        clickInDialog(R.id.upadte);
        waitFor("maintenance request", () -> !server.maintenanceRequests.isEmpty());
        // Selecting position 2 sends mentype_id "2". The description contains # and &, which must
        // arrive unchanged.
        assertEquals("2", server.maintenanceRequests.get(0).get("mentype_id"));
        assertEquals("Flat rear tire #2 & rim", server.maintenanceRequests.get(0).get("mentype_description"));
    }

    @Test
    public void inspectionPhotoNeedsClockInThenIsScaledAndUploaded() throws Exception {
        open();
        click(R.id.maintinanceBtn);
        // Before clock-in the button only shows this toast and no camera is opened.
        assertTrue(ShadowToast.showedToast("You have to ClockIn First, For Inspection "));

        clockedIn();
        installCamera();
        click(R.id.maintinanceBtn);
        // An 800 by 600 photo is handed back. The upload is checked by the driver code and script
        // name the server recorded.
        returnPhoto(main, 800, 600);
        waitFor("upload", () -> ShadowToast.showedToast("Successfully uploaded"));
        assertEquals("D100", server.uploads.get(0).get("driverID"));
        assertEquals("inspectionuploader.php", server.uploads.get(0).get("script"));
    }

    @Test
    public void sentMessageReachesDispatchAndShowsAsTheDriversBubble() {
        open();
        LinearLayout chat = main.findViewById(R.id.chatMessagesLinearLayout);
        int before = chat.getChildCount();
        click(R.id.messageSendButton);
        settle();
        // An empty message field sends nothing. settle() lets any request that did start finish
        // before the check.
        assertTrue(server.messages.isEmpty());

        ((EditText) main.findViewById(R.id.userEnterdMessageTV)).setText("Running late, at Oak St #4 & Elm");
        click(R.id.messageSendButton);
        waitFor("message", () -> chat.getChildCount() == before + 1);
        // The text with # and & arrives unchanged, and the sent message is added to the chat as
        // the driver's bubble, using userMessageTV.
        assertEquals("Running late, at Oak St #4 & Elm", server.messages.get(0));
        assertNotNull(chat.getChildAt(before).findViewById(R.id.userMessageTV));
        assertEquals("Running late, at Oak St #4 & Elm", ((TextView) chat.getChildAt(before).findViewById(R.id.userMessageTV)).getText().toString());

        // Storing a driver code the test server refuses makes the next send fail. The toast
        // appears and the recorded count stays at one.
        app.getSharedPreferences("com.ellavio.nemt_disptach_hospic.user", 0).edit().putString("QST_DRIVER_CODE", "unknown").commit();
        ((EditText) main.findViewById(R.id.userEnterdMessageTV)).setText("Second");
        click(R.id.messageSendButton);
        waitFor("refusal", () -> ShadowToast.showedToast("Message not sent.Try again!"));
        assertEquals(1, server.messages.size());
    }

    @Test
    public void pushedMessageShowsOnceAtTheNextPollWithTheServersState() {
        open();
        LinearLayout chat = main.findViewById(R.id.chatMessagesLinearLayout);
        int before = chat.getChildCount();
        // The push goes straight to the messaging service. The chat does not change until the
        // page's next poll.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage.Builder("dispatch").addData("message", "New trip added").build());
        server.clockstatus = "in";
        server.breakStatus = 1;
        // The server state is changed after the push, so the checks below show that the poll also
        // reads clock and break status. Thirty seconds of looper time are idled to reach it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        settle();
        assertEquals(before + 1, chat.getChildCount());
        assertEquals("New trip added", ((TextView) chat.getChildAt(before).findViewById(R.id.adminMessageTV)).getText().toString());
        assertEquals("Clock Out", text(R.id.checkInTimeTV));
        assertEquals("Break End", text(R.id.breakBtn));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        settle();
        // A second poll must not add the pushed message again.
        assertEquals(before + 1, chat.getChildCount());
    }

    @Test
    public void offlineEveryButtonOpensTheOfflineDialogAndSendsNothing() {
        clockedIn();
        open();
        // The network is removed after the page opened, so the page's first load has already run
        // online.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ((EditText) main.findViewById(R.id.userEnterdMessageTV)).setText("Hello");
        // Taken before the clicks and compared at the end, so no button may send a request while
        // offline.
        int calls = server.calls.size();
        for (int id : new int[]{R.id.messageSendButton, R.id.maintinanceBtn1, R.id.checkInCheckOutButton,
                R.id.clockin_out_layout, R.id.breakBtn, R.id.maintinanceBtn}) {
            // Each of the six buttons must open a showing dialog with exactly one view holding the
            // offline text. Dismissing it keeps the next click's dialog the newest.
            click(id);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            ArrayList<View> found = new ArrayList<>();
            dialog.getWindow().getDecorView().findViewsWithText(found, "No internet connection", View.FIND_VIEWS_WITH_TEXT);
            assertEquals(1, found.size());
            dialog.dismiss();
        }
        // settle() lets any request that did start finish before the count is compared.
        settle();
        assertEquals(calls, server.calls.size());
    }
}
