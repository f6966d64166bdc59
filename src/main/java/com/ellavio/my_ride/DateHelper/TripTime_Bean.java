package com.ellavio.my_ride.DateHelper;

import java.util.ArrayList;

/**
 * One pick-up time slot of a calendar day: start and end time ("HH:mm:ss") and its trips.
 */
public class TripTime_Bean {
    /**
     * The field names are keys in the stored Gson copies, so renaming one loses that value from
     * copies already saved.
     */
    String startingtime;
    String endingtime;
    ArrayList<TripDetails_Bean> triplist;

    public TripTime_Bean(String startingtime, String endingtime, ArrayList<TripDetails_Bean> triplist) {
        this.startingtime = startingtime;
        this.endingtime = endingtime;
        this.triplist = triplist;
    }

    public String getStartingtime() {
        return startingtime;
    }

    public ArrayList<TripDetails_Bean> getTriplist() {
        return triplist;
    }
}
