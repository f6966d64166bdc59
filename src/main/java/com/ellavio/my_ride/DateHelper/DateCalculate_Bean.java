package com.ellavio.my_ride.DateHelper;

import java.util.ArrayList;

/**
 * One calendar day: its date and its pick-up time slots. Gson writes and reads it for the
 * calendar's offline copies.
 */
public class DateCalculate_Bean {
    /**
     * Gson reads and writes fields, not getters. Renaming one loses it when a stored copy is read
     * back.
     */
    String date;
    public ArrayList<TripTime_Bean> list;

    public DateCalculate_Bean(String date, ArrayList<TripTime_Bean> list) {
        this.date = date;
        this.list = list;
    }

    public String getDate() {
        return date;
    }

    public ArrayList<TripTime_Bean> getList() {
        return list;
    }
}
