/*
 * Models one trip row of a driver's schedule list. It is built either from a TABLETRIP cursor or
 * from a server JSON object, keeps the local TABLETRIP table in step with that data, and fills a
 * SchedualObjectViewModel with click handlers. On the JSON path the tdid decides the work: an
 * unknown trip is inserted with blank local sync columns, and a stored trip with the same status
 * is updated in place. A stored trip with a different status has its locally recorded progress
 * read back and posted to the server's offline_update action one second later; the local row is
 * deleted once the server answers "true". Tapping the row's arrow hands this object to
 * CallDetailSingleton and opens SchedualDetailActivity, pushing any stored progress first when a
 * network is up. Every path fills the fields before any database work, and creates the view model
 * before updateRowView and addActionView.
 */
package com.ellavio.my_ride.DataModels.SchedualListMangerDataModel;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.ellavio.my_ride.Activities.SchedualDetailActivity;
import com.ellavio.my_ride.DataBase.NEMTCloudDBHandler;
import com.ellavio.my_ride.R;
import com.ellavio.my_ride.SingletonClasses.CallDetailSingleton;
import com.ellavio.my_ride.SingletonClasses.UserDataSingleton;
import com.ellavio.my_ride.WebserviceManger.AsyncHttpClient;
import com.ellavio.my_ride.WebserviceManger.AsyncHttpResponseHandler;
import com.ellavio.my_ride.WebserviceManger.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both constructors create a ProgressDialog and set up views and click listeners, so instances are
 * built on the UI thread with an Activity context. The JSON path can also create a Handler, which
 * needs a Looper on the calling thread.
 */
public class SchedualObjectDataModel {
    /**
     * The context this row was built with; its handlers start activities and open databases with
     * it.
     */
    private Context context;

    private  SchedualListManger schedualListManger;

    private  String paperWorkStr = "no", personalBelonggingsStr="no", mediacationStr ="no" ;
    /**
     * Row id returned by the insert in saveInDatabase; SQLiteDatabase.insert gives -1 when the row
     * could not be written.
     */
    long newRowId;
    boolean isRunExist = true;
    private AsyncHttpClient asHclient = new AsyncHttpClient();




    /**
     * Trip fields named after TABLETRIP columns and filled by either constructor. The fields
     * ending in db, together with the change and signature fields below, hold the stored row read
     * back by getRecordExistWithDifferenStaus, and they are what both offline_update requests
     * send. When that method has not run, they keep their "" defaults.
     */
    public String trip_user="",trip_clinic="",trip_tel="",tdid="",drv_id="",date="",pck_add="",pck_time="",pickStatus="",
            dropStatus="",trip_remarks="",startmilage="",endmilage="",
            reqid="",pickup_instruction="",destination_instruction="",d_phnum="",p_phnum="",
            picklocation="",droplocation="",drp_add="",drp_time="",trip_miles="",wc="",type="",status="",
            acknowledge_status="",add_current="",v_pref="",clinic_tel="",pickup_tel="",patient_weight="",stretcher="",
            dstretcher="",bar_stretcher="",escort="",wchair="",dwchair="",oxygen="",pck_add_withoutroom="",
            drp_add_withoutroom="",mod="",tripnumber="",items="",payment_mod="",precollectedamount="",billingtype="",bev="",
            securedwc="",patient_height="",samecaller="",callername="",relationship="",calbackno="",Team="",WaitTime="",
            Tobecollectedamount="",Crew_team="",account_name="",passenger="",smsauthorization="",journynumber="",account_lable="",
            org_apptime="",legid="",abrivation="",location="",cluster_id="",cluster_iddb="",tdiddb = "",
            drv_iddb = "",startmilagedb="",endmilagedb="",AccFstatusdb="",ArrFstatusdb="",
            PickFstatusdb="", DropFstatusdb="",AccFstatusdbT="",ArrFstatusdbT="",
            PickFstatusdbT="", DropFstatusdbT="",statusdb = "", WaitTimedb = "", droplocationdb = "", picklocationdb = "";


    /**
     * Signatures read back from the stored row; pickbase64stringdb is the value posted as
     * signature1.
     */
    public String   base64stringdb = "", pickbase64stringdb="";

    /**
     * Optional in the JSON and set to "" when the key is absent, so the insert and update always
     * write a non-null value.
     */
    public   String  ALpck_add = "",ALdrp_add = "";
    /**
     * Written to the nextDayTrip column by both the insert and the update.
     */
    public boolean nextDayTrip = false;


    /**
     * Change fields come only from the stored row; the requests send them as change_phonenumber,
     * change_address and pharmacy_address.
     */
    public String PhonenumberChange = "";
    public String AddressChange = "";
    public String Pharmacy_AddChange = "";

    /**
     * A non-empty reasonCancelation makes the requests add cancel_reason and send
     * tripCancelationStatus as trip_status instead of the stored status.
     */
    public String reasonCancelation = "";
    public String tripCancelationStatus = "";
    /**
     * Static, so its value is shared by every instance. It is true only while
     * getRecordExistWithDifferenStaus is running, because that method sets it to false again
     * before it returns.
     */
    private static boolean isMethodCalled = false;

        /**
         * Set only after all fields parse; when a constructor's catch is reached first, it stays
         * null.
         */
        public SchedualObjectViewModel schedualObjectViewModel;



