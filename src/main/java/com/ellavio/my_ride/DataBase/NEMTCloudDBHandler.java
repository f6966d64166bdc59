/*
 * Keeps the app's trip, passenger and escort records in a local SQLite database. Each trip row has
 * a unique trip id (tdid) and can share a cluster_id with other trips. The status update methods
 * change a single row by tdid when the cluster id is "" or "0". Otherwise they change rows of that
 * cluster, picked by address or taken all at once. The passenger and escort tables are append-only
 * lists that are read back whole and deleted by their image string. Every method asks the helper
 * for a database handle on each call, and those that close it are reopened by the next get call.
 */
package com.ellavio.my_ride.DataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import com.ellavio.my_ride.SingletonClasses.EscortsHelper;
import com.ellavio.my_ride.SingletonClasses.PassengerHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLiteOpenHelper subclass. The schema is built lazily, on the first getReadableDatabase or
 * getWritableDatabase call against a device that has no nemt_cloud.db yet.
 */
public class NEMTCloudDBHandler extends SQLiteOpenHelper{

    /**
     * Kept only so the insert methods can show Toast messages, so it must stay a valid Context for
     * as long as this helper is used.
     */
    Context context;
    /**
     * Raising this number makes the framework call onUpgrade on devices that already hold an older
     * database file.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String DATABASE_NAME = "nemt_cloud.db";

    /**
     * Main trip table. Every status update and delete in this class works on it.
     */
    public static final String TABLE_TRIP = "TABLETRIP";

