/*
 * Hosts the driver's main screens as six pages in a swipeable pager, with a row of image buttons
 * that jump to each page and one that starts logout. On creation it builds the pages, refreshes
 * the cached user through the singleton, takes a partial wake lock, schedules a periodic job and
 * starts a background service with the action "Start". Logout sends a GET request and, on a "true"
 * status, clears the logged-in flag, releases the wake lock, cancels all jobs, sends "Stop" to the
 * same service and opens the login screen. The page indices 0 to 5 used by the buttons and by
 * showLocationOnMapFragment must match the insertion order in initFragments.
 */
package com.ellavio.my_ride.Activities;

import android.app.ProgressDialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ellavio.my_ride.Adapters.InitPagerAdapter;
import com.ellavio.my_ride.Fragments.HomeScreenFragment;
import com.ellavio.my_ride.Fragments.LocationMapFragment;
import com.ellavio.my_ride.Fragments.NextDay_CalendarFragment;
import com.ellavio.my_ride.Fragments.PaySummaryScreenFragment;
import com.ellavio.my_ride.Fragments.RecieptScreenFragment;
import com.ellavio.my_ride.Fragments.ScheduleScreenFragment;
import com.ellavio.my_ride.R;
import com.ellavio.my_ride.Receiver.GpsLocationReceiver;
import com.ellavio.my_ride.Services.SchedulerJjob;
import com.ellavio.my_ride.Services.TestServices;
import com.ellavio.my_ride.SingletonClasses.UserDataSingleton;
import com.ellavio.my_ride.WebserviceManger.AsyncHttpClient;
import com.ellavio.my_ride.WebserviceManger.AsyncHttpResponseHandler;
import com.ellavio.my_ride.WebserviceManger.RequestParams;

import java.util.List;
import java.util.Vector;

import org.apache.http.Header;
import org.json.JSONObject;

public class MainFragmentActivity extends FragmentActivity {
    private PagerAdapter mPagerAdapter;
    private ViewPager pager;
    Context context;
    private ImageButton homeScreenIB, schedualScreenIB, nextSchedualScreenIB, mapScreenIB, payDetaliesScreenIB, recipetScreenIB, logoutIB;
    /**
     * Static, so it is shared by every instance of this activity; onStart of the logout request
     * replaces it with the dialog that ProgressDialog.show returns.
     */
    private static ProgressDialog progress;
    /**
     * One client shared by all instances, reused for every logout request.
     */
    private static AsyncHttpClient asHclient = new AsyncHttpClient();
    PowerManager.WakeLock wakeLock;
    GpsLocationReceiver receiver;
    // Store instance variables
    private HomeScreenFragment homeScreenFragment;
    private ScheduleScreenFragment scheduleScreenFragment;
    private NextDay_CalendarFragment nextScheduleScreenFragment;
    private LocationMapFragment locationMapFragment;
    private PaySummaryScreenFragment paySummaryScreenFragment;
    private RecieptScreenFragment recieptScreenFragment;

