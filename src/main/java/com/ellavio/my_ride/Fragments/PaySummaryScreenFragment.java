/*
 * Fetches the driver's pay summary each time the page becomes visible and rebuilds its list from
 * the reply. setMenuVisibility starts a fetch only once onCreateView has bound the container.
 * doGetPaySummary sends a GET with the action and driver code. On a reply it clears the list and
 * adds one text line per trip, or a single "No record found" line. A failed request only shows a
 * toast and keeps the earlier lines.
 */
package com.ellavio.my_ride.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ellavio.my_ride.R;
import com.ellavio.my_ride.SingletonClasses.UserDataSingleton;
import com.ellavio.my_ride.WebserviceManger.AsyncHttpClient;
import com.ellavio.my_ride.WebserviceManger.AsyncHttpResponseHandler;
import com.ellavio.my_ride.WebserviceManger.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The pay summary page of MainFragmentActivity: each time it is shown it asks the server for the
 * driver's paid trips and lists one line a trip.
 */
public class PaySummaryScreenFragment extends Fragment {
    /**
     * Null until onCreateView runs, and the visibility hook tests it so no fetch starts before the
     * view exists.
     */
    private LinearLayout paySummaryLinearLayout;
    /**
     * Shared by every fetch this page makes.
     */
    private AsyncHttpClient asHclient = new AsyncHttpClient();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pay_summary_screen, container, false);
        paySummaryLinearLayout = (LinearLayout) view.findViewById(R.id.paySummaryLinearLayout);
        return view;
    }

    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
        // The pager calls this when the page becomes the shown one.
        if (visible && paySummaryLinearLayout != null) {
            doGetPaySummary();
        }
    }

    public void doGetPaySummary() {
        UserDataSingleton userData = UserDataSingleton.getInstance(getActivity());
        asHclient.setURLEncodingEnabled(false);
        RequestParams params = new RequestParams();
        params.put("action", "paysummary");
        params.put("driverID", userData.drv_code);
        String url = "https://" + userData.domain + "/android/driver_schedule.php?action=paysummary&driverID=" + userData.drv_code;
        asHclient.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String str = new String(responseBody, "UTF-8");
                    Log.d("Webservices", str);
                    JSONObject resjson = new JSONObject(str);
                    // Cleared only after the reply parses as JSON, so text that isn't JSON leaves
                    // the earlier lines on screen.
                    paySummaryLinearLayout.removeAllViews();
                    JSONArray trips = resjson.optJSONArray("userdata");
                    // A status other than "true", a missing userdata array or an empty one each
                    // give the single placeholder line. A reply with no status key throws here
                    // after the clear, leaving the list empty.
                    if (!resjson.getString("status").equalsIgnoreCase("true") || trips == null || trips.length() == 0) {
                        addLine("No record found");
                        return;
                    }
                    for (int i = 0; i < trips.length(); i++) {
                        JSONObject trip = trips.getJSONObject(i);
                        // Each trip needs date, tdid, amount_collected_by_driver and
                        // wait_time_by_driver. A trip missing any of them throws and ends the
                        // loop, keeping the lines already added. For example, an amount of 25.00
                        // and a wait of 10 end a line with "$25.00   Wait 10".
                        addLine(trip.getString("date") + "   Trip " + trip.getString("tdid")
                                + "   $" + trip.getString("amount_collected_by_driver")
                                + "   Wait " + trip.getString("wait_time_by_driver"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The earlier lines are left as they were.
                Toast.makeText(getActivity(), "Internet/Domain Issue.Try Again! ", Toast.LENGTH_LONG).show();
                error.printStackTrace(System.out);
            }
        });
    }

    private void addLine(String text) {
        // Plain TextViews built in code, with text size in sp and padding in raw pixels.
        TextView line = new TextView(getActivity());
        line.setTextSize(16f);
        line.setPadding(5, 10, 5, 10);
        line.setText(text);
        paySummaryLinearLayout.addView(line);
    }
}
