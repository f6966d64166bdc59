/*
 * Checks the schedule list on the main screen and the trip detail screen against the server and
 * the local TABLETRIP table, using the helpers in ScheduleTestSupport. Offline is simulated by
 * clearing the active network. In that state actions must change only the local row while the
 * server keeps its old status. Online actions must reach the server, and most of them delete the
 * local row. Fresh fetches are driven three ways: by pausing and resuming the main activity's
 * controller, by a pull-to-refresh gesture, and by moving the main looper's clock forward.
 */
package com.ellavio.my_ride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellavio.my_ride.Activities.SchedualDetailActivity;
import com.ellavio.my_ride.DataModels.SchedualListMangerDataModel.SchedualObjectDataModel;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest extends ScheduleTestSupport {
    @Test
    public void onlineScheduleIsPlacedBySectionAndTimeAndSavedLocally() {
        open();
        // The trip ids per section are compared in order, so the position of each trip within a
        // section is checked as well as its section. For example, remaining must list 1012, 1004,
        // 1011, 1002.
        assertEquals(Arrays.asList("1003", "1006", "1007"), section(R.id.currentScheduleLinearLayout));
        assertEquals(Arrays.asList("1005"), section(R.id.nextScheduleLinearLayout));
        assertEquals(Arrays.asList("1012", "1004", "1011", "1002"), section(R.id.remainingScheduleLinearLayout));
        assertEquals(Arrays.asList("1008"), section(R.id.twoManTeamScheduleLinearLayout));
        assertEquals(Arrays.asList("1001"), section(R.id.pendingScheduleLinearLayout));
        // Every listed trip must be saved locally with the same status string the server sent.
        for (String tdid : new String[]{"1001", "1002", "1003", "1004", "1005", "1006", "1007", "1008", "1011", "1012"}) {
            assertEquals(server.trip(tdid).get("status").getAsString(), localStatus(tdid));
        }
    }

    @Test
    public void offlineScheduleComesFromTheLocalTableWithoutDroppedOrCancelledTrips() {
        open();
        // Trip 1002 gets a local drop with status 4 and trip 1011 gets CancelationStatus 3, so
        // both must be missing from the list built offline.
        db.UpdateDBTripDropStatus("4", "1002", "0", "", "offline", "2026-01-01 10:00:00", "1300", "", "");
        ContentValues cancelled = new ContentValues();
        cancelled.put("CancelationStatus", "3");
        db.getWritableDatabase().update("TABLETRIP", cancelled, "tdid = ?", new String[]{"1011"});
        // With the server stopped and no network, the pause and resume can fill the sections only
        // from TABLETRIP.
        server.stop();
        offline();
        controller.pause().resume();
        assertEquals(Arrays.asList("1003", "1006", "1007"), section(R.id.currentScheduleLinearLayout));
        // Only 1012 and 1004 remain once 1011 and 1002 are filtered out. Current and pending match
        // the online result.
        assertEquals(Arrays.asList("1012", "1004"), section(R.id.remainingScheduleLinearLayout));
        assertEquals(Arrays.asList("1001"), section(R.id.pendingScheduleLinearLayout));
    }

    @Test
    public void refreshesDeleteCancelledAndReassignedTripsAndAnswerReassignments() throws Exception {
        // Trips 1009 (cancelled) and 1010 (reassigned) were saved by an earlier fetch.
        new SchedualObjectDataModel(new JSONObject(server.trip("1009").toString()), app, false);
        // Building the data model saves the trip locally, as the status 5 read back for 1010
        // shows.
        new SchedualObjectDataModel(new JSONObject(server.trip("1010").toString()), app, false);
        assertEquals("5", localStatus("1010"));
        // Opening the screen fetches the list. Both saved rows must be deleted, and the
        // reassignment must be answered, which the server records as reassigned-seen in the trip's
        // notice.
        open();
        assertEquals(null, localStatus("1009"));
        assertEquals(null, localStatus("1010"));
        assertEquals("reassigned-seen", server.trip("1010").get("notice").getAsString());

        // 1002 is marked cancelled on the server. The schedule tab is then shown and a pull-down
        // gesture is sent, after which the local row and the on-screen row must both be gone.
        server.trips.get("1002").addProperty("notice", "cancelled");
        PullToRefreshScrollView pull = main.findViewById(R.id.pull_refresh_scrollview);
        main.findViewById(R.id.schedualScreenIB).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pullDown(pull);
        settle();
        assertEquals(null, localStatus("1002"));
        assertFalse(section(R.id.remainingScheduleLinearLayout).contains("1002"));

        server.trips.get("1004").addProperty("notice", "reassigned");
        // Counts schedule fetches made so far. Advancing the clock 30 seconds with no user action
        // must add at least one fetch, and that fetch must delete 1004 and answer its
        // reassignment.
        int fetches = (int) server.calls.stream().filter(c -> c.endsWith("getPendingSchedule_List")).count();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        settle();
        assertTrue(server.calls.stream().filter(c -> c.endsWith("getPendingSchedule_List")).count() > fetches);
        assertEquals(null, localStatus("1004"));
        assertEquals("reassigned-seen", server.trip("1004").get("notice").getAsString());
    }

    @Test
    public void offlineProgressIsUploadedAndTappingUploadsBeforeOpening() {
        open();
        // Trip 1001 was acknowledged offline: the local row holds status 5, the server still 9.
        db.UpdateDBTripStatusAcc("5", "1001", "0", "", "offline", "2026-01-01 07:00:00");
        controller.pause().resume();
        // The upload is posted a second after the list arrives.
        waitFor("offline upload", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return server.trip("1001").get("status").getAsString().equals("5");
        });
        settle();
        // The upload carries the offline_update action and the acknowledge time stored locally.
        // After it succeeds, the local row is deleted.
        Map<String, String> upload = server.tripUpdates.get(0);
        assertEquals("offline_update", upload.get("action"));
        assertEquals("2026-01-01 07:00:00", upload.get("ac_time"));
        assertEquals(null, localStatus("1001"));

        // Calls are counted first so that only calls made by opening 1003's detail are searched.
        // An offline_update must be among them.
        int before = server.calls.size();
        detail("1003");
        assertTrue(server.calls.subList(before, server.calls.size()).contains("driver_schedule.php offline_update"));
    }

    @Test
    public void aReplyWithTheSameStatusKeepsTheLocalCancellation() throws Exception {
        open();
        // Trip 1003 was cancelled on the detail and the server lists it as cancelled too.
        db.UpdateDBTripStatusArr("3", "1003", "0", "", "online", "2026-01-01 09:05:00", "77 Pine Ct", "Rider not home", "3");
        // The listed copy has status 3, the same as the local row. Saving it through the data
        // model must keep the local cancel reason and CancelationStatus.
        JSONObject listed = new JSONObject(server.trip("1003").toString()).put("status", "3");
        new SchedualObjectDataModel(listed, app, false);
        assertEquals("Rider not home", localColumn("1003", "ReasonCancel"));
        assertEquals("3", localColumn("1003", "CancelationStatus"));
    }

    @Test
    public void aScheduleFailureAfterTheScreenIsLeftOnlyEmptiesTheList() throws Exception {
        open();
        ViewGroup remaining = main.findViewById(R.id.remainingScheduleLinearLayout);
        // Port 0 picks a free port. Pointing the stored driver domain at it makes schedule
        // requests go to a socket that answers without TLS.
        try (ServerSocket notTls = new ServerSocket(0)) {
            app.getSharedPreferences("com.ellavio.nemt_disptach_hospic.user", 0).edit()
                    .putString("QST_DRIVER_DOMAIN", "localhost:" + notTls.getLocalPort()).commit();
            // Pause and resume send a new request, then the screen is destroyed while that request
            // still waits for its answer.
            controller.pause().resume();
            controller.pause().stop().destroy();
            // Every waiting request gets an answer that is not TLS, so it fails at once.
            notTls.setSoTimeout(1000);
            try {
                while (true) {
                    try (Socket request = notTls.accept()) {
                        request.getOutputStream().write("no".getBytes());
                    }
                }
            } catch (SocketTimeoutException noMoreRequests) {
                // After the screen is gone, the failure may only reset the remaining section to
                // its single no-schedule line. Reaching this point without an exception is part of
                // the check.
                waitFor("failure", () -> remaining.getChildCount() == 1);
            }
        }
    }

    @Test
    public void detailShowsTheTripAndHidesActionsUntilClockIn() {
        open();
        SchedualDetailActivity detail = detail("1006");
        // Trip 1006 shows its cluster C77 and 25 to collect. The cluster row is visible, the
        // alternative drop and journey rows are hidden, and while clocked in update is offered but
        // acknowledge is not.
        assertEquals("1006", text(detail, R.id.sd_callIdTV));
        assertEquals("Finn Gray", text(detail, R.id.sd_clientNameTV));
        assertEquals("2 Mill Ln", text(detail, R.id.sd_clientAddressTV));
        assertEquals("C77", text(detail, R.id.clusterv));
        ViewGroup toCollect = detail.findViewById(R.id.layout_precollectedamountv);
        assertEquals("To be collected: ", ((TextView) toCollect.getChildAt(0)).getText().toString());
        assertEquals("25", text(detail, R.id.precollectedamountv));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_cluster).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.sd_dropAddressTValternative_layout).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.layout_journey).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.callUpdateButton).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.callAcknowledgeButton).getVisibility());

        // Trip 1012 shows the alternative drop row and hides the cluster row, the opposite of
        // 1006.
        SchedualDetailActivity alternative = detail("1012");
        assertEquals(View.VISIBLE, alternative.findViewById(R.id.sd_dropAddressTValternative_layout).getVisibility());
        assertEquals(View.GONE, alternative.findViewById(R.id.layout_cluster).getVisibility());

        // UserClockIn is cleared before 1001's detail opens. That must hide all three action
        // buttons and show the clock-in toast.
        app.getSharedPreferences("com.ellavio.nemt_disptach_hospic", 0).edit().putBoolean("UserClockIn", false).commit();
        SchedualDetailActivity notClockedIn = detail("1001");
        assertEquals(View.GONE, notClockedIn.findViewById(R.id.callUpdateButton).getVisibility());
        assertEquals(View.GONE, notClockedIn.findViewById(R.id.callAcknowledgeButton).getVisibility());
        assertEquals(View.GONE, notClockedIn.findViewById(R.id.callCancelButton).getVisibility());
        assertTrue(ShadowToast.showedToast("You have to ClockIn First, For update call status."));
    }

    @Test
    public void acknowledgeOnlineAndOffline() {
        open();
        SchedualDetailActivity detail = detail("1001");
        // Online, acknowledge reaches the server. The local row then records status 5 with
        // AccFStatus online.
        detail.findViewById(R.id.callAcknowledgeButton).performClick();
        waitFor("acknowledged", detail::isFinishing);
        assertEquals("5", server.trip("1001").get("status").getAsString());
        assertEquals("5", localStatus("1001"));
        assertEquals("online", localColumn("1001", "AccFStatus"));

        // Both copies of 1001 go back to status 9 so the same trip can be acknowledged again, this
        // time offline. Offline, only the local row may change, and the server stays at 9.
        server.trips.get("1001").addProperty("status", "9");
        db.UpdateDBTripStatusAcc("9", "1001", "0", "", "", "");
        SchedualDetailActivity again = detail("1001");
        offline();
        again.findViewById(R.id.callAcknowledgeButton).performClick();
        assertTrue(again.isFinishing());
        assertEquals("5", localStatus("1001"));
        assertEquals("offline", localColumn("1001", "AccFStatus"));
        assertEquals("9", server.trip("1001").get("status").getAsString());
    }

    @Test
    public void denyReachesTheServerAndClosesTheDetail() {
        open();
        SchedualDetailActivity detail = detail("1001");
        // On a trip awaiting acknowledgement, callCancelButton denies the trip. The server gets
        // denytrip_status and sets status 0, and the local row is deleted.
        detail.findViewById(R.id.callCancelButton).performClick();
        waitFor("denied", detail::isFinishing);
        assertTrue(server.calls.contains("driver_schedule.php denytrip_status"));
        assertEquals("0", server.trip("1001").get("status").getAsString());
        assertEquals(null, localStatus("1001"));
    }

    @Test
    public void dropSendsMileageAndLocationThenDeletesTheTripOrItsCluster() {
        // 1006 and 1007 are set to status 14 before the first fetch. Dropping 1006 below must also
        // remove 1007, the cluster case in the test name.
        server.trips.get("1006").addProperty("status", "14");
        server.trips.get("1007").addProperty("status", "14");
        open();
        SchedualDetailActivity detail = detail("1005");
        detail.findViewById(R.id.callUpdateButton).performClick();
        enterEndMileage("1250");
        waitFor("dropped", detail::isFinishing);
        Map<String, String> update = lastUpdate();
        assertEquals("4", update.get("tripstatus"));
        assertEquals("1250", update.get("endMilage"));
        // Latitude and longitude are the last known GPS location set in ScheduleTestSupport.
        assertEquals("40.5", update.get("lati"));
        assertEquals("-74.25", update.get("langi"));
        assertEquals(null, localStatus("1005"));

        SchedualDetailActivity cluster = detail("1006");
        cluster.findViewById(R.id.callUpdateButton).performClick();
        enterEndMileage("1260");
        waitFor("dropped", cluster::isFinishing);
        assertEquals(null, localStatus("1006"));
        // After the refresh, 1007 must have no row on screen and none in the table, although only
        // 1006 was dropped.
        refreshSchedule();
        assertThrows(AssertionError.class, () -> row("1007"));
        assertEquals(null, localStatus("1007"));
    }

    @Test
    public void offlineDropIsStoredLocally() {
        open();
        // Offline, the drop finishes the detail at once. It writes status 4 and end mileage 1250
        // to the local row and leaves the server at 14.
        offline();
        SchedualDetailActivity detail = detail("1005");
        detail.findViewById(R.id.callUpdateButton).performClick();
        enterEndMileage("1250");
        assertTrue(detail.isFinishing());
        assertEquals("4", localStatus("1005"));
        assertEquals("1250", localColumn("1005", "endtmilage"));
        assertEquals("14", server.trip("1005").get("status").getAsString());
    }

    @Test
    public void phoneFieldsDialAndAddressesNavigate() {
        open();
        // The row's map button navigates to the trip's address without opening the detail.
        row("1002").findViewById(R.id.mapIB).performClick();
        assertEquals("google.navigation:q=3 Elm Ave", shadowOf(main).getNextStartedActivity().getData().toString());
        SchedualDetailActivity detail = detail("1011");
        // The phone field starts ACTION_DIAL with a tel: URI. The pickup and drop address fields
        // each start a navigation URI for their own address.
        detail.findViewById(R.id.sd_clientPhoneTV).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550123", dial.getData().toString());
        detail.findViewById(R.id.sd_clientAddressTV).performClick();
        assertEquals("google.navigation:q=5 Rose Ct", shadowOf(detail).getNextStartedActivity().getData().toString());
        detail.findViewById(R.id.sd_dropAddressTV).performClick();
        assertEquals("google.navigation:q=1 Main St", shadowOf(detail).getNextStartedActivity().getData().toString());
    }

    @Test
    public void connectionLineFollowsConnectivityChanges() {
        open();
        SchedualDetailActivity detail = detail("1002");
        assertEquals("Connected to Internet", text(detail, R.id.tv_internet));
        offline();
        // Clearing the network is not enough on its own. The connectivity broadcast must be sent
        // and the looper idled before the line changes.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Not connected to internet (OffLine)", text(detail, R.id.tv_internet));
    }
}
