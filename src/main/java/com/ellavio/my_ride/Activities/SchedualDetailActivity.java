/*
 * Shows the full detail of one scheduled trip and lets the driver acknowledge, deny or update it.
 * The constructor takes the trip model from CallDetailSingleton. onCreate builds the dialogs,
 * binds the views, wires the listeners, fills the fields and hides buttons by status and clock-in
 * state. Acknowledge, deny and drop updates go to driver_schedule.php on the user's domain, and a
 * "true" status leads to a local database update or deletion; with no network, acknowledge and
 * drop write the local database marked "offline". Static dialog methods gather passenger and
 * escort counts and names through static fields, and onResume reopens the follow-up dialogs while
 * the counters stay above zero.
 */
package com.ellavio.my_ride.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ellavio.my_ride.Adapters.ShowCallUpdateInfo;
import com.ellavio.my_ride.DataBase.NEMTCloudDBHandler;
import com.ellavio.my_ride.DataModels.SchedualListMangerDataModel.SchedualObjectDataModel;
import com.ellavio.my_ride.R;
import com.ellavio.my_ride.Receiver.ConnectivityReceiver;
import com.ellavio.my_ride.Receiver.MyApplication;
import com.ellavio.my_ride.Services.GET_CURRENT_LOCATION;
import com.ellavio.my_ride.SingletonClasses.CallDetailSingleton;
import com.ellavio.my_ride.SingletonClasses.UserDataSingleton;
import com.ellavio.my_ride.WebserviceManger.AsyncHttpClient;
import com.ellavio.my_ride.WebserviceManger.AsyncHttpResponseHandler;
import com.ellavio.my_ride.WebserviceManger.RequestParams;
import com.ellavio.my_ride.fcm.UserSessionManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class SchedualDetailActivity extends Activity implements ConnectivityReceiver.ConnectivityReceiverListener {

    /**
     * Set to the current instance in onCreate; the static dialog methods use it for adapters,
     * toasts and starting activities, so they depend on onCreate having run.
     */
    public static Context context;
    static Activity activity;
    public static boolean CheckCurrentTripstatus = true;
    /**
     * Created in onCreate so the non-null check in each request's onStart passes; onStart then
     * replaces it with the dialog returned by ProgressDialog.show, which onFinish dismisses.
     */
    private ProgressDialog progress;
    /**
     * Both fields are filled in the constructor, so the singleton must already hold the chosen
     * trip before the activity is instantiated; a later change to the singleton is not seen by
     * this instance.
     */
    private CallDetailSingleton callDetailSingleton;
    private SchedualObjectDataModel schedualObjectDataModel;
    private TextView sd_callIdTV, sd_loadedMilesTV, sd_tripTypeTV, sd_tripDateTV, sd_clientNameTV, sd_pickupTimeTV;
    private TextView sd_clientLocationTV, sd_clientAddressTV, sd_clientPhoneTV, sd_pickupPhoneTV, pickupInstrTV, sd_dropTimeTV;
    private TextView sd_dropLocationTV, sd_dropAddressTV, sd_destinationPhoneTV, sd_dropInstrTV, sd_weightTV, sd_vehiclePrefTV, sd_tripremarksTV;
    private TextView swcv, onv, wcnv;
    private TextView billingtypev, patient_heightv, bev, accountnameTv, tripnumberv, teamv, callernamev, relationshipv, payment_modv, precollectedamountv, itemsv, waittimev, crew_teamv, waittimevv, journeyv, passengersv, smsv, appointmenttimev;
    private TextView sd_dropAddressTValternative, sd_droplocation, sd_pickuplocation;
    static Button cancelBtnE;
    private TextView sd_clientAddressTValternatepic, officelocation, precollectedamountvv, clusterv;
    TextView tv_internet, appointmentdatev, officelocatonv, legidv;
    private Button callAcknowledgeButton, callCancelButton, callUpdateButton;
    LinearLayout sd_clientAddressTValternatepic_layout, sd_dropAddressTValternative_layout, patient_heightv_layout, sd_weightTV_layout;
    LinearLayout layout_payment_modv, layout_precollectedamountv, layout_precollectedamountvv, layout_swcv, layout_waittime, layout_tripnum, layout_sms, layout_passengers, layout_journey, layout_cluster;
    /**
     * Built fresh by every startDialog call and used only by that call's two button listeners.
     */
    Dialog Dropdialog;
    Button cancel, update;
    /**
     * Read from the mileage field only on the offline drop path; the online path reads endMilage
     * directly.
     */
    private String milage = "";

    NEMTCloudDBHandler db;
    /**
     * Filled by the drop dialog's update button just before the request; both become empty strings
     * when reading the location throws.
     */
    String Lati;
    /**
     * Points at the field in the most recent drop dialog; doGetUpdateCallStatus reads it, so
     * startDialog must have run first.
     */
    EditText endMilage;
    String Longi = "";

    /**
     * These static widget references are reassigned by whichever of the four dialog methods ran
     * last, and the listeners read the static fields at click time, so they act on that latest
     * dialog's views.
     */
    static Spinner dropdown;
    static Dialog Dropdialog1, Dropdialog2, Escortdialog1, Escortdialog2;
    static LinearLayout linear1, linear2, passenger_layout;
    static Button submitBtn, CancelBtnP;
    static EditText ed_passengername;
    static String PassengerCount = "";
    static TextView tvP, tvE;
    /**
     * getSPinnerValue and getSPinnerValueEscort keep the count chosen in the first dialog, and
     * itration and itrationEscort hold the remaining count that decides in onResume whether a
     * follow-up dialog opens; all are public static so other classes can change them.
     */
    public static int getSPinnerValue, itration, itrationEscort, getSPinnerValueEscort;
    /**
     * Created in onCreate and used by the static submit handlers to store the "passengercheckbox"
     * and "escortcheckbox" flags as "yes".
     */
    static UserSessionManager uss;
    /**
     * One client serves both requests, and each request turns URL encoding off before it is sent.
     */
    private AsyncHttpClient asHclient = new AsyncHttpClient();
    /**
     * Registered in onResume and unregistered in onPause; the two calls must stay paired, because
     * unregistering a receiver that is not registered throws.
     */
    private final ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();

    /**
     * Reads the trip once at construction time, before onCreate, so every view method works on
     * this snapshot.
     */
    public SchedualDetailActivity() {
        this.callDetailSingleton = CallDetailSingleton.getInstance();
        this.schedualObjectDataModel = this.callDetailSingleton.getSchedualObjectDataModel();
    }

    /**
     * The order matters: initView binds the fields that initActions and updateView dereference,
     * and checkCallStatus runs after updateView so that its visibility changes are the last ones
     * applied.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_schedual_detail_screen1);
        context = this;
        activity = this;
        uss = new UserSessionManager();
        db = new NEMTCloudDBHandler(this);
        this.db.getAllEscortsChange();
        this.db.getAllPAssengersChange();


        // The four dialogs are built once per onCreate and cannot be dismissed by back or an
        // outside touch, so only their own buttons or onResume close them; each pair shares one
        // layout, the first dialog for the initial choice and the second for the follow-up names.
        Dropdialog1 = new Dialog(context);
        Dropdialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Dropdialog1.setCanceledOnTouchOutside(false);
        Dropdialog1.setCancelable(false);
        Dropdialog1.setContentView(R.layout.passengercustomdialog);

        Dropdialog2 = new Dialog(context);
        Dropdialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Dropdialog2.setCanceledOnTouchOutside(false);
        Dropdialog2.setCancelable(false);
        Dropdialog2.setContentView(R.layout.passengercustomdialog);

        Escortdialog1 = new Dialog(context);
        Escortdialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Escortdialog1.setCanceledOnTouchOutside(false);
        Escortdialog1.setCancelable(false);
        Escortdialog1.setContentView(R.layout.escortcustomdialog);

        Escortdialog2 = new Dialog(context);
        Escortdialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Escortdialog2.setCanceledOnTouchOutside(false);
        Escortdialog2.setCancelable(false);
        Escortdialog2.setContentView(R.layout.escortcustomdialog);


        // Must come before the listeners and field filling below, since both use the views bound
        // here.
        initView();
        initActions();
        updateView();
        checkCallStatus();
        checkConnection();

        // Created after the views are set up so that a request's onStart finds a non-null,
        // non-showing dialog.
        this.progress = new ProgressDialog(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (itration > 0) {
            startDialogPassengerAfter();
        } else if (SchedualDetailActivity.itration == 0) {
            // The null check covers the case where onCreate has not built the dialogs.
            if (Dropdialog2 != null) {
                Dropdialog2.dismiss();
                if (ShowCallUpdateInfo.checkpassenger) {
                    ShowCallUpdateInfo.cb_extrapassengers.setEnabled(false);
                }
            }


        }


        // Works the same way as the passenger block above, but for escorts, with its own counter
        // and dialog.
        if (itrationEscort > 0) {
            startDialogEscortAfter();
        } else if (itrationEscort == 0) {
            if (Escortdialog2 != null) {
                Escortdialog2.dismiss();

                if (ShowCallUpdateInfo.checkescort) {
                    ShowCallUpdateInfo.cb_extraescort.setEnabled(false);
                }
            }


        }

        // The receiver is registered on each resume and unregistered in onPause.
        IntentFilter intentFilter = new IntentFilter();
        // Listens for network changes so that the banner text can follow them through
        // onNetworkConnectionChanged.
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, intentFilter);

        // Register connection status listener
        MyApplication.getInstance().setConnectivityListener(this);
    }

    protected void onPause() {
        super.onPause();
        unregisterReceiver(connectivityReceiver);
    }

    /**
     * Binds every widget by id from activity_schedual_detail_screen1; each id must exist in that
     * layout, or the later setText and setVisibility calls on the null field will fail.
     */
    private void initView() {
        sd_dropAddressTValternative = (TextView) findViewById(R.id.sd_dropAddressTValternative);
        sd_droplocation = (TextView) findViewById(R.id.sd_droplocation);
        sd_pickuplocation = (TextView) findViewById(R.id.sd_pickuplocation);
        sd_clientAddressTValternatepic = (TextView) findViewById(R.id.sd_clientAddressTValternatepic);
        officelocation = (TextView) findViewById(R.id.officelocation);
        precollectedamountvv = (TextView) findViewById(R.id.precollectedamountvv);
        bev = (TextView) findViewById(R.id.bev);
        accountnameTv = (TextView) findViewById(R.id.accountnameTv);
        tripnumberv = (TextView) findViewById(R.id.tripnumberv);
        itemsv = (TextView) findViewById(R.id.itemsv);
        payment_modv = (TextView) findViewById(R.id.payment_modv);
        precollectedamountv = (TextView) findViewById(R.id.precollectedamountv);
        billingtypev = (TextView) findViewById(R.id.billingtypev);
        patient_heightv = (TextView) findViewById(R.id.patient_heightv);
        teamv = (TextView) findViewById(R.id.teamv);

        waittimev = (TextView) findViewById(R.id.waittimev);
        waittimevv = (TextView) findViewById(R.id.waittimevv);
        crew_teamv = (TextView) findViewById(R.id.crew_teamv);
        journeyv = (TextView) findViewById(R.id.journeyv);
        passengersv = (TextView) findViewById(R.id.passengersv);
        tv_internet = (TextView) findViewById(R.id.tv_internet);
        smsv = (TextView) findViewById(R.id.smsv);
        appointmenttimev = (TextView) findViewById(R.id.appointmenttimev);
        officelocatonv = (TextView) findViewById(R.id.officelocatonv);
        legidv = (TextView) findViewById(R.id.legidv);
        clusterv = (TextView) findViewById(R.id.clusterv);

        sd_callIdTV = (TextView) findViewById(R.id.sd_callIdTV);
        sd_loadedMilesTV = (TextView) findViewById(R.id.sd_loadedMilesTV);
        sd_tripTypeTV = (TextView) findViewById(R.id.sd_tripTypeTV);
        sd_tripDateTV = (TextView) findViewById(R.id.sd_tripDateTV);
        appointmentdatev = (TextView) findViewById(R.id.appointmentdatev);
        sd_clientNameTV = (TextView) findViewById(R.id.sd_clientNameTV);
        sd_pickupTimeTV = (TextView) findViewById(R.id.sd_pickupTimeTV);
        sd_clientLocationTV = (TextView) findViewById(R.id.sd_clientLocationTV);
        sd_clientAddressTV = (TextView) findViewById(R.id.sd_clientAddressTV);
        sd_clientPhoneTV = (TextView) findViewById(R.id.sd_clientPhoneTV);
        sd_pickupPhoneTV = (TextView) findViewById(R.id.sd_pickupPhoneTV);
        pickupInstrTV = (TextView) findViewById(R.id.pickupInstrTV);
        sd_dropTimeTV = (TextView) findViewById(R.id.sd_dropTimeTV);
        sd_dropLocationTV = (TextView) findViewById(R.id.sd_dropLocationTV);
        sd_dropAddressTV = (TextView) findViewById(R.id.sd_dropAddressTV);
        sd_destinationPhoneTV = (TextView) findViewById(R.id.sd_destinationPhoneTV);
        sd_dropInstrTV = (TextView) findViewById(R.id.sd_dropInstrTV);
        sd_weightTV = (TextView) findViewById(R.id.sd_weightTV);
        sd_vehiclePrefTV = (TextView) findViewById(R.id.sd_vehiclePrefTV);
        sd_tripremarksTV = (TextView) findViewById(R.id.sd_tripremarksTV);

        swcv = (TextView) findViewById(R.id.swcv);
        onv = (TextView) findViewById(R.id.onv);
        wcnv = (TextView) findViewById(R.id.wcnv);


        callAcknowledgeButton = (Button) findViewById(R.id.callAcknowledgeButton);
        callCancelButton = (Button) findViewById(R.id.callCancelButton);
        callUpdateButton = (Button) findViewById(R.id.callUpdateButton);
        sd_clientAddressTValternatepic_layout = (LinearLayout) findViewById(R.id.sd_clientAddressTValternatepic_layout);
        sd_dropAddressTValternative_layout = (LinearLayout) findViewById(R.id.sd_dropAddressTValternative_layout);
        patient_heightv_layout = (LinearLayout) findViewById(R.id.patient_heightv_layout);
        sd_weightTV_layout = (LinearLayout) findViewById(R.id.sd_weightTV_layout);

        layout_payment_modv = (LinearLayout) findViewById(R.id.layout_payment_modv);
        layout_precollectedamountv = (LinearLayout) findViewById(R.id.layout_precollectedamountv);
        layout_precollectedamountvv = (LinearLayout) findViewById(R.id.layout_precollectedamountvv);
        layout_swcv = (LinearLayout) findViewById(R.id.layout_swcv);
        layout_waittime = (LinearLayout) findViewById(R.id.layout_waittime);
        layout_tripnum = (LinearLayout) findViewById(R.id.layout_tripnum);
        layout_sms = (LinearLayout) findViewById(R.id.layout_sms);
        layout_passengers = (LinearLayout) findViewById(R.id.layout_passengers);
        layout_journey = (LinearLayout) findViewById(R.id.layout_journey);
        layout_cluster = (LinearLayout) findViewById(R.id.layout_cluster);

    }

    /**
     * Wires the three action buttons, the two address fields that open navigation and the three
     * phone fields that open the dialer.
     */
    private void initActions() {
        this.callAcknowledgeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // With a network the server decides the result; without one the trip is marked
                // status "5" locally with an "offline" flag and a timestamp in "yyyy-MM-dd
                // HH:mm:ss" form, and the screen closes without waiting.
                if (isInternetAvailable(context))
                    doGetUpdateCallAckDeny("updateAcknowledge_status");
                else {
                    String currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

                    NEMTCloudDBHandler db = new NEMTCloudDBHandler(SchedualDetailActivity.this);
                    // Opens the database before the update call; the returned handle is not kept.
                    db.getWritableDatabase();


                    db.UpdateDBTripStatusAcc("5", schedualObjectDataModel.tdid, schedualObjectDataModel.cluster_id, schedualObjectDataModel.droplocation, "offline", currentTime);

                    finish();
                }

            }
        });
        // Deny has no offline branch, so it always goes through the network request and its
        // failure toast.
        this.callCancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                doGetUpdateCallAckDeny("denytrip_status");
            }
        });
        this.callUpdateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                // Statuses "5", "2", "10" and "6" open the ShowCallUpdateInfo dialog, status "14"
                // opens the end-mileage drop dialog, and any other status does nothing on click.
                if (schedualObjectDataModel.status.equalsIgnoreCase("5") || schedualObjectDataModel.status.equalsIgnoreCase("2") || schedualObjectDataModel.status.equalsIgnoreCase("10") || schedualObjectDataModel.status.equalsIgnoreCase("6")) {
                    new ShowCallUpdateInfo(SchedualDetailActivity.this, SchedualDetailActivity.this).showDialog();


                } else if (schedualObjectDataModel.status.equalsIgnoreCase("14")) {
                    startDialog();


                }

            }
        });
        // Opens a navigation intent for the pickup address without the room part; if no app
        // handles the scheme, the exception is caught and printed so the screen stays open.
        this.sd_clientAddressTV.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                try {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + schedualObjectDataModel.pck_add_withoutroom));
                    startActivity(i);
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        });
        // Does the same for the drop address, using the drop address without the room part.
        this.sd_dropAddressTV.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                try {
                    Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + schedualObjectDataModel.drp_add_withoutroom));
                    startActivity(i);
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        });
        // ACTION_DIAL only fills in the dialer and places no call, and any exception is silently
        // ignored.
        this.sd_clientPhoneTV.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    Intent i = new Intent(android.content.Intent.ACTION_DIAL, Uri.parse("tel:" + schedualObjectDataModel.trip_tel));
                    startActivity(i);
                } catch (Exception e) {
                }
            }
        });
        this.sd_pickupPhoneTV.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    Intent i = new Intent(android.content.Intent.ACTION_DIAL, Uri.parse("tel:" + schedualObjectDataModel.pickup_tel));
                    startActivity(i);
                } catch (Exception e) {
                }
            }
        });
        // Reads the number back from the TextView, which updateView filled from d_phnum.
        this.sd_destinationPhoneTV.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    Intent i = new Intent(android.content.Intent.ACTION_DIAL, Uri.parse("tel:" + sd_destinationPhoneTV.getText().toString()));
                    startActivity(i);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Copies the model's fields into the views and shows or hides optional rows, as the comments
     * below describe; most checks use String.contains and are case-sensitive.
     */
    private void updateView() {

        // An empty alternate drop address removes the row entirely with GONE; otherwise the
        // address is shown.
        if (schedualObjectDataModel.ALdrp_add.isEmpty()) {
            sd_dropAddressTValternative_layout.setVisibility(View.GONE);
        } else {
            if (!schedualObjectDataModel.ALdrp_add.isEmpty()) {
                sd_dropAddressTValternative.setText(schedualObjectDataModel.ALdrp_add);
            }
        }
        // An empty alternate pickup address removes its row; the text is still set below either
        // way.
        if (schedualObjectDataModel.ALpck_add.isEmpty()) {
            sd_clientAddressTValternatepic_layout.setVisibility(View.GONE);
        }
        precollectedamountvv.setText(schedualObjectDataModel.precollectedamount);

        sd_droplocation.setText(schedualObjectDataModel.droplocation);
        sd_pickuplocation.setText(schedualObjectDataModel.picklocation);
        sd_clientAddressTValternatepic.setText(schedualObjectDataModel.ALpck_add);


        officelocation.setText(schedualObjectDataModel.location + " -- " + schedualObjectDataModel.abrivation);


        bev.setText(schedualObjectDataModel.bev);
        patient_heightv.setText(schedualObjectDataModel.patient_height);
        billingtypev.setText(schedualObjectDataModel.account_name);

        wcnv.setText(schedualObjectDataModel.wchair);
        onv.setText(schedualObjectDataModel.oxygen);
        swcv.setText(schedualObjectDataModel.dwchair);

        // A wheelchair value containing "Yes" makes the weight and height rows INVISIBLE, so they
        // keep their space in the layout while hidden.
        if (schedualObjectDataModel.wchair.contains("Yes")) {

            sd_weightTV_layout.setVisibility(View.INVISIBLE);
            patient_heightv_layout.setVisibility(View.INVISIBLE);

        } else if (schedualObjectDataModel.wchair.contains("")) {


            wcnv.setText("No");

        }

        // Only an oxygen value containing "Yes" reveals the layout_swcv row.
        if (schedualObjectDataModel.oxygen.contains("Yes")) {
            layout_swcv.setVisibility(View.VISIBLE);
        } else if (schedualObjectDataModel.oxygen.contains("")) {
            onv.setText("No");
        }

        // For a billing type containing "Account", all three payment rows are hidden; their texts
        // are still set below.
        if (schedualObjectDataModel.billingtype.contains("Account")) {

            layout_precollectedamountvv.setVisibility(View.GONE);
            layout_precollectedamountv.setVisibility(View.GONE);
            layout_payment_modv.setVisibility(View.GONE);

        }
        precollectedamountv.setText(schedualObjectDataModel.Tobecollectedamount);
        String paymentMoad = schedualObjectDataModel.payment_mod;

        // Only this one value is reworded: "Creditcard" displays as "Credit Card", and any other
        // mode is shown unchanged.
        if (paymentMoad.contains("Creditcard")) {
            paymentMoad = "Credit Card";
        }


        payment_modv.setText("" + paymentMoad);
        itemsv.setText(schedualObjectDataModel.items);
        // Replaces the raw height set earlier with the same value plus " cm"; for example, "170"
        // shows as "170 cm".
        patient_heightv.setText(schedualObjectDataModel.patient_height + " cm");
        tripnumberv.setText(schedualObjectDataModel.tripnumber);


        crew_teamv.setText(schedualObjectDataModel.Crew_team);
        waittimev.setText(schedualObjectDataModel.WaitTime);
        waittimevv.setText(schedualObjectDataModel.WaitTime);
        smsv.setText(schedualObjectDataModel.smsauthorization);
        passengersv.setText(schedualObjectDataModel.passenger);

        journeyv.setText(schedualObjectDataModel.journynumber);

        // The account label is checked for two substrings on their own, so both can match. The
        // first reveals the journey, wait time and trip number rows, the second reveals the SMS
        // and wait time rows.
        String accountname = schedualObjectDataModel.account_lable;

        if (accountname.contains("veyo")) {
            layout_journey.setVisibility(LinearLayout.VISIBLE);
            layout_waittime.setVisibility(LinearLayout.VISIBLE);
            layout_tripnum.setVisibility(LinearLayout.VISIBLE);

        }
        if (accountname.contains("sms")) {
            layout_sms.setVisibility(LinearLayout.VISIBLE);
            layout_waittime.setVisibility(LinearLayout.VISIBLE);
        }
        // An empty cluster id also keeps the row hidden, while clusterv still receives the "C"
        // prefix below, so an id of "12" reads "C12".
        if (!schedualObjectDataModel.cluster_id.isEmpty()) {


            // A cluster id of "0" means no cluster and keeps the row hidden.
            if (!schedualObjectDataModel.cluster_id.equals("0")) {
                layout_cluster.setVisibility(LinearLayout.VISIBLE);
            }

        }
        // The three checks run in order and the last match wins, using substrings: "3" gives
        // "Three men team", "10" gives "No team" through its "0", "23" ends as "Three men team",
        // and a value with none of these digits leaves the label empty.
        String team = schedualObjectDataModel.Team;
        String crewteam = "";


        if (team.contains("0")) {
            crewteam = "No team";


        }

        if (team.contains("2")) {
            crewteam = "Two men team";


        }
        if (team.contains("3")) {
            crewteam = "Three men team";


        }
        teamv.setText("" + crewteam);

        this.sd_callIdTV.setText(this.schedualObjectDataModel.tdid);
        this.sd_loadedMilesTV.setText(this.schedualObjectDataModel.trip_miles);
        this.sd_tripTypeTV.setText(this.schedualObjectDataModel.type);


        // If the stored date does not parse, the exception is printed and the trip date view keeps
        // the text the layout gave it.
        try {
            String inputPattern = "yyyy-mm-dd";
            String outputPattern = "mm-dd-yyyy";
            String s = schedualObjectDataModel.date;
            SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
            Date date = inputFormat.parse(s);

            SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
            System.out.println(outputFormat.format(date));
            String outputdate = outputFormat.format(date);

            this.sd_tripDateTV.setText(outputdate);


        } catch (ParseException e) {
            e.printStackTrace();
        }


        officelocatonv.setText(schedualObjectDataModel.abrivation + " - " + schedualObjectDataModel.location);
        legidv.setText(schedualObjectDataModel.legid);
        clusterv.setText("C" + schedualObjectDataModel.cluster_id);


        try {
            String inputPattern = "yyyy-mm-dd";
            String outputPattern = "mm-dd-yyyy";
            String s = schedualObjectDataModel.date;
            SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
            Date date = inputFormat.parse(s);

            SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
            System.out.println(outputFormat.format(date));
            String outputdate = outputFormat.format(date);

            this.appointmentdatev.setText(outputdate);


        } catch (ParseException e) {
            e.printStackTrace();
        }
        this.sd_clientNameTV.setText(this.schedualObjectDataModel.trip_user);

        // A wc value of "1" shows "WC" in place of the pickup time.
        if (schedualObjectDataModel.wc.equalsIgnoreCase("1")) {
            sd_pickupTimeTV.setText("WC");
        } else {
            this.sd_pickupTimeTV.setText(this.schedualObjectDataModel.pck_time);

        }

        this.sd_clientLocationTV.setText(this.schedualObjectDataModel.picklocation);
        this.sd_clientAddressTV.setText(this.schedualObjectDataModel.pck_add);
        this.sd_pickupPhoneTV.setText(this.schedualObjectDataModel.pickup_tel);

        this.sd_clientPhoneTV.setText(this.schedualObjectDataModel.trip_tel);
        this.accountnameTv.setText(this.schedualObjectDataModel.account_name);
        this.pickupInstrTV.setText(this.schedualObjectDataModel.pickup_instruction);
        this.sd_dropTimeTV.setText(this.schedualObjectDataModel.drp_time);
        this.sd_dropLocationTV.setText(this.schedualObjectDataModel.droplocation);
        this.sd_dropAddressTV.setText(this.schedualObjectDataModel.drp_add);
        this.sd_destinationPhoneTV.setText(this.schedualObjectDataModel.d_phnum);

        this.sd_dropInstrTV.setText(this.schedualObjectDataModel.destination_instruction);
        // Weight is shown with a " lbs" suffix, as height was given " cm" above.
        this.sd_weightTV.setText(this.schedualObjectDataModel.patient_weight + " lbs");
        this.sd_vehiclePrefTV.setText(this.schedualObjectDataModel.v_pref);
        this.sd_tripremarksTV.setText(this.schedualObjectDataModel.trip_remarks);
        appointmenttimev.setText(schedualObjectDataModel.org_apptime);
    }

    /**
     * The button visibility rules below are applied one after another, and a later rule can only
     * hide buttons that an earlier one left shown.
     */
    private void checkCallStatus() {
        // Status "9" hides only the update button.
        if (this.schedualObjectDataModel.status.equalsIgnoreCase("9")) {

            this.callUpdateButton.setVisibility(View.GONE);

        }
        // These statuses hide acknowledge and deny; "14" is the status that makes update open the
        // drop dialog.
        if (this.schedualObjectDataModel.status.equalsIgnoreCase("5") || this.schedualObjectDataModel.status.equalsIgnoreCase("10") || this.schedualObjectDataModel.status.equalsIgnoreCase("6") || this.schedualObjectDataModel.status.equalsIgnoreCase("2") || this.schedualObjectDataModel.status.equalsIgnoreCase("14")) {
            this.callAcknowledgeButton.setVisibility(View.GONE);
            this.callCancelButton.setVisibility(View.GONE);


        }
        // The clock-in flag defaults to false, so a missing preference counts as not clocked in.
        SharedPreferences sharedPref = getSharedPreferences("com.ellavio.nemt_disptach_hospic", Context.MODE_PRIVATE);
        boolean isStartTrip = sharedPref.getBoolean("UserClockIn", false);



        // A next-day trip, or a driver who is not clocked in, sees no action buttons at all. For
        // example, a next-day trip while clocked in hides all three buttons but shows no toast.
        if (this.schedualObjectDataModel.nextDayTrip || isStartTrip == false) {
            this.callUpdateButton.setVisibility(View.GONE);
            this.callAcknowledgeButton.setVisibility(View.GONE);
            this.callCancelButton.setVisibility(View.GONE);

        }
        // The toast appears only when the trip is for today and the driver has not clocked in,
        // because only then can clocking in bring the buttons back.
        if (isStartTrip == false && this.schedualObjectDataModel.nextDayTrip == false) {
            Toast.makeText(this, "You have to ClockIn First, For update call status.", Toast.LENGTH_LONG).show();
        }


    }

    /**
     * Sends the acknowledge or deny action named by type, either "updateAcknowledge_status" or
     * "denytrip_status", together with the driver code and trip id, as an HTTPS GET to
     * driver_schedule.php on the user's domain. The response handler then updates or deletes the
     * local trip.
     */
    public void doGetUpdateCallAckDeny(final String type) {
        UserDataSingleton userData = UserDataSingleton.getInstance(this);
        this.asHclient.setURLEncodingEnabled(false);
        RequestParams params = new RequestParams();
        params.put("action", type);
        params.put("driverID", userData.drv_code);
        params.put("tripID", this.schedualObjectDataModel.tdid);

        String url = "https://" + userData.domain + "/android/driver_schedule.php?action=" + type + "&driverID=" + userData.drv_code + "&tripID=" + this.schedualObjectDataModel.tdid;

        this.asHclient.get(url,params, new AsyncHttpResponseHandler() {
            public void onStart() {
                // The new dialog is indeterminate and not cancelable, so the user waits for
                // onFinish; the field is replaced so that onFinish dismisses this same dialog.
                if (SchedualDetailActivity.this.progress != null && !SchedualDetailActivity.this.progress.isShowing()) {
                    SchedualDetailActivity.this.progress = ProgressDialog.show(SchedualDetailActivity.this, "Updating List", "Please wait...", true, false);
                }
            }

            public void onRetry(int retryNo) {
            }

            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {
                    // The body is decoded as UTF-8 and logged before it is parsed.
                    String resp = new String(response, "UTF-8");
                    Log.d("Webservices", resp);
                    // Only a JSON status of "true" counts as success; a body without that key or
                    // not valid JSON is caught and told like a refusal.
                    String status = new JSONObject(resp).getString("status");
                    if (status.equalsIgnoreCase("true")) {
                        String currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

                        NEMTCloudDBHandler db = new NEMTCloudDBHandler(SchedualDetailActivity.this);
                        // The database is opened for writing before the update or delete; the
                        // handle is not kept.
                        db.getWritableDatabase();

                        // An acknowledged trip is marked status "5"; a denied trip is no longer the
                        // driver's, so its local record is deleted.
                        if (type.equals("denytrip_status"))
                            db.DeleteDBTrip(schedualObjectDataModel.tdid);
                        else
                            db.UpdateDBTripStatusAcc("5", schedualObjectDataModel.tdid, schedualObjectDataModel.cluster_id, schedualObjectDataModel.droplocation, "online", currentTime);
                        // The toast and finish come only after the local write, so the list screen
                        // shown next sees the change.
                        Toast.makeText(SchedualDetailActivity.this, "Call status updated.", Toast.LENGTH_LONG).show();
                        finish();
                    } else
                        Toast.makeText(SchedualDetailActivity.this, "Call status not updated.Kindly go back and refresh call schedule list", Toast.LENGTH_LONG).show();

                } catch (Exception e) {

                    e.printStackTrace();
                    Toast.makeText(SchedualDetailActivity.this, "Call status not updated.Kindly go back and refresh call schedule list", Toast.LENGTH_LONG).show();
                }
            }

            // Runs for network errors and error HTTP statuses; it uses the application context so
            // the toast does not depend on this activity's window.
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                Toast.makeText(SchedualDetailActivity.this.getApplicationContext(), "Internet/Domain Issue.Try Again! ", Toast.LENGTH_LONG).show();
                e.printStackTrace(System.out);
            }

            // Runs after either success or failure, so the progress dialog is closed on both
            // paths.
            public void onFinish() {
                if (SchedualDetailActivity.this.progress.isShowing()) {
                    SchedualDetailActivity.this.progress.dismiss();
                }
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
            }
        });
    }

    /**
     * No active network gives false. A connection that is still being set up counts as available,
     * so the offline branches run only when there is no active network or it is disconnected.
     */
    public static boolean isInternetAvailable(Context context) {
        NetworkInfo info = ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();

        if (info == null) {
            return false;
        } else {
            return info.isConnectedOrConnecting();
        }
    }

    /**
     * Asks for the end mileage before a drop. Cancel only closes the dialog. Update reads the
     * location, closes the dialog and then either sends the drop to the server or, with no
     * network, writes status "4" locally with the mileage, the pickup address and an "offline"
     * flag, then finishes.
     */
    public void startDialog() {
        Dropdialog = new Dialog(this);
        Dropdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Dropdialog.setContentView(R.layout.drop_dialog);
        cancel = (Button) Dropdialog.findViewById(R.id.cancel);
        update = (Button) Dropdialog.findViewById(R.id.upadte);
        endMilage = (EditText) Dropdialog.findViewById(R.id.endmilage);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Dropdialog.dismiss();
            }
        });
        update.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GET_CURRENT_LOCATION gps = new GET_CURRENT_LOCATION(SchedualDetailActivity.this);
                try {
                    // If either read throws, both values are reset to empty strings, so a latitude
                    // is never sent without its longitude.
                    Lati = String.valueOf(gps.getLatitude());
                    Longi = String.valueOf(gps.getLongitude());

                } catch (Exception e) {
                    Lati = "";
                    Longi = "";
                }


                Dropdialog.dismiss();
                // The online path leaves endMilage, Lati and Longi in fields for
                // doGetUpdateCallStatus to read after the dialog has closed.
                if (isInternetAvailable(context))
                    doGetUpdateCallStatus();
                else {
                    String currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

                    NEMTCloudDBHandler db = new NEMTCloudDBHandler(SchedualDetailActivity.this);
                    db.getWritableDatabase();

                    milage = endMilage.getText().toString();


                    db.UpdateDBTripDropStatus("4", schedualObjectDataModel.tdid, schedualObjectDataModel.cluster_id, schedualObjectDataModel.drp_add, "offline", currentTime, milage, schedualObjectDataModel.pck_add, "");
                    finish();
                }

            }
        });
        Dropdialog.show();
    }

    /**
     * Sends the drop as trip status "4" with the end mileage, coordinates and a "yyyy-MM-dd
     * HH:mm:ss" timestamp to driver_schedule.php. The coordinates are sent under the keys "lati"
     * and "langi".
     */
    public void doGetUpdateCallStatus() {
        String currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        UserDataSingleton userData = UserDataSingleton.getInstance(this);
        this.asHclient.setURLEncodingEnabled(false);
        RequestParams params = new RequestParams();
        params.put("action", "updateCurrentTrip_Status");
        params.put("driverID", userData.drv_code);
        params.put("tripID", this.schedualObjectDataModel.tdid);
        params.put("tripstatus", "4");
        params.put("endMilage", this.endMilage.getText().toString());
        params.put("lati", this.Lati);
        params.put("langi", this.Longi);
        params.put("timestamp", currentTime);

        String url = "https://" + userData.domain + "/android/driver_schedule.php";
        this.asHclient.get(url, params, new AsyncHttpResponseHandler() {
            public void onStart() {
                // The non-null check relies on onCreate having created the progress dialog.
                if (SchedualDetailActivity.this.progress != null && !SchedualDetailActivity.this.progress.isShowing()) {
                    SchedualDetailActivity.this.progress = ProgressDialog.show(SchedualDetailActivity.this, "Updating List", "Please wait...", true, false);
                }
            }

            public void onRetry(int retryNo) {
            }

            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {
                    String resp = new String(response, "UTF-8");
                    Log.d("Webservices", resp);
                    String status = new JSONObject(resp).getString("status");
                    // On a "true" status the trip is removed from local storage and the screen
                    // finishes with no toast; any other status shows the refresh hint.
                    if (status.equalsIgnoreCase("true")) {
                        NEMTCloudDBHandler db = new NEMTCloudDBHandler(SchedualDetailActivity.this);
                        db.getReadableDatabase();

                        // An empty or "0" cluster id deletes just this trip; any other id deletes
                        // every trip stored under that cluster. For example, cluster "7" calls
                        // DeleteDBClusterTrip("7").
                        if (schedualObjectDataModel.cluster_id.isEmpty()) {
                            //Delete Trip Details from DB
                            db.DeleteDBTrip(schedualObjectDataModel.tdid);

                        } else {
                            if (schedualObjectDataModel.cluster_id.equalsIgnoreCase("0")) {
                                //Delete Trip Details from DB
                                db.DeleteDBTrip(schedualObjectDataModel.tdid);
                            } else {
                                db.DeleteDBClusterTrip(schedualObjectDataModel.cluster_id);
                            }
                        }
                        finish();
                    } else
                        Toast.makeText(SchedualDetailActivity.this, "Call status not updated.Kindly go back and refresh call schedule list", Toast.LENGTH_LONG).show();

                } catch (Exception e) {

                    e.printStackTrace();

                }
            }

            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                Toast.makeText(SchedualDetailActivity.this.getApplicationContext(), "Internet/Domain Issue.Try Again! ", Toast.LENGTH_LONG).show();
                e.printStackTrace(System.out);
            }

            public void onFinish() {
                if (SchedualDetailActivity.this.progress.isShowing()) {
                    SchedualDetailActivity.this.progress.dismiss();
                }
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
            }
        });
    }

    /**
     * Called through the listener registered with MyApplication in onResume, whenever the receiver
     * reports a change.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        showSnack(isConnected);

    }

    /**
     * Only rewrites the banner text; it adds no views.
     */
    private void showSnack(boolean isConnected) {

        if (isConnected) {

            tv_internet.setText("Connected to Internet");

        } else {

            tv_internet.setText("Not connected to internet (OffLine)");


        }
    }

    /**
     * Sets the banner from the current state at creation, before any broadcast has arrived.
     */
    private void checkConnection() {
        boolean isConnected = ConnectivityReceiver.isConnected();
        showSnack(isConnected);
    }


    /**
     * Opens the first passenger dialog, in which the driver picks a count of 1 to 5 and enters the
     * first name. It is static and reads context, uss and Dropdialog1, so it works only after
     * onCreate has run. It then repoints the shared static widget fields at Dropdialog1's views.
     */
    public static void startDialogPassenger() {

        List<String> list = new ArrayList<>();
        list.add("Select");
        list.add("1");
        list.add("2");
        list.add("3");
        list.add("4");
        list.add("5");
        String[] initialArray = list.toArray(new String[list.size()]);

        linear1 = (LinearLayout) Dropdialog1.findViewById(R.id.mylinear1);
        linear2 = (LinearLayout) Dropdialog1.findViewById(R.id.mylinear2);
        ed_passengername = (EditText) Dropdialog1.findViewById(R.id.ed_passengername);
        dropdown = (Spinner) Dropdialog1.findViewById(R.id.passenger_spinner);
        submitBtn = (Button) Dropdialog1.findViewById(R.id.submitBtnn);
        CancelBtnP = (Button) Dropdialog1.findViewById(R.id.cancelBtninpassengerCustom);
        tvP = (TextView) Dropdialog1.findViewById(R.id.tvP);
        ed_passengername.setVisibility(View.GONE);
        CancelBtnP.setVisibility(View.VISIBLE);

        // Cancelling unchecks the extra-passenger checkbox and closes the dialog, and leaves the
        // counters as they were.
        CancelBtnP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowCallUpdateInfo.cb_extrapassengers.setChecked(false);
                Dropdialog1.dismiss();
            }
        });


        ArrayAdapter adapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item, initialArray);
        dropdown.setAdapter(adapter);

        // The name field and submit stay hidden while "Select" is chosen, so a count must be
        // picked before submit can be pressed.
        dropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (dropdown.getSelectedItem().equals("Select")) {
                    ed_passengername.setVisibility(View.GONE);
                    submitBtn.setVisibility(View.GONE);
                } else {
                    ed_passengername.setVisibility(View.VISIBLE);
                    submitBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Colors the spinner's first child black when nothing is selected.
                TextView selectedText = (TextView) parent.getChildAt(0);
                selectedText.setTextColor(Color.BLACK);
            }

        });
        // Submit requires a non-empty name. The chosen count is stored both as the total and as
        // the remaining counter, and the flag is saved; for example, choosing "3" sets both
        // getSPinnerValue and itration to 3.
        submitBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!ed_passengername.getText().toString().equals("")) {
                    if (!dropdown.getSelectedItem().toString().equals("Select")) {
                        getSPinnerValue = Integer.parseInt(dropdown.getSelectedItem().toString());
                        uss.setmsg(context, "passengercheckbox", "yes");


                        itration = Integer.parseInt(dropdown.getSelectedItem().toString());

                    } else {
                        Toast.makeText(context, "Select number of Passengers.", Toast.LENGTH_SHORT).show();
                    }
                    // With a positive counter, the first name goes to PassengerSignatureActivity
                    // under the "nameee" extra, and this dialog closes so onResume can show the
                    // follow-up dialog.
                    if (itration > 0) {
                        ShowCallUpdateInfo.checkpassenger = true;
                        Intent intent = new Intent(context, PassengerSignatureActivity.class);
                        intent.putExtra("nameee", ed_passengername.getText().toString());
                        context.startActivity(intent);
                        Dropdialog1.dismiss();
                    }

                } else {
                    Toast.makeText(context, "Enter Passenger Name", Toast.LENGTH_SHORT).show();
                }
            }
        });
        Dropdialog1.show();
        // Sizing the window after show() makes it fill the screen width and wrap its content
        // height.
        Dropdialog1.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Builds the follow-up passenger dialog that onResume shows while itration is above zero. The
     * spinner and cancel button are hidden, so the driver can only type the next name and submit
     * it, and the label is chosen from the total and the remaining count.
     */
    public static void startDialogPassengerAfter() {
        List<String> list = new ArrayList<>();
        list.add("0");
        list.add("1");
        list.add("2");
        list.add("3");
        list.add("4");
        list.add("5");
        String[] initialArray = list.toArray(new String[list.size()]);

        linear1 = (LinearLayout) Dropdialog2.findViewById(R.id.mylinear1);
        linear2 = (LinearLayout) Dropdialog2.findViewById(R.id.mylinear2);
        ed_passengername = (EditText) Dropdialog2.findViewById(R.id.ed_passengername);
        dropdown = (Spinner) Dropdialog2.findViewById(R.id.passenger_spinner);
        submitBtn = (Button) Dropdialog2.findViewById(R.id.submitBtnn);
        CancelBtnP = (Button) Dropdialog2.findViewById(R.id.cancelBtninpassengerCustom);
        tvP = (TextView) Dropdialog2.findViewById(R.id.tvP);

        ed_passengername.setText("");
        dropdown.setVisibility(View.GONE);
        CancelBtnP.setVisibility(View.GONE);

        // itration counts down the remaining names, so the label names them from the last one back
        if (getSPinnerValue == 2) {
            if (itration == 1) {
                tvP.setText("Enter Second Appointment Name");
            }
            if (itration == 2) {
                tvP.setText("Enter First Appointment Name");
            }
        } else if (getSPinnerValue == 3) {
            if (itration == 1) {
                tvP.setText("Enter Third Appointment Name");
            }
            if (itration == 2) {
                tvP.setText("Enter Second Appointment Name");
            }
            if (itration == 3) {
                tvP.setText("Enter First Appointment Name");
            }
        } else if (getSPinnerValue == 4) {
            if (itration == 1) {
                tvP.setText("Enter Fourth Appointment Name");
            }
            if (itration == 2) {
                tvP.setText("Enter Third Appointment Name");
            }
            if (itration == 3) {
                tvP.setText("Enter Second Appointment Name");
            }
        } else if (getSPinnerValue == 5) {
            if (itration == 1) {
                tvP.setText("Enter Fifth Appointment Name");
            }
            if (itration == 2) {
                tvP.setText("Enter Fourth Appointment Name");
            }
            if (itration == 3) {
                tvP.setText("Enter Third Appointment Name");
            }
            if (itration == 4) {
                tvP.setText("Enter Second Appointment Name");
            }
        }


        ArrayAdapter adapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item, initialArray);
        dropdown.setAdapter(adapter);


        dropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                TextView selectedText = (TextView) parent.getChildAt(0);
                selectedText.setTextColor(Color.BLACK);
            }

        });
        // Submit needs a non-empty name. It starts PassengerSignatureActivity with that name and
        // checks the extra-passenger checkbox, but leaves this dialog open; on return, onResume
        // rebuilds it or dismisses it depending on itration at that time.
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ed_passengername.getText().toString().equals("")) {
                    if (itration > 0) {
                        Intent intent = new Intent(context, PassengerSignatureActivity.class);
                        intent.putExtra("nameee", ed_passengername.getText().toString());
                        ShowCallUpdateInfo.cb_extrapassengers.setChecked(true);

                        context.startActivity(intent);
                    }

                } else {
                    Toast.makeText(context, "Enter Appointment Name", Toast.LENGTH_SHORT).show();
                }
            }
        });

        Dropdialog2.show();
        Dropdialog2.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }


    /**
     * Opens the first escort dialog. It works like startDialogPassenger, but uses Escortdialog1,
     * the escort counters, the "escortcheckbox" flag and EscortSignatureActivity, and it also
     * repoints the shared static widget fields.
     */
    public static void startDialogEscort() {
        List<String> list = new ArrayList<>();
        list.add("Select");
        list.add("1");
        list.add("2");
        list.add("3");
        list.add("4");
        list.add("5");
        String[] initialArray = list.toArray(new String[list.size()]);

        linear1 = (LinearLayout) Escortdialog1.findViewById(R.id.mylinear1);
        linear2 = (LinearLayout) Escortdialog1.findViewById(R.id.mylinear2);
        ed_passengername = (EditText) Escortdialog1.findViewById(R.id.ed_passengername);
        dropdown = (Spinner) Escortdialog1.findViewById(R.id.passenger_spinner);
        submitBtn = (Button) Escortdialog1.findViewById(R.id.submitBtnn);
        cancelBtnE = (Button) Escortdialog1.findViewById(R.id.cancelBtninescortCustom);


        ed_passengername.setText("");

        // Cancelling unchecks the extra-escort checkbox and closes the dialog, and leaves the
        // escort counters unchanged.
        cancelBtnE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowCallUpdateInfo.cb_extraescort.setChecked(false);
                Escortdialog1.dismiss();
            }
        });

        ArrayAdapter adapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item, initialArray);
        dropdown.setAdapter(adapter);

        dropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (dropdown.getSelectedItem().equals("Select")) {
                    ed_passengername.setVisibility(View.GONE);
                    submitBtn.setVisibility(View.GONE);
                } else {
                    ed_passengername.setVisibility(View.VISIBLE);
                    submitBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                TextView selectedText = (TextView) parent.getChildAt(0);
                selectedText.setTextColor(Color.BLACK);
            }

        });
        // Submit needs a non-empty name and a chosen count; the count becomes both
        // getSPinnerValueEscort and itrationEscort, so choosing "2" sets both to 2.
        submitBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (!ed_passengername.getText().toString().equals("")) {

                    if (!dropdown.getSelectedItem().toString().equals("Select")) {
                        getSPinnerValueEscort = Integer.parseInt(dropdown.getSelectedItem().toString());
                        uss.setmsg(context, "escortcheckbox", "yes");


                        itrationEscort = Integer.parseInt(dropdown.getSelectedItem().toString());
                    } else {
                        Toast.makeText(context, "Select number of Escorts.", Toast.LENGTH_SHORT).show();
                    }
                    // With a positive counter, the name is passed under "nameee" to
                    // EscortSignatureActivity, and the dialog closes so onResume can take over.
                    if (itrationEscort > 0) {
                        ShowCallUpdateInfo.checkescort = true;
                        Intent intent = new Intent(context, EscortSignatureActivity.class);
                        intent.putExtra("nameee", ed_passengername.getText().toString());
                        context.startActivity(intent);
                        Escortdialog1.dismiss();

                    }
                }
                else {
                    Toast.makeText(context, "Enter Escort Name", Toast.LENGTH_SHORT).show();
                }
            }
        });

        Escortdialog1.show();
        Escortdialog1.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Builds the follow-up escort dialog that onResume shows while itrationEscort is above zero.
     * The spinner and cancel button are hidden, so only a name can be entered.
     */
    public static void startDialogEscortAfter() {
        List<String> list = new ArrayList<>();
        list.add("Select");
        list.add("1");
        list.add("2");
        list.add("3");
        list.add("4");
        list.add("5");
        String[] initialArray = list.toArray(new String[list.size()]);

        linear1 = (LinearLayout) Escortdialog2.findViewById(R.id.mylinear1);
        linear2 = (LinearLayout) Escortdialog2.findViewById(R.id.mylinear2);
        ed_passengername = (EditText) Escortdialog2.findViewById(R.id.ed_passengername);
        dropdown = (Spinner) Escortdialog2.findViewById(R.id.passenger_spinner);
        submitBtn = (Button) Escortdialog2.findViewById(R.id.submitBtnn);

        cancelBtnE = (Button) Escortdialog2.findViewById(R.id.cancelBtninescortCustom);
        tvE = (TextView) Escortdialog2.findViewById(R.id.tvE);

        ed_passengername.setText("");

        cancelBtnE.setVisibility(View.GONE);
        dropdown.setVisibility(View.GONE);

        // The label is chosen from the total and the remaining count; for example, a total of 4
        // with itrationEscort at 3 reads "Enter Second Escort Name".
        if (getSPinnerValueEscort == 2) {
            if (itrationEscort == 1) {
                tvE.setText("Enter Second Escort Name");
            }
            if (itrationEscort == 2) {
                tvE.setText("Enter First Escort Name");
            }
        } else if (getSPinnerValueEscort == 3) {
            if (itrationEscort == 1) {
                tvE.setText("Enter Third Escort Name");
            }
            if (itrationEscort == 2) {
                tvE.setText("Enter Second Escort Name");
            }
            if (itrationEscort == 3) {
                tvE.setText("Enter First Escort Name");
            }
        } else if (getSPinnerValueEscort == 4) {
            if (itrationEscort == 1) {
                tvE.setText("Enter Fourth Escort Name");
            }
            if (itrationEscort == 2) {
                tvE.setText("Enter Third Escort Name");
            }
            if (itrationEscort == 3) {
                tvE.setText("Enter Second Escort Name");
            }
        } else if (getSPinnerValueEscort == 5) {
            if (itrationEscort == 1) {
                tvE.setText("Enter Fifth Escort Name");
            }
            if (itrationEscort == 2) {
                tvE.setText("Enter Fourth Escort Name");
            }
            if (itrationEscort == 3) {
                tvE.setText("Enter Third Escort Name");
            }
            if (itrationEscort == 4) {
                tvE.setText("Enter Second Escort Name");
            }
        }

        ArrayAdapter adapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item, initialArray);
        dropdown.setAdapter(adapter);

        dropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                TextView selectedText = (TextView) parent.getChildAt(0);
                selectedText.setTextColor(Color.BLACK);
            }

        });
        // Submit needs a non-empty name. It starts EscortSignatureActivity and checks the
        // extra-escort checkbox, but leaves this dialog open for onResume to rebuild or dismiss.
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ed_passengername.getText().toString().equals("")) {
                    if (itrationEscort > 0) {
                        Intent intent = new Intent(context, EscortSignatureActivity.class);
                        intent.putExtra("nameee", ed_passengername.getText().toString());
                        ShowCallUpdateInfo.cb_extraescort.setChecked(true);
                        context.startActivity(intent);
                    }

                } else {
                    Toast.makeText(context, "Enter Escort Name", Toast.LENGTH_SHORT).show();
                }
            }
        });

        Escortdialog2.show();
        // As with the other dialogs, the size is set after show() so the window spans the full
        // screen width.
        Escortdialog2.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }


}
