/*
 * Signs a driver in to a server whose host the user types into the domain field, in two taps on
 * the login button. The first tap (with GPS on) reads the fields, saves or clears the remembered
 * credentials, and fetches the vehicle list. That fills two parallel collections and reveals the
 * vehicle picker. Once a vehicle is chosen, the next tap registers the push token and POSTs the
 * login, tagged with that vehicle and device ids. On success the driver details go into a second
 * preferences file and MainFragmentActivity replaces this screen. userDomainStr and selectVehical
 * are shared by every request builder, and onResume forwards straight on when GPS is on and the
 * user singleton reports a login.
 */
package com.ellavio.my_ride.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;
import com.ellavio.my_ride.DataBase.NEMTCloudDBHandler;
import com.ellavio.my_ride.DataModels.SchedualListMangerDataModel.MySingleton;
import com.ellavio.my_ride.DataModels.VehicleObjectDataModel;
import com.ellavio.my_ride.R;
import com.ellavio.my_ride.SingletonClasses.UserDataSingleton;
import com.ellavio.my_ride.WebserviceManger.AsyncHttpClient;
import com.ellavio.my_ride.WebserviceManger.AsyncHttpResponseHandler;
import com.ellavio.my_ride.WebserviceManger.RequestParams;
import com.ellavio.my_ride.fcm.UserSessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {
    public static boolean Attemptone=true;
    public static int itration=0;
    /**
     * Static so the Settings and Cancel listeners built in showAlertDialog can reach the dialog
     * they belong to and dismiss it; it holds the most recently created GPS prompt.
     */
    static AlertDialog alert;
    LocationManager manager;
    private ProgressDialog progress;
    private EditText userNameET;
    private EditText userPasswordET;
    private EditText userDomainET;
    private Button userVehicalET;
    private CheckBox rememberMeCheckButton;
    private Button loginButton;
    /**
     * Becomes true only after updateVehicleList has parsed every entry; with selectVehical it
     * picks which branch the login button takes.
     */
    private Boolean vehicalListUpdated=false;
    private Button hybridWebLinkButton;
    /**
     * Parallel to vehicleStringList: entry i here is the model whose label is
     * vehicleStringList[i], because both are filled in the same loop of updateVehicleList.
     */
    private List<VehicleObjectDataModel> vehicleObjectDataModelList = new ArrayList<>();
    private CharSequence[] vehicleStringList;
    /**
     * Index into both vehicle collections, -1 while nothing is picked; set by the picker dialog
     * and read by doGetUserLogint.
     */
    private int selectVehical = -1;
    private String userNameStr = "";
    private String userPasswordStr = "";
    private String userDomainStr = "";
    /**
     * Device identifier appended to the login request; stays empty until onResume reads it with
     * READ_PHONE_STATE granted.
     */
    private String phoneIMINum = "";
    /**
     * One client shared by the vehicle-list fetch and the push-token registration; each of them
     * turns URL encoding off before issuing its GET.
     */
    private AsyncHttpClient asHclient = new AsyncHttpClient();
    /**
     * Written asynchronously by the Firebase callback in onCreate and overwritten from the session
     * manager when the login is sent.
     */
    String FCMToken;
    UserSessionManager um; LinearLayout linear1,linear2,passenger_layout; NEMTCloudDBHandler db;
/**
 * Armed by the first back press and cleared again by a delayed runnable 2000 ms later.
 */
boolean doubleBackToExitPressedOnce = false;
  EditText ed_passengername;  CheckBox cb_extrapassengers;
Button submitBtn,btnphone;  Dialog Dropdialog; String  PassengerCount="";  Spinner dropdown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         // Firebase must be initialised before FirebaseInstanceId is used a few lines below.
         FirebaseApp.initializeApp(this);
         // Window features have to be requested before setContentView, otherwise Android throws
         // when the feature is added.
         requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login_screen);
         db=new NEMTCloudDBHandler(this);
        btnphone=findViewById(R.id.btn_phone);
        hybridWebLinkButton=findViewById(R.id.hybridWebLinkButton);
        // Opens the dialer with the button's own text as the number; ACTION_DIAL only fills the
        // number in and never places the call, and any failure (for example no dialer app) is
        // swallowed.
        btnphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + btnphone.getText().toString()));
                    startActivity(intent);
                } catch (Exception ee) {

                }
            }
        });
        hybridWebLinkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor-site.example"));
                startActivity(browserIntent);
            }
        });
        // Token fetch is asynchronous; on failure the exception text is toasted and FCMToken keeps
        // whatever it held before.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Toast.makeText(LoginActivity.this,""+ task.getException(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Get new Instance ID token
                        FCMToken= task.getResult().getToken();
                     }
                });
         um = new UserSessionManager();
         manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
         // initView must run first because initActions attaches listeners to the views it looks
         // up.
         initView();
         initActions();
         // Runtime permission requests exist only from API 23, so older devices rely on
         // install-time grants.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getPermissions();
         }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try{
            // GPS is checked first, so a logged-in user with GPS off stays on this screen; any
            // exception here is only printed and the resume carries on.
            if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                if(UserDataSingleton.getInstance(this).isLoggedIn) {
                    Intent intent = new Intent(this, MainFragmentActivity.class);
                    startActivity(intent);
                    finish();}
            }
        }catch(Exception ex) {
            ex.printStackTrace();
        }
        // Runs on every resume, so remembered credentials reappear after returning from Settings
        // or another app.
        updateTextFeildsRememberMe();
        try{
            TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            // Without the phone-state permission the method ends here and phoneIMINum keeps its
            // previous value, initially empty; the permission dialog's own pause and resume give a
            // later chance to read it.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return ;
            }
            // From Android O on a random id is sent instead of the device IMEI
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // A fresh UUID is generated on each resume, so the value sent with a login changes
                // between visits to this screen.
                phoneIMINum = UUID.randomUUID().toString();
            }else{
                phoneIMINum = telephonyManager.getDeviceId().toString();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Looks up the form views and creates a placeholder progress dialog; the requests later
     * replace progress with their own shown dialogs.
     */
    private void initView() {
        progress = new ProgressDialog(this);
        userNameET = (EditText) findViewById(R.id.userNameET);
        userPasswordET = (EditText) findViewById(R.id.userPasswordET);
        userDomainET = (EditText) findViewById(R.id.userDomainET);
        rememberMeCheckButton = (CheckBox) findViewById(R.id.rememberMeCheckButton);
        loginButton = (Button) findViewById(R.id.loginButton);
        userVehicalET = (Button) findViewById(R.id.userVehicalET);
     }

    private void initActions() {
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Trace of a normal session: tap 1 finds no list and no pick, so the vehicles are
              // fetched. Tap 2 before picking shows the toast. After a pick, tap 3 sends the
              // login. If the fetch fails vehicalListUpdated stays false, so the next tap fetches
              // again.
              if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    showAlertDialog();
              }else if(!vehicalListUpdated && selectVehical == -1) {
                    updateStrings();
                    rememberMeAction();
                    doGetVehicalList();//Get vehicles list from here
                }else if(selectVehical == -1) {
                    Toast.makeText(LoginActivity.this, "Select a Vehicle First !", Toast.LENGTH_LONG).show();
                }else{ FCMToken=um.getmsg(getApplicationContext(),"FCM");
                    if(FCMToken==null){FCMToken=FirebaseInstanceId.getInstance().getToken();}
                    else if(FCMToken.isEmpty()){FCMToken=FirebaseInstanceId.getInstance().getToken();}
                    // Registration is built before updateStrings runs, so it uses the domain
                    // captured by the earlier vehicle-list tap or restored from preferences.
                    sendRegistrationIdToBackend1(FCMToken);
                    updateStrings();
                    rememberMeAction();
                    try {
                        // doGetUserLogint indexes the vehicle list with selectVehical, which this
                        // branch guarantees is not -1.
                        doGetUserLogint();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        userVehicalET.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                builder.setTitle("Pick a Vehicle");
                // The dialog lists the labels built by updateVehicleList; the tapped index is kept
                // so the login can look up the matching model.
                builder.setItems(vehicleStringList, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        userVehicalET.setText(vehicleStringList[which]);
                        selectVehical = which;
                    }
                });
                builder.show();
            }
        });
    }



    /**
     * Closes the soft keyboard attached to the window that owns the given view.
     */
    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Snapshots the form into the fields the requests read. The domain is trimmed and has every
     * space removed because it is spliced into the request host, e.g. " my host.org " becomes
     * "myhost.org". Name and password are kept exactly as typed.
     */
    private void updateStrings() {
        userNameStr = userNameET.getText().toString();
        userPasswordStr = userPasswordET.getText().toString();
        userDomainStr = userDomainET.getText().toString().trim();
        userDomainStr = userDomainStr.replaceAll(" ", "");
    }

    /**
     * With the box unchecked the stored strings are blanked as well as the flag cleared, so an
     * older saved login cannot come back on the next resume; commit writes synchronously.
     */
    private void rememberMeAction() {
        SharedPreferences.Editor preferencesEditor = getSharedPreferences("com.ellavio.nemt_disptach_hospic", Context.MODE_PRIVATE).edit();
        if (rememberMeCheckButton.isChecked()) {
            preferencesEditor.putBoolean("rememberMeAction", true);
            preferencesEditor.putString("userNameStr", userNameStr);
            preferencesEditor.putString("userPasswordStr", userPasswordStr);
            preferencesEditor.putString("userDomainStr", userDomainStr);
            preferencesEditor.commit();

        } else {
            preferencesEditor.putBoolean("rememberMeAction", false);
            preferencesEditor.putString("userNameStr", "");
            preferencesEditor.putString("userPasswordStr", "");
            preferencesEditor.putString("userDomainStr", "");
            preferencesEditor.commit();
        }
    }

    /**
     * Restores the form only when the remember flag is set; otherwise the fields are left as they
     * are.
     */
    private void updateTextFeildsRememberMe() {
        SharedPreferences getPrefs = getSharedPreferences("com.ellavio.nemt_disptach_hospic", Context.MODE_PRIVATE);
        boolean rMeAction = getPrefs.getBoolean("rememberMeAction", false);
        if (rMeAction) {
            userNameStr = getPrefs.getString("userNameStr", "");
            userPasswordStr = getPrefs.getString("userPasswordStr", "");
            userDomainStr = getPrefs.getString("userDomainStr", "");
            userNameET.setText(userNameStr);
            userPasswordET.setText(userPasswordStr);
            userDomainET.setText(userDomainStr);
            rememberMeCheckButton.setChecked(true);
        }
    }

    /**
     * Expects the login response to carry a "userdata" array whose first object has drv_code,
     * fname and lname. Any of them missing throws a JSONException that is only printed, so no
     * preferences are written and no navigation happens. Success stores the driver details, the
     * domain and a logged-in flag in a separate ".user" preferences file and replaces this screen
     * with MainFragmentActivity.
     */
    private void updateUserLogin(JSONObject userData) {
        //drv_code,fname,lname
        try {
            JSONObject userinfo = userData.getJSONArray("userdata").getJSONObject(0);
            String drv_code=userinfo.getString("drv_code");
            String fname=userinfo.getString("fname");
            String lname=userinfo.getString("lname");
            SharedPreferences.Editor preferencesEditor = getSharedPreferences("com.ellavio.nemt_disptach_hospic.user", Context.MODE_PRIVATE).edit();
            preferencesEditor.putString("QST_DRIVER_CODE", drv_code);
            preferencesEditor.putString("QST_DRIVER_F_NAME", fname);
            preferencesEditor.putString("QST_DRIVER_L_NAME", lname);
            preferencesEditor.putString("QST_DRIVER_DOMAIN", userDomainStr);
            preferencesEditor.putBoolean("QST_DRIVER_LOGGEDIN_STATUS", true);
            preferencesEditor.commit();
            Intent intent = new Intent(this, MainFragmentActivity.class);
            startActivity(intent);
             finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void doGetUserLogint() throws JSONException {
        // The last argument makes the dialog cancelable by the user; both response paths dismiss
        // it as well.
        progress = ProgressDialog.show(this, "Requesting for login", "Please wait...", true, true);
        final VehicleObjectDataModel vehicleData = vehicleObjectDataModelList.get(selectVehical);
 // ANDROID_ID is sent as the udid alongside the vehicle id, name and number in the query string.
 String DEVICE_UDID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // Uses the app-wide Volley queue from MySingleton rather than creating a queue per
        // request.
        RequestQueue queue = MySingleton.getInstance(LoginActivity.this).getRequestQueue();
        // The user name and password go in the POST body (getParams), so they stay out of the URL
        // and the server's and proxies' logs.
        StringRequest loginRequest = new StringRequest(Request.Method.POST, "https://" + userDomainStr + "/android/driver_login.php?action=login" +
                "&imei=" + phoneIMINum + "&vname=" + vehicleData.vname +
                "&vnumber=" + vehicleData.vnumber + "&id=" + vehicleData.id+"&udid="+DEVICE_UDID, new Response.Listener<String>() {
            @Override
            public void onResponse(String Response) {

                try {
                    progress.dismiss();
                    JSONObject root = new JSONObject(Response);
                    // The status is compared as text, ignoring case; org.json coerces a JSON
                    // boolean true to "true", so both "true" and true count as success.
                    boolean statusTrue = root.getString("status").equalsIgnoreCase("true");
                    if(statusTrue) {
                        // updateUserLogin starts the next screen and calls finish, but this
                        // callback still continues and stores the raw response below.
                        updateUserLogin(root);
                        SharedPreferences.Editor preferencesEditor = getSharedPreferences("com.ellavio.nemt_disptach_hospic", Context.MODE_PRIVATE).edit();
                        preferencesEditor.putString("UserLoginData", Response.toString());
                        preferencesEditor.commit();

                    }else{      String ee = root.getString("error");
                            Toast.makeText(LoginActivity.this,"e->"+ee, Toast.LENGTH_LONG).
                                show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progress.dismiss();
                    Toast.makeText(LoginActivity.this, "Server end error please try again", Toast.LENGTH_SHORT).show();
                }
                Log.d("ResNextDay", Response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Res", error.toString());
                progress.dismiss();
                NetworkResponse networkResponse = error.networkResponse;
                if (error.getMessage() != null && error != null) {
                    Toast.makeText(LoginActivity.this, "" +
                            error.getMessage().toString(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(LoginActivity.this, "Server end error please try again", Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("username", userNameStr);
                params.put("password", userPasswordStr);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }

        };
        // 15 s timeout with Volley's default single retry and backoff multiplier 1, so the retry
        // waits 15000 + 15000 × 1 = 30000 ms before failing.
        loginRequest.setRetryPolicy(new DefaultRetryPolicy(
                15000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(loginRequest);
    }

    /**
     * Rebuilds both vehicle collections from the "data" array: each element is mapped by Gson onto
     * VehicleObjectDataModel and labelled "vname ( vnumber )", e.g. "Van 3 ( AB12 )". Because the
     * label array is reallocated and the list cleared before the loop, a parse error part-way
     * leaves them partly filled. In that case the exception is caught and vehicalListUpdated stays
     * false, so the picker stays hidden.
     */
    private void updateVehicleList(JSONObject data) {
        Gson gson = new Gson();
        try {
            JSONArray vehicleDataArray = data.getJSONArray("data");
            vehicleStringList = new CharSequence[vehicleDataArray.length()];
            vehicleObjectDataModelList.clear();
            for (int i = 0; i < vehicleDataArray.length(); i++) {
                JSONObject vehicalUser = vehicleDataArray.getJSONObject(i);
                String jsonInString = vehicalUser.toString();
                VehicleObjectDataModel vehicleObjTemp = gson.fromJson(jsonInString, VehicleObjectDataModel.class);
                vehicleObjectDataModelList.add(vehicleObjTemp);
                vehicleStringList[i] = vehicleObjTemp.vname + " ( " + vehicleObjTemp.vnumber + " )";
            }
            userVehicalET.setVisibility(View.VISIBLE);
            vehicalListUpdated = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void doGetVehicalList() {
        // The action is sent both inline in the URL and as a request parameter.
        asHclient.setURLEncodingEnabled(false);
        RequestParams params = new RequestParams();
        params.put("action", "getvehicles");
        asHclient.get("https://" + userDomainStr + "/android/driver_login.php?action=getvehicles", params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                // The progress dialog lives for exactly one request: it is shown here and closed
                // in onFinish or onFailure.
                progress = ProgressDialog.show(LoginActivity.this, "Checking Vehicle List", "Please wait...", true, true);
            }

            @Override
            public void onFinish() {
                if (progress.isShowing())
                    progress.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, byte[] responseBody) {
                try {
                    // The body is decoded as UTF-8 and must be a JSON object with a "status"
                    // field; anything else lands in the catch and shows the same not-available
                    // toast.
                    String s = new String(responseBody, "UTF-8");
                    Log.d("Webservices", s);
                    JSONObject resObj = new JSONObject(s);
                    boolean statusTrue = resObj.getString("status").equalsIgnoreCase("true");
                    if (statusTrue) {
                        updateVehicleList(resObj);
                    } else {
                        Toast.makeText(LoginActivity.this, "Vehicle List Not Available", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ee) {
                    ee.printStackTrace();
                    Toast.makeText(LoginActivity.this, "Vehicle List Not Available", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] errorResponse, Throwable e) {
                // Cancels the dialog and reports a network or domain problem; the list state is
                // untouched, so the next login tap fetches again.
                progress.cancel();
                Toast.makeText(getApplicationContext(), "Internet/Domain Issue.Try Again! ", Toast.LENGTH_LONG).show();
                e.printStackTrace(System.out);
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
            }

            @Override
            public void onRetry(int retryNo) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The second press within the two-second window sends the user to the home screen and
        // finishes this activity, not just the back stack entry.
        if (doubleBackToExitPressedOnce) {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
            finish();
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        // A Handler created here posts to this thread's looper, so the flag is cleared on the UI
        // thread after 2000 ms.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    /**
     * Builds a non-cancelable prompt whose two buttons both close it through the static alert
     * field. Settings opens the system location screen; the login button re-checks GPS on its next
     * tap, and onResume re-checks it before auto-forwarding.
     */
    public void showAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("You need to activate location service to use this feature. Please turn on network or GPS mode in location settings")
                .setTitle("Enable GPS")
                .setCancelable(false)
                .setPositiveButton("Settings",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(intent);
                                alert.dismiss();
                            }
                        }
                )
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                alert.dismiss();
                            }
                        }
                );
        alert = builder.create();
        alert.show();
    }

    /**
     * Sends the push token and ANDROID_ID to the registration endpoint on the current domain. The
     * token is concatenated into the URL and added as a parameter, so a null token goes out as the
     * text "null". The response body is not read; only a failure is printed.
     */
    public void sendRegistrationIdToBackend1(final String regid) {
        String androidId = Settings.Secure.getString(getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.d("FCMTOKEN", "" + regid);
        Log.d("FCMUDID", "" + androidId);
        final UserDataSingleton s1 = UserDataSingleton.getInstance(this);
        asHclient.setURLEncodingEnabled(false);
        RequestParams params = new RequestParams();
        params.put("action", "add_reg_id");
        params.put("reg_id", regid);
        params.put("udid", androidId);
        asHclient.get("https://" + userDomainStr + "/android/userRegistration.php?action=add_reg_id&reg_id=" +
            regid+"&udid="+androidId, params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, byte[] responseBody) {
            }

            @Override
            public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] errorResponse, Throwable e) {
                e.printStackTrace(System.out);
            }

            @Override
            public void onRetry(int retryNo) {
            }
        });
    }

    /**
     * Checks fifteen permissions one by one, collects those not yet granted, and asks for all of
     * them in a single system dialog tagged with PERMISSIONS_REQUEST.
     */
    public void getPermissions() {

        int permForegroundService = checkCallingOrSelfPermission(Manifest.permission.FOREGROUND_SERVICE);
        int permAccessFineLocation = checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        int permCoarseLocation = checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
        int permAccessNetworkState = checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE);
        int permInternet = checkCallingOrSelfPermission(Manifest.permission.INTERNET);
        int permAccessWifiState = checkCallingOrSelfPermission(Manifest.permission.ACCESS_WIFI_STATE);
        int permChangeWifiState = checkCallingOrSelfPermission(Manifest.permission.CHANGE_WIFI_STATE);
        int permWriteExternalStorage = checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permCamera = checkCallingOrSelfPermission(Manifest.permission.CAMERA);
        int permChangeNetworkState = checkCallingOrSelfPermission(Manifest.permission.CHANGE_NETWORK_STATE);
        int permGetAccounts = checkCallingOrSelfPermission(Manifest.permission.GET_ACCOUNTS);
        int permReadPhoneState = checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE);
        int permRecieveBoot = checkCallingOrSelfPermission(Manifest.permission.RECEIVE_BOOT_COMPLETED);
        int permReadExternal = checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        int permCall = checkCallingOrSelfPermission(Manifest.permission.CALL_PHONE);


        List<String> requestPermission = new ArrayList<>();
        if (permCall != PackageManager.PERMISSION_GRANTED) {
            requestPermission.add(Manifest.permission.CALL_PHONE);
        }
        if (permForegroundService != PackageManager.PERMISSION_GRANTED) {
            requestPermission.add(Manifest.permission.FOREGROUND_SERVICE);
        }
        if (permAccessFineLocation != PackageManager.PERMISSION_GRANTED) {
            requestPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (permReadPhoneState != PackageManager.PERMISSION_GRANTED) {
            requestPermission.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (permCoarseLocation != PackageManager.PERMISSION_GRANTED) {
            requestPermission.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (permAccessNetworkState != PackageManager.PERMISSION_GRANTED) {
            requestPermission.add(Manifest.permission.ACCESS_NETWORK_STATE);
        }
        if (permInternet != PackageManager.PERMISSION_GRANTED) {
            requestPermission.add(Manifest.permission.INTERNET);
        }
        if (permAccessWifiState != PackageManager.PERMISSION_GRANTED) {
            requestPermission.add(Manifest.permission.ACCESS_WIFI_STATE);
        }
        if (permChangeWifiState != PackageManager.PERMISSION_GRANTED) {
            requestPermission.add(Manifest.permission.CHANGE_WIFI_STATE);
        }
        if (permWriteExternalStorage != PackageManager.PERMISSION_GRANTED) {
            requestPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (permRecieveBoot != PackageManager.PERMISSION_GRANTED) {
            requestPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (permReadExternal != PackageManager.PERMISSION_GRANTED) {
            requestPermission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (permCamera != PackageManager.PERMISSION_GRANTED) {
            requestPermission.add(Manifest.permission.CAMERA);
        }
        if (permChangeNetworkState != PackageManager.PERMISSION_GRANTED) {
            requestPermission.add(Manifest.permission.CHANGE_NETWORK_STATE);
        }
        if (permGetAccounts != PackageManager.PERMISSION_GRANTED) {
            requestPermission.add(Manifest.permission.GET_ACCOUNTS);
        }

        // When every permission is already granted no dialog is shown and no callback arrives.
        if (!requestPermission.isEmpty())
          requestPermissions(requestPermission.toArray(new String[requestPermission.size()]), PERMISSIONS_REQUEST);
    }
    /**
     * Request code sent with requestPermissions and matched in onRequestPermissionsResult to
     * recognise this batch.
     */
    private static final int PERMISSIONS_REQUEST = 100; // request code you pass in, and receive in the callback.

    // callback for your request
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results are only logged per permission; nothing here reacts to a denial, and the
        // phone-state grant is picked up by the next onResume. Any other request code is passed to
        // the framework.
        switch (requestCode) {
            case PERMISSIONS_REQUEST:
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        Log.d("Permissions", "Permission Granted: " + permissions[i]);
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        Log.d("Permissions", "Permission Denied: " + permissions[i]);
                    }
                }

                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
