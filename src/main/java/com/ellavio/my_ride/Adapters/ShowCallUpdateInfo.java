/*
 * Builds the status dialog for the trip captured at construction, showing one section chosen by
 * its status and wiring one button for each step. Each step checks connectivity when its button is
 * clicked. Online, sendStep posts the step with the driver, trip, position and time. Only a JSON
 * reply whose status is "true" runs that step's local write and then closes both the dialog and
 * the activity. Any other reply, or a request failure, leaves the dialog open for another try.
 * Offline, the local write runs at once and close follows. The two checkboxes and flags are public
 * statics, rebound and reset on each showDialog.
 */
package com.ellavio.my_ride.Adapters;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.ellavio.my_ride.Activities.PaymentScreen;
import com.ellavio.my_ride.Activities.SchedualDetailActivity;
import com.ellavio.my_ride.DataBase.NEMTCloudDBHandler;
import com.ellavio.my_ride.DataModels.SchedualListMangerDataModel.SchedualObjectDataModel;
import com.ellavio.my_ride.R;
import com.ellavio.my_ride.Services.GET_CURRENT_LOCATION;
import com.ellavio.my_ride.SingletonClasses.CallDetailSingleton;
import com.ellavio.my_ride.SingletonClasses.EscortsHelper;
import com.ellavio.my_ride.SingletonClasses.PassengerHelper;
import com.ellavio.my_ride.SingletonClasses.UserDataSingleton;
import com.ellavio.my_ride.WebserviceManger.AsyncHttpClient;
import com.ellavio.my_ride.WebserviceManger.AsyncHttpResponseHandler;
import com.ellavio.my_ride.WebserviceManger.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The trip status update dialog of SchedualDetailActivity. It acts on the trip CallDetailSingleton
 * holds and offers the step its status allows: arrived at pick-up (5, 2), picked up or cancelled
 * (10), arrived at drop-off (6). Online a step is sent at once and, once the server takes it,
 * written to the local trip row as "online"; offline it is written to the local trip row as
 * "offline", and the schedule's offline upload sends it later.
 */
public class ShowCallUpdateInfo {
    /**
     * Public and static, so code outside this class reaches the boxes of the dialog most recently
     * built. Each showDialog call rebinds them.
     */
    public static CheckBox cb_extrapassengers, cb_extraescort;
    /**
     * Reset to false on every showDialog. Nothing in this class sets them to true.
     */
    public static boolean checkpassenger, checkescort;
    private final Activity activity;
    private final Context context;
    /**
     * Read once from the singleton in the constructor, so this object keeps acting on that trip
     * even if the singleton later holds another.
     */
    private final SchedualObjectDataModel trip;
    private Dialog dialog;
    /**
     * Created in a request's onStart and dismissed in onFinish. It stays null until the first
     * request starts.
     */
    private ProgressDialog progress;
    /**
     * One client for each dialog object, reused for every step sent from it.
     */
    private AsyncHttpClient asHclient = new AsyncHttpClient();

    public ShowCallUpdateInfo(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
        this.trip = CallDetailSingleton.getInstance().getSchedualObjectDataModel();
    }

