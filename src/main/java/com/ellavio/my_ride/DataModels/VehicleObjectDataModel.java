package com.ellavio.my_ride.DataModels;

/**
 * A vehicle of driver_login.php getvehicles, filled by Gson.
 */
public class VehicleObjectDataModel {
    /**
     * Gson fills fields by name, so these must match the reply's keys.
     */
    public String id;
    public String vname;
    public String vnumber;
}