    public static final String KEY_ID = "id";
    public static final String KEY_trip_user = "trip_user";
    public static final String KEY_trip_clinic = "trip_clinic";
    public static final String KEY_trip_tel = "trip_tel";
    /**
     * Trip id column. It is declared UNIQUE in CREATE_TRIP_TABLE, so at most one row can match a
     * tdid filter, and an insert that repeats an existing tdid fails.
     */
    public static final String KEY_tdid = "tdid";
    public static final String KEY_drv_id = "drv_id";
    public static final String KEY_date = "date";
    public static final String KEY_pck_add = "pck_add";
    public static final String KEY_pck_time = "pck_time";
    public static final String KEY_pickStatus = "pickStatus";
    public static final String KEY_dropStatus = "dropStatus";
    public static final String KEY_trip_remarks = "trip_remarks";
    public static final String KEY_trip_miles = "trip_miles";
    public static final String KEY_startmilage = "startmilage";
    /**
     * The stored column name is endtmilage, which differs from the constant's name, so raw SQL
     * should use the constant rather than a hand-typed name.
     */
    public static final String KEY_endmilage = "endtmilage";
    public static final String KEY_reqid = "reqid";
    public static final String KEY_pickup_instruction = "pickup_instruction";
    public static final String KEY_destination_instruction = "destination_instruction";
    public static final String KEY_d_phnum = "d_phnum";
    public static final String KEY_p_phnum = "p_phnum";
    public static final String KEY_picklocation = "picklocation";
    public static final String KEY_droplocation = "droplocation";
    public static final String KEY_drp_add = "drp_add";
    public static final String KEY_drp_time = "drp_time";
    public static final String KEY_wc = "wc";
    public static final String KEY_type = "type";
    public static final String KEY_status = "status";
    public static final String KEY_acknowledge_status = "acknowledge_status";
    public static final String KEY_add_current = "add_current";
    public static final String KEY_v_pref = "v_pref";
    public static final String KEY_clinic_tel = "clinic_tel";
    public static final String KEY_pickup_tel = "pickup_tel";
    public static final String KEY_patient_weight = "patient_weight";
    public static final String KEY_stretcher = "stretcher";
    public static final String KEY_dstretcher = "dstretcher";
    public static final String KEY_bar_stretcher = "bar_stretcher";
    public static final String KEY_escort = "escort";
    public static final String KEY_wchair = "wchair";
    public static final String KEY_dwchair = "dwchair";
    public static final String KEY_oxygen = "oxygen";
    public static final String KEY_pck_add_withoutroom = "pck_add_withoutroom";
    public static final String KEY_drp_add_withoutroom = "drp_add_withoutroom";
    public static final String KEY_tripnumber = "tripnumber";
    public static final String KEY_items = "items";
    public static final String KEY_payment_mod = "payment_mod";
    public static final String KEY_precollectedamount = "precollectedamount";
    public static final String KEY_billingtype = "billingtype";
    public static final String KEY_securedwc = "securedwc";
    public static final String KEY_patient_height = "patient_height";
    public static final String KEY_samecaller = "samecaller";
    public static final String KEY_callername = "callername";
    public static final String KEY_Team = "Team";
    public static final String KEY_WaitTime = "WaitTime";
    public static final String KEY_Tobecollectedamount = "Tobecollectedamount";
    public static final String KEY_Crew_team = "Crew_team";
    public static final String KEY_account_name = "account_name";
    public static final String KEY_passenger = "passenger";
    public static final String KEY_smsauthorization = "smsauthorization";
    public static final String KEY_journynumber = "journynumber";
    public static final String KEY_account_lable = "account_lable";
    public static final String KEY_org_apptime = "org_apptime";
    public static final String KEY_legid = "legid";
    public static final String KEY_base64string = "base64string";
    public static final String KEY_pickbase64string = "pickbase64string";
    public static final String KEY_location = "location";
    public static final String KEY_abrivation = "abrivation";
    /**
     * Declared BOOLEAN in the schema, which SQLite treats as numeric affinity, so stored values
     * read back as numbers rather than true or false.
     */
    public static final String KEY_nextDayTrip = "nextDayTrip";
    public static final String KEY_AccFStatus = "AccFStatus";
    public static final String KEY_ArrFStatus = "ArrFStatus";
    public static final String KEY_PickFStatus = "PickFStatus";
    public static final String KEY_DropFStatus = "DropFStatus";
    public static final String KEY_AccFStatusT = "AccFStatusT";
    public static final String KEY_ArrFStatusT = "ArrFStatusT";
    public static final String KEY_PickFStatusT = "PickFStatusT";
    public static final String KEY_DropFStatusT = "DropFStatusT";
    public static final String KEY_ALdrp_add = "ALdrp_add";
    public static final String KEY_ALpck_add = "ALpck_add";
    /**
     * Groups several trip rows. The update methods treat "" or "0" here as meaning the trip is not
     * part of a cluster.
     */
    public static final String KEY_cluster_id = "cluster_id";
    public static final String KEY_PhonenumberChange = "PhonenumberChange";
    public static final String KEY_AddressChange = "AddressChange";
    /**
     * As with the next two keys, the column name stored in SQLite is spelled differently from the
     * constant's name, so queries must go through the constant.
     */
    public static final String KEY_Pharmacy_AddChange = "PharmacyAddressChange";
    public static final String KEY_ResonCancel = "ReasonCancel";
    public static final String KEY_CancelTripStatus = "CancelationStatus";

    //Passenger and Escorts Data Insertion.....

    public static final String TABLE_Passenger = "TABLEPassenger";
    public static final String KEY_Passengername = "passengername";
    public static final String KEY_image_passenger = "imagefile";
    public static final String KEY_tripid_passenger = "tripid";
    public static final String KEY_driverid_passenger = "driverid";

    /**
     * The passenger and escort tables have the same column names (imagefile, tripid and driverid)
     * apart from their own name column.
     */
    String CREATE_Passenger_TABLE = "CREATE TABLE " + TABLE_Passenger + "("
            + KEY_Passengername + " TEXT," + KEY_image_passenger + " TEXT,"
            + KEY_tripid_passenger + " TEXT," + KEY_driverid_passenger + " TEXT" + ")";

    public static final String TABLE_Escort = "TABLEEscort";
    public static final String KEY_Escortname = "escortname";
    public static final String KEY_image_escort = "imagefile";
    public static final String KEY_tripid_escort = "tripid";
    public static final String KEY_driverid_escort = "driverid";

    String CREATE_Escort_Table = "CREATE TABLE "+ TABLE_Escort + "("
            + KEY_Escortname + " TEXT," + KEY_image_escort + " TEXT,"
            + KEY_tripid_escort + " TEXT," + KEY_driverid_escort + " TEXT" + ")";

    //Clockin and Clockout Data saving.....

    public static final String TABLE_Clockin_Clockout = "TABLEClockinClockout";


