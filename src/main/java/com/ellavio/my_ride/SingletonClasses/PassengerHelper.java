/*
 * A plain holder of four string fields with one getter and one setter each. The setters store any
 * value as given, with no checks, trimming or conversion, so callers must supply the values they
 * want read back.
 */
package com.ellavio.my_ride.SingletonClasses;

/**
 * An extra passenger signed for a trip, as the passenger table keeps it.
 */
public class PassengerHelper {
    /**
     * All four fields start null; reading a field before its setter has run returns null.
     */
    private String passeengername, passengerSignmatureimage, passengerTripId, passengerDriverId;

    public String getPasseengername() {
        return passeengername;
    }

    public void setPasseengername(String passeengername) {
        this.passeengername = passeengername;
    }

    public String getPassengerSignmatureimage() {
        return passengerSignmatureimage;
    }

    public void setPassengerSignmatureimage(String passengerSignmatureimage) {
        this.passengerSignmatureimage = passengerSignmatureimage;
    }

    public String getPassengerTripId() {
        return passengerTripId;
    }

    public void setPassengerTripId(String passengerTripId) {
        this.passengerTripId = passengerTripId;
    }

    public String getPassengerDriverId() {
        return passengerDriverId;
    }

    public void setPassengerDriverId(String passengerDriverId) {
        this.passengerDriverId = passengerDriverId;
    }
}
