/*
 * Drives the status dialog on a trip's detail screen, online and offline, on top of
 * ScheduleTestSupport. It covers arriving, picking up, cancelling, arriving at drop-off and
 * payment. Each test opens a trip's detail, taps the update button and works on the latest dialog.
 * Online results are read from the server's recorded updates, riders and payments. Offline results
 * are read from columns of the local TABLETRIP row while the server keeps its old status.
 * Signatures are drawn with touch events. Extra passengers and escorts sign in separate
 * activities, and their results are picked up when the detail screen resumes.
 */
package com.ellavio.my_ride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.ellavio.my_ride.Activities.EscortSignatureActivity;
import com.ellavio.my_ride.Activities.PassengerSignatureActivity;
import com.ellavio.my_ride.Activities.PaymentScreen;
import com.ellavio.my_ride.Activities.SchedualDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TripUpdateTest extends ScheduleTestSupport {

    /** Opens the status dialog of a trip's detail screen. */
    private Dialog updateDialog(SchedualDetailActivity detail) {
        // The looper is idled so the dialog is shown before ShadowDialog is asked for the latest
        // one.
        detail.findViewById(R.id.callUpdateButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void sign(View pad) {
        // A down, two moves and an up at one timestamp draw a two-segment stroke from (10,10)
        // through (120,60) to (200,20).
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 120, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 200, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 200, 20, 0));
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    @Test
    public void arrivedAtPickUpOnlineAndOffline() {
        open();
        SchedualDetailActivity detail = detail("1002");
        // The online arrival finishes the detail and sends the GPS latitude. Status 10 on the
        // server is read after refreshSchedule.
        updateDialog(detail).findViewById(R.id.arrivedPickupBtn).performClick();
        waitFor("arrived", detail::isFinishing);
        assertEquals("40.5", lastUpdate().get("lati"));
        refreshSchedule();
        assertEquals("10", server.trip("1002").get("status").getAsString());

        SchedualDetailActivity offlineDetail = detail("1011");
        // Offline, the arrival writes status 10 and ArrFStatus offline to 1011's local row and
        // leaves the server at 5.
        offline();
        updateDialog(offlineDetail).findViewById(R.id.arrivedPickupBtn).performClick();
        assertTrue(offlineDetail.isFinishing());
        assertEquals("10", localStatus("1011"));
        assertEquals("offline", localColumn("1011", "ArrFStatus"));
        assertEquals("5", server.trip("1011").get("status").getAsString());
    }

    @Test
    public void pickUpNeedsMileageAndSignatureThenSendsTheChanges() {
        open();
        SchedualDetailActivity detail = detail("1003");
        Dialog dialog = updateDialog(detail);
        // The arrive-at-pickup section is hidden in 1003's dialog.
        assertEquals(View.GONE, dialog.findViewById(R.id.arrivePickLayout).getVisibility());
        // Mileage is checked first and the signature second. Until both pass nothing is sent,
        // which the settle and the empty tripUpdates confirm.
        dialog.findViewById(R.id.pickedUpBtn).performClick();
        assertTrue(ShadowToast.showedToast("Please enter the start mileage"));
        type(dialog, R.id.startMileageET, "1215");
        dialog.findViewById(R.id.pickedUpBtn).performClick();
        assertTrue(ShadowToast.showedToast("Please take the rider's signature"));
        settle();
        assertTrue(server.tripUpdates.isEmpty());

        sign(dialog.findViewById(R.id.signatureView));
        type(dialog, R.id.waitTimeET, "5");
        type(dialog, R.id.changePhoneET, "5550199");
        type(dialog, R.id.changeAddressET, "14 Oak St");
        type(dialog, R.id.pharmacyAddressET, "2 Main St Pharmacy");
        dialog.findViewById(R.id.pickedUpBtn).performClick();
        waitFor("picked up", detail::isFinishing);
        Map<String, String> update = lastUpdate();
        assertEquals("6", update.get("tripstatus"));
        assertEquals("1215", update.get("startmilage"));
        assertEquals("5", update.get("wait_time_by_driver"));
        assertEquals("5550199", update.get("change_phonenumber"));
        assertEquals("14 Oak St", update.get("change_address"));
        assertEquals("2 Main St Pharmacy", update.get("pharmacy_address"));
        // The signature is sent as Base64. The decoded bytes must begin with 0x89 and 'P', the
        // start of a PNG file signature.
        byte[] png = Base64.decode(update.get("signature1"), Base64.DEFAULT);
        assertEquals((byte) 0x89, png[0]);
        assertEquals('P', png[1]);
        refreshSchedule();
        assertEquals("6", server.trip("1003").get("status").getAsString());
    }

    @Test
    public void offlinePickUpIsStoredForTheUpload() {
        open();
        SchedualDetailActivity detail = detail("1003");
        // Offline, the pickup is stored in the local row: status 6, PickFStatus offline, the start
        // mileage, the phone change and a non-empty signature string.
        offline();
        Dialog dialog = updateDialog(detail);
        type(dialog, R.id.startMileageET, "1215");
        type(dialog, R.id.changePhoneET, "5550199");
        sign(dialog.findViewById(R.id.signatureView));
        dialog.findViewById(R.id.pickedUpBtn).performClick();
        assertTrue(detail.isFinishing());
        assertEquals("6", localStatus("1003"));
        assertEquals("offline", localColumn("1003", "PickFStatus"));
        assertEquals("1215", localColumn("1003", "startmilage"));
        assertEquals("5550199", localColumn("1003", "PhonenumberChange"));
        assertFalse(localColumn("1003", "pickbase64string").isEmpty());
    }

    @Test
    public void extraPassengersAndEscortSignAndGoWithThePickUp() {
        open();
        ActivityController<SchedualDetailActivity> screen = detailScreen("1003");
        SchedualDetailActivity detail = screen.get();
        Dialog dialog = updateDialog(detail);

        ((CheckBox) dialog.findViewById(R.id.cb_extrapassengers)).setChecked(true);
        // Checking extra passengers opens a count dialog. Spinner position 2 is followed below by
        // two name-and-signature rounds.
        Dialog count = ShadowDialog.getLatestDialog();
        ((Spinner) count.findViewById(R.id.passenger_spinner)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((EditText) count.findViewById(R.id.ed_passengername)).setText("Pat One");
        count.findViewById(R.id.submitBtnn).performClick();
        signFor(detail, PassengerSignatureActivity.class, "Pat One");
        // Pausing and resuming the detail after a signature screen finishes is what brings up the
        // next passenger's dialog.
        screen.pause().resume();
        Dialog next = ShadowDialog.getLatestDialog();
        ((EditText) next.findViewById(R.id.ed_passengername)).setText("Pat Two");
        next.findViewById(R.id.submitBtnn).performClick();
        signFor(detail, PassengerSignatureActivity.class, "Pat Two");
        screen.pause().resume();
        // After the second round, itration is back to 0 and the extra passenger box is disabled.
        assertEquals(0, SchedualDetailActivity.itration);
        assertFalse(dialog.findViewById(R.id.cb_extrapassengers).isEnabled());

        ((CheckBox) dialog.findViewById(R.id.cb_extraescort)).setChecked(true);
        Dialog escorts = ShadowDialog.getLatestDialog();
        ((Spinner) escorts.findViewById(R.id.passenger_spinner)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((EditText) escorts.findViewById(R.id.ed_passengername)).setText("Eve Escort");
        escorts.findViewById(R.id.submitBtnn).performClick();
        signFor(detail, EscortSignatureActivity.class, "Eve Escort");
        screen.pause().resume();
        // Two passengers and one escort are held in the local change tables until the pickup is
        // sent.
        assertEquals(2, db.getAllPAssengersChange().size());
        assertEquals(1, db.getAllEscortsChange().size());

        type(dialog, R.id.startMileageET, "1215");
        sign(dialog.findViewById(R.id.signatureView));
        dialog.findViewById(R.id.pickedUpBtn).performClick();
        waitFor("picked up", detail::isFinishing);
        // The pickup sends all three riders in the order entered, with the escort marked by kind,
        // and then both local change tables are empty.
        assertEquals(3, server.riders.size());
        assertEquals("Pat One", server.riders.get(0).get("name"));
        assertEquals("Pat Two", server.riders.get(1).get("name"));
        assertEquals("escort", server.riders.get(2).get("kind"));
        assertEquals("Eve Escort", server.riders.get(2).get("name"));
        assertTrue(db.getAllPAssengersChange().isEmpty());
        assertTrue(db.getAllEscortsChange().isEmpty());
    }

    /** The signature screen the detail started: empty Save is refused, a signature is saved. */
    private void signFor(SchedualDetailActivity detail, Class<? extends Activity> expected, String name) {
        // The signature activity is built from the detail's started intent and must show the name
        // that was passed.
        Intent started = shadowOf(detail).getNextStartedActivity();
        assertEquals(expected.getName(), started.getComponent().getClassName());
        Activity signature = Robolectric.buildActivity(expected, started).setup().get();
        assertEquals(name, ((android.widget.TextView) signature.findViewById(R.id.signatureNameTV)).getText().toString());
        // Saving before drawing must show the toast and keep the screen open.
        signature.findViewById(R.id.saveSignatureBtn).performClick();
        assertTrue(ShadowToast.showedToast("Please sign before saving"));
        assertFalse(signature.isFinishing());
        sign(signature.findViewById(R.id.signaturePad));
        signature.findViewById(R.id.saveSignatureBtn).performClick();
        assertTrue(signature.isFinishing());
    }

    @Test
    public void cancelNeedsAReasonOnlineAndOffline() {
        open();
        SchedualDetailActivity detail = detail("1003");
        Dialog dialog = updateDialog(detail);
        // An empty reason is refused with a toast. With a reason, the server gets status 3 and the
        // reason as cancel_reason.
        dialog.findViewById(R.id.cancelTripBtn).performClick();
        assertTrue(ShadowToast.showedToast("Please enter the reason to cancel"));
        type(dialog, R.id.cancelReasonET, "Rider not home");
        dialog.findViewById(R.id.cancelTripBtn).performClick();
        waitFor("cancelled", detail::isFinishing);
        assertEquals("3", server.trip("1003").get("status").getAsString());
        assertEquals("Rider not home", lastUpdate().get("cancel_reason"));

        // Both copies go back to status 10 so 1003 can be cancelled again offline. That writes
        // CancelationStatus 3 and the reason to the local row only.
        server.trips.get("1003").addProperty("status", "10");
        db.UpdateDBTripStatusArr("10", "1003", "0", "", "", "", "", "", "");
        SchedualDetailActivity again = detail("1003");
        offline();
        Dialog offlineDialog = updateDialog(again);
        type(offlineDialog, R.id.cancelReasonET, "Rider not home");
        offlineDialog.findViewById(R.id.cancelTripBtn).performClick();
        assertTrue(again.isFinishing());
        assertEquals("3", localColumn("1003", "CancelationStatus"));
        assertEquals("Rider not home", localColumn("1003", "ReasonCancel"));
    }

    @Test
    public void arrivedAtDropOffOpensThePaymentScreen() {
        open();
        SchedualDetailActivity detail = detail("1004");
        // Arriving at drop-off sets the server to 14 and starts PaymentScreen with the billing
        // type, payment mode, wait time and both amounts as extras.
        updateDialog(detail).findViewById(R.id.arrivedDropoffBtn).performClick();
        waitFor("arrived at drop-off", detail::isFinishing);
        assertEquals("14", server.trip("1004").get("status").getAsString());
        Intent payment = shadowOf(detail).getNextStartedActivity();
        assertEquals(PaymentScreen.class.getName(), payment.getComponent().getClassName());
        assertEquals("Privatepay", payment.getStringExtra("billingtype"));
        assertEquals("Cash", payment.getStringExtra("payment_mod"));
        assertEquals("No", payment.getStringExtra("waittime"));
        assertEquals("25", payment.getStringExtra("tobecollectedamount"));
        assertEquals("0", payment.getStringExtra("precollectedamount"));
    }

    @Test
    public void paymentIsSentThenTheEndMileageDropsTheTrip() {
        // A Medicaid payment screen hides the payment spinner, tip field and amount-to-collect
        // line. The Privatepay screen below shows the spinner.
        PaymentScreen other = openPaymentScreen("Medicaid");
        for (int id : new int[]{R.id.spinner, R.id.ed_tip, R.id.tv_amount_tobe_collectedl}) {
            assertEquals(View.GONE, other.findViewById(id).getVisibility());
        }
        open();
        SchedualDetailActivity detail = detail("1005");
        // The payment screen opened next sends tripID 1005, the trip whose detail was just opened
        // and closed.
        detail.finish();
        PaymentScreen screen = openPaymentScreen("Privatepay");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.spinner).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        sendPayment(screen, "25", "00:10");
        // The first payment record holds the trip id, wait option No, the amount and the wait time
        // as typed.
        Map<String, String> paid = server.payments.get(0);
        assertEquals("1005", paid.get("tripID"));
        assertEquals("No", paid.get("wait_time_option"));
        assertEquals("25", paid.get("amount_collected_by_driver"));
        assertEquals("00:10", paid.get("wait_time_by_driver"));
        // Entering the end mileage after payment drops the trip, leaving status 4 and endMilage
        // 1290 on the server.
        enterEndMileage("1290");
        waitFor("drop", screen::isFinishing);
        assertEquals("4", server.trip("1005").get("status").getAsString());
        assertEquals("1290", server.trip("1005").get("endMilage").getAsString());
    }
}