    /**
     * Every column except the integer primary key id and the BOOLEAN nextDayTrip is TEXT, so
     * statuses, times and mileages are stored and compared as strings.
     */
    String CREATE_TRIP_TABLE = "CREATE TABLE " + TABLE_TRIP + "("
            + KEY_ID + " INTEGER PRIMARY KEY,"+ KEY_trip_user + " TEXT," + KEY_trip_clinic + " TEXT," + KEY_trip_tel + " TEXT,"
            + KEY_tdid + " TEXT UNIQUE," + KEY_drv_id + " TEXT," + KEY_date + " TEXT," + KEY_pck_add + " TEXT,"
            + KEY_pck_time + " TEXT," + KEY_pickStatus + " TEXT," + KEY_dropStatus + " TEXT," + KEY_trip_remarks + " TEXT,"
            + KEY_trip_miles + " TEXT," + KEY_startmilage + " TEXT," + KEY_endmilage + " TEXT," + KEY_reqid + " TEXT,"
            + KEY_pickup_instruction + " TEXT," + KEY_destination_instruction + " TEXT,"
            + KEY_d_phnum + " TEXT," + KEY_p_phnum + " TEXT," + KEY_picklocation + " TEXT,"
            + KEY_droplocation + " TEXT," + KEY_drp_add + " TEXT,"
            + KEY_drp_time + " TEXT," + KEY_wc + " TEXT," + KEY_type + " TEXT," + KEY_status + " TEXT,"
            + KEY_acknowledge_status + " TEXT," + KEY_add_current + " TEXT," + KEY_v_pref + " TEXT," + KEY_clinic_tel + " TEXT,"
            + KEY_pickup_tel + " TEXT," + KEY_patient_weight + " TEXT," + KEY_stretcher + " TEXT," + KEY_dstretcher + " TEXT," + KEY_bar_stretcher + " TEXT,"
            + KEY_escort + " TEXT," + KEY_wchair + " TEXT," + KEY_dwchair + " TEXT," + KEY_oxygen + " TEXT,"
            + KEY_pck_add_withoutroom + " TEXT," + KEY_drp_add_withoutroom + " TEXT," + KEY_tripnumber + " TEXT,"
            + KEY_items + " TEXT," + KEY_payment_mod + " TEXT,"   + KEY_precollectedamount + " TEXT,"
            + KEY_billingtype + " TEXT," + KEY_securedwc + " TEXT," + KEY_patient_height + " TEXT,"
            + KEY_samecaller + " TEXT," + KEY_callername + " TEXT," + KEY_Team + " TEXT," + KEY_WaitTime + " TEXT," + KEY_Tobecollectedamount + " TEXT," + KEY_Crew_team + " TEXT,"
            + KEY_account_name + " TEXT," + KEY_passenger + " TEXT,"
            + KEY_smsauthorization + " TEXT," + KEY_journynumber + " TEXT," + KEY_account_lable + " TEXT," + KEY_org_apptime + " TEXT,"
            + KEY_legid + " TEXT," + KEY_base64string + " TEXT," + KEY_pickbase64string + " TEXT," + KEY_abrivation + " TEXT,"
            + KEY_location + " TEXT," + KEY_nextDayTrip + " BOOLEAN," + KEY_AccFStatus + " TEXT," + KEY_ArrFStatus + " TEXT,"
            + KEY_PickFStatus + " TEXT," + KEY_DropFStatus + " TEXT," + KEY_AccFStatusT + " TEXT," + KEY_ArrFStatusT + " TEXT,"
            + KEY_PickFStatusT + " TEXT," + KEY_DropFStatusT + " TEXT,"
            + KEY_ALdrp_add + " TEXT," + KEY_ALpck_add + " TEXT,"+ KEY_cluster_id + " TEXT,"
            + KEY_PhonenumberChange + " TEXT," + KEY_AddressChange + " TEXT," + KEY_Pharmacy_AddChange + " TEXT,"
            + KEY_ResonCancel + " TEXT," + KEY_CancelTripStatus + " TEXT" + ")";