    /**
     * Cursor path: reads the current row of c without moving it, so the caller must have
     * positioned the cursor. Any missing column throws from
     * getColumnIndexOrThrow, the exception is only printed, and fields read after that point keep
     * their "" defaults; schedualObjectViewModel then stays null.
     */
    public SchedualObjectDataModel(
                                   Cursor c  ,
                                    Context context, boolean nextDayTrip
                                   )
    {
        // The context is stored before anything else because the database checks and the
        // ProgressDialog below both need it.
        this.context = context;
        this.nextDayTrip = nextDayTrip;
        // Created up front so that the onStart of OffLineAPIUpdationVersion finds a non-null
        // dialog and can show its own.
        progress = new ProgressDialog(context);
        try {
            this.trip_user = c.getString(c.getColumnIndexOrThrow("trip_user"));
            this.trip_clinic = c.getString(c.getColumnIndexOrThrow("trip_clinic"));
            this.trip_tel = c.getString(c.getColumnIndexOrThrow("trip_tel"));
            this.tdid = c.getString(c.getColumnIndexOrThrow("tdid"));
            this.drv_id = c.getString(c.getColumnIndexOrThrow("drv_id"));
            this.date = c.getString(c.getColumnIndexOrThrow("date"));
            this.pck_add = c.getString(c.getColumnIndexOrThrow("pck_add"));
            this.pck_time = c.getString(c.getColumnIndexOrThrow("pck_time"));
            this.pickStatus = c.getString(c.getColumnIndexOrThrow("pickStatus"));
            this.dropStatus = c.getString(c.getColumnIndexOrThrow("dropStatus"));
            this.trip_remarks = c.getString(c.getColumnIndexOrThrow("trip_remarks"));
            this.startmilage = c.getString(c.getColumnIndexOrThrow("startmilage"));
            // Reads the column spelled endtmilage, the same name that saveInDatabase and
            // updateRecordInDb write.
            this.endmilage = c.getString(c.getColumnIndexOrThrow("endtmilage"));
            this.reqid = c.getString(c.getColumnIndexOrThrow("reqid"));
            this.pickup_instruction = c.getString(c.getColumnIndexOrThrow("pickup_instruction"));
            this.destination_instruction = c.getString(c.getColumnIndexOrThrow("destination_instruction"));
            this.d_phnum = c.getString(c.getColumnIndexOrThrow("d_phnum"));
            this.p_phnum = c.getString(c.getColumnIndexOrThrow("p_phnum"));
            this.picklocation = c.getString(c.getColumnIndexOrThrow("picklocation"));
            this.droplocation = c.getString(c.getColumnIndexOrThrow("droplocation"));
            this.drp_add = c.getString(c.getColumnIndexOrThrow("drp_add"));
            this.drp_time = c.getString(c.getColumnIndexOrThrow("drp_time"));
            this.trip_miles = c.getString(c.getColumnIndexOrThrow("trip_miles"));
            this.wc = c.getString(c.getColumnIndexOrThrow("wc"));
            this.type = c.getString(c.getColumnIndexOrThrow("type"));
            this.status = c.getString(c.getColumnIndexOrThrow("status"));
            this.acknowledge_status = c.getString(c.getColumnIndexOrThrow("acknowledge_status"));
            this.add_current = c.getString(c.getColumnIndexOrThrow("add_current"));
            this.v_pref = c.getString(c.getColumnIndexOrThrow("v_pref"));
            this.clinic_tel = c.getString(c.getColumnIndexOrThrow("clinic_tel"));
            this.patient_weight = c.getString(c.getColumnIndexOrThrow("patient_weight"));
            this.stretcher = c.getString(c.getColumnIndexOrThrow("stretcher"));
            this.dstretcher = c.getString(c.getColumnIndexOrThrow("dstretcher"));
            this.bar_stretcher = c.getString(c.getColumnIndexOrThrow("bar_stretcher"));
            this.escort = c.getString(c.getColumnIndexOrThrow("escort"));
            this.wchair = c.getString(c.getColumnIndexOrThrow("wchair"));
            this.dwchair = c.getString(c.getColumnIndexOrThrow("dwchair"));
            this.oxygen = c.getString(c.getColumnIndexOrThrow("oxygen"));

            this.pck_add_withoutroom = c.getString(c.getColumnIndexOrThrow("pck_add_withoutroom"));
            this.drp_add_withoutroom = c.getString(c.getColumnIndexOrThrow("drp_add_withoutroom"));
            this.payment_mod = c.getString(c.getColumnIndexOrThrow("payment_mod"));
            this.tripnumber = c.getString(c.getColumnIndexOrThrow("tripnumber"));
            this.items = c.getString(c.getColumnIndexOrThrow("items"));
            this.precollectedamount = c.getString(c.getColumnIndexOrThrow("precollectedamount"));
            this.billingtype = c.getString(c.getColumnIndexOrThrow("billingtype"));
            this.securedwc = c.getString(c.getColumnIndexOrThrow("securedwc"));
            this.patient_height = c.getString(c.getColumnIndexOrThrow("patient_height"));
            this.samecaller = c.getString(c.getColumnIndexOrThrow("samecaller"));
            this.Team = c.getString(c.getColumnIndexOrThrow("Team"));
            this.WaitTime = c.getString(c.getColumnIndexOrThrow("WaitTime"));
            this.Tobecollectedamount = c.getString(c.getColumnIndexOrThrow("Tobecollectedamount"));
            this.Crew_team = c.getString(c.getColumnIndexOrThrow("Crew_team"));
            this.account_name = c.getString(c.getColumnIndexOrThrow("account_name"));
            this.passenger = c.getString(c.getColumnIndexOrThrow("passenger"));
            this.smsauthorization = c.getString(c.getColumnIndexOrThrow("smsauthorization"));
            this.journynumber = c.getString(c.getColumnIndexOrThrow("journynumber"));
            this.account_lable = c.getString(c.getColumnIndexOrThrow("account_lable"));
            this.org_apptime = c.getString(c.getColumnIndexOrThrow("org_apptime"));
            this.legid = c.getString(c.getColumnIndexOrThrow("legid"));
            this.abrivation = c.getString(c.getColumnIndexOrThrow("abrivation"));
            this.location = c.getString(c.getColumnIndexOrThrow("location"));
            this.cluster_id = c.getString(c.getColumnIndexOrThrow("cluster_id"));


            this.ALpck_add = c.getString(c.getColumnIndexOrThrow("ALpck_add"));
            this.ALdrp_add = c.getString(c.getColumnIndexOrThrow("ALdrp_add"));
            // Cancellation columns, which saveInDatabase fills with "" for a new trip.
            this.reasonCancelation = c.getString(c.getColumnIndexOrThrow("ReasonCancel"));
            this.tripCancelationStatus = c.getString(c.getColumnIndexOrThrow("CancelationStatus"));

            // The cursor path only builds the view; it performs no database reads or writes of its
            // own.
            schedualObjectViewModel= new SchedualObjectViewModel(context);
            // updateRowView and addActionView both dereference schedualObjectViewModel, so it must
            // be created first.
            updateRowView();
            addActionView();
        }
        catch (Exception e) {

            e.printStackTrace();

        }
    }
    /**
     * JSON path: every getString key must be present or a JSONException stops parsing, is printed,
     * and no database work or view setup happens. Only ALpck_add and ALdrp_add are optional.
     * endmilage and trip_miles are not read here and stay "", so updateRecordInDb keeps the stored
     * ones.
     */
    public SchedualObjectDataModel(
                                               JSONObject schedualObjJson,
                                               Context context, boolean nextDayTrip

    )
    {
        this.context = context;
        this.nextDayTrip = nextDayTrip;

        progress = new ProgressDialog(context);

        try {
            this.trip_user = schedualObjJson.getString("trip_user");
            this.trip_clinic = schedualObjJson.getString("trip_clinic");
            this.trip_tel = schedualObjJson.getString("trip_tel");
            this.tdid = schedualObjJson.getString("tdid");
            this.drv_id = schedualObjJson.getString("drv_id");
            this.date = schedualObjJson.getString("date");
            this.pck_add = schedualObjJson.getString("pck_add");
            this.pck_time = schedualObjJson.getString("pck_time");
            this.pickStatus = schedualObjJson.getString("pickStatus");
            this.dropStatus = schedualObjJson.getString("dropStatus");
            this.trip_remarks = schedualObjJson.getString("trip_remarks");
            // endmilage and trip_miles are not read on this path; the javadoc explains the effect
            // on the stored row.
            this.startmilage = schedualObjJson.getString("startmilage");
            this.reqid = schedualObjJson.getString("reqid");
            this.pickup_instruction = schedualObjJson.getString("pickup_instruction");
            this.destination_instruction = schedualObjJson.getString("destination_instruction");
            this.d_phnum = schedualObjJson.getString("d_phnum");
            this.p_phnum = schedualObjJson.getString("p_phnum");
            this.picklocation = schedualObjJson.getString("picklocation");
            this.droplocation = schedualObjJson.getString("droplocation");
            this.drp_add = schedualObjJson.getString("drp_add");
            this.drp_time = schedualObjJson.getString("drp_time");

            this.wc = schedualObjJson.getString("wc");
            this.type = schedualObjJson.getString("type");
            this.status = schedualObjJson.getString("status");
            // Logs the server status, the value that decides the update-or-sync branch below.
            Log.i("6656GHJJJ",  "->" + this.status);
            this.acknowledge_status = schedualObjJson.getString("acknowledge_status");
            this.add_current = schedualObjJson.getString("add_current");
            this.v_pref = schedualObjJson.getString("v_pref");
            this.clinic_tel = schedualObjJson.getString("clinic_tel");
            // pickup_tel takes the p_phnum key, so it always equals p_phnum on this path.
            this.pickup_tel = schedualObjJson.getString("p_phnum");
            this.patient_weight = schedualObjJson.getString("patient_weight");

            this.stretcher = schedualObjJson.getString("stretcher");
            this.dstretcher = schedualObjJson.getString("dstretcher");
            this.bar_stretcher = schedualObjJson.getString("bar_stretcher");
            this.escort = schedualObjJson.getString("escort");
            this.wchair = schedualObjJson.getString("wchair");
            // dwchair is read from the securedwc key, so on this path it holds the same value as
            // securedwc.
            this.dwchair = schedualObjJson.getString("securedwc");
            this.oxygen = schedualObjJson.getString("oxygen");

            this.pck_add_withoutroom = schedualObjJson.getString("pck_add_withoutroom");
            this.drp_add_withoutroom = schedualObjJson.getString("drp_add_withoutroom");


            this.tripnumber = schedualObjJson.getString("tripnumber");
            this.items = schedualObjJson.getString("items");
            this.payment_mod = schedualObjJson.getString("payment_mod");
            this.precollectedamount = schedualObjJson.getString("precollectedamount");
            this.billingtype = schedualObjJson.getString("billingtype");
            this.securedwc = schedualObjJson.getString("securedwc");
            this.patient_height = schedualObjJson.getString("patient_height");
            this.samecaller = schedualObjJson.getString("samecaller");
            // callername is kept on the object only; neither saveInDatabase nor updateRecordInDb
            // writes it.
            this.callername = schedualObjJson.getString("callername");
            // The JSON keys here are lower case (team, wait_time, tobecollectedamount, crew_team),
            // while the fields and columns use Team, WaitTime, Tobecollectedamount and Crew_team.
            this.Team = schedualObjJson.getString("team");
            this.WaitTime = schedualObjJson.getString("wait_time");
            this.Tobecollectedamount = schedualObjJson.getString("tobecollectedamount");
            this.Crew_team = schedualObjJson.getString("crew_team");
            this.account_name = schedualObjJson.getString("account_name");
            this.passenger = schedualObjJson.getString("passenger");
            this.smsauthorization = schedualObjJson.getString("smsauthorization");
            this.journynumber = schedualObjJson.getString("journynumber");
            this.account_lable = schedualObjJson.getString("account_lable");
            this.org_apptime = schedualObjJson.getString("org_apptime");
            this.legid = schedualObjJson.getString("legid");
            this.abrivation = schedualObjJson.getString("abrivation");
            this.location = schedualObjJson.getString("location");
            this.cluster_id = schedualObjJson.getString("cluster_id");

            // has() guards the two optional keys, so a missing address falls back to "" instead of
            // throwing and abandoning the whole row.
            if(schedualObjJson.has("ALpck_add") ){
                this.ALpck_add = schedualObjJson.getString("ALpck_add");
            }else {
                this.ALpck_add = "";
            }

            if(schedualObjJson.has("ALdrp_add") ){
                this.ALdrp_add = schedualObjJson.getString("ALdrp_add");
            }else {
                this.ALdrp_add = "";
            }


            // Branch on the stored copy. For example, if the server sends status "5" and TABLETRIP
            // holds this tdid with status "5", the row is updated. If it holds status "4", or a
            // NULL status, the different-status path runs. If no row has this tdid, the trip is
            // inserted.
            boolean isRecordExist = isRecordExist();
            if(isRecordExist){
                boolean isRecordExistWithSameStaus = isRecordExistWithSameStaus();
                if(isRecordExistWithSameStaus) {
                    // Same status, so the server's trip data overwrites the stored row, while the
                    // local progress columns are left as they are.
                    updateRecordInDb();
                    schedualObjectViewModel= new SchedualObjectViewModel(context);
                    updateRowView();
                    addActionView();
                }else{
                    // isMethodCalled is reset before getRecordExistWithDifferenStaus returns, so
                    // this branch runs unless another instance is inside that method at this
                    // moment. Both branches build the same view; only the first reads back the
                    // stored row and schedules the upload.
                    if(!isMethodCalled) {
                        // On this path the stored row is not updated with the server data. It
                        // stays until a successful upload deletes it.
                        getRecordExistWithDifferenStaus();
                        schedualObjectViewModel= new SchedualObjectViewModel(context);
                        updateRowView();
                        addActionView();
                    }
                    else
                    {
                        schedualObjectViewModel= new SchedualObjectViewModel(context);
                        updateRowView();
                        addActionView();
                    }
                }

            }else {
                // A new trip is inserted with empty signature, flag, change and cancellation
                // columns, and the view is then built from the server values.
                saveInDatabase();
                schedualObjectViewModel= new SchedualObjectViewModel(context);
                updateRowView();
                addActionView();
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

    }





    /**
     * Returns true if any TABLETRIP row has this tdid. The initial true is returned only if
     * moveToNext throws.
     */
    private boolean isRecordExist() {

        // Opens the app's SQLite helper afresh for every check; the query runs on the calling
        // thread.
        NEMTCloudDBHandler ciDB = new NEMTCloudDBHandler(context);
        SQLiteDatabase db = ciDB.getReadableDatabase();
        String filter = " WHERE tdid = ?";
        String query = "SELECT * FROM TABLETRIP" + filter;
        // The tdid is passed as a bound ? argument, not concatenated into the SQL.
        Cursor c = db.rawQuery(query, new String[] { this.tdid });

        boolean recordExists = true;
        try {
            recordExists = c.moveToNext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The cursor is closed even when moveToNext threw, because the catch only prints the
        // exception.
        c.close();

        return recordExists;
    }

    /**
     * Returns true when a stored row has both this tdid and the server's status. For example,
     * server "5" against stored "5" gives true, and against stored "6" gives false. As in
     * isRecordExist, true is also returned if moveToNext throws.
     */
    private boolean isRecordExistWithSameStaus() {

        NEMTCloudDBHandler ciDB = new NEMTCloudDBHandler(context);
        SQLiteDatabase db = ciDB.getReadableDatabase();
        String filter = " WHERE tdid = ? AND status = ?";
        String query = "SELECT * FROM TABLETRIP" + filter;
        // status is the value just parsed from the server, compared as text with the stored status
        // column.
        Cursor c = db.rawQuery(query, new String[] { this.tdid, status });

        boolean recordExists = true;
        try {
            recordExists = c.moveToNext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        c.close();

        return recordExists;
    }

    /**
     * Returns true when a row with this tdid has any other status. Under SQL rules a NULL stored
     * status satisfies neither this != test nor the = test above.
     */
    private boolean isRecordExistWithDiffStaus() {

        NEMTCloudDBHandler ciDB = new NEMTCloudDBHandler(context);
        SQLiteDatabase db = ciDB.getReadableDatabase();
        String filter = " WHERE tdid = ? AND status != ?";
        String query = "SELECT * FROM TABLETRIP" + filter;
        Cursor c = db.rawQuery(query, new String[] { this.tdid, status });

        boolean recordExists = true;
        try {
            recordExists = c.moveToNext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        c.close();

        return recordExists;
    }

    /**
     * Not reset between calls, so each call to getCountRecordExistWithDifferenStaus adds to the
     * total left by the previous call.
     */
    int countcheck = 0;
    /**
     * Scores the stored rows for this tdid by their four F-status flags and returns the running
     * countcheck.
     */
    private int getCountRecordExistWithDifferenStaus(){

        NEMTCloudDBHandler ciDB = new NEMTCloudDBHandler(context);
        SQLiteDatabase db = ciDB.getReadableDatabase();
        String filter = " WHERE tdid = ?";
        String query = "SELECT * FROM TABLETRIP" + filter;
        Cursor c = db.rawQuery(query, new String[] { this.tdid });


        try {
            while (c.moveToNext()) {

               // getString returns null for a NULL column, and equalsIgnoreCase on it then throws.
               // The catch stops the loop, and the partial count is still returned.
               String AccFstatusdb = c.getString(c.getColumnIndexOrThrow("AccFStatus"));
                String ArrFstatusdb = c.getString(c.getColumnIndexOrThrow("ArrFStatus"));
                String PickFstatusdb = c.getString(c.getColumnIndexOrThrow("PickFStatus") );
                String DropFstatusdb = c.getString(c.getColumnIndexOrThrow("DropFStatus"));

                // "offline" on any flag counts +1, "online" on all four counts -1, and a mix of
                // empty or other values changes nothing. Example: ("online","offline","","") adds
                // 1, four "online" subtract 1, and the "" values written by saveInDatabase add 0.
                if (AccFstatusdb.equalsIgnoreCase("offline") || ArrFstatusdb.equalsIgnoreCase("offline") ||
                        PickFstatusdb.equalsIgnoreCase("offline") || DropFstatusdb.equalsIgnoreCase("offline"))
                {
                    countcheck++ ;

                }
                else if (AccFstatusdb.equalsIgnoreCase("online") && ArrFstatusdb.equalsIgnoreCase("online") &&
                        PickFstatusdb.equalsIgnoreCase("online") &&  DropFstatusdb.equalsIgnoreCase("online"))
                {
                    countcheck--;
                }

            }


        }
        catch (Exception e) {
            e.printStackTrace();
        }
        c.close();

        return countcheck;
    }

    boolean bydchek = false;
    /**
     * Copies the stored row's local progress (flags, times, mileage, wait time, signatures, change
     * fields, cancellation) into the db fields, then schedules OffLineAPI to send them.
     */
    private void getRecordExistWithDifferenStaus(){
        // Raised for the duration of the read so the constructor's isMethodCalled check can tell
        // that a read-back is under way.
        isMethodCalled = true;
        NEMTCloudDBHandler ciDB = new NEMTCloudDBHandler(context);
        SQLiteDatabase db = ciDB.getReadableDatabase();
        String filter = " WHERE tdid = ?";
        String query = "SELECT * FROM TABLETRIP" + filter;
        Cursor c = db.rawQuery(query, new String[] { this.tdid });

        try {
            while (c.moveToNext()) {
                this.tdiddb = c.getString(c.getColumnIndexOrThrow("tdid"));
                this.drv_iddb = c.getString(c.getColumnIndexOrThrow("drv_id"));
                this.statusdb = c.getString(c.getColumnIndexOrThrow("status"));
                this.WaitTimedb = c.getString(c.getColumnIndexOrThrow("WaitTime"));
                this.startmilagedb = c.getString(c.getColumnIndexOrThrow("startmilage"));
                // The stored end mileage lives in the column spelled endtmilage; it is posted as
                // endmilage.
                this.endmilagedb = c.getString(c.getColumnIndexOrThrow("endtmilage"));
                this.AccFstatusdb = c.getString(c.getColumnIndexOrThrow("AccFStatus"));
                this.ArrFstatusdb = c.getString(c.getColumnIndexOrThrow("ArrFStatus"));
                this.PickFstatusdb = c.getString(c.getColumnIndexOrThrow("PickFStatus"));
                this.DropFstatusdb = c.getString(c.getColumnIndexOrThrow("DropFStatus"));
                this.AccFstatusdbT = c.getString(c.getColumnIndexOrThrow("AccFStatusT"));
                this.ArrFstatusdbT = c.getString(c.getColumnIndexOrThrow("ArrFStatusT"));
                this.PickFstatusdbT = c.getString(c.getColumnIndexOrThrow("PickFStatusT"));
                this.DropFstatusdbT = c.getString(c.getColumnIndexOrThrow("DropFStatusT"));
                // droplocationdb and picklocationdb take the full drp_add and pck_add addresses,
                // not the droplocation and picklocation columns.
                this.droplocationdb = c.getString(c.getColumnIndexOrThrow("drp_add"));
                this.picklocationdb = c.getString(c.getColumnIndexOrThrow("pck_add"));
                this.cluster_iddb = c.getString(c.getColumnIndexOrThrow("cluster_id"));

                this.base64stringdb = c.getString(c.getColumnIndexOrThrow("base64string"));
                this.pickbase64stringdb = c.getString(c.getColumnIndexOrThrow("pickbase64string"));


                this.PhonenumberChange = c.getString(c.getColumnIndexOrThrow("PhonenumberChange"));
                this.AddressChange = c.getString(c.getColumnIndexOrThrow("AddressChange"));
                this.Pharmacy_AddChange= c.getString(c.getColumnIndexOrThrow("PharmacyAddressChange"));

                // These stored values replace whatever the object held, so the cancel branch in
                // OffLineAPI follows what is recorded locally.
                this.reasonCancelation = c.getString(c.getColumnIndexOrThrow("ReasonCancel"));
                this.tripCancelationStatus = c.getString(c.getColumnIndexOrThrow("CancelationStatus"));

                // Push the locally stored trip data to the server shortly, if a connection is available
                Handler handler = new Handler();
                // One upload is posted for each matching row, on the Looper of the thread running
                // this code. The runnable reads the db fields when it runs, and connectivity is
                // checked at that moment, one second later; when no network is available then,
                // nothing is sent and nothing here retries.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isInternetAvailable(context)) {
                            OffLineAPI();
                        }
                    }
                }, 1000);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        c.close();

        // Cleared after the loop and the cursor close, including when the catch ran.
        isMethodCalled = false;
    }
    /**
     * Returns true when the active network is connected or still connecting; with no active
     * network it returns false.
     */
    public  static boolean isInternetAvailable(Context context){

        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting())
        {
            return true;
        }
        return false;
    }


    /**
     * Overwrites the stored row for this tdid with the trip data. It never writes the local sync
     * columns (the F-status flags and times, signatures, change fields), so local progress
     * survives. End mileage, trip miles and the cancellation are written only when this object
     * holds them, which the JSON path never does, so the stored ones are kept.
     */
    private void updateRecordInDb() {

         SQLiteDatabase db;
         ContentValues values;

        NEMTCloudDBHandler ciDB = new NEMTCloudDBHandler(context);
        // A writable handle is needed here, unlike the read-only checks above.
        db = ciDB.getWritableDatabase();
        values = new ContentValues();
        // tdid is not among the values because it is the key in the WHERE clause of the update
        // below.
        values.put("trip_user", this.trip_user);
        values.put("trip_clinic", this.trip_clinic);
        values.put("trip_tel", this.trip_tel);


        values.put("drv_id", this.drv_id);
        values.put("date", this.date);
        values.put("pck_add", this.pck_add);
        values.put("pck_time", this.pck_time);
        values.put("pickStatus", this.pickStatus);
        values.put("dropStatus", this.dropStatus);
        values.put("trip_remarks", this.trip_remarks);

        values.put("startmilage", this.startmilage);
        // isEmpty needs a non-null value. The cursor path can carry a stored end mileage; the JSON
        // path leaves "", so the stored value is kept.
        if (!this.endmilage.isEmpty())
            values.put("endtmilage", this.endmilage);

        values.put("reqid", this.reqid);
        values.put("pickup_instruction", this.pickup_instruction);
        values.put("destination_instruction", this.destination_instruction);
        values.put("d_phnum", this.d_phnum);
        values.put("p_phnum", this.p_phnum);
        values.put("picklocation", this.picklocation);
        values.put("droplocation", this.droplocation);
        values.put("drp_add", this.drp_add);
        values.put("drp_time", this.drp_time);

        if (!this.trip_miles.isEmpty())
            values.put("trip_miles", this.trip_miles);
        values.put("wc", this.wc);
        values.put("type", this.type);
        values.put("status", this.status);
        values.put("acknowledge_status", this.acknowledge_status);
        values.put("add_current", this.add_current);
        values.put("v_pref", this.v_pref);
        values.put("clinic_tel", this.clinic_tel);
        values.put("patient_weight", this.patient_weight);
        values.put("stretcher", this.stretcher);
        values.put("dstretcher", this.dstretcher);
        values.put("bar_stretcher", this.bar_stretcher);
        values.put("escort", this.escort);
        values.put("wchair", this.wchair);
        values.put("dwchair", this.dwchair);
        values.put("oxygen", this.oxygen);
        values.put("pck_add_withoutroom", this.pck_add_withoutroom);
        values.put("drp_add_withoutroom", this.drp_add_withoutroom);


        values.put("payment_mod", this.payment_mod);
        values.put("tripnumber", this.tripnumber);
        values.put("items", this.items);
        values.put("precollectedamount", this.precollectedamount);
        values.put("billingtype", this.billingtype);
        values.put("securedwc", this.securedwc);
        values.put("patient_height", this.patient_height);
        values.put("samecaller", this.samecaller);
        values.put("Team", this.Team);
        values.put("WaitTime", this.WaitTime);
        values.put("Tobecollectedamount", this.Tobecollectedamount);
        values.put("Crew_team", this.Crew_team);
        values.put("account_name", this.account_name);
        values.put("passenger", this.passenger);
        values.put("smsauthorization", this.smsauthorization);
        values.put("journynumber", this.journynumber);
        values.put("account_lable", this.account_lable);
        values.put("org_apptime", this.org_apptime);
        values.put("legid", this.legid);
        values.put("abrivation", this.abrivation);
        values.put("location", this.location);
        values.put("cluster_id", this.cluster_id);
        // A boolean in ContentValues is bound by Android's SQLite layer as the integer 1 or 0.
        values.put("nextDayTrip", this.nextDayTrip);

        values.put("ALpck_add", this.ALpck_add);
        values.put("ALdrp_add", this.ALdrp_add);


        // The reason and the status are written together and only when a reason is present, so a
        // server update never blanks a stored cancellation.
        if (!this.reasonCancelation.isEmpty()) {
            values.put("ReasonCancel", this.reasonCancelation);
            values.put("CancelationStatus", this.tripCancelationStatus);
        }


        // The number of updated rows is not checked; when no row matches the tdid, nothing is
        // written and nothing is reported.
        try {
            // Which row to update, based on the ID
            db.update(
                    "TABLETRIP",
                    values,
                    "tdid = ?",
                    new String[] { this.tdid });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Inserts the full trip as a new TABLETRIP row, including tdid, and seeds every local progress
     * column with "".
     */
    private void saveInDatabase() {

         SQLiteDatabase db;
         ContentValues values;


        NEMTCloudDBHandler ciDB = new NEMTCloudDBHandler(context);
        db = ciDB.getWritableDatabase();
        values = new ContentValues();
        values.put("trip_user", this.trip_user);
        values.put("trip_clinic", this.trip_clinic);
        values.put("trip_tel", this.trip_tel);
        // tdid is written here because it becomes the lookup key for every later check and update.
        values.put("tdid", this.tdid);

        values.put("drv_id", this.drv_id);
        values.put("date", this.date);
        values.put("pck_add", this.pck_add);
        values.put("pck_time", this.pck_time);
        values.put("pickStatus", this.pickStatus);
        values.put("dropStatus", this.dropStatus);
        values.put("trip_remarks", this.trip_remarks);

        values.put("startmilage", this.startmilage);
        // On the JSON path endmilage and trip_miles are still "", so a new row starts with empty
        // values in these two columns.
        values.put("endtmilage", this.endmilage);

        values.put("reqid", this.reqid);
        values.put("pickup_instruction", this.pickup_instruction);
        values.put("destination_instruction", this.destination_instruction);
        values.put("d_phnum", this.d_phnum);
        values.put("p_phnum", this.p_phnum);
        values.put("picklocation", this.picklocation);
        values.put("droplocation", this.droplocation);
        values.put("drp_add", this.drp_add);
        values.put("drp_time", this.drp_time);

        values.put("trip_miles", this.trip_miles);
        values.put("wc", this.wc);
        values.put("type", this.type);
        values.put("status", this.status);
        values.put("acknowledge_status", this.acknowledge_status);
        values.put("add_current", this.add_current);
        values.put("v_pref", this.v_pref);
        values.put("clinic_tel", this.clinic_tel);
        values.put("patient_weight", this.patient_weight);
        values.put("stretcher", this.stretcher);
        values.put("dstretcher", this.dstretcher);
        values.put("bar_stretcher", this.bar_stretcher);
        values.put("escort", this.escort);
        values.put("wchair", this.wchair);
        values.put("dwchair", this.dwchair);
        values.put("oxygen", this.oxygen);
        values.put("pck_add_withoutroom", this.pck_add_withoutroom);
        values.put("drp_add_withoutroom", this.drp_add_withoutroom);


        values.put("payment_mod", this.payment_mod);
        values.put("tripnumber", this.tripnumber);
        values.put("items", this.items);
        values.put("precollectedamount", this.precollectedamount);
        values.put("billingtype", this.billingtype);
        values.put("securedwc", this.securedwc);
        values.put("patient_height", this.patient_height);
        values.put("samecaller", this.samecaller);
        values.put("Team", this.Team);
        values.put("WaitTime", this.WaitTime);
        values.put("Tobecollectedamount", this.Tobecollectedamount);
        values.put("Crew_team", this.Crew_team);
        values.put("account_name", this.account_name);
        values.put("passenger", this.passenger);
        values.put("smsauthorization", this.smsauthorization);
        values.put("journynumber", this.journynumber);
        values.put("account_lable", this.account_lable);
        values.put("org_apptime", this.org_apptime);
        values.put("legid", this.legid);
        values.put("abrivation", this.abrivation);
        values.put("location", this.location);
        values.put("cluster_id", this.cluster_id);
        values.put("nextDayTrip", this.nextDayTrip);

        values.put("ALpck_add", this.ALpck_add);
        values.put("ALdrp_add", this.ALdrp_add);

        //SIGN
        values.put("base64string","");

        values.put("pickbase64string","");


        // Flags start as "" rather than NULL, so getCountRecordExistWithDifferenStaus can compare
        // them without throwing and counts them as neither offline nor online.
        values.put("AccFStatus","");
        values.put("ArrFStatus","");
        values.put("PickFStatus","");
        values.put("DropFStatus","");

        values.put("AccFStatusT","");
        values.put("ArrFStatusT","");
        values.put("PickFStatusT","");
        values.put("DropFStatusT","");

        values.put("PhonenumberChange","");
        values.put("AddressChange","");
        values.put("PharmacyAddressChange","");

        // The cancellation starts empty, so the requests send the stored status until a reason is
        // recorded.
        values.put("ReasonCancel","");
        values.put("CancelationStatus","");
        try {
            // insert reports most database errors by returning -1 rather than throwing; the catch
            // covers anything else.
            newRowId = db.insert("TABLETRIP", null, values);
        }
        catch (Exception e){
            e.printStackTrace();
        }




    }

    /**
     * Sets the arrow image from the status and wires both buttons; it needs
     * schedualObjectViewModel to be non-null.
     */
    private void addActionView() {
        // Status "9" gets parrow, and "5", "10" or "6" get garrow; any other status keeps whatever
        // background the row view already has.
        if (status.equalsIgnoreCase("9")) {
                schedualObjectViewModel.callDetailesIM.setBackgroundResource(R.drawable.parrow);
        }

        if (status.equalsIgnoreCase("5") || status.equalsIgnoreCase("10")
                || status.equalsIgnoreCase("6")) {
                schedualObjectViewModel.callDetailesIM.setBackgroundResource(R.drawable.garrow);
        }


    // The arrow opens the detail screen only while SchedualDetailActivity.CheckCurrentTripstatus
    // is true; otherwise the tap does nothing.
    schedualObjectViewModel.callDetailesIM.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NEMTCloudDBHandler ciDB = new NEMTCloudDBHandler(context);
            SQLiteDatabase db = ciDB.getReadableDatabase();
            if (SchedualDetailActivity.CheckCurrentTripstatus == true) {
                // When Wi-Fi or mobile is active, stored progress for this tdid is uploaded first.
                // The detail screen then opens only after the server answers "true".
                if (isInternetIsConnected(context)) {
                    if (ciDB.hastripData(tdid)) {
                        OffLineAPIUpdationVersion();
                    } else {
                        // The detail screen receives this object through CallDetailSingleton; the
                        // intent carries no extras.
                        CallDetailSingleton.getInstance().setSchedualObjectDataModel(SchedualObjectDataModel.this);
                        // No FLAG_ACTIVITY_NEW_TASK is set, so the row's context must be an
                        // Activity; an application context would make startActivity throw.
                        Intent intent = new Intent();
                        intent.setClass(context, SchedualDetailActivity.class);
                        context.startActivity(intent);
                    }
                } else {
                    // Without a network the detail screen opens at once and no stored progress is
                    // uploaded.
                    CallDetailSingleton.getInstance().setSchedualObjectDataModel(SchedualObjectDataModel.this);
                    Intent intent = new Intent();
                    intent.setClass(context, SchedualDetailActivity.class);
                    context.startActivity(intent);
                }
            }
        }
    });
        schedualObjectViewModel.mapIB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The map button starts navigation to the pickup address without room; the drop
                    // address text navigates to the drop address. The address is not URI-encoded,
                    // and the catch handles the case where no app can take the intent.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + pck_add_withoutroom));
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Copies this trip's id, passenger, time, date and addresses into the row's views and makes
     * the drop address tappable.
     */
    private void updateRowView() {
        schedualObjectViewModel.callIdTV.setText(tdid);
        schedualObjectViewModel.patientNameTV.setText(trip_user);
        // A wc of "1" shows the text "WC" in place of the pickup time; any other value, for
        // example "0", shows pck_time.
        if(wc.equalsIgnoreCase("1")){
            schedualObjectViewModel.pickUpTimeTV.setText("WC");
        }else{
            schedualObjectViewModel.pickUpTimeTV.setText(pck_time);
        }
        // The date column shows org_apptime, not the date field.
        schedualObjectViewModel.dateTv.setText(org_apptime);
        schedualObjectViewModel.pickUpADTV.setText(pck_add);
        schedualObjectViewModel.addressTV.setText(drp_add);

        // A cluster_id of "" or "0" hides the cluster block; "12", for example, is shown as "C
        // 12".
        if(cluster_id.isEmpty() || cluster_id.equalsIgnoreCase("0")){
            schedualObjectViewModel.layout_cluster.setVisibility(View.GONE);
        }else{
            schedualObjectViewModel.clusterTV.setText("C " + cluster_id);
        }

        schedualObjectViewModel.addressTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Like the map button, this tap starts Google Navigation, here to the drop
                    // address without room; the catch keeps a missing navigation app from crashing
                    // the list.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + drp_add_withoutroom));
                      context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Created in the constructors and replaced in the onStart of OffLineAPIUpdationVersion by the
     * dialog that ProgressDialog.show returns, which is the one dismissed later.
     */
    private ProgressDialog progress ;

    /**
     * Background upload of the stored progress, with no dialog; on success it deletes the local
     * row for tdiddb.
     */
    public void OffLineAPI(){



        // A new client is made for each request, replacing the one created with the field.
        asHclient   = new AsyncHttpClient();

        UserDataSingleton userDataSingleton = UserDataSingleton.getInstance(context);
        // Request timeout of 30000 ms, that is 30 seconds.
        asHclient.setTimeout(30000);
        asHclient.setURLEncodingEnabled(false);
        RequestParams params = new RequestParams();
        // The times come from the T columns and the mileage, wait time and signature from the
        // stored row, so the request reports local progress rather than the server's copy.
        params.put("action", "offline_update");
        params.put("driverID", drv_iddb);
        params.put("tripID", tdiddb );
        params.put("ac_time", AccFstatusdbT );
        params.put("ar_time", ArrFstatusdbT);
        params.put("startmilage", startmilagedb);
        params.put("endmilage", endmilagedb);
        params.put("wait_time_by_driver", WaitTimedb);
        params.put("pick_time", PickFstatusdbT);
        params.put("drop_time", DropFstatusdbT);
        params.put("signature1", pickbase64stringdb);


        params.put("change_phonenumber", PhonenumberChange);
        params.put("change_address", AddressChange);
        params.put("pharmacy_address", Pharmacy_AddChange);


        // With a stored reason, for example "No show", the request sends cancel_reason plus the
        // stored CancelationStatus as trip_status; without one it sends the stored status.
        if(!reasonCancelation.equals("")){
            params.put("cancel_reason", reasonCancelation);
            params.put("trip_status", tripCancelationStatus);
        }else{
            params.put("trip_status", statusdb);
        }



        Log.i("Sigg11", base64stringdb);
        Log.i("Sigg22", pickbase64stringdb);
        Log.i("eendMileOff", endmilagedb);

        // The host comes from UserDataSingleton.domain, so the user data must be loaded before any
        // upload.
        String url = "https://" + userDataSingleton.domain + "/android/driver_schedule.php";


        asHclient.post(url , params,new AsyncHttpResponseHandler() {



            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                // called when response HTTP status is "200 OK"
                try {
                    String str = new String(responseBody, "UTF-8");
                    Log.d("Webservices", str);

                    JSONObject resObj = new JSONObject(str);
                    // The reply is accepted only when its status field equals "true", ignoring
                    // case; an unparseable body or a missing key lands in the catch and the local
                    // row is kept.
                    String status = resObj.getString("status");
                    if (status.equalsIgnoreCase("true")) {
                        NEMTCloudDBHandler ciDB = new NEMTCloudDBHandler(context);
                        SQLiteDatabase db = ciDB.getReadableDatabase();
                        // After the delete, the next JSON pass for this trip finds no row, so it
                        // takes the insert path and starts with fresh local columns.
                        ciDB.DeleteDBTrip(tdiddb);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            // On failure the local row stays, so a later JSON pass with a status that differs from
            // the stored one reads it back and tries the upload again.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace(System.out);
                // getMessage() can be null for some failures; the concatenation prints "null".
                Log.i("ErrorOfflineAPI",""+error.getMessage());

            }

            @Override
            public void onFinish() {
                // Completed the request (either success or failure)

            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                // Progress notification
            }

            @Override
            public void onRetry(int retryNo) {
                // Request was retried
            }
        });

    }

    /**
     * Same request as OffLineAPI, but it blocks the screen with a dialog and, once the server
     * accepts, opens the detail screen for this trip.
     */
    public void OffLineAPIUpdationVersion(){
        asHclient   = new AsyncHttpClient();
        UserDataSingleton userDataSingleton = UserDataSingleton.getInstance(context);
        asHclient.setTimeout(30000);
        asHclient.setURLEncodingEnabled(false);
        RequestParams params = new RequestParams();
        params.put("action", "offline_update");
        params.put("driverID", drv_iddb);
        params.put("tripID", tdiddb );
        params.put("ac_time", AccFstatusdbT );
        params.put("ar_time", ArrFstatusdbT);
        params.put("startmilage", startmilagedb);
        params.put("endmilage", endmilagedb);
        params.put("wait_time_by_driver", WaitTimedb);
        params.put("pick_time", PickFstatusdbT);
        params.put("drop_time", DropFstatusdbT);
        params.put("signature1", pickbase64stringdb);

        params.put("change_phonenumber", PhonenumberChange);
        params.put("change_address", AddressChange);
        params.put("pharmacy_address", Pharmacy_AddChange);

        if(!reasonCancelation.equals("")){
            params.put("cancel_reason", reasonCancelation);
            params.put("trip_status", tripCancelationStatus);
        }else{
            params.put("trip_status", statusdb);
        }
        Log.i("Sigg11", base64stringdb);
        Log.i("Sigg22", pickbase64stringdb);
        Log.i("eendMileOff", endmilagedb);

        String url = "https://" + userDataSingleton.domain + "/android/driver_schedule.php";

        asHclient.post(url , params,new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                // Skips the dialog when progress is null and avoids stacking a second one when it
                // is already showing.
                if (progress != null) {
                    // Start Progress Dialog
                    if (!(progress.isShowing())) {
                        // The dialog is indeterminate and cannot be cancelled, so the user waits
                        // until onSuccess or onFailure dismisses it.
                        progress = ProgressDialog.show(context, "", "Please wait...", true, false);
                    }
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // called when response HTTP status is "200 OK"
                try {
                    String str = new String(responseBody, "UTF-8");
                    Log.d("Webservices", str);

                    JSONObject resObj = new JSONObject(str);
                    String status = resObj.getString("status");
                    // Dismissed before the status check, so any parsed reply closes the dialog; a
                    // "false" status leaves the user on the list with the row kept.
                    progress.dismiss();
                    if (status.equalsIgnoreCase("true")) {
                        NEMTCloudDBHandler ciDB = new NEMTCloudDBHandler(context);
                        SQLiteDatabase db = ciDB.getReadableDatabase();
                        // The local row is removed before the detail screen opens, so the detail
                        // screen does not see the uploaded progress as pending.
                        ciDB.DeleteDBTrip(tdiddb);

                        CallDetailSingleton.getInstance().setSchedualObjectDataModel(SchedualObjectDataModel.this);
                        Intent intent = new Intent();
                        intent.setClass(context, SchedualDetailActivity.class);
                        context.startActivity(intent);
                    }
                } catch (Exception e) {
                    // Covers a body that is not valid JSON or lacks status, so the dialog does not
                    // stay up.
                    progress.dismiss();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failed request closes the dialog and opens nothing; the local row is kept for
                // a later attempt.
                progress.dismiss();
                error.printStackTrace(System.out);
                Log.i("ErrorOfflineAPI",""+error.getMessage());

            }

            @Override
            public void onFinish() {
                // Completed the request (either success or failure)

            }
            // Progress notification
            @Override
            public void onProgress(int bytesWritten, int totalSize) {

            }
            // Request was retried

            @Override
            public void onRetry(int retryNo) {

            }

        });
    }


    /**
     * Status of the device internet connection
     */
    public static boolean isInternetIsConnected(Context context) {

        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // Returns true for an active network of Wi-Fi or mobile type, without checking whether it
        // is connected yet.
        if (networkInfo != null) {

            // Any other type, or no active network at all, gives false.
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return true;
            }
        }
        return false;



    }



}
