package com.ellavio.my_ride.Activities;

import com.ellavio.my_ride.DataBase.NEMTCloudDBHandler;

/**
 * Takes an extra escort's signature for the trip being picked up, as the passenger screen does.
 */
public class EscortSignatureActivity extends PassengerSignatureActivity {

    @Override
    protected void save(NEMTCloudDBHandler db, String name, String signature, String tdid, String drvCode) {
        db.InsertChangeEscorts(name, signature, tdid, drvCode);
        // Stores to the escort table instead of the passenger one, and counts down the escort
        // counter instead.
        SchedualDetailActivity.itrationEscort--;
    }
}