    /**
     * Raw list whose order sets each page's index: home 0, schedule 1, next day 2, map 3, pay 4,
     * receipt 5.
     */
    private List fragmentsList;
    /**
     * Fixed job id, so scheduling again on a later onCreate replaces the existing job with this id
     * rather than adding a second one.
     */
    private int mJobId = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, since window features cannot be requested once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_main_fragment);
        // An exception at any step below skips every later step with no message, for example
        // leaving the service unstarted.
        try {
            // Initialize activity
            context = this;

            // Buttons are wired before the pager exists; this works because the listeners only
            // read pager when clicked, after initFragments has set it.
            initButtonActions();
            this.initFragments();

            // Created but not shown; doGetLogOut shows a dialog only when this field is non-null.
            progress = new ProgressDialog(this);

            UserDataSingleton customer = UserDataSingleton.getInstance(this);
            customer.updateObjectOnLogin();

            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // The lock has no timeout and stays held until onDestroy or a successful logout
            // releases it.
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyWakeLock");
            wakeLock.acquire();
            Intent serviceIntent = new Intent(this, TestServices.class);
            serviceIntent.setAction("Start");
            // Both branches schedule the job; from Android O on, the service must be started as a
            // foreground service, which requires it to call startForeground shortly after
            // starting.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                SetJobSchduler();
                ContextCompat.startForegroundService(this, serviceIntent);
            } else {
                SetJobSchduler();
                startService(serviceIntent);
            }
        } catch (Exception ex) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 is forwarded, to the receipt page; results with any other code are
        // ignored here.
        switch(requestCode) {
            case 0: {
                recieptScreenFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The isHeld check matters because logout may already have released the lock, and
        // releasing a reference-counted lock that is no longer held throws.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }


    /**
     * Initialize the fragments to be paged
     */
    private void initFragments(){
        try {
            // Each page is created by class name through its no-argument constructor.
            this.homeScreenFragment = (HomeScreenFragment) Fragment.instantiate(this, HomeScreenFragment.class.getName());
            this.scheduleScreenFragment = (ScheduleScreenFragment) Fragment.instantiate(this, ScheduleScreenFragment.class.getName());
            this.nextScheduleScreenFragment = (NextDay_CalendarFragment) Fragment.instantiate(this, NextDay_CalendarFragment.class.getName());
            this.paySummaryScreenFragment = (PaySummaryScreenFragment) Fragment.instantiate(this, PaySummaryScreenFragment.class.getName());
            this.locationMapFragment = (LocationMapFragment) Fragment.instantiate(this, LocationMapFragment.class.getName());
            this.recieptScreenFragment = (RecieptScreenFragment) Fragment.instantiate(this, RecieptScreenFragment.class.getName());

            this.fragmentsList = new Vector();
            fragmentsList.add(this.homeScreenFragment);
            fragmentsList.add(this.scheduleScreenFragment);
            fragmentsList.add(this.nextScheduleScreenFragment);
            fragmentsList.add(this.locationMapFragment);
            fragmentsList.add(this.paySummaryScreenFragment);
            fragmentsList.add(this.recieptScreenFragment);

            // The adapter pages through fragmentsList in list order.
            this.mPagerAdapter  = new InitPagerAdapter(super.getSupportFragmentManager(),this.fragmentsList);
            this.pager = (ViewPager)super.findViewById(R.id.viewpager);
            this.pager.setOnTouchListener(null);
            this.pager.setAdapter(this.mPagerAdapter);
            // A limit of 7 exceeds the six pages, so once created every page stays alive while the
            // user moves between them.
            this.pager.setOffscreenPageLimit(7);
        }
        catch (Exception ex) {
        }

    }

    private void initButtonActions() {
        homeScreenIB = (ImageButton)findViewById(R.id.homeScreenIB);
        schedualScreenIB = (ImageButton)findViewById(R.id.schedualScreenIB);
        nextSchedualScreenIB = (ImageButton)findViewById(R.id.nextSchedualScreenIB);
        mapScreenIB = (ImageButton)findViewById(R.id.mapScreenIB);
        payDetaliesScreenIB = (ImageButton)findViewById(R.id.payDetaliesScreenIB);
        recipetScreenIB = (ImageButton)findViewById(R.id.recipetScreenIB);
        logoutIB = (ImageButton)findViewById(R.id.logoutIB);

        // Each button moves the pager with animation to the fixed index from the fragmentsList
        // order.
        homeScreenIB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pager.setCurrentItem(0, true);
            }
        });
        schedualScreenIB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pager.setCurrentItem(1, true);
            }
        });
        nextSchedualScreenIB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pager.setCurrentItem(2, true);
            }
        });
        mapScreenIB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pager.setCurrentItem(3, true);
            }
        });
        payDetaliesScreenIB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pager.setCurrentItem(4, true);
            }
        });
        recipetScreenIB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pager.setCurrentItem(5, true);
            }
        });
        logoutIB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doGetLogOut();
            }
        });


    }

    /**
     * The two address fields are set on the map page before switching to index 3, which is that
     * page's position in fragmentsList.
     */
    public void showLocationOnMapFragment(String pickAddress, String dropAddress) {
        locationMapFragment.ClientAddress = pickAddress;
        locationMapFragment.ClientAddressDrop = dropAddress;
        pager.setCurrentItem(3, true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
        // Back sends the whole task to the background instead of finishing, so this activity, its
        // wake lock and the service keep running.
        if ((keyCode == KeyEvent.KEYCODE_BACK))
        {
            moveTaskToBack(true);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public void doGetLogOut() {
        final UserDataSingleton customer = UserDataSingleton.getInstance(this);
        // URL encoding is off, so the address is sent as built below.
        asHclient.setURLEncodingEnabled(false);
        RequestParams params = new RequestParams();
        params.put("action", "logout");
        params.put("driverID",customer.drv_code);
        String baseURl="https://"+customer.domain+"/android/driver_login.php?action=logout&driverID="+customer.drv_code;
        asHclient.get(baseURl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // The dialog appears only if onCreate got as far as creating progress, and not a
                // second time while one is already showing.
                if (progress != null) {
                    if (!progress.isShowing()) {
                        progress = ProgressDialog.show(MainFragmentActivity.this, "Logout", "Please wait...", true, false);
                    }
                }
            }
            @Override
            public void onFinish() {

                if (progress.isShowing()) {
                    progress.dismiss();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // The body is decoded as UTF-8; a missing "status" key makes getString throw,
                    // which leads to the catch and its toast.
                    String str_Response = new String(responseBody, "UTF-8");
                    Log.d("Webservices", str_Response);
                    JSONObject jsonObj = new JSONObject(str_Response);
                    String status= jsonObj.getString("status");

                    // Local state is cleared only when the server reports status "true". Any other
                    // status, a parse error or a network failure leaves the driver logged in, with
                    // the wake lock, jobs and service still running; a parse error or a network
                    // failure shows a message.
                    if(status.equalsIgnoreCase("true")){
                        // update user info in cache
                        SharedPreferences pref = getSharedPreferences("com.ellavio.nemt_disptach_hospic.user", Context.MODE_PRIVATE);
                        SharedPreferences.Editor prefEditor = pref.edit();
                        prefEditor.putBoolean("QST_DRIVER_LOGGEDIN_STATUS", false);
                        // commit writes synchronously, so the flag is stored before the login
                        // screen starts.
                        prefEditor.commit();
                        UserDataSingleton.getInstance(MainFragmentActivity.this).isLoggedIn = false;
                        if (wakeLock != null && wakeLock.isHeld()) {
                            wakeLock.release();
                        }

                        // JobScheduler exists only from Lollipop on, so on older systems no job
                        // was scheduled and there is nothing to cancel.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);

                            jobScheduler.cancelAll();
                        }

                        // On success stop the service and open the login screen
                        Intent serviceIntent = new Intent(MainFragmentActivity.this, TestServices.class);
                        serviceIntent.setAction("Stop");
                        // Delivered through startService with the "Stop" action, so the service
                        // handles shutdown itself.
                        startService(serviceIntent);
                        Intent intent = new Intent(MainFragmentActivity.this, LoginActivity.class);
                        startActivity(intent);
                        // Finishing removes this activity, so Back from the login screen cannot
                        // return here.
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(MainFragmentActivity.this, "Server end error please try again", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Covers network errors and failing HTTP responses; local login state stays
                // unchanged.
                error.printStackTrace(System.out);
                Toast.makeText(getApplicationContext(), "Internet/Domain Issue.Try Again! ", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onRetry(int retryNo) {
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
            }

        });
    }

    /**
     * Schedules one periodic job under mJobId; below Lollipop it schedules nothing, though the
     * JobScheduler lookup still runs first.
     */
    public void SetJobSchduler(){
        JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        ComponentName jobService = new ComponentName(this, SchedulerJjob.class);



        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Fifteen minutes (900000 ms) is the shortest period JobScheduler accepts for periodic
            // jobs on recent Android versions, and the system may run the job anywhere within each
            // period.
            JobInfo jobInfo = new JobInfo.Builder(mJobId, jobService)
                    .setPeriodic(
                            15 * 60 * 1000 // every 15 minutes
                    )
                    .build();

            jobScheduler.schedule(jobInfo);
        }
    }
}
