/*
 * Shows the splash layout; its button decrements LoginActivity.itration, opens LoginActivity and
 * finishes this activity, so Back does not return to it.
 */
package com.ellavio.my_ride.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ellavio.my_ride.R;

public class SplashActivity extends Activity {
    Button btn;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_splash);


        btn = (Button)findViewById(R.id.doneBtn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginActivity.itration--;
                startActivity(new Intent(SplashActivity.this,LoginActivity.class));
                finish();
            }
        });
    }
}
