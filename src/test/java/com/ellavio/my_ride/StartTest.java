/*
 * Checks the first screens: tapping the splash screen's done button must start LoginActivity. That
 * activity, built from the same intent, must have the user name, password and domain fields and
 * the login button.
 */
package com.ellavio.my_ride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import com.ellavio.my_ride.Activities.LoginActivity;
import com.ellavio.my_ride.Activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashButtonOpensLoginWithItsFields() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ((Button) splash.findViewById(R.id.doneBtn)).performClick();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Building from the started intent passes on any extras the splash screen put on it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertNotNull(login.findViewById(R.id.userNameET));
        assertNotNull(login.findViewById(R.id.userPasswordET));
        assertNotNull(login.findViewById(R.id.userDomainET));
        assertNotNull(login.findViewById(R.id.loginButton));
    }
}
