/*
 * Runs a driver's home screen: clocking in and out with a mileage entry and a live elapsed timer,
 * break and maintenance toggles, a chat list with an admin, and a camera inspection upload. Each
 * server call is a GET through the shared AsyncHttpClient to PHP endpoints on the host in
 * UserDataSingleton.domain, except the photo, which goes as a Volley multipart POST. Clock and
 * maintenance state live in shared preferences under "UserClockIn", "UserClockInTime" and
 * "Maintenance", and break and maintenance flags live in two int fields; request callbacks update
 * both, and the message poll resyncs them from the server's reply. Two Handler loops, a 30-second
 * poll and a one-second timer refresh, do their work only between onResume and onPause.
 */
package com.ellavio.my_ride.Fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.iid.FirebaseInstanceId;
import com.ellavio.my_ride.DataBase.NEMTCloudDBHandler;
import com.ellavio.my_ride.R;
import com.ellavio.my_ride.Services.GetLocationService;
import com.ellavio.my_ride.SingletonClasses.Permissions;
import com.ellavio.my_ride.SingletonClasses.UserDataSingleton;
import com.ellavio.my_ride.WebserviceManger.AsyncHttpClient;
import com.ellavio.my_ride.WebserviceManger.AsyncHttpResponseHandler;
import com.ellavio.my_ride.WebserviceManger.RequestParams;
import com.ellavio.my_ride.fcm.UserSessionManager;
import com.ellavio.my_ride.fcm.VolleyMultipartRequest;
import com.ellavio.my_ride.DataModels.SchedualListMangerDataModel.MySingleton;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State is split between fields, which start over with each new instance, and shared preferences,
 * which outlast it; the timer and the clock button are drawn from the preferences, so they come
 * back the same after the fragment is recreated.
 */
public class HomeScreenFragment extends Fragment {

    /**
     * Same value as REQUEST_TAKE_PHOTO; onActivityResult matches on REQUEST_TAKE_PHOTO.
     */
    static final int REQUEST_IMAGE_CAPTURE = 1;
    /**
     * Request code passed to startActivityForResult for the camera and checked again when the
     * result comes back; onActivityResult ignores any other request code.
     */
    static final int REQUEST_TAKE_PHOTO = 1;

    /**
     * Chat list: initView adds the first admin bubble, and updateSendSms and updateRecivedMsg each
     * append one more child; nothing in this class removes children, so the list grows for the
     * fragment's lifetime.
     */
    private LinearLayout chatMessagesLinearLayout;
    /**
     * Admin bubble inflated once in onCreateView without being attached, so initView can add it to
     * the chat list as its first child.
     */
    private View adminChatView;
    private TextView userFullNameTV, checkInTimeTV, currentCheckInTimeTV;
    private EditText userEnterdMessageTV;
    private ImageButton messageSendButton, checkInCheckOutButton;
    /**
     * Shared by every request that shows progress: onStart assigns a new dialog here and onFinish
     * dismisses the dialog the field holds at that moment, which is the one from the most recently
     * started request.
     */
    private ProgressDialog progress;
    private TextView tv_vehicleV;

    /**
     * Every dialog method writes a new Dialog here before showing it, so the dismiss calls in
     * button handlers act on the dialog most recently built.
     */
    Dialog Dropdialog;
    /**
     * Rebuilt by each readLocation call; only its latitude and longitude fields are read.
     */
    GetLocationService GL;
    /**
     * Maintenance type ids, kept parallel to Opt_type: getMaintenanceList adds one entry to each
     * list per item of the server's "data" array, so index i in both lists describes the same
     * type.
     */
    ArrayList<String> Opt_ID;
    ArrayList<String> Opt_type;
    /**
     * Rebound by every dialog method to the current dialog's buttons, so they always refer to the
     * views of the most recent dialog.
     */
    Button breakBtn, maintinanceBtn, maintinanceBtn1, cancel, update;
    /**
     * JPEG bytes of the last inspection photo: emptied before the camera opens, filled in
     * onActivityResult, and read by getByteData when UploadImage's request is built.
     */
    byte[] byteArray;
    LinearLayout clockin_out_layout;
    NEMTCloudDBHandler db;
    /**
     * ed_ord is the mileage field of the latest clock-in or clock-out dialog; doGetClockIn and
     * doGetClockOut read it, so one of those dialogs must have been opened first.
     */
    EditText des, ed_cmileage, ed_cost, ed_nmileage, ed_ord;
    /**
     * 1 while the driver is on a break, 0 otherwise; set from each poll reply and flipped by the
     * break requests' success handlers, and it decides whether the break button sends
     * "break_start" or "break_end".
     */
    private int driverbreakstatus;
    /**
     * 1 while maintenance is running, 0 otherwise; set from each poll reply and by the maintenance
     * status requests.
     */
    private int drivermaintenancestatus = 0;
    /**
     * Gate for both Handler loops: true from onResume to onPause, so polling and timer updates do
     * their work only while the fragment is in the foreground.
     */
    private boolean handelrCheck = false;
    /**
     * Coordinates as text, from String.valueOf on the location service's doubles; lati starts
     * empty and lngi null until readLocation first runs inside initView.
     */
    String lati = "";
    String lngi;
    /**
     * Id of the maintenance type chosen in the spinner; empty means none is chosen, and a
     * successful submission resets it to empty.
     */
    String mentype_id = "";
    /**
     * Vehicle name taken from the poll reply's "assignvehicle" and shown in the maintenance
     * dialog.
     */
    String AssignVehicleName = "";
    /**
     * Absolute path of the file createImageFile made for the camera; galleryAddPic asks the media
     * scanner to index it.
     */
    String mCurrentPhotoPath;
    Bitmap photo;
    /**
     * Content URI for that file from FileProvider; the camera writes the photo there and
     * onActivityResult reads the bitmap back from it.
     */
    Uri photoURI;
    /**
     * Session store used for the "Breakstatus" flag ("1" or "0") and the pending "gcmmsg" text,
     * both kept as strings.
     */
    UserSessionManager us;
    final String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            + "/nemt_disptach_hospic_premium/";
    File newdir = new File(dir);

    /**
     * Formats in the default time zone with a 24-hour field, so the timer shows elapsed time up to
     * 23:59:59; a 25-hour shift wraps and shows as 01:00:00.
     */
    private final SimpleDateFormat _sdfWatchTime = new SimpleDateFormat("HH:mm:ss");
    /**
     * Both Handlers bind to the Looper of the thread that creates the fragment; onDestroy sets
     * them to null, which is what ends the loops.
     */
    Handler handlerForCheckInTimer = new Handler();
    Handler handlerForAdminMessages = new Handler();

