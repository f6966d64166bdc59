/*
 * Drives the login activity under Robolectric against the test server. It covers fetching the
 * vehicle list after the name, password and domain are typed, picking a vehicle, logging in, and
 * what ends up in the user preference file. Other tests check the failure toasts, the GPS prompt,
 * remember-me, skipping login when a login is stored, push-token registration, and logout from the
 * main activity. login() chains the typing, the vehicle fetch, the picker and the login click,
 * then waits for either the activity finishing or the error toast.
 */
package com.ellavio.my_ride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ellavio.my_ride.Activities.LoginActivity;
import com.ellavio.my_ride.Activities.MainFragmentActivity;
import com.ellavio.my_ride.Services.TestServices;
import com.ellavio.my_ride.fcm.MyFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestSupport {

    private LoginActivity open() {
        // Each call builds a fresh activity, so later calls see whatever earlier ones saved.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private SharedPreferences user() {
        return app.getSharedPreferences("com.ellavio.nemt_disptach_hospic.user", 0);
    }

    private void login(LoginActivity login, String password) {
        type(login, "driver1", password, server.domain());
        fetchVehicles(login);
        login.findViewById(R.id.userVehicalET).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 is the second vehicle in the picker. Its label is checked before login, so a
        // later failure is not down to the pick.
        shadowOf(picker).clickOnItem(1);
        assertEquals("Sedan9 ( NS-2290 )", ((Button) login.findViewById(R.id.userVehicalET)).getText().toString());
        login.findViewById(R.id.loginButton).performClick();
        // Either outcome ends the wait, so the same helper serves both the success and the
        // wrong-password tests.
        waitFor("login reply", () -> login.isFinishing() || ShadowToast.showedToast("e->Invalid user name or password"));
    }

    @Test
    public void loginFetchesVehiclesAndShowsThePicker() {
        LoginActivity login = open();
        type(login, "driver1", "ride2026", server.domain());
        fetchVehicles(login);
        assertEquals(View.VISIBLE, login.findViewById(R.id.userVehicalET).getVisibility());
    }

    @Test
    public void vehicleListFailuresAndGpsOff() {
        server.vehiclesAvailable = false;
        LoginActivity login = open();
        type(login, "driver1", "ride2026", server.domain());
        login.findViewById(R.id.loginButton).performClick();
        waitFor("toast", () -> ShadowToast.showedToast("Vehicle List Not Available"));
        // With no vehicle list the picker stays hidden.
        assertEquals(View.GONE, login.findViewById(R.id.userVehicalET).getVisibility());

        LoginActivity unreachable = open();
        // Nothing listens on port 1 of localhost, so the request fails and the domain error toast
        // is shown.
        type(unreachable, "driver1", "ride2026", "localhost:1");
        unreachable.findViewById(R.id.loginButton).performClick();
        waitFor("toast", () -> ShadowToast.showedToast("Internet/Domain Issue.Try Again! "));

        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        LoginActivity noGps = open();
        // With GPS disabled the login button opens the Enable GPS dialog, even though no fields
        // were typed.
        noGps.findViewById(R.id.loginButton).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Enable GPS", shadowOf(dialog).getTitle().toString());
        assertEquals(View.GONE, noGps.findViewById(R.id.userVehicalET).getVisibility());
    }

    @Test
    public void pickedVehicleLogsInAndOpensTheHomePage() {
        LoginActivity login = open();
        login(login, "ride2026");
        // The server's login log records the user name and the picked vehicle's fields joined by
        // bars.
        assertEquals("driver1|Sedan9|NS-2290|9", server.loginLog.get(0));
        // No recorded query contains the password, so it is not sent in a URL query string.
        assertTrue(server.queries.stream().noneMatch(query -> query.contains("ride2026")));
        assertEquals("D100", user().getString("QST_DRIVER_CODE", ""));
        assertEquals(server.domain(), user().getString("QST_DRIVER_DOMAIN", ""));
        assertTrue(user().getBoolean("QST_DRIVER_LOGGEDIN_STATUS", false));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());
        // The started intent is used to open the main activity, which must then show the stored
        // driver's name.
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class, next).setup().get();
        assertEquals("Maria Lopez", ((TextView) main.findViewById(R.id.userFullNameTV)).getText().toString());
    }

    @Test
    public void wrongPasswordShowsTheServersError() {
        LoginActivity login = open();
        login(login, "wrong");
        assertFalse(user().getBoolean("QST_DRIVER_LOGGEDIN_STATUS", false));
        assertFalse(login.isFinishing());
    }

    @Test
    public void pushTokenIsRegisteredAtLogin() {
        // The token arrives before login, so the app must keep it and send it during login.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("token-abc");
        login(open(), "ride2026");
        assertTrue(server.regIds.containsKey("token-abc"));
    }

    @Test
    public void rememberMeBringsTheFieldsBackOnlyWhenTicked() {
        shadowOf((Application) app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // With no vehicle list the click goes no further than saving remember-me, and the next
        // activity shows the saved fields.
        server.vehiclesAvailable = false;
        LoginActivity first = open();
        type(first, "driver1", "ride2026", server.domain());
        ((CheckBox) first.findViewById(R.id.rememberMeCheckButton)).setChecked(true);
        first.findViewById(R.id.loginButton).performClick();
        LoginActivity again = open();
        assertEquals("driver1", ((EditText) again.findViewById(R.id.userNameET)).getText().toString());
        assertEquals(server.domain(), ((EditText) again.findViewById(R.id.userDomainET)).getText().toString());

        // Without the phone-state permission the fields still come back.
        shadowOf((Application) app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("driver1", ((EditText) open().findViewById(R.id.userNameET)).getText().toString());

        ((CheckBox) again.findViewById(R.id.rememberMeCheckButton)).setChecked(false);
        again.findViewById(R.id.loginButton).performClick();
        // Unticking and clicking again clears the stored fields, so a new activity starts with an
        // empty name.
        assertEquals("", ((EditText) open().findViewById(R.id.userNameET)).getText().toString());
    }

    @Test
    public void storedLoginGoesStraightToTheMainScreen() {
        loggedIn();
        LoginActivity login = open();
        // loggedIn() stores a login, so LoginActivity starts the main activity as soon as it is
        // created.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void logoutClearsTheLoginOnlyWhenTheServerAgrees() {
        loggedIn();
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Opening the main activity schedules one job, and logout must cancel it.
        assertEquals(1, jobs.getAllPendingJobs().size());
        main.findViewById(R.id.logoutIB).performClick();
        waitFor("logout", main::isFinishing);
        assertFalse(user().getBoolean("QST_DRIVER_LOGGEDIN_STATUS", true));
        assertEquals(0, jobs.getAllPendingJobs().size());
        Intent stop = shadowOf((Application) app).getNextStartedService();
        while (stop != null && !"Stop".equals(stop.getAction())) stop = shadowOf((Application) app).getNextStartedService();
        assertEquals(TestServices.class.getName(), stop.getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        loggedIn();
        // A driver code the test server refuses makes logout fail, so the login stays stored and
        // the activity stays open.
        user().edit().putString("QST_DRIVER_CODE", "unknown").commit();
        MainFragmentActivity refused = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        refused.findViewById(R.id.logoutIB).performClick();
        // Waits until no dialog is showing, which marks that the refused reply was handled.
        waitFor("logout reply", () -> !ShadowAlertDialogShowing());
        assertTrue(user().getBoolean("QST_DRIVER_LOGGEDIN_STATUS", false));
        assertFalse(refused.isFinishing());
    }

    private static boolean ShadowAlertDialogShowing() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // True only when a latest dialog exists and is still showing.
        return d != null && d.isShowing();
    }
}
