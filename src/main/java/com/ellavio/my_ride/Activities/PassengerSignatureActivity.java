/*
 * Shows the name from the "nameee" extra above a signature pad. When the driver taps Save on a
 * signed pad, the click handler passes the name, the pad as a Base64 PNG, the current trip's tdid
 * and the driver code to save, then finishes. save is the one step a subclass replaces, and
 * EscortSignatureActivity does so for escorts.
 */
package com.ellavio.my_ride.Activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.ellavio.my_ride.Adapters.SignatureView;
import com.ellavio.my_ride.DataBase.NEMTCloudDBHandler;
import com.ellavio.my_ride.R;
import com.ellavio.my_ride.SingletonClasses.CallDetailSingleton;
import com.ellavio.my_ride.SingletonClasses.UserDataSingleton;

/**
 * Takes an extra passenger's signature for the trip being picked up. Save stores the name and
 * signature for the trip and counts the passenger off, so SchedualDetailActivity asks for the
 * next name until none is left.
 */
public class PassengerSignatureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_signature);
        // Read once and captured by the click listener, so the name that is saved is the one shown
        // on screen.
        final String name = getIntent().getStringExtra("nameee");
        ((TextView) findViewById(R.id.signatureNameTV)).setText(name);
        final SignatureView signaturePad = (SignatureView) findViewById(R.id.signaturePad);
        findViewById(R.id.saveSignatureBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pad counts as signed only after the finger has moved on it, so a bare tap is
                // refused and the screen stays open.
                if (!signaturePad.isSigned()) {
                    Toast.makeText(PassengerSignatureActivity.this, "Please sign before saving", Toast.LENGTH_LONG).show();
                    return;
                }
                // The trip id is read from CallDetailSingleton when Save is tapped, so the row
                // goes to whichever trip the singleton holds at that moment.
                save(new NEMTCloudDBHandler(PassengerSignatureActivity.this), name, signaturePad.toBase64Png(),
                        CallDetailSingleton.getInstance().getSchedualObjectDataModel().tdid,
                        UserDataSingleton.getInstance(PassengerSignatureActivity.this).drv_code);
                // finish runs only after save returns, so the row is written and the counter
                // lowered before this screen closes.
                finish();
            }
        });
    }

    /**
     * A subclass that overrides this and skips the decrement changes how many names
     * SchedualDetailActivity goes on asking for.
     */
    protected void save(NEMTCloudDBHandler db, String name, String signature, String tdid, String drvCode) {
        db.InsertChangePassenger(name, signature, tdid, drvCode);
        SchedualDetailActivity.itration--;
    }
}
