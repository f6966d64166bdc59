/*
 * A plain holder of four string fields, each with its own getter and setter. Nothing is checked or
 * converted, so the setters store null or empty values as given.
 */
package com.ellavio.my_ride.SingletonClasses;

/**
 * An extra escort signed for a trip, as the escort table keeps it.
 */
public class EscortsHelper {
    /**
     * All four fields start null and stay null until their setter is called.
     */
    private String escortsname, escortsSignmatureimage, escortsTripId, escortsDriverId;

    public String getEscortsname() {
        return escortsname;
    }

    public void setEscortsname(String escortsname) {
        this.escortsname = escortsname;
    }

    public String getEscortsSignmatureimage() {
        return escortsSignmatureimage;
    }

    public void setEscortsSignmatureimage(String escortsSignmatureimage) {
        this.escortsSignmatureimage = escortsSignmatureimage;
    }

    public String getEscortsTripId() {
        return escortsTripId;
    }

    public void setEscortsTripId(String escortsTripId) {
        this.escortsTripId = escortsTripId;
    }

    public String getEscortsDriverId() {
        return escortsDriverId;
    }

    public void setEscortsDriverId(String escortsDriverId) {
        this.escortsDriverId = escortsDriverId;
    }
}
