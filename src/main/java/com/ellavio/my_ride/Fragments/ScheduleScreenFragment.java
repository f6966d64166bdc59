/*
 * Shows a driver's trips in five sections (current, next, two-man team, remaining and pending) and
 * keeps them up to date from a web service or, without a network, from the local SQLite trip
 * table. Both sources feed a SchedualListManger. reInitLinearLayouts then empties every section,
 * and addCallsInViews places each trip's prebuilt row view by status, cluster id and pick-up time.
 * Loading happens when the view is created, on resume, on pull-to-refresh and every 30 seconds
 * from a Handler loop that only acts between onResume and onPause. Two more requests run alongside
 * the schedule request and remove cancelled and reassigned trips from the local table, so later
 * offline loads no longer show them. All requests share one HTTP client field, and their replies
 * may arrive in any order.
 */
package com.ellavio.my_ride.Fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.ellavio.my_ride.Activities.SchedualDetailActivity;
import com.ellavio.my_ride.DataBase.NEMTCloudDBHandler;
import com.ellavio.my_ride.DataModels.SchedualListMangerDataModel.SchedualListManger;
import com.ellavio.my_ride.DataModels.SchedualListMangerDataModel.SchedualObjectDataModel;
import com.ellavio.my_ride.DataModels.SchedualListMangerDataModel.SchedualObjectViewModel;
import com.ellavio.my_ride.R;
import com.ellavio.my_ride.SingletonClasses.UserDataSingleton;
import com.ellavio.my_ride.WebserviceManger.AsyncHttpClient;
import com.ellavio.my_ride.WebserviceManger.AsyncHttpResponseHandler;
import com.ellavio.my_ride.WebserviceManger.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class ScheduleScreenFragment extends  Fragment {
    private LinearLayout currentScheduleLinearLayout;
    private LinearLayout nextScheduleLinearLayout;
    private LinearLayout twoManTeamScheduleLinearLayout;
    private LinearLayout remainingScheduleLinearLayout;
    private LinearLayout pendingScheduleLinearLayout;

    private TextView currentNoSchedualTV;
    private TextView nextNoSchedualTV;
    private TextView twoManTeamNoSchedualTV;
    private TextView remainingNoSchedualTV;
    private TextView pendingNoSchedualTV;

    private ProgressDialog progress;
    private  SchedualListManger schedualListManger;
    /**
     * Gates the timed refresh: true from onResume until onPause. The Handler loop keeps ticking in
     * the background but only loads data while this is set.
     */
    private  boolean handelrCheck = false;
    /**
     * Set in onCreateView. onResume, the refresh loop and the cancel and reassign requests all
     * read it, so each relies on onCreateView having run first, which the fragment lifecycle
     * ensures for onResume.
     */
    public Context context;
    /**
     * Drives the 30-second loop. onDestroy sets it to null, and that is what stops the loop from
     * rescheduling itself.
     */
    Handler handlerForAdminMessages = new Handler();
    public SchedualObjectViewModel schedualObjectViewModel;
    private String paperWorkStr = "no";
    private String personalBelonggingsStr = "no";
    private String mediacationStr = "no";
    PullToRefreshScrollView mPullRefreshScrollView;
    ScrollView mScrollView;
    /**
     * doGetCallList replaces this with a new client on each call. GetCancleTripList,
     * GetResignTripList and SendResignTripList reuse whichever client is held at that moment; at
     * every shown call site they run after doGetCallList, so they get its 30-second timeout.
     */
    private AsyncHttpClient asHclient = new AsyncHttpClient(false, 80, 443);
    /**
     * Slot flags, reset to 0 by reInitLinearLayouts. current_check becomes 1 once an unclustered
     * trip fills the current section, and next_check once another fills the next section; later
     * unclustered trips go to the remaining section.
     */
    int current_check =0;
    int next_check=0;

    final int sdk = Build.VERSION.SDK_INT;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_schedual_screen, container, false);

        context =getActivity();

        // Each section pairs a layout with its "no schedule" label; reInitLinearLayouts relies on
        // these label views being kept so they can be re-added after the layouts are cleared.
        currentScheduleLinearLayout    = (LinearLayout)view.findViewById(R.id.currentScheduleLinearLayout);
        nextScheduleLinearLayout       = (LinearLayout)view.findViewById(R.id.nextScheduleLinearLayout);
        twoManTeamScheduleLinearLayout = (LinearLayout)view.findViewById(R.id.twoManTeamScheduleLinearLayout);
        remainingScheduleLinearLayout  = (LinearLayout)view.findViewById(R.id.remainingScheduleLinearLayout);
        pendingScheduleLinearLayout    = (LinearLayout)view.findViewById(R.id.pendingScheduleLinearLayout);

        currentNoSchedualTV    = (TextView)view.findViewById(R.id.currentNoSchedualTV);
        nextNoSchedualTV       = (TextView)view.findViewById(R.id.nextNoSchedualTV);
        twoManTeamNoSchedualTV = (TextView)view.findViewById(R.id.twoManTeamNoSchedualTV);
        remainingNoSchedualTV  = (TextView)view.findViewById(R.id.remainingNoSchedualTV);
        pendingNoSchedualTV    = (TextView)view.findViewById(R.id.pendingNoSchedualTV);

        progress = new ProgressDialog(this.getActivity());
        // The loop starts here, but its first run is 30 seconds away, and it does nothing until
        // onResume sets handelrCheck.
        loopForUpdateMessages();

        mPullRefreshScrollView = (PullToRefreshScrollView)view.findViewById(R.id.pull_refresh_scrollview);

        // With a network, the schedule, cancel and reassign requests start, and the schedule
        // request's onFinish later closes the pull indicator. Offline, the trips come from the
        // local table at once, and the indicator is closed right away because no request will
        // close it.
        if (isInternetAvailable(context)) {
            doGetCallList();
            GetCancleTripList();
            GetResignTripList();
        }else
            {
                mScrollView = mPullRefreshScrollView.getRefreshableView();

                getDataFromDB();
                    mPullRefreshScrollView.onRefreshComplete();
                }


        // Each pull checks connectivity again and repeats the same online or offline choice as the
        // first load.
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Do work to refresh the list here.

                if (isInternetAvailable(context)) {

                    doGetCallList();
                    GetCancleTripList();
                    GetResignTripList();
                    mScrollView = mPullRefreshScrollView.getRefreshableView();

                }else
                    {
                    mScrollView = mPullRefreshScrollView.getRefreshableView();

                    getDataFromDB();
                    mPullRefreshScrollView.onRefreshComplete();
                }
            }
        });


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();

        // Only the schedule list is fetched on resume; cancelled and reassigned trips are handled
        // by the first load, pull-to-refresh and the timed loop.
        if (isInternetAvailable(context)) {
            doGetCallList();
        }else
        {
            getDataFromDB();
        }
        // Enables the timed loop's loading until onPause clears the flag again.
        handelrCheck = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        handelrCheck = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once this is null, the loop's next run still executes but does not post itself again.
        // Because onPause has already cleared handelrCheck by then, that last run loads nothing.
        handlerForAdminMessages = null;
    }



    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);

    }

    /**
     * Both branches build the manager the same way from the JSON, so the server's status only
     * matters to the caller. Afterwards every section is emptied and refilled, so the screen shows
     * the latest list instead of adding rows to the old one.
     */
    private void updateCallList(JSONObject jsonRes, boolean httreqStatus){

        if(httreqStatus){
            schedualListManger = new SchedualListManger(jsonRes,getActivity(),false);

        }else{
            schedualListManger = new SchedualListManger(jsonRes,getActivity(),false);
        }

        reInitLinearLayouts();
        addCallsInViews();
    }

    /**
     * Empties all five sections and restores their "no schedule" labels; addCallsInViews then
     * hides each label once its section gets a row.
     */
    private void reInitLinearLayouts(){

        // Resetting the slot flags lets the next placement fill the current and next sections
        // again.
        current_check =0;
        next_check=0;



        // removeAllViewsInLayout also detaches the label views, which is why they are added back
        // below. Detaching old rows also matters because Android refuses to add a view that still
        // has a parent.
        currentScheduleLinearLayout.removeAllViewsInLayout();
        nextScheduleLinearLayout.removeAllViewsInLayout();
        twoManTeamScheduleLinearLayout.removeAllViewsInLayout();
        remainingScheduleLinearLayout.removeAllViewsInLayout();
        pendingScheduleLinearLayout.removeAllViewsInLayout();

        currentScheduleLinearLayout.addView(currentNoSchedualTV);
        nextScheduleLinearLayout.addView(nextNoSchedualTV);
        twoManTeamScheduleLinearLayout.addView(twoManTeamNoSchedualTV);
        remainingScheduleLinearLayout.addView(remainingNoSchedualTV);
        pendingScheduleLinearLayout.addView(pendingNoSchedualTV);

        currentNoSchedualTV.setVisibility(View.VISIBLE);
        nextNoSchedualTV.setVisibility(View.VISIBLE);
        twoManTeamNoSchedualTV.setVisibility(View.VISIBLE);
        remainingNoSchedualTV.setVisibility(View.VISIBLE);
        pendingNoSchedualTV.setVisibility(View.VISIBLE);

    }

    /**
     * Places rows in several passes over the manager's list. Pending rows (status "9") come first,
     * in list order. Trips with status "5", "6", "2", "10" or "14" are then copied into dataList
     * and sorted by pick-up time, and the "10", "14", "6" and "5" passes fill current, next and
     * remaining in that priority. Last, the two-man list fills its own section. Any exception ends
     * placement at that point: rows already added stay, and the rest are not shown.
     */
    @SuppressLint("NewApi")
    private void addCallsInViews(){

        try {


            // Pending rows are added before any sorting, in the manager's order, and never take
            // the current or next slots.
            for(int i = 0; i< schedualListManger.schedualObjectDataModelList.size(); i++){

                String cluster_id = schedualListManger.schedualObjectDataModelList.get(i).cluster_id;

                String status = schedualListManger.schedualObjectDataModelList.get(i).status;
                Log.i("runing","status : "+status);
                if (status.equalsIgnoreCase("9")){

                    // Both branches add the row to pending, so every status "9" trip lands there
                    // whatever its cluster id.
                    if (cluster_id.isEmpty()||cluster_id.equalsIgnoreCase("0")||cluster_id.equalsIgnoreCase("")) {
                        Log.d("Status9", "in");
                        pendingScheduleLinearLayout.addView(schedualListManger.schedualObjectDataModelList.get(i).schedualObjectViewModel.schedualRowView);
                        pendingNoSchedualTV.setVisibility(View.GONE);
                    }else {
                        Log.d("Status9", "innn");
                        pendingScheduleLinearLayout.addView(schedualListManger.schedualObjectDataModelList.get(i).schedualObjectViewModel.schedualRowView);
                        pendingNoSchedualTV.setVisibility(View.GONE);
                    }
                }
            }


            for(int i = 0; i< schedualListManger.schedualObjectDataModelList.size(); i++){

                String status = schedualListManger.schedualObjectDataModelList.get(i).status;

                if (status.equalsIgnoreCase("5") || status.equalsIgnoreCase("6") || status.equalsIgnoreCase("2") || status.equalsIgnoreCase("10") || status.equalsIgnoreCase("14")) {



                }






            }


            // Collects the statuses that take part in the current, next and remaining layout.
            List<SchedualObjectDataModel> dataList = new ArrayList<SchedualObjectDataModel>();

            for (int i = 0; i < schedualListManger.schedualObjectDataModelList.size(); i++) {
                String status = schedualListManger.schedualObjectDataModelList.get(i).status;
                if (status.equalsIgnoreCase("5") || status.equalsIgnoreCase("6") || status.equalsIgnoreCase("2") || status.equalsIgnoreCase("10") || status.equalsIgnoreCase("14")) {
                    dataList.add(schedualListManger.schedualObjectDataModelList.get(i));
                }
            }


            String pck_time = "";
            String pck_time1 = "";
            if (dataList.size() > 0) {
                // Orders the trips by pick-up time: each trip is compared with every later one
                // and the two are swapped in place when the later one is earlier.
                for (int i = 0; i < dataList.size(); i++) {
                    for (int j = i + 1; j < dataList.size(); j++) {

                        pck_time = dataList.get(i).pck_time;
                        pck_time1 = dataList.get(j).pck_time;

                        // Each time becomes one comparable integer from characters 0-1, 3-4 and
                        // 6-7, weighted 10000, 100 and 1. For example, "09:05:30" gives 90000 +
                        // 500 + 30 = 90530, which sorts before "13:00:00" at 130000. The text
                        // needs at least eight characters with digits at those places; otherwise
                        // parsing throws and the outer catch stops placement.
                        int date_1 = (10000 * (Integer.parseInt(pck_time.substring(0, 2))) + (100 * Integer.parseInt(pck_time.substring(3, 5))) + (Integer.parseInt(pck_time.substring(6, 8))));
                        int date_2 = (10000 * (Integer.parseInt(pck_time1.substring(0, 2))) + (100 * Integer.parseInt(pck_time1.substring(3, 5))) + (Integer.parseInt(pck_time1.substring(6, 8))));


                        if (date_1 > date_2) {
                            SchedualObjectDataModel temp = dataList.get(i);
                            dataList.set(i, dataList.get(j));
                            dataList.set(j, temp);
                        }
                    }
                }
            }





            // The status "10" pass runs first, so the earliest unclustered "10" trip takes the
            // current slot ahead of any "14", "6" or "5" trip.
            for(int i = 0; i< dataList.size(); i++){

                String cluster_id = dataList.get(i).cluster_id;

                if (dataList.get(i).status.equalsIgnoreCase("10")){
                    // A trip counts as unclustered when its cluster id is empty or "0". A
                    // clustered trip always joins the current section without taking the current
                    // slot, so an unclustered trip can still claim that slot afterwards.
                    if (cluster_id.isEmpty()||cluster_id.equalsIgnoreCase("0")||cluster_id.equalsIgnoreCase("")) {
                        if (current_check ==0) {

                            currentScheduleLinearLayout.addView(dataList.get(i).schedualObjectViewModel.schedualRowView);
                            currentNoSchedualTV.setVisibility(View.GONE);
                            current_check=1;

                        }else if(next_check ==0) {
                            nextScheduleLinearLayout.addView(dataList.get(i).schedualObjectViewModel.schedualRowView);
                            nextNoSchedualTV.setVisibility(View.GONE);
                            next_check=1;

                        }else
                        {
                            // Only remaining rows from the "10" and "14" passes get this arrow
                            // image; remaining rows from the "6" and "5" passes keep whatever
                            // image their view model set.
                            dataList.get(i).schedualObjectViewModel.callDetailesIM.setImageResource(R.drawable.parrow);
                            remainingScheduleLinearLayout.addView(dataList.get(i).schedualObjectViewModel.schedualRowView);
                            remainingNoSchedualTV.setVisibility(View.GONE);

                        }

                    }else {
                        currentScheduleLinearLayout.addView(dataList.get(i).schedualObjectViewModel.schedualRowView);
                        currentNoSchedualTV.setVisibility(View.GONE);

                    }
                }
            }

            Log.i("jhjhjjh","gg7");
            for(int i = 0; i< dataList.size(); i++){

                String cluster_id = dataList.get(i).cluster_id;

                // Example: sorted trips A (status "14", 08:00:00) and B (status "10", 09:00:00),
                // both unclustered. The "10" pass runs first, so B becomes current and A next,
                // despite A's earlier time.
                if (dataList.get(i).status.equalsIgnoreCase("14")){
                    if (cluster_id.isEmpty()||cluster_id.equalsIgnoreCase("0")||cluster_id.equalsIgnoreCase("")) {
                        Log.i("ggg698j",""+current_check);
                        if (current_check ==0) {
                            currentScheduleLinearLayout.addView(dataList.get(i).schedualObjectViewModel.schedualRowView);
                            currentNoSchedualTV.setVisibility(View.GONE);
                            current_check=1;


                        }else if(next_check ==0) {
                            nextScheduleLinearLayout.addView(dataList.get(i).schedualObjectViewModel.schedualRowView);
                            nextNoSchedualTV.setVisibility(View.GONE);
                            next_check=1;

                        }else
                        {
                            dataList.get(i).schedualObjectViewModel.callDetailesIM.setImageResource(R.drawable.parrow);

                            remainingScheduleLinearLayout.addView(dataList.get(i).schedualObjectViewModel.schedualRowView);
                            remainingNoSchedualTV.setVisibility(View.GONE);

                        }

                    }else {
                        currentScheduleLinearLayout.addView(dataList.get(i).schedualObjectViewModel.schedualRowView);
                        currentNoSchedualTV.setVisibility(View.GONE);

                    }
                }
            }



            for(int i = 0; i< dataList.size(); i++){

                String cluster_id = dataList.get(i).cluster_id;

                // Same placement rules as the passes above, applied to status "6" after the "10"
                // and "14" passes have claimed their slots.
                if (dataList.get(i).status.equalsIgnoreCase("6")){
                    if (cluster_id.isEmpty()||cluster_id.equalsIgnoreCase("0")||cluster_id.equalsIgnoreCase("")) {
                        if (current_check ==0) {
                            currentScheduleLinearLayout.addView(dataList.get(i).schedualObjectViewModel.schedualRowView);
                            currentNoSchedualTV.setVisibility(View.GONE);
                            current_check = 1;
                        }else if(next_check ==0) {
                            nextScheduleLinearLayout.addView(dataList.get(i).schedualObjectViewModel.schedualRowView);
                            nextNoSchedualTV.setVisibility(View.GONE);
                            next_check = 1;
                        }else {

                            remainingScheduleLinearLayout.addView(dataList.get(i).schedualObjectViewModel.schedualRowView);
                            remainingNoSchedualTV.setVisibility(View.GONE);
                        }
                    }else {
                        currentScheduleLinearLayout.addView(dataList.get(i).schedualObjectViewModel.schedualRowView);
                        currentNoSchedualTV.setVisibility(View.GONE);

                    }
                }
            }





            for(int i = 0; i< dataList.size(); i++){

                String cluster_id = dataList.get(i).cluster_id;

                // Lowest priority: a status "5" trip gets the current or next slot only if the
                // earlier passes left it free.
                if (dataList.get(i).status.equals("5")){
                    if (cluster_id.isEmpty()||cluster_id.equalsIgnoreCase("0")||cluster_id.equalsIgnoreCase("")) {
                        if (current_check ==0) {
                            currentScheduleLinearLayout.addView(dataList.get(i).schedualObjectViewModel.schedualRowView);
                            currentNoSchedualTV.setVisibility(View.GONE);
                            current_check = 1;
                        }else if(next_check ==0) {
                            nextScheduleLinearLayout.addView(dataList.get(i).schedualObjectViewModel.schedualRowView);
                            nextNoSchedualTV.setVisibility(View.GONE);
                            next_check = 1;
                        }else {


                            remainingScheduleLinearLayout.addView(dataList.get(i).schedualObjectViewModel.schedualRowView);
                            remainingNoSchedualTV.setVisibility(View.GONE);
                        }
                    }else {
                        currentScheduleLinearLayout.addView(dataList.get(i).schedualObjectViewModel.schedualRowView);
                        currentNoSchedualTV.setVisibility(View.GONE);

                    }
                }
            }



            // Two-man trips come from a separate list in the manager and all go to their own
            // section in list order, with no sorting and no slot checks.
            for (int i = 0; i < schedualListManger.schedualObjectTwoManDataModelList.size(); i++) {
                twoManTeamScheduleLinearLayout.addView(schedualListManger.schedualObjectTwoManDataModelList.get(i).schedualObjectViewModel.schedualRowView);
                twoManTeamNoSchedualTV.setVisibility(View.GONE);
            }



        }catch (Exception e){
            e.printStackTrace();
        }

    }

    //Refreshes the schedule every 30 seconds while the fragment is resumed.
    public void loopForUpdateMessages() {

        try{

            // Each run reposts itself 30 seconds later while the handler exists. The loop
            // therefore keeps ticking while paused, and only the handelrCheck test decides whether
            // data is loaded.
            final Runnable updateRunnable = new Runnable() {
                public void run() {
                    if(handelrCheck) {
                        if (isInternetAvailable(context)) {
                            doGetCallList();
                            GetCancleTripList();
                            GetResignTripList();
                        }else
                        {
                            getDataFromDB();
                        }
                    }
                    if (handlerForAdminMessages != null) {
                        handlerForAdminMessages.postDelayed(this, 30 * 1000);
                    }
                }
            };

            // The first run is delayed too, so the loop does nothing during the first 30 seconds
            // after the view is created.
            handlerForAdminMessages.postDelayed(updateRunnable, 30 * 1000);

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Requests the driver's pending schedule using the driver code and domain from
     * UserDataSingleton, and hands the parsed reply to updateCallList, which rebuilds every
     * section.
     */
    public void doGetCallList(){
        final UserDataSingleton instance = UserDataSingleton.getInstance(getActivity());
        // A fresh client on each call gets the 30-second timeout; the cancel and reassign requests
        // made right after this reuse the same client.
        asHclient = new AsyncHttpClient(false, 80, 443);
        asHclient.setTimeout(30 * 1000);

        asHclient.setURLEncodingEnabled(false);
        RequestParams reqParams = new RequestParams();
        reqParams.put("action","getPendingSchedule_List");
        reqParams.put("driverID", instance.drv_code);

        // The action and driver id are sent both in the URL query and in reqParams.
        asHclient.get("https://"+instance.domain+"/android/driver_schedule.php?action=getPendingSchedule_List&driverID="+instance.drv_code, reqParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {
                    String resp = new String(response, "UTF-8");
                    Log.d("Webservices", resp);

                    JSONObject jsonObj = new JSONObject(resp);

                    // A reply that is not JSON or lacks "status" throws here. The catch then
                    // leaves the sections as they were, and onFinish still closes the pull
                    // indicator.
                    String status = jsonObj.getString("status");
                    // Only a "true" status sets the flag shared with SchedualDetailActivity;
                    // either status rebuilds the list from the same object.
                    if (status.equalsIgnoreCase("true")) {

                        SchedualDetailActivity.CheckCurrentTripstatus = true;

                        updateCallList(jsonObj, true);
                    } else {
                        updateCallList(jsonObj, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On failure a toast shows the error text while the screen is still shown, and all
                // sections are reset to their "no schedule" state. onFinish then still closes the
                // pull indicator.
                error.printStackTrace(System.out);
                if (getActivity() != null)
                    Toast.makeText(getActivity(),""+error.getMessage(),Toast.LENGTH_SHORT).show();
                reInitLinearLayouts();
            }

            @Override
            public void onStart() {}

            @Override
            public void onFinish() {
                // Runs after both success and failure, so the pull-to-refresh spinner stops in
                // both cases.
                mPullRefreshScrollView.onRefreshComplete();

            }

            @Override
            public void onRetry(int retryNo) {}

            @Override
            public void onProgress(int bytesWritten, int totalSize) {}
        });




    }

    /**
     * Static, so it needs only a Context. No active network gives false, and a network that is
     * still connecting already counts as available.
     */
    public static boolean isInternetAvailable(Context context)
    {
        NetworkInfo info = ((ConnectivityManager)context
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();

        return info != null && info.isConnectedOrConnecting();
    }

    private void getDataFromDB() { // loads the trips from the local DB when offline.

        try
        {
            // Set true on every offline load, just as a "true" server reply does online.
            SchedualDetailActivity.CheckCurrentTripstatus = true;

            // Skips trips whose status is 4 or whose CancelationStatus is 3. GetCancleTripList and
            // GetResignTripList also delete rows from this table, so trips they removed no longer
            // appear here.
            String selectQuery = "SELECT * FROM TABLETRIP WHERE status != 4 AND CancelationStatus != 3";

            NEMTCloudDBHandler obj  = new NEMTCloudDBHandler(getActivity());
            SQLiteDatabase sqDb ;
            sqDb = obj.getReadableDatabase();


            Cursor cursor = sqDb.rawQuery(selectQuery,null);

            // The manager reads its rows from the open cursor instead of from JSON; the same
            // layout rebuild then follows as for online data.
            schedualListManger = new SchedualListManger(cursor,getActivity(),false);
            reInitLinearLayouts();
            addCallsInViews();

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void GetCancleTripList()  ///// get all cancelled trips and delete them from the local DB.
    {
        UserDataSingleton instance = UserDataSingleton.getInstance(context);

        asHclient.setURLEncodingEnabled(false);

        RequestParams reqParams = new RequestParams();

        reqParams.put("action","getcancell_List");

        reqParams.put("driverID", instance.drv_code);

        // Uses the client set by the preceding doGetCallList call. The reply only changes the
        // local table, so its effect shows in later offline loads, not in the sections now on
        // screen.
        asHclient.get("https://"+instance.domain+"/android/driver_schedule.php?action=getcancell_List&driverID="+instance.drv_code, reqParams, new AsyncHttpResponseHandler() {


            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {
                    String resp = new String(response, "UTF-8");
                    Log.d("Webservices", resp);

                    JSONObject jsonObj = new JSONObject(resp);

                    String status = jsonObj.getString("status");

                    // Any other status leaves the local table untouched.
                    if (status.equalsIgnoreCase("true")) {

                        JSONArray JsnArray =   jsonObj.getJSONArray("userdata");

                        // Each listed entry opens a handler and deletes its row by "tdid". An
                        // entry without "tdid" throws and ends the loop, so earlier entries stay
                        // deleted and later ones are kept.
                        for(int i=0;i<JsnArray.length();i++)
                        {
                            JSONObject usrObj	= 	JsnArray.getJSONObject(i);
                            String tdid =   usrObj.getString("tdid");

                            NEMTCloudDBHandler obj  = new NEMTCloudDBHandler(context);
                            SQLiteDatabase sqDb ;
                            sqDb = obj.getReadableDatabase();
                            obj.DeleteDBTrip(tdid);

                        }
                    }




                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }


            }

            @Override
            public void onRetry(int retryNo) {


            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {

            }

            @Override
            public void onFinish() {

            }

            // Failures are silent; the trips stay in the local table until a later request
            // succeeds.
            @Override
            public void onFailure(int statusCode, Header[] headers,	byte[] errorResponse, Throwable e) {

            }
        });

    }

    public void GetResignTripList()  ///// get the trips reassigned to other drivers and delete them from the local DB.
    {
        UserDataSingleton instance = UserDataSingleton.getInstance(context);

        asHclient.setURLEncodingEnabled(false);

        RequestParams reqParams = new RequestParams();

        reqParams.put("action","getreassign_List");

        reqParams.put("driverID", instance.drv_code);

        // Same request shape as the cancel list, with action "getreassign_List".
        asHclient.get("https://"+instance.domain+"/android/driver_schedule.php?action=getreassign_List&driverID="+instance.drv_code, reqParams, new AsyncHttpResponseHandler() {


            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {
                    String resp = new String(response, "UTF-8");
                    Log.d("Webservices", resp);

                    JSONObject jsonObj = new JSONObject(resp);

                    String status = jsonObj.getString("status");
                    if (status.equalsIgnoreCase("true")) {

                        JSONArray JsnArray =   jsonObj.getJSONArray("userdata");

                        for(int i=0;i<JsnArray.length();i++)
                        {
                            JSONObject usrObj	= 	JsnArray.getJSONObject(i);
                            String tdid =   usrObj.getString("tdid");

                            NEMTCloudDBHandler obj  = new NEMTCloudDBHandler(context);
                            SQLiteDatabase sqDb ;
                            sqDb = obj.getReadableDatabase();
                            obj.DeleteDBTrip(tdid);
                            // After each local delete, one "deletereassign" request per trip goes
                            // back to the server; these requests are sent without waiting for each
                            // other.
                            SendResignTripList(tdid);
                        }
                    }



                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }


            }

            @Override
            public void onRetry(int retryNo) {


            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,	byte[] errorResponse, Throwable e) {

            }
        });

    }

    public void SendResignTripList(String DeleteTrip_id)  ///// sends the "deletereassign" request for the given trip.
    {
        UserDataSingleton instance = UserDataSingleton.getInstance(context);

        asHclient.setURLEncodingEnabled(false);

        RequestParams reqParams = new RequestParams();

        reqParams.put("action","deletereassign");

        reqParams.put("driverID", instance.drv_code);
        reqParams.put("tdid", DeleteTrip_id);

        // The trip id and driver id go both in the query and in the params. The reply status is
        // read, but neither outcome changes local state, and failures are ignored, so a failed
        // notice is not sent again from here.
        asHclient.get("https://"+instance.domain+"/android/driver_schedule.php?action=deletereassign&driverID="+instance.drv_code+"&tdid="+DeleteTrip_id, reqParams, new AsyncHttpResponseHandler() {


            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {
                    String resp = new String(response, "UTF-8");
                    Log.d("Webservices", resp);

                    JSONObject jsonObj = new JSONObject(resp);

                    String status = jsonObj.getString("status");
                    if (status.equalsIgnoreCase("true")) {


                    }



                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }


            }

            @Override
            public void onRetry(int retryNo) {


            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,	byte[] errorResponse, Throwable e) {

            }
        });

    }

}