    /**
     * Order matters here: adminChatView is inflated before initView adds it, us exists before the
     * first poll reply reads it, and initView binds every view that initActions attaches listeners
     * to. The poll runs once right away and then every 30 seconds from loopForUpdateMessages.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View homeScreenView = inflater.inflate(R.layout.fragment_home_screen, container, false);
        adminChatView = inflater.inflate(R.layout.infalte_send_message_admin_layout, container, false);
        // Asks Firebase for the instance token; the returned value is not kept here.
        FirebaseInstanceId.getInstance().getToken();
        us = new UserSessionManager();
        initView(homeScreenView);
        initActions();
        loopForUpdateMessages();
        doGetReciveMsg();
        db = new NEMTCloudDBHandler(getActivity());
        return homeScreenView;
    }

    private void initView(View homeView) {
        // The coordinates are read when the view is created; each clock in or out reads them
        // again before it is sent.
        readLocation();
        breakBtn = (Button) homeView.findViewById(R.id.breakBtn);
        maintinanceBtn = (Button) homeView.findViewById(R.id.maintinanceBtn);
        maintinanceBtn1 = (Button) homeView.findViewById(R.id.maintinanceBtn1);
        userFullNameTV = (TextView) homeView.findViewById(R.id.userFullNameTV);
        checkInTimeTV = (TextView) homeView.findViewById(R.id.checkInTimeTV);
        currentCheckInTimeTV = (TextView) homeView.findViewById(R.id.currentCheckInTimeTV);
        userEnterdMessageTV = (EditText) homeView.findViewById(R.id.userEnterdMessageTV);
        messageSendButton = (ImageButton) homeView.findViewById(R.id.messageSendButton);
        clockin_out_layout = (LinearLayout) homeView.findViewById(R.id.clockin_out_layout);

        checkInCheckOutButton = (ImageButton) homeView.findViewById(R.id.checkInCheckOutButton);
        chatMessagesLinearLayout = (LinearLayout) homeView.findViewById(R.id.chatMessagesLinearLayout);
        chatMessagesLinearLayout.addView(adminChatView);
        // The button shows the action on offer: when not clocked in it uses the clock_out drawable
        // with the label "Clock In", and when clocked in the clock_in drawable with "Clock Out".
        // Every clock request and poll reply sets the same pairs.
        boolean inclockIn = getActivity().getSharedPreferences("com.ellavio.nemt_disptach_hospic", Context.MODE_PRIVATE).getBoolean("UserClockIn", false);
        if (inclockIn == false) {
            checkInCheckOutButton.setImageResource(R.drawable.clock_out);
            checkInTimeTV.setText("Clock In");
        } else {
            checkInCheckOutButton.setImageResource(R.drawable.clock_in);
            checkInTimeTV.setText("Clock Out");
        }
        // The timer text gets a font loaded from the app's assets; createFromAsset throws if that
        // file is not packaged.
        Typeface myCustomFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/TickingTimebombBB_ital.ttf");
        currentCheckInTimeTV.setTypeface(myCustomFont);
    }

    /**
     * The name is set on every start rather than once, so a change to the singleton's fname or
     * lname shows when the fragment comes back into view.
     */
    @Override
    public void onStart() {
        super.onStart();
        UserDataSingleton userData = UserDataSingleton.getInstance(getActivity());
        userFullNameTV.setText(userData.fname + " " + userData.lname);
    }

    /**
     * Fetches at once on resume instead of waiting for the next 30-second tick, then re-enables
     * the loops' work.
     */
    @Override
    public void onResume() {
        super.onResume();

        doGetReciveMsg();
        handelrCheck = true;

    }

    /**
     * Only the gate is cleared; the runnables keep reposting themselves while paused and resume
     * their work after the next onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        handelrCheck = false;

    }


    /**
     * With both Handlers null, each runnable skips its repost, so any callback already queued runs
     * one last time and the loops end there.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handlerForAdminMessages = null;
        handlerForCheckInTimer = null;
    }

    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
    }

    // Loops while the fragment is alive: admin messages are fetched every 30 seconds,
    // the clock-in timer is refreshed every second
    public void loopForUpdateMessages() {
        // One local is reused for both runnables; each Handler already holds its own runnable by
        // the time the variable is reassigned.
        Runnable runnable = null;

        try {
            // Admin message loop: each run polls if allowed, then schedules itself again, so the
            // first poll from this loop comes 30 seconds after the call.
            runnable = new Runnable() {
                public void run() {
                    if (handelrCheck) {
                        doGetReciveMsg();
                    }
                    // The repost does not depend on handelrCheck, so the loop keeps ticking
                    // through a pause and only stops once onDestroy nulls the Handler.
                    if (handlerForAdminMessages != null)
                        handlerForAdminMessages.postDelayed(this, 30000);
                }
            };
            handlerForAdminMessages.postDelayed(runnable, 30000);

        }
        catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Timer loop with the same pattern at a one-second period, refreshing the elapsed
            // clock-in time.
            runnable = new Runnable() {
                public void run() {
                    if (handelrCheck) {
                        updateCheckInTime();
                    }
                    if (handlerForCheckInTimer != null)
                        handlerForCheckInTimer.postDelayed(this, 1000);
                }
            };
            // Calling loopForUpdateMessages again would queue a second pair of runnables on the
            // same Handlers; onCreateView is its only caller in this class.
            handlerForCheckInTimer.postDelayed(runnable, 1000);

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs every second from the timer loop; a failure in the preferences read or the formatting
     * is printed and the next tick tries again.
     */
    private void updateCheckInTime(){
        try {
            SharedPreferences sharedPref =  getActivity().getSharedPreferences("com.ellavio.nemt_disptach_hospic", Context.MODE_PRIVATE);
            // Defaults of false and 0 apply when nothing was stored yet; with 0 the elapsed value
            // is the time since the epoch, but nothing is drawn unless the flag is true.
            boolean clockInStatus = sharedPref.getBoolean("UserClockIn", false);
            long clockInTime = sharedPref.getLong("UserClockInTime", 0);
            // Elapsed milliseconds are formatted as a wall-clock time, so the local zone's offset
            // at that instant (near 1970, daylight saving and past offsets included) is subtracted
            // first so that HH:mm:ss shows the elapsed duration rather than a time shifted by the
            // zone. Example: in a zone with an offset of +5:00, 90 seconds elapsed becomes
            // 90000 - 18000000 ms, which formats back to 00:01:30 in that zone.
            long _gmt_long =new Date().getTime() - clockInTime;
            long mytime = _gmt_long - Calendar.getInstance().getTimeZone().getOffset(_gmt_long);
            // Only a clocked-in driver gets a new value, so after clock out the label keeps the
            // last time it showed.
            if (clockInStatus)
                currentCheckInTimeTV.setText(_sdfWatchTime.format(new Date(mytime)));
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reads where the driver is now into lati and lngi, which the clock requests send.
     */
    private void readLocation() {
        // A new GetLocationService is built on each call and its latitude and longitude fields are
        // read right after construction, so the values are whatever those fields hold at that
        // moment.
        GL = new GetLocationService(getActivity());
        lati = String.valueOf(GL.latitude);
        lngi = String.valueOf(GL.longitude);
    }

    /**
     * Every handler below checks connectivity first and opens OffLineDialogbox when there is none,
     * so no request is attempted while offline.
     */
    private void initActions() {
        messageSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

             boolean connection=isInternetAvailable(getActivity());
                if (connection) {
                    sendMessage();
                }else{
                    OffLineDialogbox();
                }

            }
        });

        maintinanceBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays disabled until getMaintenanceList reports back: each of its
                // success, empty, error and failure branches re-enables it, and OffLineDialogbox
                // does so on the offline path, so a second tap does nothing while the list is
                // loading.
                maintinanceBtn1.setClickable(false);
                boolean connection=isInternetAvailable(getActivity());
                if (connection) {
                    // Used to Get maintenance list
                    getMaintenanceList();
                }else{
                    OffLineDialogbox();
                }

            }
        });

        checkInCheckOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Preferences are read at click time so the choice follows the latest reply,
                // whether it came from a clock request or a poll.
                boolean clockInStatus = getActivity().getSharedPreferences("com.ellavio.nemt_disptach_hospic", Context.MODE_PRIVATE).getBoolean("UserClockIn", false);
                boolean maintenance = getActivity().getSharedPreferences("com.ellavio.nemt_disptach_hospic", Context.MODE_PRIVATE).getBoolean("Maintenance", false);
                boolean connection=isInternetAvailable(getActivity());
                if(connection) {
                    // An open maintenance period takes priority: clockinmaintenance offers to end
                    // it, and ending it opens the clock-in dialog; otherwise the stored clock flag
                    // picks the clock-in or clock-out dialog.
                    if (maintenance) {
                        clockinmaintenance();
                    } else {
                        if (clockInStatus == false) {
                            startDialogClockin();

                        } else {
                            startDialogClockout();

                        }
                    }
                }else{
                OffLineDialogbox();
            }

            }
        });

        // The row around the button repeats the same choice, so tapping either one starts the same
        // flow.
        clockin_out_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean clockInStatus = getActivity().getSharedPreferences("com.ellavio.nemt_disptach_hospic", Context.MODE_PRIVATE).getBoolean("UserClockIn", false);
                boolean maintenance = getActivity().getSharedPreferences("com.ellavio.nemt_disptach_hospic", Context.MODE_PRIVATE).getBoolean("Maintenance", false);
                boolean connection=isInternetAvailable(getActivity());
                if(connection) {
                    if (maintenance) {
                        clockinmaintenance();
                    } else {
                        if (clockInStatus == false) {
                            startDialogClockin();

                        } else {
                            startDialogClockout();

                        }
                    }
                }else{
                    OffLineDialogbox();
                }
            }
        });

        breakBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean connection=isInternetAvailable(getActivity());
                if(connection) {
                    // The field, last set by a poll or a break reply, picks the action: 1 sends
                    // "break_end", any other value "break_start".
                    if (driverbreakstatus == 1) {
                        changeBreakStatus("break_end");

                    } else {
                        changeBreakStatus("break_start");
                    }
                }else{
                    OffLineDialogbox();
                }
            }
        });

        // Inspection photo: only for a clocked-in driver and only with camera permission; the
        // upload starts from onActivityResult once the camera returns.
        maintinanceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean clockInStatus = getActivity().getSharedPreferences("com.ellavio.nemt_disptach_hospic", Context.MODE_PRIVATE).getBoolean("UserClockIn", false);
                boolean connection=isInternetAvailable(getActivity());
                if(connection) {
                    if (clockInStatus == true) {
                        // A VmPolicy built with no detections replaces the process's VM policy, so
                        // no VM-level StrictMode checks stay active afterwards.
                        StrictMode.VmPolicy.Builder builder3 = new StrictMode.VmPolicy.Builder();
                        StrictMode.setVmPolicy(builder3.build());
                        // On this click the camera opens only if the permission is already held;
                        // otherwise the click just asks for it.
                        if (!Permissions.hasCameraPermissions(getActivity())) {
                            Permissions.getCameraPermissions(getActivity());
                        } else {
                            // Cleared so bytes from an earlier photo are not kept for this
                            // capture.
                            byteArray = new byte[0];
                            dispatchTakePictureIntent();
                        }

                    } else {
                        Toast.makeText(getActivity(), "You have to ClockIn First, For Inspection ", Toast.LENGTH_LONG).show();

                    }
                }else{
                    OffLineDialogbox();
                }
            }
        });
    }

    /**
     * One client for every GET in this class; doGetReciveMsg replaces it with a fresh instance on
     * each poll, so calls made later go through the newest client.
     */
    private AsyncHttpClient asHclient = new AsyncHttpClient();
    /**
     * Sends the break action, then on success flips the local state by the value driverbreakstatus
     * holds when the reply arrives; the reply body is not read. Starting a break (0 to 1) stores
     * "1", clocks out through doGetClockOutB1 if clocked in, and ends maintenance through
     * changeMaintenanceStatus3 if it is open. Ending a break (1 to 0) stores "0" and clocks back
     * in through doGetClockInBB, which restarts the timer.
     */
    private void changeBreakStatus(final String BreakStatus) {

        // Both flags are read when the request is built and captured by the callback, so it acts
        // on the state at click time.
        boolean checkInStatusmaintenance = getActivity().getSharedPreferences("com.ellavio.nemt_disptach_hospic", Context.MODE_PRIVATE).getBoolean("UserClockIn", false);
        boolean maintenancestatus = getActivity().getSharedPreferences("com.ellavio.nemt_disptach_hospic", Context.MODE_PRIVATE).getBoolean("Maintenance", false);
        UserDataSingleton userData = UserDataSingleton.getInstance(getActivity());
        asHclient.setURLEncodingEnabled(false);
        RequestParams params = new RequestParams();
        params.put("action", BreakStatus);
        params.put("driverID", userData.drv_code);
        // action and driverID travel both in the query string and in the RequestParams.
        String url = "https://"+userData.domain+"/android/driver_login.php?action="+BreakStatus+"&driverID="+userData.drv_code+"";
        asHclient.get(url,params,new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                // called before request is started
                progress = ProgressDialog.show(getActivity(), "Break Status", "Please wait...", true, true);
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                // Example: a clocked-in driver with driverbreakstatus 0 taps the button; the reply
                // sets it to 1, labels the button "Break End" and sends a clock out.
                if(driverbreakstatus==0) {
                    driverbreakstatus=1;
                    us.setmsg(getActivity(), "Breakstatus", "1");
                    breakBtn.setText("Break End");
                    breakBtn.setBackgroundColor(getResources().getColor(R.color.yellowhead));
                    if (checkInStatusmaintenance) {
                        doGetClockOutB1();
                    }
                    if (maintenancestatus) {
                        changeMaintenanceStatus3("maintenance_end");
                    }
                }else {
                    us.setmsg(getActivity(), "Breakstatus", "0");
                    breakBtn.setText("Break Start");
                    breakBtn.setBackgroundColor(getResources().getColor(R.color.green));
                    driverbreakstatus=0;
                    doGetClockInBB();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                error.printStackTrace(System.out);
            }

            @Override
            public void onFinish() {  // called when request is finished
                if (progress.isShowing())
                    progress.dismiss();
            }
        });
    }

    /**
     * Same break request without a progress dialog and without the follow-up clock calls.
     * doGetClockIn uses it when the stored "Breakstatus" is "1", so a manual clock in ends the
     * break without doGetClockInBB sending a second clock in.
     */
    private void changeBreakStatusDirectLogin(final String BreakStatus) {

        boolean checkInStatusmaintenance = getActivity().getSharedPreferences("com.ellavio.nemt_disptach_hospic", Context.MODE_PRIVATE).getBoolean("UserClockIn", false);
        boolean maintenancestatus = getActivity().getSharedPreferences("com.ellavio.nemt_disptach_hospic", Context.MODE_PRIVATE).getBoolean("Maintenance", false);
        UserDataSingleton userData = UserDataSingleton.getInstance(getActivity());
        asHclient.setURLEncodingEnabled(false);
        RequestParams params = new RequestParams();
        params.put("action", BreakStatus);
        params.put("driverID", userData.drv_code);
        String url = "https://"+userData.domain+"/android/driver_login.php?action="+BreakStatus+"&driverID="+userData.drv_code+"";
        asHclient.get(url,params,new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                // called before request is started

            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                if(driverbreakstatus==0) {
                    driverbreakstatus=1;
                    us.setmsg(getActivity(), "Breakstatus", "1");
                    breakBtn.setText("Break End");
                    breakBtn.setBackgroundColor(getResources().getColor(R.color.yellowhead));
                    if (maintenancestatus) {
                        changeMaintenanceStatus3("maintenance_end");
                    }
                }else {
                    us.setmsg(getActivity(), "Breakstatus", "0");
                    breakBtn.setText("Break Start");
                    breakBtn.setBackgroundColor(getResources().getColor(R.color.green));
                    driverbreakstatus=0;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                error.printStackTrace(System.out);
            }

            @Override
            public void onFinish() {  // called when request is finished
                if (progress.isShowing())
                    progress.dismiss();
            }
        });
    }

    /**
     * Starts maintenance: on a successful reply it sets drivermaintenancestatus to 1, shows
     * "Maintenance End" and stores "Maintenance" as true, which routes the next clock tap to
     * clockinmaintenance. doGetClockOutB calls it only after its clock out succeeded.
     */
    private void changeMaintenanceStatus(final String MaintenanceStatus) {

        UserDataSingleton userData = UserDataSingleton.getInstance(getActivity());
        asHclient.setURLEncodingEnabled(false);
        RequestParams params = new RequestParams();
        params.put("action", MaintenanceStatus);
        params.put("driverID", userData.drv_code);
        String url = "https://"+userData.domain+"/android/driver_login.php?action="+MaintenanceStatus+"&driverID="+userData.drv_code+"";
        asHclient.get(url,params,new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                // called before request is started
                progress = ProgressDialog.show(getActivity(), "Maintenance Status", "Please wait...", true, true);
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                drivermaintenancestatus=1;
                maintinanceBtn.setText("Maintenance End");
                maintinanceBtn.setBackgroundColor(getResources().getColor(R.color.yellowhead));
                SharedPreferences pref =  getActivity().getSharedPreferences("com.ellavio.nemt_disptach_hospic", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("Maintenance", true);
                // commit writes synchronously, so the next read of the flag already sees the new
                // value.
                editor.commit();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                error.printStackTrace(System.out);
            }

            @Override
            public void onFinish() {  // called when request is finished
                if (progress.isShowing())
                    progress.dismiss();
            }
        });
    }

    /**
     * Ends maintenance and then opens the clock-in dialog, so leaving maintenance through
     * clockinmaintenance leads straight to entering mileage and clocking in.
     */
    private void changeMaintenanceStatus2(final String MaintenanceStatus) {

        UserDataSingleton userData = UserDataSingleton.getInstance(getActivity());
        asHclient.setURLEncodingEnabled(false);
        RequestParams params = new RequestParams();
        params.put("action", MaintenanceStatus);
        params.put("driverID", userData.drv_code);
        String url = "https://"+userData.domain+"/android/driver_login.php?action="+MaintenanceStatus+"&driverID="+userData.drv_code+"";
        asHclient.get(url,params,new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                // called before request is started
                progress = ProgressDialog.show(getActivity(), "Maintenance Status", "Please wait...", true, true);
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                SharedPreferences pref =  getActivity().getSharedPreferences("com.ellavio.nemt_disptach_hospic", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("Maintenance", false);
                editor.commit();
                maintinanceBtn.setText("Maintenance Start");
                maintinanceBtn.setBackgroundColor(getResources().getColor(R.color.green));
                // Runs only after the server accepted "maintenance_end" and the flag is false, so
                // the clock tap that follows goes to the normal dialogs.
                startDialogClockin();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                error.printStackTrace(System.out);
            }

            @Override
            public void onFinish() {  // called when request is finished
                if (progress.isShowing())
                    progress.dismiss();
            }
        });
    }

    /**
     * Ends maintenance without opening a dialog; changeBreakStatus calls it when a break starts
     * during maintenance. Only the preference and the button change here, and
     * drivermaintenancestatus is set by the next poll.
     */
    private void changeMaintenanceStatus3(final String MaintenanceStatus) {

        UserDataSingleton userData = UserDataSingleton.getInstance(getActivity());
        asHclient.setURLEncodingEnabled(false);
        RequestParams params = new RequestParams();
        params.put("action", MaintenanceStatus);
        params.put("driverID", userData.drv_code);
        String url = "https://"+userData.domain+"/android/driver_login.php?action="+MaintenanceStatus+"&driverID="+userData.drv_code+"";
        asHclient.get(url,params,new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                // called before request is started
                progress = ProgressDialog.show(getActivity(), "Maintenance Status", "Please wait...", true, true);
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                SharedPreferences pref =  getActivity().getSharedPreferences("com.ellavio.nemt_disptach_hospic", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("Maintenance", false);
                editor.commit();
                maintinanceBtn.setText("Maintenance Start");
                maintinanceBtn.setBackgroundColor(getResources().getColor(R.color.green));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                error.printStackTrace(System.out);
            }

            @Override
            public void onFinish() {  // called when request is finished
                if (progress.isShowing())
                    progress.dismiss();
            }
        });
    }


    /**
     * Toggles maintenance by the drivermaintenancestatus value when the reply arrives: 0 becomes 1
     * with "Maintenance End" and the flag stored true, 1 becomes 0 with "Maintenance Start" and
     * the flag stored false.
     */
    private void changeMaintenanceStatus1(final String MaintenanceStatus) {

        UserDataSingleton userData = UserDataSingleton.getInstance(getActivity());
        asHclient.setURLEncodingEnabled(false);
        RequestParams params = new RequestParams();
        params.put("action", MaintenanceStatus);
        params.put("driverID", userData.drv_code);
        String url = "https://"+userData.domain+"/android/driver_login.php?action="+MaintenanceStatus+"&driverID="+userData.drv_code+"";
        asHclient.get(url,params,new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                // called before request is started
                progress = ProgressDialog.show(getActivity(), "Maintenance Status", "Please wait...", true, true);

            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {


                if(drivermaintenancestatus==0){

                    drivermaintenancestatus=1;
                    maintinanceBtn.setText("Maintenance End");
                    maintinanceBtn.setBackgroundColor(getResources().getColor(R.color.yellowhead));
                    SharedPreferences pref =  getActivity().getSharedPreferences("com.ellavio.nemt_disptach_hospic", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putBoolean("Maintenance", true);
                    editor.commit();

                }else {

                    SharedPreferences pref =  getActivity().getSharedPreferences("com.ellavio.nemt_disptach_hospic", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putBoolean("Maintenance", false);
                    editor.commit();
                    maintinanceBtn.setText("Maintenance Start");
                    maintinanceBtn.setBackgroundColor(getResources().getColor(R.color.green));
                    drivermaintenancestatus=0;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                error.printStackTrace(System.out);
            }

            @Override
            public void onFinish() {  // called when request is finished
                if (progress.isShowing())
                    progress.dismiss();
            }
        });
    }

    /**
     * An empty box sends nothing; a message of only spaces is not empty and is sent as typed.
     */
    private void sendMessage() {
        String userMsg = userEnterdMessageTV.getText().toString();
        if (!userMsg.isEmpty()) {
            doGetSendSms(userMsg);
        }
    }

    /**
     * Called only after the server accepted the message. It reads the text box at that moment,
     * appends a user bubble with that text, and clears the box for the next message.
     */
    public void updateSendSms(){
        String userMessage = userEnterdMessageTV.getText().toString();
        LayoutInflater layoutInflater = (LayoutInflater)getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent drops the layout root's layout_ attributes, so the bubble
        // gets the chat list's default LinearLayout params when added.
        View userChatView = layoutInflater.inflate(R.layout.infalte_send_message_user_layout, null);
        TextView userMessageTV = (TextView) userChatView.findViewById(R.id.userMessageTV);
        userMessageTV.setText(userMessage);
        chatMessagesLinearLayout.addView(userChatView);
        userEnterdMessageTV.setText("");
    }

    /**
     * Appends one admin bubble per call; the local view shadows the field of the same name, so the
     * first bubble is left untouched.
     */
    public void updateRecivedMsg(String adminMessage){
        LayoutInflater layoutInflater = (LayoutInflater)getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View adminChatView = layoutInflater.inflate(R.layout.infalte_send_message_admin_layout, null);
        TextView adminMessageTV = (TextView) adminChatView.findViewById(R.id.adminMessageTV);
        adminMessageTV.setText(adminMessage);
        chatMessagesLinearLayout.addView(adminChatView);

    }

    /**
     * Sends the message, and on a reply whose "status" is "true" in any case shows it as a user
     * bubble; any other status gives a toast, and an unparsable reply is printed and dropped.
     */
    public void doGetSendSms(final String userMsg) {

        UserDataSingleton userData = UserDataSingleton.getInstance(getActivity());
        asHclient.setURLEncodingEnabled(false);
        RequestParams params = new RequestParams();
        params.put("driverMessage", userMsg);
        params.put("driverID", userData.drv_code);
        String encoded_message="";
        // The message is encoded before it goes into the query; Uri.encode then escapes everything
        // in the URL except the listed characters, which keeps the message's escapes as they are.
        String url = "https://"+userData.domain+"/android/driver_message.php?driverID="+userData.drv_code+"&driverMessage="+Uri.encode(userMsg)+"";
        encoded_message = Uri.encode(url, "@#&=*+-_.,:!?()/~'%");
        asHclient.get(encoded_message,params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                // The field first gets a fresh dialog that is not showing, so the check passes and
                // show() puts a visible, non-cancelable dialog in its place.
                progress = new ProgressDialog(getActivity());
                if (progress != null && !progress.isShowing()) {
                    progress = ProgressDialog.show(getActivity(), "Updating List", "Please wait...", true, false);
                }
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                // progress notification
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                try{
                    String str = new String(responseBody,"UTF-8");
                    Log.d("Webservices", str);
                    JSONObject resjson = new JSONObject(str);
                    String status = resjson.getString("status");
                    if (status.equalsIgnoreCase("true")){
                        updateSendSms();
                    }
                    else {
                        Toast.makeText(getActivity(),"Message not sent.Try again!",Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                error.printStackTrace(System.out);
            }

            @Override
            public void onFinish() {  // called when request is finished
                if (progress.isShowing()) progress.dismiss();
            }
        });
    }


    /**
     * Polls the server for state and messages. From the reply it takes the vehicle name, both
     * status numbers and "clockstatus", redraws the break button, and then shows a pending push
     * message if there is one. Keys are read in that order inside one try, so a missing key or a
     * non-number in a status field skips every later step, the clock sync included.
     */
    public void doGetReciveMsg() {

        UserDataSingleton userData = UserDataSingleton.getInstance(getActivity());
        // A new client for each poll; every other request in this class then goes through this
        // newest instance.
        asHclient = new AsyncHttpClient();
        asHclient.setURLEncodingEnabled(false);
        RequestParams params = new RequestParams();
        params.put("action", "GetMessages");
        params.put("driverID", userData.drv_code);
        String encoded_message="";
        String url = "https://"+userData.domain+"/android/driver_schedule.php?action=GetMessages&driverID="+userData.drv_code+"";
        encoded_message = Uri.encode(url, "@#&=*+-_.,:!?()/~'%");
        asHclient.get(encoded_message, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                // progress notification
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String str = new String(responseBody, "UTF-8");
                    // Read when the reply arrives, so a clock request that finished in between is
                    // taken into account.
                    boolean clockin_flag = getActivity().getSharedPreferences("com.ellavio.nemt_disptach_hospic", Context.MODE_PRIVATE).getBoolean("UserClockIn", false);
                    Log.d("Webservices", str);
                    JSONObject resjson = new JSONObject(str);
                    String status = resjson.getString("status");
                    String clockstatus = resjson.getString("clockstatus");
                    AssignVehicleName  = resjson.getString("assignvehicle");
                    driverbreakstatus = Integer.parseInt(resjson.getString("driverbreakstatus"));
                    drivermaintenancestatus=Integer.parseInt(resjson.getString("drivermaintenancestatus"));
                    if (driverbreakstatus==1){
                        breakBtn.setText("Break End");
                        breakBtn.setBackgroundColor(getResources().getColor(R.color.yellowhead));
                    }else {
                        breakBtn.setText("Break Start");
                        breakBtn.setBackgroundColor(getResources().getColor(R.color.green));
                    }
                    // A message kept under "gcmmsg" is shown as an admin bubble and then cleared,
                    // so each stored message appears once.
                    String msg = us.getmsg(getActivity(),"gcmmsg");
                    if(!msg.isEmpty()) {
                        updateRecivedMsg(msg);
                        us.setmsg(getActivity(), "gcmmsg", "");
                    }
                    if (status.equalsIgnoreCase("NoMessage")) {
                    }
                    // The server reports a clock in: only while the local flag is still false are
                    // the flag set and the start time stamped with the current time, so each poll
                    // does not restart the timer. The timer then counts from when the app saw the
                    // change.
                    if (clockstatus.equalsIgnoreCase("in")) {
                        if (clockin_flag==false) {
                            SharedPreferences pref =  getActivity().getSharedPreferences("com.ellavio.nemt_disptach_hospic", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = pref.edit();
                            editor.putBoolean("UserClockIn", true);
                            editor.putLong("UserClockInTime", new Date().getTime());
                            editor.commit();
                            checkInCheckOutButton.setImageResource(R.drawable.clock_in);
                            checkInTimeTV.setText("Clock Out");
                        }
                    }
                    // The server reports a clock out: the flag is cleared on every such reply and
                    // UserClockInTime is left as it was. Any other clockstatus value leaves the
                    // local clock state alone.
                    if (clockstatus.equalsIgnoreCase("out")) {
                            SharedPreferences pref =  getActivity().getSharedPreferences("com.ellavio.nemt_disptach_hospic", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = pref.edit();
                            editor.putBoolean("UserClockIn", false);
                            editor.commit();
                            checkInCheckOutButton.setImageResource(R.drawable.clock_out);
                            checkInTimeTV.setText("Clock In");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A failed poll changes nothing; the next one runs 30 seconds later.
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {

            }

            @Override
            public void onFinish() { }
        });
    }


    /**
     * Clocks in with fresh coordinates and the mileage typed in the clock-in dialog. On a "true"
     * status it ends a break the session store marks as "1", clears the mileage box, stores the
     * flag with the current time as the timer's start, and shows the clock-out action.
     */
    public void doGetClockIn() {
        readLocation();

        UserDataSingleton userData = UserDataSingleton.getInstance(getActivity());
        // Read before the request so the callback uses the break state at the moment of clocking
        // in.
        String Break = us.getmsg(getActivity(),"Breakstatus");
        asHclient.setURLEncodingEnabled(false);
        RequestParams params = new RequestParams();
        params.put("action", "clockin");
        params.put("driverID", userData.drv_code);
        params.put("latitude", lati);
         params.put("longitude", lngi);
        params.put("mileage", ed_ord.getText().toString());
        String url = "https://"+userData.domain+"/android/driver_login.php?action=clockin&driverID="+userData.drv_code+"&latitude="+lati+"&longitude="+lngi+"&mileage="+ed_ord.getText().toString()+"";
        asHclient.get(url, params,new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // called before request is started
                progress = ProgressDialog.show(getActivity(), "Clock In", "Please wait...", true, true);
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                // progress notification
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String str = new String(responseBody, "UTF-8");
                    Log.d("Webservices", str);
                    JSONObject resjson = new JSONObject(str);
                    String status = resjson.getString("status");
                    if (status.equalsIgnoreCase("true")) {
                        if(Break.equalsIgnoreCase("1")){
                        changeBreakStatusDirectLogin("break_end");
                    }
                        ed_ord.setText("");
                        SharedPreferences pref =  getActivity().getSharedPreferences("com.ellavio.nemt_disptach_hospic", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putBoolean("UserClockIn", true);
                        editor.putLong("UserClockInTime", new Date().getTime());
                        editor.commit();
                        checkInCheckOutButton.setImageResource(R.drawable.clock_in);
                        checkInTimeTV.setText("Clock Out");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                error.printStackTrace(System.out);
            }

            @Override
            public void onFinish() {  // called when request is finished
                if (progress.isShowing()) progress.dismiss();
            }
        });
    }

    /**
     * Clocks out with fresh coordinates and the typed mileage; on a "true" status it clears the
     * box and the flag. UserClockInTime is kept, and since the timer only draws while the flag is
     * true, the label stays at its last value.
     */
    public void doGetClockOut() {
        readLocation();

        UserDataSingleton userData = UserDataSingleton.getInstance(getActivity());
        asHclient.setURLEncodingEnabled(false);
        RequestParams params = new RequestParams();
        params.put("action", "clockout");
        params.put("driverID", userData.drv_code);
        params.put("latitude", lati);
        params.put("longitude", lngi);
        params.put("mileage", ed_ord.getText().toString());
        String url = "https://"+userData.domain+"/android/driver_login.php?action=clockout&driverID="+userData.drv_code+"&latitude="+lati+"&longitude="+lngi+"&mileage="+ed_ord.getText().toString()+"";
        asHclient.get(url, params,new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // called before request is started
                progress = ProgressDialog.show(getActivity(), "Clock Out", "Please wait...", true, true);
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                // progress notification
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                try {
                    String str = new String(responseBody, "UTF-8");
                    Log.d("Webservices", str);
                    JSONObject resjson = new JSONObject(str);
                    String status = resjson.getString("status");
                    if (status.equalsIgnoreCase("true")) {
                        ed_ord.setText("");
                        SharedPreferences pref =  getActivity().getSharedPreferences("com.ellavio.nemt_disptach_hospic", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putBoolean("UserClockIn", false);
                        editor.commit();
                        checkInCheckOutButton.setImageResource(R.drawable.clock_out);
                        checkInTimeTV.setText("Clock In");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                error.printStackTrace(System.out);
            }

            @Override
            public void onFinish() {  // called when request is finished
                if (progress.isShowing()) progress.dismiss();
            }
        });
    }

    /**
     * Clocks out without mileage or a progress dialog, then starts maintenance; the confirm button
     * of startmaintenancewithclockin calls it.
     */
    public void doGetClockOutB() {
        readLocation();

        UserDataSingleton userData = UserDataSingleton.getInstance(getActivity());
        asHclient.setURLEncodingEnabled(false);
        RequestParams params = new RequestParams();
        params.put("action", "clockout");
        params.put("driverID", userData.drv_code);
        params.put("latitude", lati);
        params.put("longitude", lngi);
        String url = "https://"+userData.domain+"/android/driver_login.php?action=clockout&driverID="+userData.drv_code+"&latitude="+lati+"&longitude="+lngi+"";
        asHclient.get(url, params,new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                // progress notification
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String str = new String(responseBody, "UTF-8");
                    Log.d("Webservices", str);
                    JSONObject resjson = new JSONObject(str);
                    String status = resjson.getString("status");
                    if (status.equalsIgnoreCase("true")) {
                        SharedPreferences pref =  getActivity().getSharedPreferences("com.ellavio.nemt_disptach_hospic", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putBoolean("UserClockIn", false);
                        editor.commit();
                        checkInCheckOutButton.setImageResource(R.drawable.clock_out);
                        checkInTimeTV.setText("Clock In");
                        // Chained in the success branch so maintenance starts only after the
                        // server accepted the clock out; a rejected clock out leaves maintenance
                        // untouched.
                        changeMaintenanceStatus("maintenance_start");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                error.printStackTrace(System.out);
            }

            @Override
            public void onFinish() {  // called when request is finished
            }
        });
    }

    /**
     * Clocks out without mileage and without starting maintenance; changeBreakStatus calls it when
     * a break starts while clocked in.
     */
    public void doGetClockOutB1() {
        readLocation();

        UserDataSingleton userData = UserDataSingleton.getInstance(getActivity());
        asHclient.setURLEncodingEnabled(false);
        RequestParams params = new RequestParams();
        params.put("action", "clockout");
        params.put("driverID", userData.drv_code);
        params.put("latitude", lati);
        params.put("longitude", lngi);
        String url = "https://"+userData.domain+"/android/driver_login.php?action=clockout&driverID="+userData.drv_code+"&latitude="+lati+"&longitude="+lngi+"";
        asHclient.get(url, params,new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // called before request is started

            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                // progress notification
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String str = new String(responseBody, "UTF-8");
                    Log.d("Webservices", str);
                    JSONObject resjson = new JSONObject(str);
                    String status = resjson.getString("status");
                    if (status.equalsIgnoreCase("true")) {
                        SharedPreferences pref =  getActivity().getSharedPreferences("com.ellavio.nemt_disptach_hospic", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putBoolean("UserClockIn", false);
                        editor.commit();
                        checkInCheckOutButton.setImageResource(R.drawable.clock_out);
                        checkInTimeTV.setText("Clock In");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                error.printStackTrace(System.out);
            }

            @Override
            public void onFinish() {  // called when request is finished
            }
        });
    }

    /**
     * Clock in without mileage where action, driverID and coordinates go only in the
     * RequestParams, with the bare endpoint as the URL; success stores the flag and a new start
     * time.
     */
    public void doGetClockInB() {
        readLocation();

        UserDataSingleton userData = UserDataSingleton.getInstance(getActivity());
        asHclient.setURLEncodingEnabled(false);
        RequestParams params = new RequestParams();
        params.put("action", "clockin");
        params.put("driverID", userData.drv_code);
        params.put("latitude",lati);
        params.put("longitude", lngi);
        String url = "https://"+userData.domain+"/android/driver_login.php";
        asHclient.get(url, params,new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // called before request is started

            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                // progress notification
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String str = new String(responseBody, "UTF-8");
                    Log.d("Webservices", str);
                    JSONObject resjson = new JSONObject(str);
                    String status = resjson.getString("status");
                    if (status.equalsIgnoreCase("true")) {
                        SharedPreferences pref =  getActivity().getSharedPreferences("com.ellavio.nemt_disptach_hospic", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putBoolean("UserClockIn", true);
                        editor.putLong("UserClockInTime", new Date().getTime());
                        editor.commit();
                        checkInCheckOutButton.setImageResource(R.drawable.clock_in);
                        checkInTimeTV.setText("Clock Out");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                error.printStackTrace(System.out);
            }

            @Override
            public void onFinish() {  // called when request is finished
            }
        });
    }

    /**
     * Clocks back in after a break ends, called from changeBreakStatus. The start time is
     * restamped on success, so the timer restarts from 00:00:00 instead of counting the break.
     */
    public void doGetClockInBB() {
        readLocation();

        UserDataSingleton userData = UserDataSingleton.getInstance(getActivity());
        asHclient.setURLEncodingEnabled(false);
        RequestParams params = new RequestParams();
        params.put("action", "clockin");
        params.put("driverID", userData.drv_code);
        params.put("latitude",lati);
        params.put("longitude", lngi);
        String url = "https://"+userData.domain+"/android/driver_login.php?action=clockin&driverID="+userData.drv_code+"&latitude="+lati+"&longitude="+lngi+"";
        asHclient.get(url, params,new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                // progress notification
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String str = new String(responseBody, "UTF-8");
                    Log.d("Webservices", str);
                    JSONObject resjson = new JSONObject(str);
                    String status = resjson.getString("status");
                    if (status.equalsIgnoreCase("true")) {
                        SharedPreferences pref =  getActivity().getSharedPreferences("com.ellavio.nemt_disptach_hospic", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putBoolean("UserClockIn", true);
                        editor.putLong("UserClockInTime", new Date().getTime());
                        editor.commit();
                        checkInCheckOutButton.setImageResource(R.drawable.clock_in);
                        checkInTimeTV.setText("Clock Out");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                error.printStackTrace(System.out);
            }

            @Override
            public void onFinish() {  // called when request is finished
            }
        });
    }

    /**
     * Fetches maintenance types and opens the selection dialog. The reply's "data" array of
     * objects with "id" and "mentype" fills Opt_ID and Opt_type in step; an empty array or a
     * status other than "true" gives a toast instead, while a parse error only makes
     * maintinanceBtn1 clickable again.
     */
    public void getMaintenanceList() {

        // Fresh lists each time, so types from an earlier fetch never mix with the new ones.
        Opt_type = new ArrayList<String>();
        Opt_ID = new ArrayList<String>();
        UserDataSingleton userData = UserDataSingleton.getInstance(getActivity());
        Opt_ID.clear();
        Opt_type.clear();
        asHclient.setURLEncodingEnabled(false);
        RequestParams params = new RequestParams();
        params.put("action", "getmaintenancetype");
        params.put("driverID", userData.drv_code);
        String url = "https://"+userData.domain+"/android/driver_schedule.php?action=getmaintenancetype&driverID="+userData.drv_code+"";
        asHclient.get(url, params,new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                // progress notification
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String str = new String(responseBody, "UTF-8");
                    Log.d("Webservices", str);
                    JSONObject resjson = new JSONObject(str);
                    String status = resjson.getString("status");
                    if (status.equalsIgnoreCase("true")) {
                        JSONArray resArray = resjson.getJSONArray("data");
                        if(resArray!=null && resArray.length()>0 ) {
                            for (int i = 0; i < resArray.length(); i++) {
                                JSONObject obb = resArray.getJSONObject(i);
                                String id = obb.getString("id");
                                String mentype = obb.getString("mentype");
                                Opt_ID.add(id);
                                Opt_type.add(mentype);
                            }
                            // A newly built Dialog is never showing, so startDialog always runs
                            // here; it then builds and shows its own dialog.
                            Dropdialog = new Dialog(getActivity());
                            if (!Dropdialog.isShowing()) {
                                startDialog();
                                maintinanceBtn1.setClickable(true);
                            }
                        }else{
                            maintinanceBtn1.setClickable(true);
                            Toast.makeText(getActivity(), "No Maintenance Option Available", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        maintinanceBtn1.setClickable(true);
                        Toast.makeText(getActivity(), "No Maintenance Option Available", Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    maintinanceBtn1.setClickable(true);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                maintinanceBtn1.setClickable(true);
                error.printStackTrace(System.out);
            }

            @Override
            public void onFinish() { }
        });
    }

    /**
     * Builds the maintenance dialog. Both labels and ids get a placeholder at index 0, so a
     * spinner position maps straight to an id: with types A and B, position 2 is B and Opt_IDN at
     * 2 is B's id. mentype_id changes only on a real selection.
     */
    public void startDialog() {
        Dropdialog = new Dialog(getActivity());
        Dropdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Dropdialog.setContentView(R.layout.maintenancedropdown);
        List<String> list7 = new ArrayList<String>();
        final List<String> Opt_IDN = new ArrayList<String>();
        Opt_IDN.add("");
        Opt_IDN.addAll(Opt_ID);
        list7.add("Select option");
        list7.addAll(Opt_type);
        // Labels copied into an array for the ArrayAdapter.
        final String[] types = list7.toArray(new String[list7.size()]);
        final Spinner dynamicSpinner = (Spinner) Dropdialog.findViewById(R.id.dynamic_spinner);
        cancel = (Button) Dropdialog.findViewById(R.id.cancel);
        update = (Button) Dropdialog.findViewById(R.id.upadte);
        des = (EditText) Dropdialog.findViewById(R.id.ed_des);
        tv_vehicleV = (TextView) Dropdialog.findViewById(R.id.tv_vehicleV);
        tv_vehicleV.setText(AssignVehicleName);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }

        });
        // Hides the keyboard first, then requires a chosen type and a non-empty description; when
        // both are present the dialog closes and SendMaintenanceOption reads the description
        // field, which still holds the text.
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(des.getWindowToken(), 0);
                if(!mentype_id.isEmpty() ) {
                    if (mentype_id.equalsIgnoreCase("") || des.getText().toString().length()<=0){
                        Toast.makeText(getActivity(), "Please select the maintenance option  ", Toast.LENGTH_LONG).show();
                    }else{
                        Dropdialog.dismiss();
                        Dropdialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        SendMaintenanceOption();
                    }
                }else{
                    Toast.makeText(getActivity(), "Please select the maintenance option  ", Toast.LENGTH_LONG).show();
       }
            }
        });

        dynamicSpinner.setAdapter(new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, types));
        dynamicSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent,
                                       View v, int position, long id)
            {
                // Position 0 is the placeholder and leaves mentype_id as it was; both branches set
                // the text of the spinner's selected view to black.
                if(position > 0 ){
                    Log.v("item", (String) parent.getItemAtPosition(position));
                    mentype_id = Opt_IDN.get(position);
                    ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
                }else{
                    ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
                }
            }
            public void onNothingSelected(AdapterView<?> arg0) {
                ((TextView) arg0.getChildAt(0)).setTextColor(Color.BLACK);
            }
        });
        Dropdialog.show();
    }

    /**
     * Clock-in dialog: touches outside do not close it, only Cancel does. ed_ord is rebound to
     * this dialog's mileage field, which doGetClockIn reads.
     */
    public void startDialogClockin(){
        Dropdialog = new Dialog(getActivity());
        Dropdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Dropdialog.setCanceledOnTouchOutside(false);
        Dropdialog.setContentView(R.layout.clockindropdown);
        cancel = (Button) Dropdialog.findViewById(R.id.cancel);
        update = (Button) Dropdialog.findViewById(R.id.upadte);
        ed_ord=(EditText)Dropdialog.findViewById(R.id.edin_or);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dropdialog.dismiss();
            }

        });
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any non-empty text is accepted as mileage; an empty box shows a toast and keeps
                // the dialog open.
                if(ed_ord.getText().toString().length()>0 ) {
                    Dropdialog.dismiss();
                 doGetClockIn();
                }else{
                    Toast.makeText(getActivity(), "Please enter the  mileage  ", Toast.LENGTH_LONG).show();
                }
            }
        });
        Dropdialog.show();
    }

    /**
     * Same layout and checks as the clock-in dialog, ending in doGetClockOut.
     */
    public void startDialogClockout() {
        Dropdialog = new Dialog(getActivity());
        Dropdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Dropdialog.setCanceledOnTouchOutside(false);
        Dropdialog.setContentView(R.layout.clockindropdown);
        cancel = (Button) Dropdialog.findViewById(R.id.cancel);
        update = (Button) Dropdialog.findViewById(R.id.upadte);
        ed_ord=(EditText)Dropdialog.findViewById(R.id.edin_or);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dropdialog.dismiss();
            }

        });

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ed_ord.getText().toString().length()>0 ) {
                    Dropdialog.dismiss();
                      doGetClockOut();
                }else{
                    Toast.makeText(getActivity(), "Please enter the  mileage  ", Toast.LENGTH_LONG).show();
                }
            }
        });
        Dropdialog.show();
    }

    /**
     * Confirmation for going into maintenance: confirm clocks out and then starts maintenance
     * through doGetClockOutB; a touch outside or Cancel closes it with no request.
     */
    public void startmaintenancewithclockin() {
        Dropdialog = new Dialog(getActivity());
        Dropdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Dropdialog.setCanceledOnTouchOutside(true);
        Dropdialog.setContentView(R.layout.maintenanceclockindailogbox);
        cancel = (Button) Dropdialog.findViewById(R.id.cancel);
        update = (Button) Dropdialog.findViewById(R.id.upadte);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Dropdialog.dismiss();
            }
        });
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dropdialog.dismiss();
                doGetClockOutB();
            }
        });
        Dropdialog.show();
    }

    /**
     * Shown when a clock tap finds maintenance open: confirm ends maintenance through
     * changeMaintenanceStatus2, which then opens the clock-in dialog.
     */
    public void clockinmaintenance() {
        Dropdialog = new Dialog(getActivity());
        Dropdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Dropdialog.setCanceledOnTouchOutside(true);
        Dropdialog.setContentView(R.layout.clockinwithmaintenance);
        cancel = (Button) Dropdialog.findViewById(R.id.cancel);
        update = (Button) Dropdialog.findViewById(R.id.upadte);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dropdialog.dismiss();
            }
        });
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dropdialog.dismiss();
                changeMaintenanceStatus2("maintenance_end");

            }
        });
        Dropdialog.show();
    }

    /**
     * Sends the chosen type id and the description. On a "true" status mentype_id is reset so the
     * next dialog needs a new choice; any other status shows a toast and the selection stays.
     */
    public void SendMaintenanceOption() {

        UserDataSingleton userData = UserDataSingleton.getInstance(getActivity());
        String description = des.getText().toString();
        asHclient.setURLEncodingEnabled(false);
        RequestParams params = new RequestParams();
        params.put("action", "addmaintenance");
        params.put("driverID", userData.drv_code);
        params.put("mentype_id",mentype_id);
        params.put("mentype_description", des.getText().toString());
        String encoded_message="";
        // The description is encoded before it goes into the query. The params also carry every
        // field.
        String url = "https://"+userData.domain+"/android/driver_schedule.php?action=addmaintenance"+"&driverID="+userData.drv_code+"&mentype_description="+Uri.encode(description)+"&mentype_id="+mentype_id+"";
        encoded_message = Uri.encode(url, "@#&=*+-_.,:!?()/~'%");

        asHclient.get(encoded_message, params,new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                // progress notification
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String str = new String(responseBody, "UTF-8");
                    Log.d("Webservicesoptionres", str);
                    JSONObject resjson = new JSONObject(str);
                    String status = resjson.getString("status");
                    if (status.equalsIgnoreCase("true")) {
                        mentype_id="";
                    } else {
                      Toast.makeText(getActivity(), "Server End Error " , Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                error.printStackTrace(System.out);
            }

            @Override
            public void onFinish() {  // called when request is finished

            }
        });
    }

    /**
     * Re-enables maintinanceBtn1 because its click disables it before connectivity is checked;
     * both buttons of this dialog only close it.
     */
    public void OffLineDialogbox() {
        maintinanceBtn1.setClickable(true);
        Dropdialog = new Dialog(getActivity());
        Dropdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Dropdialog.setCanceledOnTouchOutside(true);
        Dropdialog.setContentView(R.layout.offlineclockin);
        cancel = (Button) Dropdialog.findViewById(R.id.cancel);
        update = (Button) Dropdialog.findViewById(R.id.upadte);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dropdialog.dismiss();
            }
        });
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            Dropdialog.dismiss();
            }
        });
        Dropdialog.show();
    }

    /**
     * No active network gives false; a network that is still connecting counts as available, so a
     * request may still fail and end in its onFailure.
     */
    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Opens the camera only when some app handles the capture intent and a target file could be
     * created; otherwise nothing happens and no error is shown.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
            }
            if (photoFile != null) {
                // The authority is the package name, so a FileProvider declared with that same
                // authority is needed for this call to succeed.
                photoURI = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName(), photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
            }
        }
    }

    /**
     * Asks the media scanner to index the new photo so it shows up in media queries.
     */
    private void galleryAddPic() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(Uri.fromFile(new File(mCurrentPhotoPath)));
        getActivity().sendBroadcast(mediaScanIntent);
    }

    /**
     * Creates an empty file in the app's own external Pictures directory; createTempFile adds a
     * unique part between the "JPEG_" timestamp prefix and ".jpg", so two photos taken in the same
     * second get different names.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new android.icu.text.SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled captures and other request codes are ignored, so byteArray stays empty.
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
            galleryAddPic();
            try {
                photo = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), photoURI);
                // Scaled to 500 by 500 whatever the camera's aspect ratio, then compressed as JPEG
                // at quality 100 into byteArray before the upload.
                photo = Bitmap.createScaledBitmap(photo, 500, 500, true);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                byteArray = stream.toByteArray();
                boolean connection=isInternetAvailable(getActivity());
                if (connection) {
                    UploadImage();
                }else{
                    OffLineDialogbox();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the inspection photo. Any previous progress dialog is dismissed before a
     * non-cancelable one is shown; the reply's "status" picks the toast, and a parse error or a
     * network error just closes the dialog.
     */
    private void UploadImage() {
        if (progress != null) {
            progress.dismiss();
            progress = ProgressDialog.show(getActivity(), "Uploading Inspection", "Please wait...", true, false);
        } else {
            progress = ProgressDialog.show(getActivity(), "Uploading Inspection", "Please wait...", true, false);
        }
        final UserDataSingleton userData = UserDataSingleton.getInstance(getActivity());
        String url = "https://"+userData.domain+"/android/inspectionuploader.php";
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, url,
                new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                try {
                    // The reply bytes are decoded with the platform default charset.
                    JSONObject resjson = new JSONObject(new String(response.data));
                    String status = resjson.getString("status");
                    if (progress.isShowing()) progress.dismiss();
                    if (status.equalsIgnoreCase("true")) {
                        Toast.makeText(getActivity(), "Successfully uploaded", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_LONG).show();
                        Log.d("WebservicesREcept", "FALSE");
                    }
                } catch (JSONException e) {
                    Log.d("WebservicesREcept", "Exception");
                    e.printStackTrace();
                    if (progress.isShowing()) progress.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("WebservicesREcept", "ERROR");
                if (progress.isShowing()) progress.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // No extra headers are sent.
                return new HashMap<String, String>();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Form fields sent alongside the file: only driverID.
                Map<String, String> params = new HashMap<String, String>();
                params.put("driverID", userData.drv_code);
                Log.d("WebservicesREceptV", "TT");
                return params;
            }

            @Override
            protected Map<String, VolleyMultipartRequest.DataPart> getByteData() {
                Map<String, VolleyMultipartRequest.DataPart> params = new HashMap<String, VolleyMultipartRequest.DataPart>();
                // The file part goes under the field "myFile", named by the current time in
                // milliseconds plus ".png".
                long imagename = System.currentTimeMillis();
                if (byteArray != null && byteArray.toString().length() > 0) {
                    params.put("myFile", new VolleyMultipartRequest.DataPart(imagename + ".png", byteArray));
                }
                return params;
            }
        };
        // A timeout of 0 and a single retry are set. The request goes on the app's one Volley
        // queue.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        // The listeners above close the progress dialog once the queue delivers a reply or an
        // error.
        MySingleton.getInstance(getActivity()).getRequestQueue().add(multipartRequest);
    }

}
