package com.ellavio.my_ride;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.location.LocationManager;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import androidx.core.content.FileProvider;

import com.ellavio.my_ride.Activities.LoginActivity;
import com.ellavio.my_ride.Activities.PaymentScreen;
import com.ellavio.my_ride.DataModels.SchedualListMangerDataModel.MySingleton;

import com.google.firebase.provider.FirebaseInitProvider;

import dispatchstub.DispatchServer;

import org.junit.After;
import org.junit.Before;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Starts the stand-in dispatch server for each test and lets a test wait for replies, idling the
 * main looper where loopj and Volley deliver them.
 */
public abstract class AppTestSupport {
    protected DispatchServer server;
    protected Context app;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A device runs the manifest's FirebaseInitProvider before any screen; Robolectric does not.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.ellavio.my_ride.firebaseinitprovider");
        server = DispatchServer.startDefault(0);
        // The app keeps one Volley queue, and FileProvider its file roots, for the whole process;
        // each test has a new application with new directories.
        Field queue = MySingleton.class.getDeclaredField("mInstance");
        queue.setAccessible(true);
        queue.set(null, null);
        // Clearing FileProvider's cache makes it read the roots again for this test's directories.
        // Otherwise URIs would point at a previous test's application.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // GPS is enabled so the location code finds a provider.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static void type(LoginActivity login, String user, String password, String domain) {
        ((EditText) login.findViewById(R.id.userNameET)).setText(user);
        ((EditText) login.findViewById(R.id.userPasswordET)).setText(password);
        ((EditText) login.findViewById(R.id.userDomainET)).setText(domain);
    }

    /** Presses Login with the fields filled in and waits for the vehicle picker. */
    protected static void fetchVehicles(LoginActivity login) {
        login.findViewById(R.id.loginButton).performClick();
        waitFor("vehicle picker", () -> login.findViewById(R.id.userVehicalET).getVisibility() == View.VISIBLE);
    }

    /** Idles the main looper until the condition holds, failing after ten seconds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // The ten-second deadline is wall time. A condition already true after the first idle
        // returns without sleeping.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // loopj and Volley post replies from their threads to the main looper, and idling runs
            // them.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            sleep(20);
        }
    }

    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupt turns into a test failure rather than a silent early return.
            throw new AssertionError(e);
        }
    }

    /** Idles until the server has had no new call for half a second: replies in flight are in. */
    protected void settle() {
        // Starting at -1 makes the first read always count as new, which starts the quiet period.
        int seen = -1;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 500) {
            shadowOf(Looper.getMainLooper()).idle();
            int now;
            // The call list is read under the server's own monitor, because server threads add to
            // it.
            synchronized (server) {
                now = server.calls.size();
            }
            // Each new call restarts the half-second window. With calls at 0 ms and 300 ms, this
            // returns no earlier than 800 ms.
            if (now != seen) {
                seen = now;
                quietSince = System.currentTimeMillis();
            }
            sleep(20);
        }
    }

    /** Types the end mileage into the drop dialog on screen and presses its update button. */
    protected static void enterEndMileage(String mileage) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.endmilage)).setText(mileage);
        ShadowDialog.getLatestDialog().findViewById(R.id.upadte).performClick();
    }

    /** PaymentScreen as the arrival at drop-off opens it for a cash trip with this billing type. */
    protected PaymentScreen openPaymentScreen(String billingtype) {
        // These are the extras PaymentScreen reads: cash payment, no wait time, 25 to collect and
        // 0 already collected.
        Intent payment = new Intent(app, PaymentScreen.class).putExtra("billingtype", billingtype).putExtra("payment_mod", "Cash")
                .putExtra("waittime", "No").putExtra("tobecollectedamount", "25").putExtra("precollectedamount", "0");
        return Robolectric.buildActivity(PaymentScreen.class, payment).setup().get();
    }

    /** Fills in the amount and wait time, presses Done and waits for the server's answer. */
    protected static void sendPayment(PaymentScreen screen, String amount, String waitTime) {
        ((EditText) screen.findViewById(R.id.ammountET)).setText(amount);
        ((EditText) screen.findViewById(R.id.ed_tip)).setText(waitTime);
        screen.findViewById(R.id.loginBtn).performClick();
        // Waits for this exact toast text. Any other reply times out after ten seconds.
        waitFor("payment", () -> ShadowToast.showedToast("Payment Updated"));
    }

    /** A camera app on the device, as the photo jobs need. */
    protected void installCamera() {
        // Any activity with this filter makes resolveActivity non-null. The default category is
        // needed because implicit intents only resolve activities that declare it.
        ComponentName camera = new ComponentName("com.example.camera", "Camera");
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, filter);
    }

    /** Answers the camera intent the activity started as a camera app does: a photo in its output file. */
    protected void returnPhoto(Activity activity, int width, int height) throws Exception {
        // This takes the next started-for-result intent, so call it once for each capture.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri output = started.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The authority is the package name, as the fragments pass it to getUriForFile.
        assertEquals("com.ellavio.my_ride", output.getAuthority());
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        // Writes through the content resolver into the provider's file, as a real camera app
        // would.
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The data is null, as a camera that wrote to EXTRA_OUTPUT returns. The receiver must read
        // the photo from its saved URI.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, null);
    }

    /** Stores the driver as LoginActivity.updateUserLogin does after a good login. */
    protected void loggedIn() {
        // The file name and keys must match what UserDataSingleton reads. The domain points at
        // this test's server.
        app.getSharedPreferences("com.ellavio.nemt_disptach_hospic.user", 0).edit()
                .putString("QST_DRIVER_CODE", "D100").putString("QST_DRIVER_F_NAME", "Maria")
                .putString("QST_DRIVER_L_NAME", "Lopez").putString("QST_DRIVER_DOMAIN", server.domain())
                .putBoolean("QST_DRIVER_LOGGEDIN_STATUS", true).commit();
    }
}