    public void showDialog() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.call_update_dialog);
        // Cleared before the dialog appears, so flags from an earlier opening don't carry over.
        checkpassenger = false;
        checkescort = false;
        cb_extrapassengers = (CheckBox) dialog.findViewById(R.id.cb_extrapassengers);
        cb_extraescort = (CheckBox) dialog.findViewById(R.id.cb_extraescort);
        final EditText startMileage = (EditText) dialog.findViewById(R.id.startMileageET);
        final EditText waitTime = (EditText) dialog.findViewById(R.id.waitTimeET);
        final EditText phone = (EditText) dialog.findViewById(R.id.changePhoneET);
        final EditText address = (EditText) dialog.findViewById(R.id.changeAddressET);
        final EditText pharmacy = (EditText) dialog.findViewById(R.id.pharmacyAddressET);
        final EditText reason = (EditText) dialog.findViewById(R.id.cancelReasonET);
        final SignatureView signature = (SignatureView) dialog.findViewById(R.id.signatureView);

        // The status picks the single visible section: "5" or "2" shows arrive-at-pick-up, "10"
        // shows pick-up and cancel, "6" shows arrive-at-drop-off. Any other value hides all three
        // and leaves only Close. The status must be non-null, since equals is called on it.
        String status = trip.status;
        show(R.id.arrivePickLayout, status.equals("5") || status.equals("2"));
        show(R.id.pickupLayout, status.equals("10"));
        show(R.id.arriveDropLayout, status.equals("6"));

        // Reacts only to the box being checked; unchecking it undoes nothing already stored.
        cb_extrapassengers.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) SchedualDetailActivity.startDialogPassenger();
            }
        });
        cb_extraescort.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) SchedualDetailActivity.startDialogEscort();
            }
        });
        dialog.findViewById(R.id.arrivedPickupBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Arriving at pick-up moves the trip to "10", so the next time the dialog opens it
                // shows the pick-up and cancel section.
                if (online()) {
                    sendStep("10", new RequestParams(), new Runnable() {
                        @Override
                        public void run() {
                            // The last two arguments are empty here. The cancel path fills them
                            // with the reason and "3".
                            db().UpdateDBTripStatusArr("10", trip.tdid, trip.cluster_id, trip.droplocation, "online", now(), trip.pck_add, "", "");
                        }
                    });
                } else {
                    // Same values as the online branch except the "offline" flag. No request is
                    // made and the dialog closes at once.
                    db().UpdateDBTripStatusArr("10", trip.tdid, trip.cluster_id, trip.droplocation, "offline", now(), trip.pck_add, "", "");
                    close();
                }
            }
        });
        dialog.findViewById(R.id.pickedUpBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: start mileage, then signature, then network. The first one
                // that fails shows a toast and leaves the dialog open. Wait time, phone, address
                // and pharmacy may be empty and are then sent and stored as empty strings.
                if (startMileage.getText().toString().isEmpty()) {
                    Toast.makeText(context, "Please enter the start mileage", Toast.LENGTH_LONG).show();
                } else if (!signature.isSigned()) {
                    Toast.makeText(context, "Please take the rider's signature", Toast.LENGTH_LONG).show();
                } else if (online()) {
                    final RequestParams params = new RequestParams();
                    // Encoded once, so the same PNG string is both sent and later stored locally.
                    final String signed = signature.toBase64Png();
                    params.put("startmilage", startMileage.getText().toString());
                    params.put("wait_time_by_driver", waitTime.getText().toString());
                    params.put("signature1", signed);
                    params.put("change_phonenumber", phone.getText().toString());
                    params.put("change_address", address.getText().toString());
                    params.put("pharmacy_address", pharmacy.getText().toString());
                    // Rider rows are gathered before the request is sent. The returned signatures
                    // mark which stored rows to delete once the server accepts.
                    final List<String> signatures = addRiders(params);
                    // Picking up sets status "6", so the next opening shows the arrive-at-drop-off
                    // section.
                    sendStep("6", params, new Runnable() {
                        @Override
                        public void run() {
                            // The riders went with the pick-up; their stored rows are done.
                            NEMTCloudDBHandler db = db();
                            db.UpdateDBTripPickStatus("6", trip.tdid, trip.cluster_id, trip.droplocation, startMileage.getText().toString(),
                                    "online", now(), waitTime.getText().toString(), trip.pck_add, phone.getText().toString(),
                                    address.getText().toString(), pharmacy.getText().toString(), signed);
                            // Each signature goes to both deletes, because the list mixes
                            // passenger and escort signatures without marking which is which.
                            for (String image : signatures) {
                                db.deleteRowPassenger(image);
                                db.deleteRowEscort(image);
                            }
                        }
                    });
                } else {
                    // On this path the extra riders' stored rows are neither sent nor deleted.
                    db().UpdateDBTripPickStatus("6", trip.tdid, trip.cluster_id, trip.droplocation, startMileage.getText().toString(),
                            "offline", now(), waitTime.getText().toString(), trip.pck_add, phone.getText().toString(),
                            address.getText().toString(), pharmacy.getText().toString(), signature.toBase64Png());
                    close();
                }
            }
        });
        dialog.findViewById(R.id.cancelTripBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reason is required on both paths. Only emptiness is tested, so a reason made
                // only of spaces passes.
                final String why = reason.getText().toString();
                if (why.isEmpty()) {
                    Toast.makeText(context, "Please enter the reason to cancel", Toast.LENGTH_LONG).show();
                } else if (online()) {
                    RequestParams params = new RequestParams();
                    params.put("cancel_reason", why);
                    // Cancelling sends step "3" and writes "3" both as the status and as the last
                    // argument, next to the reason.
                    sendStep("3", params, new Runnable() {
                        @Override
                        public void run() {
                            db().UpdateDBTripStatusArr("3", trip.tdid, trip.cluster_id, trip.droplocation, "online", now(), trip.pck_add, why, "3");
                        }
                    });
                } else {
                    db().UpdateDBTripStatusArr("3", trip.tdid, trip.cluster_id, trip.droplocation, "offline", now(), trip.pck_add, why, "3");
                    close();
                }
            }
        });
        dialog.findViewById(R.id.arrivedDropoffBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (online()) {
                    // Arriving at drop-off is sent as "14". Once it is accepted, onTrue starts the
                    // payment screen with the trip's billing and amount fields, and close then
                    // finishes this activity.
                    sendStep("14", new RequestParams(), new Runnable() {
                        @Override
                        public void run() {
                            db().UpdateDBTripStatusArrivedatdropoff("14", trip.tdid, trip.cluster_id, trip.droplocation, "online", now());
                            Intent intent = new Intent(context, PaymentScreen.class);
                            intent.putExtra("billingtype", trip.billingtype);
                            intent.putExtra("payment_mod", trip.payment_mod);
                            intent.putExtra("waittime", trip.WaitTime);
                            intent.putExtra("tobecollectedamount", trip.Tobecollectedamount);
                            intent.putExtra("precollectedamount", trip.precollectedamount);
                            context.startActivity(intent);
                        }
                    });
                } else {
                    // Offline, the payment screen is not opened; only the local row changes before
                    // closing.
                    db().UpdateDBTripStatusArrivedatdropoff("14", trip.tdid, trip.cluster_id, trip.droplocation, "offline", now());
                    close();
                }
            }
        });
        // Dismisses only the dialog and leaves the detail screen open, unlike close.
        dialog.findViewById(R.id.closeUpdateBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void show(int id, boolean visible) {
        dialog.findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private boolean online() {
        return SchedualDetailActivity.isInternetAvailable(context);
    }

    private NEMTCloudDBHandler db() {
        // Makes a new handler on every call, so addRiders opens one for each table it reads.
        return new NEMTCloudDBHandler(context);
    }

    private static String now() {
        // Device local time, year-month-day then 24-hour time to the second. It is sent as
        // timestamp and stored with every status write.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Closes the dialog and the detail screen, so the schedule shows the trip's new state. */
    private void close() {
        dialog.dismiss();
        activity.finish();
    }

    /** Adds this trip's signed passengers and escorts (name and signature each); returns the signatures. */
    private List<String> addRiders(RequestParams params) {
        // Numbering restarts at 1 for escorts. Two matching passengers and one escort give
        // passenger_name_1, passenger_name_2 and escort_name_1, and no count field is sent.
        List<String> signatures = new ArrayList<>();
        int n = 0;
        for (PassengerHelper passenger : db().getAllPAssengersChange()) {
            // Rows of other trips are skipped. trip.tdid must be non-null, since equals is called
            // on it.
            if (trip.tdid.equals(passenger.getPassengerTripId())) {
                n++;
                params.put("passenger_name_" + n, passenger.getPasseengername());
                params.put("passenger_signature_" + n, passenger.getPassengerSignmatureimage());
                signatures.add(passenger.getPassengerSignmatureimage());
            }
        }
        n = 0;
        for (EscortsHelper escort : db().getAllEscortsChange()) {
            if (trip.tdid.equals(escort.getEscortsTripId())) {
                n++;
                params.put("escort_name_" + n, escort.getEscortsname());
                params.put("escort_signature_" + n, escort.getEscortsSignmatureimage());
                signatures.add(escort.getEscortsSignmatureimage());
            }
        }
        return signatures;
    }

    /**
     * Sends one status step with the location and device time, as the drop does; on the server's
     * "true" runs onTrue and closes.
     */
    private void sendStep(String tripStatus, RequestParams params, final Runnable onTrue) {
        // The position is read while the request is built and sent as plain strings in lati and
        // langi.
        GET_CURRENT_LOCATION gps = new GET_CURRENT_LOCATION(context);
        UserDataSingleton userData = UserDataSingleton.getInstance(context);
        // Written into the caller's params, so the pick-up form fields travel in the same request
        // as these keys.
        params.put("action", "updateCurrentTrip_Status");
        params.put("driverID", userData.drv_code);
        params.put("tripID", trip.tdid);
        params.put("tripstatus", tripStatus);
        params.put("lati", String.valueOf(gps.getLatitude()));
        params.put("langi", String.valueOf(gps.getLongitude()));
        params.put("timestamp", now());
        // The host comes from the logged-in user's stored domain; only the path is fixed.
        String url = "https://" + userData.domain + "/android/driver_schedule.php";
        asHclient.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // The user cannot cancel it. It goes away in onFinish.
                progress = ProgressDialog.show(context, "Updating List", "Please wait...", true, false);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {
                    String resp = new String(response, "UTF-8");
                    Log.d("Webservices", resp);
                    // Only a JSON status field equal to "true", in any letter case, counts as
                    // accepted. A reply that isn't JSON or has no status lands in the catch, so no
                    // toast appears and the dialog stays open.
                    if (new JSONObject(resp).getString("status").equalsIgnoreCase("true")) {
                        Toast.makeText(context, "Call status updated.", Toast.LENGTH_LONG).show();
                        // onTrue runs before close, so its local write and any activity it starts
                        // happen while the dialog is still showing.
                        onTrue.run();
                        close();
                    } else {
                        // The dialog stays open, so the driver can retry or close it.
                        Toast.makeText(context, "Call status not updated.Kindly go back and refresh call schedule list", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // A failed request writes nothing locally and leaves the dialog open.
                Toast.makeText(context.getApplicationContext(), "Internet/Domain Issue.Try Again! ", Toast.LENGTH_LONG).show();
                e.printStackTrace(System.out);
            }

            @Override
            public void onFinish() {
                // Guarded because the progress dialog may never have been created or may already
                // be gone.
                if (progress != null && progress.isShowing()) progress.dismiss();
            }
        });
    }
}
