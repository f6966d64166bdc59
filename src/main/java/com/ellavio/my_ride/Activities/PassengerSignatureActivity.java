package com.ellavio.my_ride.Activities;

import android.app.Activity;

/**
 * Takes an extra passenger's signature for the trip being picked up.
 */
public class PassengerSignatureActivity extends Activity {
}
