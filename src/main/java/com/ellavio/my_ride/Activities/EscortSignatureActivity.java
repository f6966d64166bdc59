package com.ellavio.my_ride.Activities;

import android.app.Activity;

/**
 * Takes an extra escort's signature for the trip being picked up.
 */
public class EscortSignatureActivity extends Activity {
}
