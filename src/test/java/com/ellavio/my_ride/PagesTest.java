/*
 * Tests the main screen's paged tabs under Robolectric with a logged-in user. Before each test a
 * fresh MainFragmentActivity is built, so no test sees another's page. The tests click tab buttons
 * and read the ViewPager's current item and view texts through the page and text helpers. They
 * cover tab switching, the map page's two addresses and its navigation intent, and the pay summary
 * before and after a trip's payment goes through the payment screen. They also cover the receipt
 * camera, where a cancelled capture must upload nothing and a returned photo must be uploaded with
 * the driver's id.
 */
package com.ellavio.my_ride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ellavio.my_ride.Activities.MainFragmentActivity;
import com.ellavio.my_ride.Activities.PaymentScreen;
import com.ellavio.my_ride.DataModels.SchedualListMangerDataModel.SchedualObjectDataModel;
import com.ellavio.my_ride.SingletonClasses.CallDetailSingleton;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PagesTest extends AppTestSupport {
    private MainFragmentActivity main;

    /**
     * loggedIn runs before the activity is built, so the activity starts with that state in place.
     */
    @Before
    public void mainScreen() {
        loggedIn();
        main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        settle();
    }

    /**
     * Returns the index of the page now shown. The tab order makes Home 0 through Receipts 5, and
     * the tab and map tests rely on that order.
     */
    private int page() {
        return ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void tabButtonsSwitchPages() {
        int[] tabs = {R.id.homeScreenIB, R.id.schedualScreenIB, R.id.nextSchedualScreenIB, R.id.mapScreenIB,
                R.id.payDetaliesScreenIB, R.id.recipetScreenIB};
        String[] words = {"Home", "Schedule", "Calendar", "Map", "Pay", "Receipts"};
        // Walks the tabs from last to first, so the first click lands on index 5 and not on item
        // 0, the ViewPager's default. A click that changed nothing would therefore fail.
        for (int i = tabs.length - 1; i >= 0; i--) {
            main.findViewById(tabs[i]).performClick();
            assertEquals(i, page());
            ViewGroup tab = (ViewGroup) main.findViewById(tabs[i]).getParent();
            // The label is the second child of the tab button's parent, so the order of views
            // inside each tab item matters here.
            assertEquals(words[i], ((TextView) tab.getChildAt(1)).getText().toString());
        }
    }

    @Test
    public void mapPageShowsBothAddressesAndNavigates() {
        // Index 3 is the map page, matching the tab order checked above.
        main.showLocationOnMapFragment("12 Oak St", "400 River Rd");
        assertEquals(3, page());
        assertEquals("12 Oak St", text(R.id.pickAddressTV));
        assertEquals("400 River Rd", text(R.id.dropAddressTV));
        main.findViewById(R.id.dropAddressTV).performClick();
        // Tapping the drop address starts an activity whose data is a navigation query URI built
        // from that address.
        assertEquals("google.navigation:q=400 River Rd", shadowOf(main).getNextStartedActivity().getData().toString());
    }

    @Test
    public void paySummaryListsATripOnceItsPaymentWasSent() throws Exception {
        main.findViewById(R.id.payDetaliesScreenIB).performClick();
        settle();
        LinearLayout lines = main.findViewById(R.id.paySummaryLinearLayout);
        assertEquals("No record found", ((TextView) lines.getChildAt(0)).getText().toString());

        // The trip is loaded into CallDetailSingleton before the payment screen opens. With it in
        // place, the payment and drop below belong to trip 1005.
        CallDetailSingleton.getInstance().setSchedualObjectDataModel(
                new SchedualObjectDataModel(new JSONObject(server.trip("1005").toString()), app, false));
        PaymentScreen screen = openPaymentScreen("Privatepay");
        sendPayment(screen, "25", "00:10");
        enterEndMileage("1290");
        waitFor("drop", screen::isFinishing);

        // Leaves the pay page and returns before reading it again. The layout fetched earlier is
        // reused, so the page must refill that same view with exactly one line for 1005.
        main.findViewById(R.id.homeScreenIB).performClick();
        main.findViewById(R.id.payDetaliesScreenIB).performClick();
        settle();
        assertEquals(1, lines.getChildCount());
        String line = ((TextView) lines.getChildAt(0)).getText().toString();
        assertTrue(line, line.contains("Trip 1005") && line.contains("$25") && line.contains("Wait 00:10"));
    }

    @Test
    public void receiptPhotoIsUploadedAndACancelledCameraSendsNothing() throws Exception {
        // The camera permission and a camera app are both put in place before the receipt button
        // is tapped.
        shadowOf((Application) app).grantPermissions(Manifest.permission.CAMERA);
        installCamera();
        main.findViewById(R.id.recipetScreenIB).performClick();

        main.findViewById(R.id.takeReceiptBtn).performClick();
        // The first capture is answered with RESULT_CANCELED and no data, and the upload list must
        // stay empty.
        Intent cancelled = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(cancelled, Activity.RESULT_CANCELED, null);
        settle();
        assertTrue(server.uploads.isEmpty());

        main.findViewById(R.id.takeReceiptBtn).performClick();
        // A 600 by 900 photo answers the second capture. The wait ends on the success toast, and
        // the first upload must name receiptuploader.php and driver D100.
        returnPhoto(main, 600, 900);
        waitFor("upload", () -> ShadowToast.showedToast("Successfully uploaded"));
        assertEquals("receiptuploader.php", server.uploads.get(0).get("script"));
        assertEquals("D100", server.uploads.get(0).get("driverID"));
    }
}