    /**
     * Passing null as the cursor factory gives the default cursors. The file name and version
     * passed here decide when onCreate or onUpgrade runs.
     */
    public NEMTCloudDBHandler(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Runs once, when the database file is first created. The three CREATE statements share one
     * try block, so an SQLException from any of them skips the ones after it and is only printed,
     * not rethrown.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL(CREATE_TRIP_TABLE);
            db.execSQL(CREATE_Passenger_TABLE);
            db.execSQL(CREATE_Escort_Table);
        }catch (SQLException e){
            e.printStackTrace();
        }
    }

    /**
     * Only the trip table is dropped before onCreate runs again, so every stored trip row is
     * discarded on a version change.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " +TABLE_TRIP);
        onCreate(db);
    }

    //using this method get number of trips with status 4.....
    public int GetDBTripCount(){

        // The count is the cursor's row count for every trip whose status compares equal to 4. For
        // example, rows with statuses "4", "4" and "9" give 2, and an empty table gives 0.
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("SELECT * FROM " +TABLE_TRIP+ " WHERE " + KEY_status + " = "+ 4 + " ", null);
        cursor.moveToFirst()  ;
        int tripcount = cursor.getCount();
        cursor.close();
        return tripcount;
    }

    /**
     * Looks up the single row for trip_id. tdid is UNIQUE, so only one row can match. It returns
     * false when no row matches, so both a missing trip and a trip with status "9" give false.
     */
    public boolean hastripData(String trip_id) {

        boolean data_flag =false;
        // The trip id is bound as a parameter, so it is matched as a plain value and never spliced
        // into the SQL text.
        String selectQuery = "SELECT * FROM " + TABLE_TRIP + " WHERE " + KEY_tdid + "= ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{trip_id});
        // The trip counts as present unless its status is 9.
        if (cursor.moveToFirst()) {
            String dataType = cursor.getString(cursor.getColumnIndex(KEY_status));
            if(!dataType.equals("9")) {
                data_flag = true;
            }
        }
        cursor.close();
        return data_flag;
    }

    //using this method delete trip...
    public void DeleteDBTrip(String Trip_id){
        // Removes the trip whose tdid equals Trip_id. Because tdid is UNIQUE, at most one row
        // goes, and an unknown id removes nothing.
        SQLiteDatabase db = this.getWritableDatabase();

        db.delete(TABLE_TRIP, KEY_tdid+ " = ?", new String[]{Trip_id});
        // Closing here closes the helper's shared handle. The next getReadableDatabase or
        // getWritableDatabase call opens a new one.
        db.close();

    }

    /**
     * Removes every trip row carrying this cluster id in one statement, however many legs the
     * cluster has.
     */
    public void DeleteDBClusterTrip(String Cluster_id){
        SQLiteDatabase db = this.getWritableDatabase();

        db.delete(TABLE_TRIP, KEY_cluster_id+ " = ?", new String[]{Cluster_id});
        db.close();

    }

    /**
     * Records a drop-off: it writes status, drop mood, drop time, end mileage and the drop image
     * string. Which rows get them depends on whether ClusterId marks a cluster.
     */
    public void UpdateDBTripDropStatus(String Status, String Trip_ID,String ClusterId,String Droplocation,
                                       String Mood,String currentTime,String Endmilage,String PickLocation,String base64){

        // An empty or "0" cluster id means a lone trip, and only the row with tdid = Trip_ID is
        // written. For example, ClusterId "0" with Trip_ID "T5" updates just T5's row, while any
        // other ClusterId takes the cluster branch and ignores Trip_ID.
        if(ClusterId.equalsIgnoreCase("") || ClusterId.equalsIgnoreCase("0")){
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues data = new ContentValues();

            String strFilter = KEY_tdid + " = ?";

            data.put(KEY_status, Status);
            data.put(KEY_DropFStatus, Mood);
            data.put(KEY_DropFStatusT, currentTime);
            data.put(KEY_endmilage, Endmilage);
            data.put(KEY_base64string,base64);

            db.update(TABLE_TRIP,data, strFilter,new String[]{Trip_ID});
        }else{
            // Collects the drop address of every trip in the cluster first, so the loop below can
            // decide whether Droplocation belongs to this cluster.
            List <String> droploc = new ArrayList<>();
            SQLiteDatabase db = this.getReadableDatabase();
            String strfilter= " WHERE " + KEY_cluster_id + " = ?";
            Cursor cursor = db.rawQuery("SELECT * FROM " +TABLE_TRIP+strfilter,new String[]{ClusterId});

            try {
                if (cursor != null) {
                    while (cursor.moveToNext()) {

                        String drop_add = cursor.getString(cursor.getColumnIndexOrThrow(KEY_drp_add));
                        droploc.add(drop_add);

                    }
                }
                cursor.close();
            }catch (Exception e){
                e.printStackTrace();
            }

            // Each collected address that equals Droplocation, ignoring case, runs one update.
            // That update writes every cluster row with that drop address, so repeated matches
            // write the same values again. For example, addresses A, A and B with Droplocation A
            // run the update twice, both times changing both A rows and leaving B alone.
            for (int i= 0 ; i < droploc.size() ; i ++) {
                if (droploc.get(i).equalsIgnoreCase(Droplocation)) {
                    ContentValues data = new ContentValues();
                    data.put(KEY_status, Status);
                    data.put(KEY_DropFStatus, Mood);
                    data.put(KEY_DropFStatusT, currentTime);
                    data.put(KEY_endmilage, Endmilage);
                    data.put(KEY_base64string,base64);
                    SQLiteDatabase db2 = this.getWritableDatabase();
                    db2.update(TABLE_TRIP, data,  KEY_cluster_id + " = ? AND " + KEY_drp_add + " = ?", new String[]{ClusterId,Droplocation});
                }
            }

        }

    }


    /**
     * Records a pickup: it writes status, pickup mood, pickup time, wait time, the pickup image
     * and the three change flags. The value passed as Endmilage is stored in the startmilage
     * column.
     */
    public void UpdateDBTripPickStatus(String Status, String Trip_ID,String clustertripId,String Droplocation,
                                       String Endmilage,String Mood,String currentTime,String waitingtime,
                                       String ManualPickupAdd,String PhonenumberChange,String AddressChange,
                                       String Pharmacy_AddChange,String base64image){

        // Same split as the drop-off method: "" or "0" updates only the row with tdid = Trip_ID.
        if(clustertripId.equalsIgnoreCase("") || clustertripId.equalsIgnoreCase("0")){
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues data = new ContentValues();

            String strFilter = KEY_tdid + " = ?";

            data.put(KEY_status, Status);
            data.put(KEY_startmilage, Endmilage);
            data.put(KEY_PickFStatus, Mood);
            data.put(KEY_PickFStatusT, currentTime);
            data.put(KEY_WaitTime,waitingtime);
            data.put(KEY_pickbase64string,base64image);
            data.put(KEY_PhonenumberChange,PhonenumberChange);
            data.put(KEY_AddressChange,AddressChange);
            data.put(KEY_Pharmacy_AddChange,Pharmacy_AddChange);

            db.update(TABLE_TRIP,data, strFilter,new String[]{Trip_ID});
        }else{

            // Reads the pickup address of every trip in the cluster, in the order SQLite returns
            // them, since the query has no ORDER BY.
            List <String> pickloc = new ArrayList<>();
            SQLiteDatabase db = this.getReadableDatabase();
            String strfilter= " WHERE " + KEY_cluster_id + " = ?";
            Cursor cursor = db.rawQuery("SELECT * FROM " +TABLE_TRIP+strfilter,new String[]{clustertripId});

            try {
                if (cursor != null) {
                    while (cursor.moveToNext()) {

                        String Pick_add = cursor.getString(cursor.getColumnIndexOrThrow(KEY_pck_add));
                        pickloc.add(Pick_add);

                    }
                }
                cursor.close();
            }catch (Exception e){
                e.printStackTrace();
            }

            // The size check guards the get(0) below against a cluster id that has no rows.
            if(pickloc.size()>0){
                // The loop bound is 1, so only the first returned row's pickup address is compared
                // with ManualPickupAdd, ignoring case.
                for (int i= 0 ; i < 1 ; i ++) {
                    if (pickloc.get(i).equalsIgnoreCase(ManualPickupAdd)) {
                        SQLiteDatabase db2 = this.getWritableDatabase();

                        ContentValues data2 = new ContentValues();
                        data2.put(KEY_status, Status);
                        data2.put(KEY_startmilage, Endmilage);
                        data2.put(KEY_PickFStatus, Mood);
                        data2.put(KEY_PickFStatusT, currentTime);
                        data2.put(KEY_WaitTime,waitingtime);
                        data2.put(KEY_pickbase64string,base64image);
                        data2.put(KEY_PhonenumberChange,PhonenumberChange);
                        data2.put(KEY_AddressChange,AddressChange);
                        data2.put(KEY_Pharmacy_AddChange,Pharmacy_AddChange);
                        // Unlike the drop-off method, this filter uses Trip_ID as well as the
                        // pickup address, so at most one row changes even in a cluster. For
                        // example, with cluster rows "X" and "Y" and ManualPickupAdd "x", the
                        // first row matches and the row with tdid = Trip_ID and pck_add "x" is
                        // written.
                        db2.update(TABLE_TRIP, data2,  KEY_tdid + " = ? AND " + KEY_pck_add + " = ?", new String[]{Trip_ID,ManualPickupAdd});
                    }
                }
            }



        }



    }

    /**
     * Writes status plus the AccFStatus mood and AccFStatusT time. A lone trip is updated by
     * TripId, and a cluster has every one of its rows set to the same three values.
     */
    public void UpdateDBTripStatusAcc(String status, String TripId,String cluster_id, String dropLoc, String Mood, String currentTime) {

        if(cluster_id.equalsIgnoreCase("")|| cluster_id.equalsIgnoreCase("0")){
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues data = new ContentValues();

            String strFilter = KEY_tdid + " = ?";

            data.put(KEY_status, status);
            data.put(KEY_AccFStatus,Mood);
            data.put(KEY_AccFStatusT,currentTime);

            db.update(TABLE_TRIP, data, strFilter, new String[]{TripId});
        }else{
            // In the cluster branch, each cluster row is updated by its own tdid while the cursor
            // over the same cluster is still open. The updates leave cluster_id unchanged, so the
            // set of rows being iterated stays the same.
            SQLiteDatabase db = this.getWritableDatabase();

            String strfilter = " WHERE " + KEY_cluster_id + " = ?";
            Cursor cursor = db.rawQuery("SELECT * FROM " +TABLE_TRIP+strfilter,new String[]{cluster_id});

            try {
                if (cursor != null) {
                    while (cursor.moveToNext()) {

                        String TripID = cursor.getString(cursor.getColumnIndexOrThrow(KEY_tdid));

                        ContentValues data2 = new ContentValues();
                        String strFilterNew = KEY_tdid + " = ?";

                        data2.put(KEY_status,status);
                        data2.put(KEY_AccFStatus,Mood);
                        data2.put(KEY_AccFStatusT,currentTime);
                        db.update(TABLE_TRIP,data2,strFilterNew,new String[]{TripID});
                    }
                }
                cursor.close();
            }catch (Exception e){
                e.printStackTrace();
            }

        }

    }

    /**
     * Its body matches UpdateDBTripStatusAcc column for column. It writes AccFStatus and
     * AccFStatusT, not the ArrFStatus columns, and fills every row of a cluster with the same
     * values.
     */
    public void UpdateDBTripStatusArrivedatdropoff(String status, String TripId,String cluster_id, String dropLoc, String Mood, String currentTime) {

        if(cluster_id.equalsIgnoreCase("")|| cluster_id.equalsIgnoreCase("0")) {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues data = new ContentValues();

            String strFilter = KEY_tdid + " = ?";

            data.put(KEY_status, status);
            data.put(KEY_AccFStatus, Mood);
            data.put(KEY_AccFStatusT, currentTime);

            db.update(TABLE_TRIP, data, strFilter, new String[]{TripId});
        }else{

            // Each tdid read from the cursor gets its own update, so all legs of the cluster end
            // with identical status, mood and time.
            SQLiteDatabase db = this.getWritableDatabase();

            String strfilter = " WHERE " + KEY_cluster_id + " = ?";
            Cursor cursor = db.rawQuery("SELECT * FROM " +TABLE_TRIP+strfilter,new String[]{cluster_id});

            try {
                if (cursor != null) {
                    while (cursor.moveToNext()) {

                        String TripID = cursor.getString(cursor.getColumnIndexOrThrow(KEY_tdid));

                        ContentValues data2 = new ContentValues();
                        String strFilterNew = KEY_tdid + " = ?";

                        data2.put(KEY_status,status);
                        data2.put(KEY_AccFStatus,Mood);
                        data2.put(KEY_AccFStatusT,currentTime);
                        db.update(TABLE_TRIP,data2,strFilterNew,new String[]{TripID});
                    }
                }
                cursor.close();
            }catch (Exception e){
                e.printStackTrace();
            }

        }

    }

    /**
     * Records an arrival: it writes status, ArrFStatus mood, ArrFStatusT time, the cancel reason
     * and the cancellation status together, so a cancellation is stored in the same call as the
     * status change.
     */
    public void UpdateDBTripStatusArr(String status, String TripId,String cluster_id, String dropLoc, String Mood, String currentTime,
                                      String pckLoc,String reasoncancel,String TripCancel) {

        // "" or "0" means a lone trip, so the single row with tdid = TripId is written.
        if(cluster_id.equalsIgnoreCase("")|| cluster_id.equalsIgnoreCase("0")){
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues data = new ContentValues();

            String strFilter = KEY_tdid + " = ?";

            data.put(KEY_status, status);
            data.put(KEY_ArrFStatus,Mood);
            data.put(KEY_ArrFStatusT,currentTime);
            data.put(KEY_ResonCancel,reasoncancel);
            data.put(KEY_CancelTripStatus,TripCancel);

            db.update(TABLE_TRIP, data, strFilter, new String[]{TripId});
        }else{
            // Reads the pickup address of every trip in the cluster, so the loop below can check
            // pckLoc against them.
            List <String> pickloc = new ArrayList<>();
            SQLiteDatabase db = this.getReadableDatabase();
            String strfilter= " WHERE " + KEY_cluster_id + " = ?";
            Cursor cursor = db.rawQuery("SELECT * FROM " +TABLE_TRIP+strfilter,new String[]{cluster_id});

            try {
                if (cursor != null) {
                    while (cursor.moveToNext()) {

                        String Pick_add = cursor.getString(cursor.getColumnIndexOrThrow(KEY_pck_add));
                        pickloc.add(Pick_add);

                    }
                }
                cursor.close();
            }catch (Exception e){
                e.printStackTrace();
            }

            // Each address equal to pckLoc, ignoring case, runs an update on every cluster row
            // with that pickup address. For example, pickup addresses P, P and Q with pckLoc P
            // write both P rows twice and leave Q unchanged.
            for (int i= 0 ; i < pickloc.size() ; i ++) {
                if (pickloc.get(i).equalsIgnoreCase(pckLoc)) {
                    SQLiteDatabase db2 = this.getWritableDatabase();
                    ContentValues data2 = new ContentValues();
                    data2.put(KEY_status, status);
                    data2.put(KEY_ArrFStatus,Mood);
                    data2.put(KEY_ArrFStatusT,currentTime);
                    data2.put(KEY_ResonCancel,reasoncancel);
                    data2.put(KEY_CancelTripStatus,TripCancel);
                    db2.update(TABLE_TRIP, data2,  KEY_cluster_id + " = ? AND " + KEY_pck_add + " = ?", new String[]{cluster_id,pckLoc});
                }
            }
        }

    }

    /**
     * Private copy of the cluster branch of UpdateDBTripStatusAcc. It walks the cluster's rows and
     * sets status, AccFStatus and AccFStatusT on each one by its tdid.
     */
    private void getClusterIDAcc(String cluster_id,String dropLoc, String status,String Mood,String currentTime) {

        SQLiteDatabase db = this.getWritableDatabase();

        String strfilter = " WHERE " + KEY_cluster_id + " = ?";
        Cursor cursor = db.rawQuery("SELECT * FROM " +TABLE_TRIP+strfilter,new String[]{cluster_id});

        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {

                    String TripID = cursor.getString(cursor.getColumnIndexOrThrow(KEY_tdid));

                    ContentValues data2 = new ContentValues();
                    String strFilterNew = KEY_tdid + " = ?";

                    data2.put(KEY_status,status);
                    data2.put(KEY_AccFStatus,Mood);
                    data2.put(KEY_AccFStatusT,currentTime);
                    db.update(TABLE_TRIP,data2,strFilterNew,new String[]{TripID});
                }
            }
            cursor.close();
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Appends one passenger row holding a name, a signature image string, a trip id and a driver
     * id. The table has no key, so calling it twice with the same values stores two rows.
     */
    public void InsertChangePassenger(String passemgername, String signaureImageBase64, String tripId, String drv_id) {
        SQLiteDatabase db = this.getWritableDatabase();

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put(KEY_Passengername, passemgername);
        values.put(KEY_image_passenger, signaureImageBase64);
        values.put(KEY_tripid_passenger, tripId);
        values.put(KEY_driverid_passenger, drv_id);

        // Insert the new row
        db.insert(TABLE_Passenger, null, values);
        // Toast.show must run on a thread with a Looper, so this method is meant to be called from
        // the UI thread.
        Toast.makeText(context,"Passenger Saved",Toast.LENGTH_SHORT).show();
        db.close(); // Closing database connection
    }

    /**
     * Escort counterpart of InsertChangePassenger. It appends a row to the escort table and shows
     * its own toast, so the same UI-thread rule applies.
     */
    public void InsertChangeEscorts(String Escortname, String signaureImageBase64, String tripId, String drv_id) {
        SQLiteDatabase db = this.getWritableDatabase();

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put(KEY_Escortname, Escortname);
        values.put(KEY_image_escort, signaureImageBase64);
        values.put(KEY_tripid_escort, tripId);
        values.put(KEY_driverid_escort, drv_id);

        // Insert the new row
        db.insert(TABLE_Escort, null, values);
        Toast.makeText(context,"Escort Saved",Toast.LENGTH_SHORT).show();
        db.close(); // Closing database connection
    }

    /**
     * Builds one PassengerHelper per passenger row, across all trips and drivers. An empty table
     * makes moveToFirst return false, so an empty list comes back.
     */
    public List<PassengerHelper> getAllPAssengersChange(){
        List<PassengerHelper> PassengerList = new ArrayList();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_Passenger;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            // The do-while reads the row moveToFirst has already placed the cursor on before
            // advancing, so the first row is not skipped.
            do {
                PassengerHelper helper = new PassengerHelper();
                helper.setPasseengername(cursor.getString(cursor.getColumnIndexOrThrow(KEY_Passengername)));
                helper.setPassengerSignmatureimage(cursor.getString(cursor.getColumnIndexOrThrow(KEY_image_passenger)));
                helper.setPassengerTripId(cursor.getString(cursor.getColumnIndexOrThrow(KEY_tripid_passenger)));
                helper.setPassengerDriverId(cursor.getString(cursor.getColumnIndexOrThrow(KEY_driverid_passenger)));
                PassengerList.add(helper);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return PassengerList;
    }

    /**
     * Same read as getAllPAssengersChange, but over the escort table, filling EscortsHelper
     * objects and returning an empty list when no rows exist.
     */
    public List<EscortsHelper> getAllEscortsChange(){
        List<EscortsHelper> EscortList = new ArrayList();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_Escort;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                EscortsHelper helper = new EscortsHelper();
                helper.setEscortsname(cursor.getString(cursor.getColumnIndexOrThrow(KEY_Escortname)));
                helper.setEscortsSignmatureimage(cursor.getString(cursor.getColumnIndexOrThrow(KEY_image_escort)));
                helper.setEscortsTripId(cursor.getString(cursor.getColumnIndexOrThrow(KEY_tripid_escort)));
                helper.setEscortsDriverId(cursor.getString(cursor.getColumnIndexOrThrow(KEY_driverid_escort)));
                EscortList.add(helper);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return EscortList;
    }

    /**
     * Deletes by image string rather than by a key, so every passenger row holding exactly this
     * image value is removed, and an unmatched value removes nothing.
     */
    public void deleteRowPassenger(String StringImage){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_Passenger + " WHERE " + KEY_image_passenger + "=?", new Object[]{StringImage});
        db.close();
    }

    /**
     * Escort version of deleteRowPassenger. Each escort row whose imagefile equals StringImage is
     * removed, and the value is bound as a parameter.
     */
    public void deleteRowEscort(String StringImage){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_Escort + " WHERE " + KEY_image_escort + "=?", new Object[]{StringImage});
        db.close();
    }
}
