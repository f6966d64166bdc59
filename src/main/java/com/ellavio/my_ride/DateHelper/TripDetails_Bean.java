/*
 * Holds one trip from the calendar reply as 22 strings set once by the constructor. Getters expose
 * 12 of them. The others, such as date, names and driver fields, have no getter and are reachable
 * only through the package-private fields.
 */
package com.ellavio.my_ride.DateHelper;

/**
 * One trip as the calendar reply gives it (driver_schedule.php location_wise_fullcalendar).
 */
public class TripDetails_Bean {
    String tdid;
    String date;
    String pck_time;
    String drp_time;
    String fname;
    String lname;
    String driver_name;
    String drv_code;
    String trip_user;
    String driver_color;
    String trip_tel;
    String officelocation;
    String abrivation;
    String location;
    String location_color;
    String org_apptime;
    String pck_add;
    String drp_add;
    String account_name;
    String trip_remarks;
    String pickup_instruction;
    String destination_instruction;

    /**
     * Every parameter is a String, so swapping two arguments still compiles; callers must keep
     * this exact order.
     */
    public TripDetails_Bean(String tdid, String date, String pck_time, String drp_time, String fname, String lname,
                            String driver_name, String drv_code, String trip_user, String driver_color, String trip_tel, String officelocation,
                            String abrivation, String location, String location_color, String org_apptime, String pck_add,
                            String drp_add, String account_name, String trip_remarks, String pickup_instruction, String destination_instruction) {
        // Stored as given, nulls included; no field is trimmed or checked.
        this.tdid = tdid;
        this.date = date;
        this.pck_time = pck_time;
        this.drp_time = drp_time;
        this.fname = fname;
        this.lname = lname;
        this.driver_name = driver_name;
        this.drv_code = drv_code;
        this.trip_user = trip_user;
        this.driver_color = driver_color;
        this.trip_tel = trip_tel;
        this.officelocation = officelocation;
        this.abrivation = abrivation;
        this.location = location;
        this.location_color = location_color;
        this.org_apptime = org_apptime;
        this.pck_add = pck_add;
        this.drp_add = drp_add;
        this.account_name = account_name;
        this.trip_remarks = trip_remarks;
        this.pickup_instruction = pickup_instruction;
        this.destination_instruction = destination_instruction;
    }

    /**
     * Each getter returns the stored string unchanged, which may be null.
     */
    public String getTdid() {
        return tdid;
    }

    public String getTrip_tel() {
        return trip_tel;
    }

    public String getTrip_user() {
        return trip_user;
    }

    public String getLocation_color() {
        return location_color;
    }

    public String getPck_time() {
        return pck_time;
    }

    public String getOrg_apptime() {
        return org_apptime;
    }

    public String getDrp_add() {
        return drp_add;
    }

    public String getPck_add() {
        return pck_add;
    }

    public String getAccount_name() {
        return account_name;
    }

    public String getTrip_remarks() {
        return trip_remarks;
    }

    public String getPickup_instruction() {
        return pickup_instruction;
    }

    public String getDestination_instruction() {
        return destination_instruction;
    }
}
