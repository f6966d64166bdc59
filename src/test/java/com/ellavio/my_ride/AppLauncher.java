/*
 * Runs the app's own navigation as one test. Each screen is built from the Intent the previous
 * screen started, so extras pass through exactly as they would on a device. Clicks go to the real
 * buttons, and the looper is idled until the server's replies arrive. show lays the window out at
 * 480x800 pixels, prints visible text depth-first and saves a PNG.
 */
package com.ellavio.my_ride;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellavio.my_ride.Activities.LoginActivity;
import com.ellavio.my_ride.Activities.MainFragmentActivity;
import com.ellavio.my_ride.Activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command (mvn test -Dtest=AppLauncher): starts the stand-in dispatch server,
 * then the app under Robolectric as a device would, presses the splash button, logs in on the
 * login screen with the domain field pointing at the server and opens the main screen, printing
 * each screen's visible text and writing a screenshot of it under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher extends AppTestSupport {

    @Test
    public void start() throws Exception {
        System.out.println("Stand-in dispatch server at https://" + server.domain() + "/android/");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show("splash", splash);
        // The splash button starts the next activity, and its captured Intent is used to build
        // LoginActivity.
        splash.findViewById(R.id.doneBtn).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        type(login, "driver1", "ride2026", server.domain());
        show("login", login);
        // The first Login press only fetches vehicles and reveals the vehicle picker.
        fetchVehicles(login);
        login.findViewById(R.id.userVehicalET).performClick();
        // Picks the first vehicle in the dialog the picker field opens.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The second press logs in; the test waits until LoginActivity finishes itself.
        login.findViewById(R.id.loginButton).performClick();
        waitFor("login", login::isFinishing);
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        // Waits until the server has had no new call for half a second, so the main screen's
        // startup requests have been answered before the screenshot.
        settle();
        show("main", main);
    }

    static void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The window is measured and laid out explicitly, so the draw below has a fixed 480 by 800
        // pixel size.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")");
        printText(root);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // Relative to the working directory, and nothing changes if the directory already exists.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: target/screens/" + name + ".png");
    }

    private static void printText(View view) {
        // INVISIBLE and GONE views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field prints its hint in brackets, for example "[hint]", or "[null]" if
            // there is no hint.
            String shown = text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]";
            System.out.println("   " + shown);
        }
        // Children are visited in order, so text prints top-down in layout order, and buttons and
        // edit fields print because they extend TextView.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printText(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
