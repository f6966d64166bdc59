/*
 * Shows a driver's trip schedule as a grid of 24 hourly rows, in next-day, current-day or weekly
 * mode. When a network is up the schedule is fetched from the driver_schedule endpoint; otherwise
 * the last JSON copy saved in the activity's preferences is read. A mode button clears the rows,
 * disables all three buttons and calls callAPICurrentandNextDay or callAPIWeek, whose handlers
 * parse the reply into mainListParse and mainListParseWeek, draw it through SetViews or
 * SetViewsWeek and AddTextview, and re-enable the buttons. Tapping a trip opens showDetails, which
 * looks that trip up again in mainListParse.
 */
package com.ellavio.my_ride.Fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ellavio.my_ride.DateHelper.DateCalculate_Bean;
import com.ellavio.my_ride.DateHelper.TripDetails_Bean;
import com.ellavio.my_ride.DateHelper.TripTime_Bean;
import com.ellavio.my_ride.R;
import com.ellavio.my_ride.SingletonClasses.UserDataSingleton;
import com.ellavio.my_ride.WebserviceManger.AsyncHttpClient;
import com.ellavio.my_ride.WebserviceManger.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NextDay_CalendarFragment extends Fragment {

    /**
     * The button of the mode on screen is hidden and the other two are shown. While a request is
     * outstanding all three are disabled, and the success, error and failure branches of each
     * response handler enable them again.
     */
    Button currentBtn, nextBtn, weeklyBtn;
    TextView dateshowTv;
    private AsyncHttpClient asHclient = new AsyncHttpClient();
    /**
     * One container per hour of the day, filled with trip labels by AddTextview. The switch in
     * SetViews and SetViewsWeek sends hour "00" to twelveamlineardynamic and hour "12" to
     * twelvepmlineardynamic, so the "am"/"pm" words follow a 12-hour clock.
     */
    LinearLayout oneamlineardynamic, twoamlineardynamic, threeamlineardynamic, fouramlineardynamic, fiveamlineardynamic,
            sixamlineardynamic, sevenamlineardynamic, eightamlineardynamic, nineamlineardynamic, tenamlineardynamic,
            elevenamlineardynamic, twelveamlineardynamic, onepmlineardynamic, twopmlineardynamic, threepmlineardynamic, fourpmlineardynamic,
            fivepmlineardynamic, sixpmlineardynamic, sevenpmlineardynamic, eightpmlineardynamic, ninepmlineardynamic,
            tenpmlineardynamic, elevenpmlineardynamic, twelvepmlineardynamic;
    /**
     * Each call to showDetails replaces this with a new popup, so it refers only to the most
     * recently opened one.
     */
    Dialog dialog;
    TextView headingv;
    int marginleftfiveam = 0;
    int margintopfiveam = 0;
    /**
     * Holds the date spinner; the weekly button makes it visible and the next and current buttons
     * hide it.
     */
    LinearLayout spinner_layout;
    Spinner dayselectionSpin;
    ArrayAdapter<String> dayadapter;
    /**
     * Backs dayadapter. After getCalculatedLastWeekDate runs it holds eight entries: a placeholder
     * prompt at index 0, then today and the next six days in MM-dd-yyyy form. The adapter reads
     * this same list, so notifyDataSetChanged is enough to show new contents.
     */
    ArrayList<String> daylist = new ArrayList<>();
    /**
     * Set once in onCreateView to the last of those seven dates, six days after today, and used as
     * the to-date of every weekly request.
     */
    String throuh;
    /**
     * Read and written only through the offline cache keys; the Gson round trip uses the same
     * List<DateCalculate_Bean> type on both sides.
     */
    SharedPreferences mPrefs;

    /**
     * Days parsed from the latest response or cache read. SetViews draws only element 0, while
     * showDetails searches every day in it for a tapped trip.
     */
    ArrayList<DateCalculate_Bean> mainListParse = new ArrayList<>();
    /**
     * Days that SetViewsWeek searches by date when the spinner selection changes. After an online
     * weekly load it is the same list object as mainListParse; after an offline load it is a
     * separate list parsed from the same JSON.
     */
    ArrayList<DateCalculate_Bean> mainListParseWeek = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain the three buttons, the heading, the date label, the spinner with
        // its container, and all 24 hour rows that UIHandler looks up.
        View v = inflater.inflate(R.layout.layoutforcurrentandnextday, container, false);
        // These preferences belong to the hosting activity and hold the offline copies under
        // "nextDayoff", "currentDayoff" and "weeklyoff".
        mPrefs = getActivity().getPreferences(Context.MODE_PRIVATE);
        // Runs after mPrefs is set because its offline branch reads the cached next-day list
        // straight away.
        UIHandler(v);
        // Must follow UIHandler: getCalculatedLastWeekDate calls dayselectionSpin and dayadapter,
        // both of which UIHandler assigns.
        throuh = getCalculatedLastWeekDate();
        return v;
    }


    /**
     * Binds every view, then either starts the next-day request or draws the cached next-day list,
     * and registers the listeners for the three mode buttons and the date spinner.
     */
    private void UIHandler(View v) {
        weeklyBtn = (Button) v.findViewById(R.id.weeklyBtn);
        currentBtn = (Button) v.findViewById(R.id.currentBtn);
        nextBtn = (Button) v.findViewById(R.id.nextBtn);
        dateshowTv = (TextView) v.findViewById(R.id.dateshowTv);
        spinner_layout = (LinearLayout) v.findViewById(R.id.spinner_layout);
        headingv = (TextView) v.findViewById(R.id.headingTv);
        dayselectionSpin = (Spinner) v.findViewById(R.id.dayselectionSpin);
        oneamlineardynamic = (LinearLayout) v.findViewById(R.id.oneamlineardynamic);
        twoamlineardynamic = (LinearLayout) v.findViewById(R.id.twoamlineardynamic);
        threeamlineardynamic = (LinearLayout) v.findViewById(R.id.threeamlineardynamic);
        fouramlineardynamic = (LinearLayout) v.findViewById(R.id.fouramlineardynamic);
        fiveamlineardynamic = (LinearLayout) v.findViewById(R.id.fiveamlineardynamic);
        sixamlineardynamic = (LinearLayout) v.findViewById(R.id.sixamlineardynamic);
        sevenamlineardynamic = (LinearLayout) v.findViewById(R.id.sevenamlineardynamic);
        eightamlineardynamic = (LinearLayout) v.findViewById(R.id.eightamlineardynamic);
        nineamlineardynamic = (LinearLayout) v.findViewById(R.id.nineamlineardynamic);
        tenamlineardynamic = (LinearLayout) v.findViewById(R.id.tenamlineardynamic);
        elevenamlineardynamic = (LinearLayout) v.findViewById(R.id.elevenamlineardynamic);
        twelveamlineardynamic = (LinearLayout) v.findViewById(R.id.twelveamlineardynamic);
        onepmlineardynamic = (LinearLayout) v.findViewById(R.id.onepmlineardynamic);
        twopmlineardynamic = (LinearLayout) v.findViewById(R.id.twopmlineardynamic);
        threepmlineardynamic = (LinearLayout) v.findViewById(R.id.threepmlineardynamic);
        fourpmlineardynamic = (LinearLayout) v.findViewById(R.id.fourpmlineardynamic);
        fivepmlineardynamic = (LinearLayout) v.findViewById(R.id.fivepmlineardynamic);
        sixpmlineardynamic = (LinearLayout) v.findViewById(R.id.sixpmlineardynamic);
        sevenpmlineardynamic = (LinearLayout) v.findViewById(R.id.sevenpmlineardynamic);
        eightpmlineardynamic = (LinearLayout) v.findViewById(R.id.eightpmlineardynamic);
        ninepmlineardynamic = (LinearLayout) v.findViewById(R.id.ninepmlineardynamic);
        tenpmlineardynamic = (LinearLayout) v.findViewById(R.id.tenpmlineardynamic);
        elevenpmlineardynamic = (LinearLayout) v.findViewById(R.id.elevenpmlineardynamic);
        twelvepmlineardynamic = (LinearLayout) v.findViewById(R.id.twelvepmlineardynamic);

        // daylist is still empty here; getCalculatedLastWeekDate fills it after this method
        // returns.
        dayadapter=new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, daylist);
        dayselectionSpin.setAdapter(dayadapter);

        // The screen opens in next-day mode; the request is asynchronous, so the rows stay empty
        // until its handler runs.
        if (isNetworkAvailable()) {
            callAPICurrentandNextDay(getCalculatedNextDay(),"next");
            headingv.setText("Next Day Calendar");
            // Hidden because next-day is already the mode on screen; the current and weekly
            // buttons keep their layout visibility.
            nextBtn.setVisibility(View.GONE);
        }else {
            nextBtn.setVisibility(View.GONE);
            // No request is made offline, so the last next-day list saved by
            // callAPICurrentandNextDay under "nextDayoff" is used instead.
            Gson gson = new Gson();
            String json = mPrefs.getString("nextDayoff", "");
            Type listOfMyClassObject = new TypeToken<List<DateCalculate_Bean>>() {
            }.getType();
            // The TypeToken supplies the generic element type, so Gson builds DateCalculate_Bean
            // objects instead of plain maps.
            mainListParse = gson.fromJson(json, listOfMyClassObject);
            // Drawn only when parsing gave a non-empty list; otherwise the rows stay blank.
            if(mainListParse!=null && mainListParse.size()>0){
                SetViews();
            }
        }

        // Switches to next-day mode: updates heading and button states, then fetches tomorrow's
        // trips or draws the cached copy.
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears old labels first, since SetViews only adds views and would otherwise
                // stack new trips onto the previous mode's.
                removeViews();
                headingv.setText("Next Day Calendar");
                nextBtn.setVisibility(View.GONE);
                currentBtn.setVisibility(View.VISIBLE);
                weeklyBtn.setVisibility(View.VISIBLE);
                spinner_layout.setVisibility(View.GONE);
                // Disabled so a second click cannot start another request before this one's
                // handler has enabled them again.
                weeklyBtn.setEnabled(false);
                nextBtn.setEnabled(false);
                currentBtn.setEnabled(false);
                dateshowTv.setVisibility(View.VISIBLE);

                // With "next" as perform, a successful response is also saved under "nextDayoff"
                // for later offline use.
                if (isNetworkAvailable()) {
                    callAPICurrentandNextDay(getCalculatedNextDay(),"next");
                }else {
                    // Offline there is no response handler to re-enable the buttons, so it happens
                    // here.
                    weeklyBtn.setEnabled(true);
                    nextBtn.setEnabled(true);
                    currentBtn.setEnabled(true);
                    mainListParse = new ArrayList<>();
                    Gson gson = new Gson();
                    String json = mPrefs.getString("nextDayoff", "");
                    Type listOfMyClassObject = new TypeToken<List<DateCalculate_Bean>>() {
                    }.getType();
                    mainListParse = gson.fromJson(json, listOfMyClassObject);
                    // Unlike the start-up path this checks only for null before drawing.
                    if(mainListParse!=null){
                        SetViews();
                    }
                }
            }
        });

        // Same flow as the next-day button, but for today's date and the "currentDayoff" cache
        // key.
        currentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeViews();
                headingv.setText("Current Day Calendar");
                // Hiding this button and showing the other two marks current-day as the mode on
                // screen.
                currentBtn.setVisibility(View.GONE);
                nextBtn.setVisibility(View.VISIBLE);
                weeklyBtn.setVisibility(View.VISIBLE);
                spinner_layout.setVisibility(View.GONE);
                weeklyBtn.setEnabled(false);
                nextBtn.setEnabled(false);
                currentBtn.setEnabled(false);
                dateshowTv.setVisibility(View.VISIBLE);
                if (isNetworkAvailable()) {
                    // With "current" as perform, a successful response is saved under
                    // "currentDayoff".
                    callAPICurrentandNextDay(getCurrentDate(),"current");
                }else {
                    weeklyBtn.setEnabled(true);
                    nextBtn.setEnabled(true);
                    currentBtn.setEnabled(true);
                    mainListParse = new ArrayList<>();
                    Gson gson = new Gson();
                    String json = mPrefs.getString("currentDayoff", "");
                    Type listOfMyClassObject = new TypeToken<List<DateCalculate_Bean>>() {
                    }.getType();
                    mainListParse = gson.fromJson(json, listOfMyClassObject);
                    if(mainListParse!=null){
                        SetViews();
                    }
                }
            }
        });
        // Switches to weekly mode: the spinner picks which day is drawn, and the single-day date
        // label is hidden.
        weeklyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeViews();
                headingv.setText("Weekly Calendar");
                weeklyBtn.setVisibility(View.GONE);
                currentBtn.setVisibility(View.VISIBLE);
                nextBtn.setVisibility(View.VISIBLE);
                nextBtn.setEnabled(false);
                currentBtn.setEnabled(false);
                // Shows the day picker; the next and current buttons hide it again when pressed.
                spinner_layout.setVisibility(View.VISIBLE);
                weeklyBtn.setEnabled(false);
                nextBtn.setEnabled(false);
                currentBtn.setEnabled(false);
                dateshowTv.setVisibility(View.GONE);
                if (isNetworkAvailable()) {
                    // Requests seven days, from today through throuh, in one call.
                    callAPIWeek(getCurrentDate(), throuh);
                }else {
                    weeklyBtn.setEnabled(true);
                    nextBtn.setEnabled(true);
                    currentBtn.setEnabled(true);
                    mainListParse = new ArrayList<>();
                    mainListParseWeek = new ArrayList<>();
                    Gson gson = new Gson();
                    String json = mPrefs.getString("weeklyoff", "");
                    Type listOfMyClassObject = new TypeToken<List<DateCalculate_Bean>>() {
                    }.getType();
                    // Parsed twice from the same string, so mainListParse (searched by
                    // showDetails) and mainListParseWeek (searched by SetViewsWeek) hold equal
                    // contents but are separate lists.
                    mainListParse = gson.fromJson(json, listOfMyClassObject);
                    mainListParseWeek = gson.fromJson(json, listOfMyClassObject);
                    if(mainListParse!=null){
                        // Draws the first cached day, whose date is stored in yyyy-MM-dd form as
                        // SetViewsWeek expects.
                        SetViewsWeek(mainListParse.get(0).getDate());
                    }
                }
            }
        });

        // Redraws the grid for the day chosen in the spinner, using the week list already loaded.
        dayselectionSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) parent.getChildAt(0)).setTextSize(19);
                Date date = null;
                // Spinner entries are in MM-dd-yyyy form, the same pattern
                // getCalculatedLastWeekDate used to create them.
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
                try {
                    date = sdf.parse(dayselectionSpin.getSelectedItem().toString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // the placeholder entry is not a date
                if (date == null) {
                    return;
                }
                // Converted to yyyy-MM-dd because SetViewsWeek parses that pattern and matches it
                // as text against the dates stored in the day beans.
                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                SetViewsWeek(sdf1.format(date));

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Formats the current moment as MM-dd-yyyy; callAPICurrentandNextDay and callAPIWeek parse
     * this pattern back.
     */
    public static String getCurrentDate() {
        Date c = Calendar.getInstance().getTime();
        System.out.println("Current time => " + c);
        SimpleDateFormat df = new SimpleDateFormat("MM-dd-yyyy");
        String formattedDate = df.format(c);
        return formattedDate;
    }

    /**
     * Returns tomorrow's date as MM-dd-yyyy. Each pass builds a calendar at the current time and
     * moves it i days, overwriting date, so after i = 0 (today) and i = 1 only tomorrow's date
     * remains.
     */
    public static String getCalculatedNextDay() {
        String date = "null";
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
        for (int i = 0; i < 2; i++) {
            Calendar cal = new GregorianCalendar();
            cal.add(Calendar.DATE, i);
            date = sdf.format(cal.getTime());
            Log.i("dfdfdfyyuiii",date);
        }

        return date;
    }

    /**
     * Rebuilds daylist as the placeholder followed by the seven dates from today to six days
     * ahead, selects today, and returns the last date added. For example the loop adds offsets 0
     * to 6, giving eight list entries, and the return value is the offset-6 date in MM-dd-yyyy.
     */
    public String getCalculatedLastWeekDate() {
        // Cleared first so that a repeat call does not append a second week after the first.
        daylist.clear();
        daylist.add("Please Select Date ");
        String date = "null";
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
        for (int i = 0; i < 7; i++) {
            Calendar cal = new GregorianCalendar();
            cal.add(Calendar.DATE, i);
            date = sdf.format(cal.getTime());
            daylist.add(date);
            Log.i("dfdfdfyyuiii", date);
        }
        // Index 1 is today's date, the first real entry after the placeholder at index 0.
        dayselectionSpin.setSelection(1);
        dayadapter.notifyDataSetChanged();
        return date;
    }


    /**
     * Adds one clickable label for a trip to the given hour row. The tens digit of the start
     * minutes sets the label's top margin, which shifts it down inside the row, and a non-empty
     * location colour replaces the drawable background. A trip whose start time has a tens digit
     * outside 0 to 5 gets no label.
     */
    public void AddTextview(final String uname, String timehr, final String tdid, String locationhr, LinearLayout parent) {
        try {

            // tens digit of the minutes decides the top margin inside the hour row
            final String minuteTens = timehr.substring(3, 4);
            Log.i("erthnmjkoi", minuteTens);

            // The top margin is five times the tens digit of the minutes: 0 gives 0, 1 gives 5, up
            // to 5 giving 25. For example a start time of "07:25" gives tens digit "2" and a top
            // margin of 10.
            if (minuteTens.equalsIgnoreCase("0")) {

                final TextView tv = new TextView(getActivity());
                tv.setTextSize(16f);
                tv.setText(uname);
                // The numeric trip id becomes the view id so the click listener can hand it back
                // to showDetails; a non-numeric tdid throws here, before the view is added.
                tv.setId(Integer.parseInt(tdid));
                tv.setPadding(5, 5, 5, 5);
                // Set first as the default look; the colour below replaces it when a location
                // colour is given.
                tv.setBackgroundResource(R.drawable.textviewback);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(5, 0, 0, 0);
                tv.setLayoutParams(params);
                if (!locationhr.isEmpty()) {
                    // locationhr is expected as hex digits without the leading '#', which is added
                    // here for Color.parseColor; a value it cannot parse throws before the view is
                    // added.
                    String colorCode = "#" + locationhr;
                    tv.setBackgroundColor(Color.parseColor(colorCode));
                }

                // Added only after text, id, margins and colour are set, so a failure in any of
                // those steps leaves the row unchanged.
                parent.addView(tv);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the id as its decimal string, which showDetails compares with the
                        // stored tdid text.
                        showDetails(String.valueOf(tv.getId()));
                    }
                });
            } else if (minuteTens.equalsIgnoreCase("1")) {
                // Minutes 10 to 19: same label as the 0 branch, but with a 5-pixel top margin.
                final TextView tv = new TextView(getActivity());
                tv.setTextSize(16f);
                tv.setPadding(5, 5, 5, 5);
                tv.setId(Integer.parseInt(tdid));
                tv.setBackgroundResource(R.drawable.textviewback);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(5, 5, 0, 0);
                tv.setLayoutParams(params);
                tv.setText(uname);
                if (!locationhr.isEmpty()) {
                    String colorCode = "#" + locationhr;
                    tv.setBackgroundColor(Color.parseColor(colorCode));
                }

                parent.addView(tv);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDetails(String.valueOf(tv.getId()));
                    }
                });

            } else if (minuteTens.equalsIgnoreCase("2")) {

                // Minutes 20 to 29: same label, with a 10-pixel top margin.
                final TextView tv = new TextView(getActivity());
                tv.setTextSize(16f);
                tv.setPadding(5, 5, 5, 5);
                tv.setBackgroundResource(R.drawable.textviewback);
                tv.setId(Integer.parseInt(tdid));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(5, 10, 0, 0);
                tv.setLayoutParams(params);
                tv.setText(uname);
                if (!locationhr.isEmpty()) {
                    String colorCode = "#" + locationhr;
                    tv.setBackgroundColor(Color.parseColor(colorCode));
                }

                parent.addView(tv);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDetails(String.valueOf(tv.getId()));
                    }
                });

            } else if (minuteTens.equalsIgnoreCase("3")) {
                // Minutes 30 to 39: same label, with a 15-pixel top margin.
                final TextView tv = new TextView(getActivity());
                tv.setTextSize(16f);
                tv.setId(Integer.parseInt(tdid));
                tv.setPadding(5, 5, 5, 5);
                tv.setBackgroundResource(R.drawable.textviewback);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(5, 15, 0, 0);
                tv.setLayoutParams(params);
                tv.setText(uname);
                if (!locationhr.isEmpty()) {
                    String colorCode = "#" + locationhr;
                    tv.setBackgroundColor(Color.parseColor(colorCode));
                }

                parent.addView(tv);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDetails(String.valueOf(tv.getId()));
                    }
                });

            } else if (minuteTens.equalsIgnoreCase("4")) {

                // Minutes 40 to 49: same label, with a 20-pixel top margin.
                final TextView tv = new TextView(getActivity());
                tv.setTextSize(16f);
                tv.setId(Integer.parseInt(tdid));
                tv.setPadding(5, 5, 5, 5);
                tv.setBackgroundResource(R.drawable.textviewback);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(5, 20, 0, 0);
                tv.setLayoutParams(params);
                tv.setText(uname);
                if (!locationhr.isEmpty()) {
                    String colorCode = "#" + locationhr;
                    tv.setBackgroundColor(Color.parseColor(colorCode));
                }

                parent.addView(tv);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDetails(String.valueOf(tv.getId()));
                    }
                });

            } else if (minuteTens.equalsIgnoreCase("5")) {

                // Minutes 50 to 59: same label, with a 25-pixel top margin.
                final TextView tv = new TextView(getActivity());
                tv.setTextSize(16f);
                tv.setId(Integer.parseInt(tdid));
                tv.setPadding(5, 5, 5, 5);
                tv.setBackgroundResource(R.drawable.textviewback);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(5, 25, 0, 0);
                tv.setLayoutParams(params);
                tv.setText(uname);
                if (!locationhr.isEmpty()) {
                    String colorCode = "#" + locationhr;
                    tv.setBackgroundColor(Color.parseColor(colorCode));
                }

                parent.addView(tv);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDetails(String.valueOf(tv.getId()));
                    }
                });

            }
        } catch (Exception e) {
            // Covers a start time shorter than four characters, a non-numeric tdid and an
            // unparseable colour; that trip gets no label, and the calling loop goes on with the
            // next trip.
            e.printStackTrace();
        }
    }


    /**
     * Loads one day of trips for onlycheckdate, given as MM-dd-yyyy, fills mainListParse and draws
     * it with SetViews. When perform is "next" or "current" the parsed list is also saved as JSON
     * under the matching offline key. Any other perform value skips the save.
     */
    public void callAPICurrentandNextDay(String onlycheckdate, final String perform) {
        Date date = null;
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
        try {
            date = sdf.parse(onlycheckdate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The request takes dates as yyyy-MM-dd, so the parsed input is reformatted with this
        // pattern.
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");

        UserDataSingleton uData = UserDataSingleton.getInstance(getActivity());
        AsyncHttpClient client = new AsyncHttpClient();
        // The query string is built by concatenation and is sent exactly as written, without URL
        // encoding.
        client.setURLEncodingEnabled(false);
        // from_date and to_date are the same day, so the reply covers one date only.
        client.get("https://" + uData.domain + "/android/driver_schedule.php?action=location_wise_fullcalendar&driverID=" + uData.drv_code + "&from_date=" + sdf1.format(date) + "&to_date=" + sdf1.format(date), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {

                // A fresh list, so days from an earlier mode are not mixed in; if parsing fails
                // part-way, the list holds only the days read up to that point.
                mainListParse = new ArrayList<>();
                String str;
                try {
                    str = new String(bytes, "UTF-8");
                    Log.i("  ", str);
                    JSONObject jsonObj = new JSONObject(str);
                    // The status value is compared case-insensitively with "true"; any other
                    // status leaves the list empty.
                    if (jsonObj.getString("status").equalsIgnoreCase("true")) {
                        // Enabled before parsing starts, so the buttons are usable again even if
                        // the parse below throws.
                        weeklyBtn.setEnabled(true);
                        nextBtn.setEnabled(true);
                        currentBtn.setEnabled(true);
                        // Each element is one day: a "date" string plus one object per time slot.
                        JSONArray jarr = jsonObj.getJSONArray("userdata");

                        if (jarr.length() > 0) {
                            for (int p = 0; p < jarr.length(); p++) {
                                ArrayList<TripTime_Bean> list = new ArrayList<TripTime_Bean>();
                                JSONObject jobj = jarr.getJSONObject(p);
                                String date = jobj.getString("date");
                                Log.i("dsdrdate", date);
                                // More than one key means the day has at least one slot besides
                                // "date".
                                if (jobj.length() > 1) {
                                    // besides "date", the slots are keyed "0", "1", ...
                                    for (int k = 0; k < jobj.length() - 1; k++) {
                                        // The loop counts keys and subtracts one for "date", so it
                                        // expects slot keys "0", "1", … with no gaps; a missing
                                        // key throws JSONException and ends the whole parse.
                                        JSONObject jobj2 = jobj.getJSONObject(String.valueOf(k));
                                        // tripTime is a three-element array: start time, end time,
                                        // then the array of trips starting in that slot.
                                        JSONArray jarr1 = jobj2.getJSONArray("tripTime");
                                        String startingtime = jarr1.getString(0);
                                        String endingtime = jarr1.getString(1);
                                        JSONArray jsonarray = jarr1.getJSONArray(2);

                                        ArrayList<TripDetails_Bean> triplist = new ArrayList<TripDetails_Bean>();
                                        for (int l = 0; l < jsonarray.length(); l++) {
                                            JSONObject jsonObj1 = jsonarray.getJSONObject(l);
                                            // getString throws on any missing field, so one
                                            // incomplete trip aborts parsing of the whole
                                            // response.
                                            String tdid = jsonObj1.getString("tdid");
                                            String date1 = jsonObj1.getString("date");
                                            String pck_time = jsonObj1.getString("pck_time");
                                            String drp_time = jsonObj1.getString("drp_time");
                                            String fname = jsonObj1.getString("fname");
                                            String lname = jsonObj1.getString("lname");
                                            String driver_name = jsonObj1.getString("driver_name");
                                            String drv_code = jsonObj1.getString("drv_code");
                                            String trip_user = jsonObj1.getString("trip_user");
                                            String driver_color = jsonObj1.getString("driver_color");
                                            String trip_tel = jsonObj1.getString("trip_tel");
                                            String officelocation = jsonObj1.getString("officelocation");
                                            String abrivation = jsonObj1.getString("abrivation");
                                            String location = jsonObj1.getString("location");
                                            String location_color = jsonObj1.getString("location_color");
                                            String org_apptime = jsonObj1.getString("org_apptime");
                                            String pck_add = jsonObj1.getString("pck_add");
                                            String drp_add = jsonObj1.getString("drp_add");
                                            String account_name = jsonObj1.getString("account_name");
                                            String trip_remarks = jsonObj1.getString("trip_remarks");
                                            String pickup_instruction = jsonObj1.getString("pickup_instruction");
                                            String destination_instruction = jsonObj1.getString("destination_instruction");

                                            // Arguments follow the TripDetails_Bean constructor's
                                            // parameter order; changing either side means changing
                                            // both.
                                            triplist.add(new TripDetails_Bean(tdid, date1, pck_time, drp_time, fname, lname, driver_name, drv_code, trip_user, driver_color, trip_tel,
                                                    officelocation, abrivation, location, location_color, org_apptime, pck_add, drp_add, account_name, trip_remarks, pickup_instruction, destination_instruction));

                                        }

                                        list.add(new TripTime_Bean(startingtime, endingtime, triplist));
                                    }
                                }
                                // A day is added even when it has no slots, so SetViews can see an
                                // empty first day.
                                mainListParse.add(new DateCalculate_Bean(date, list));
                                Log.i("vvfgryuiooo0po", mainListParse.size() + "");
                            }
                            // Drawn before saving; SetViews reads only the first day, which for a
                            // single-date request is that date.
                            SetViews();
                            if(perform.equalsIgnoreCase("next")){
                                SharedPreferences.Editor prefsEditor = mPrefs.edit();
                                Gson gson = new Gson();
                                // Serialises the parsed beans, so the offline path rebuilds the
                                // same structure without touching the server JSON.
                                String json = gson.toJson(mainListParse);
                                prefsEditor.putString("nextDayoff", json);
                                // commit writes synchronously on this callback's thread and
                                // returns whether the write succeeded.
                                prefsEditor.commit();
                            }else if(perform.equalsIgnoreCase("current")){
                                SharedPreferences.Editor prefsEditor = mPrefs.edit();
                                Gson gson = new Gson();
                                String json = gson.toJson(mainListParse);
                                prefsEditor.putString("currentDayoff", json);
                                prefsEditor.commit();
                            }
                        }

                    } else {
                        // Status not "true": the buttons come back, nothing is drawn and the saved
                        // copy is left as it was.
                        weeklyBtn.setEnabled(true);
                        nextBtn.setEnabled(true);
                        currentBtn.setEnabled(true);
                    }
                } catch (UnsupportedEncodingException e) {
                    // Java guarantees UTF-8 support, so this branch is not reached in practice; it
                    // still re-enables the buttons.
                    weeklyBtn.setEnabled(true);
                    nextBtn.setEnabled(true);
                    currentBtn.setEnabled(true);
                    Log.i("WebservicesTTT", e.getMessage());
                    e.printStackTrace();
                } catch (JSONException e) {
                    // Malformed JSON or a missing key: the buttons come back and nothing is drawn
                    // or saved.
                    weeklyBtn.setEnabled(true);
                    nextBtn.setEnabled(true);
                    currentBtn.setEnabled(true);
                    Log.i("WebservicesTTT", e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // Network or HTTP failure: the rows stay as the click handler cleared them and
                // only the buttons are re-enabled.
                Log.i("WebservicesTTT", throwable.getMessage());
                weeklyBtn.setEnabled(true);
                nextBtn.setEnabled(true);
                currentBtn.setEnabled(true);
            }
        });
    }

    /**
     * Makes the same single-day request and parse as callAPICurrentandNextDay, except that
     * onlycheckdate is placed into the URL as given, with no reformatting, and nothing is saved to
     * preferences. The other requests send dates in yyyy-MM-dd form.
     */
    public void callAPICurrentandNextDay1(String onlycheckdate, String perform) {

        UserDataSingleton uData = UserDataSingleton.getInstance(getActivity());
        AsyncHttpClient client = new AsyncHttpClient();
        client.setURLEncodingEnabled(false);
        client.get("https://" + uData.domain + "/android/driver_schedule.php?action=location_wise_fullcalendar&driverID=" + uData.drv_code + "&from_date=" + onlycheckdate + "&to_date=" + onlycheckdate, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {

                // mainListParse is not replaced here, so parsed days are added after whatever the
                // list already holds.
                String str;
                try {
                    str = new String(bytes, "UTF-8");
                    Log.i("  ", str);
                    JSONObject jsonObj = new JSONObject(str);
                    if (jsonObj.getString("status").equalsIgnoreCase("true")) {
                        weeklyBtn.setEnabled(true);
                        nextBtn.setEnabled(true);
                        currentBtn.setEnabled(true);
                        JSONArray jarr = jsonObj.getJSONArray("userdata");

                        if (jarr.length() > 0) {
                            for (int p = 0; p < jarr.length(); p++) {
                                ArrayList<TripTime_Bean> list = new ArrayList<TripTime_Bean>();
                                JSONObject jobj = jarr.getJSONObject(p);
                                String date = jobj.getString("date");
                                Log.i("dsdrdate", date);
                                if (jobj.length() > 1) {
                                    for (int k = 0; k < jobj.length() - 1; k++) {
                                        JSONObject jobj2 = jobj.getJSONObject(String.valueOf(k));
                                        JSONArray jarr1 = jobj2.getJSONArray("tripTime");
                                        String startingtime = jarr1.getString(0);
                                        String endingtime = jarr1.getString(1);
                                        JSONArray jsonarray = jarr1.getJSONArray(2);

                                        ArrayList<TripDetails_Bean> triplist = new ArrayList<TripDetails_Bean>();
                                        for (int l = 0; l < jsonarray.length(); l++) {
                                            JSONObject jsonObj1 = jsonarray.getJSONObject(l);
                                            String tdid = jsonObj1.getString("tdid");
                                            String date1 = jsonObj1.getString("date");
                                            String pck_time = jsonObj1.getString("pck_time");
                                            String drp_time = jsonObj1.getString("drp_time");
                                            String fname = jsonObj1.getString("fname");
                                            String lname = jsonObj1.getString("lname");
                                            String driver_name = jsonObj1.getString("driver_name");
                                            String drv_code = jsonObj1.getString("drv_code");
                                            String trip_user = jsonObj1.getString("trip_user");
                                            String driver_color = jsonObj1.getString("driver_color");
                                            String trip_tel = jsonObj1.getString("trip_tel");
                                            String officelocation = jsonObj1.getString("officelocation");
                                            String abrivation = jsonObj1.getString("abrivation");
                                            String location = jsonObj1.getString("location");
                                            String location_color = jsonObj1.getString("location_color");
                                            String org_apptime = jsonObj1.getString("org_apptime");
                                            String pck_add = jsonObj1.getString("pck_add");
                                            String drp_add = jsonObj1.getString("drp_add");
                                            String account_name = jsonObj1.getString("account_name");
                                            String trip_remarks = jsonObj1.getString("trip_remarks");
                                            String pickup_instruction = jsonObj1.getString("pickup_instruction");
                                            String destination_instruction = jsonObj1.getString("destination_instruction");

                                            triplist.add(new TripDetails_Bean(tdid, date1, pck_time, drp_time, fname, lname, driver_name, drv_code, trip_user, driver_color, trip_tel,
                                                    officelocation, abrivation, location, location_color, org_apptime, pck_add, drp_add, account_name, trip_remarks, pickup_instruction, destination_instruction));

                                        }

                                        list.add(new TripTime_Bean(startingtime, endingtime, triplist));
                                    }
                                }
                                // Appends to the existing list; SetViews then draws element 0,
                                // which is the first day the list held before this response if it
                                // was not empty.
                                mainListParse.add(new DateCalculate_Bean(date, list));
                                Log.i("vvfgryuiooo0po", mainListParse.size() + "");
                            }
                            // Drawn without writing any offline key.
                            SetViews();

                        }

                    } else {
                        weeklyBtn.setEnabled(true);
                        nextBtn.setEnabled(true);
                        currentBtn.setEnabled(true);
                    }
                } catch (UnsupportedEncodingException e) {
                    weeklyBtn.setEnabled(true);
                    nextBtn.setEnabled(true);
                    currentBtn.setEnabled(true);
                    Log.i("WebservicesTTT", e.getMessage());
                    e.printStackTrace();
                } catch (JSONException e) {
                    weeklyBtn.setEnabled(true);
                    nextBtn.setEnabled(true);
                    currentBtn.setEnabled(true);
                    Log.i("WebservicesTTT", e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Log.i("WebservicesTTT", throwable.getMessage());
                weeklyBtn.setEnabled(true);
                nextBtn.setEnabled(true);
                currentBtn.setEnabled(true);
            }
        });
    }

    /**
     * Requests every day from currentdate to throuh, both MM-dd-yyyy, stores the result in both
     * lists, draws the first returned day and saves the list under "weeklyoff".
     */
    public void callAPIWeek(String currentdate, String throuh) {
        Date date = null, date1=null;
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
        try {
            date1 = sdf.parse(currentdate);
            // Both dates are parsed in one try block, so a failure in the first leaves the second
            // unparsed as well.
            date = sdf.parse(throuh);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");

        UserDataSingleton uData = UserDataSingleton.getInstance(getActivity());
        AsyncHttpClient client = new AsyncHttpClient();
        client.setURLEncodingEnabled(false);
        // from_date and to_date bound the whole range; with today and throuh that is seven days.
        client.get("https://" + uData.domain + "/android/driver_schedule.php?action=location_wise_fullcalendar&driverID=" + uData.drv_code + "&from_date=" + sdf1.format(date1) + "&to_date=" + sdf1.format(date), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Both lists are reset so the spinner cannot select days from an earlier week.
                mainListParse = new ArrayList<>();
                mainListParseWeek = new ArrayList<>();
                String str;
                try {
                    str = new String(responseBody, "UTF-8");
                    Log.i("WeekResonspeEE", str);
                    JSONObject jsonObj = new JSONObject(str);
                    if (jsonObj.getString("status").equalsIgnoreCase("true")) {
                        weeklyBtn.setEnabled(true);
                        nextBtn.setEnabled(true);
                        currentBtn.setEnabled(true);
                        JSONArray jarr = jsonObj.getJSONArray("userdata");

                        if (jarr.length() > 0) {
                            for (int p = 0; p < jarr.length(); p++) {
                                ArrayList<TripTime_Bean> list = new ArrayList<TripTime_Bean>();
                                JSONObject jobj = jarr.getJSONObject(p);
                                // Day dates are kept as the server sends them; SetViewsWeek
                                // compares them as text with yyyy-MM-dd strings.
                                String date = jobj.getString("date");
                                Log.i("dsdrdate", date);
                                if (jobj.length() > 1) {
                                    for (int k = 0; k < jobj.length() - 1; k++) {
                                        JSONObject jobj2 = jobj.getJSONObject(String.valueOf(k));
                                        JSONArray jarr1 = jobj2.getJSONArray("tripTime");
                                        String startingtime = jarr1.getString(0);
                                        String endingtime = jarr1.getString(1);
                                        JSONArray jsonarray = jarr1.getJSONArray(2);

                                        ArrayList<TripDetails_Bean> triplist = new ArrayList<TripDetails_Bean>();
                                        for (int l = 0; l < jsonarray.length(); l++) {
                                            JSONObject jsonObj1 = jsonarray.getJSONObject(l);
                                            String tdid = jsonObj1.getString("tdid");
                                            String date1 = jsonObj1.getString("date");
                                            String pck_time = jsonObj1.getString("pck_time");
                                            String drp_time = jsonObj1.getString("drp_time");
                                            String fname = jsonObj1.getString("fname");
                                            String lname = jsonObj1.getString("lname");
                                            String driver_name = jsonObj1.getString("driver_name");
                                            String drv_code = jsonObj1.getString("drv_code");
                                            String trip_user = jsonObj1.getString("trip_user");
                                            String driver_color = jsonObj1.getString("driver_color");
                                            String trip_tel = jsonObj1.getString("trip_tel");
                                            String officelocation = jsonObj1.getString("officelocation");
                                            String abrivation = jsonObj1.getString("abrivation");
                                            String location = jsonObj1.getString("location");
                                            String location_color = jsonObj1.getString("location_color");
                                            String org_apptime = jsonObj1.getString("org_apptime");
                                            String pck_add = jsonObj1.getString("pck_add");
                                            String drp_add = jsonObj1.getString("drp_add");
                                            String account_name = jsonObj1.getString("account_name");
                                            String trip_remarks = jsonObj1.getString("trip_remarks");
                                            String pickup_instruction = jsonObj1.getString("pickup_instruction");
                                            String destination_instruction = jsonObj1.getString("destination_instruction");

                                            triplist.add(new TripDetails_Bean(tdid, date1, pck_time, drp_time, fname, lname, driver_name, drv_code, trip_user, driver_color, trip_tel,
                                                    officelocation, abrivation, location, location_color, org_apptime, pck_add, drp_add, account_name, trip_remarks, pickup_instruction, destination_instruction));

                                        }

                                        list.add(new TripTime_Bean(startingtime, endingtime, triplist));
                                    }
                                }
                                // Each day of the range gets its own DateCalculate_Bean, in the
                                // order the server sends them.
                                mainListParse.add(new DateCalculate_Bean(date, list));
                                Log.i("vvfgryuiooo0poWeek", mainListParse.size() + "");
                            }
                            // From here both fields refer to the same list object.
                            mainListParseWeek = mainListParse;
                            // Draws the first day in the response; the spinner keeps whatever
                            // entry it had selected.
                            SetViewsWeek(mainListParseWeek.get(0).getDate());
                            // Saved after drawing, under the one key that holds several days; only
                            // the weekly button reads it.
                            SharedPreferences.Editor prefsEditor = mPrefs.edit();
                            Gson gson = new Gson();
                            String json = gson.toJson(mainListParse);
                            prefsEditor.putString("weeklyoff", json);
                            prefsEditor.commit();
                        }

                    } else {
                        weeklyBtn.setEnabled(true);
                        nextBtn.setEnabled(true);
                        currentBtn.setEnabled(true);
                    }
                } catch (UnsupportedEncodingException e) {
                    weeklyBtn.setEnabled(true);
                    nextBtn.setEnabled(true);
                    currentBtn.setEnabled(true);
                    Log.i("WebservicesTTT", e.getMessage());
                    e.printStackTrace();
                } catch (JSONException e) {
                    weeklyBtn.setEnabled(true);
                    nextBtn.setEnabled(true);
                    currentBtn.setEnabled(true);
                    Log.i("WebservicesTTT", e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.i("WebservicesTTT", error.getMessage());
                weeklyBtn.setEnabled(true);
                nextBtn.setEnabled(true);
                currentBtn.setEnabled(true);
            }
        });
    }


    /**
     * Clears the rows, shows currentdates (yyyy-MM-dd) in the date label as MM-dd-yyyy, then looks
     * that date up in mainListParseWeek and adds a label for each trip of the matching day to its
     * hour row. If no day matches, a toast is shown and the rows stay empty.
     */
    public void SetViewsWeek(String currentdates) {
        // Clears the rows itself because the spinner calls this directly without going through a
        // button handler.
        removeViews();
        Date date = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            date = sdf.parse(currentdates);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat sdf1 = new SimpleDateFormat("MM-dd-yyyy");
        // The label is updated before the lookup, so it shows the requested date even when no day
        // matches.
        dateshowTv.setText(sdf1.format(date));
        Log.i("dfdfdrfttyt", "Call: "+currentdates);
        int matchIndex = -1;
        boolean dateMatch = false;
        // The scan does not stop at the first match, so if the list repeats a date, the last
        // matching day is drawn.
        for (int l = 0; l < mainListParseWeek.size(); l++) {
            if (currentdates.equalsIgnoreCase(mainListParseWeek.get(l).getDate())) {
                Log.i("bhnjjukju",currentdates+" : "+mainListParseWeek.get(l).getDate());
                matchIndex = l;
                dateMatch = true;
            }
        }
        if (dateMatch) {

                // Reads the bean's list field directly rather than through getList as showDetails
                // does.
                ArrayList<TripTime_Bean> list = mainListParseWeek.get(matchIndex).list;
                for (int i = 0; i < list.size(); i++) {
                    TripTime_Bean tt = list.get(i);
                    ArrayList<TripDetails_Bean> triplist = tt.getTriplist();
                    // The first two characters of the slot's start time are taken as a two-digit
                    // 24-hour hour, e.g. "07:25" gives "07".
                    String starthour = tt.getStartingtime().substring(0, 2);
                    Log.i("dfdfmhtwwqw",starthour);
                    for (int j = 0; j < triplist.size(); j++) {
                        TripDetails_Bean td = triplist.get(j);
                        // Each label reads as the trip user followed by the trip phone number.
                        String username = td.getTrip_user() + " " + td.getTrip_tel();
                        String locationcode = td.getLocation_color();
                        String tdid = td.getTdid();
                        // Hours "00" to "23" each map to one row; any other prefix matches no case
                        // and that trip is not shown.
                        switch (starthour) {
                            case "00":
                                AddTextview(username, tt.getStartingtime(), tdid, locationcode, twelveamlineardynamic);
                                break;
                            case "01":
                                AddTextview(username, tt.getStartingtime(), tdid, locationcode, oneamlineardynamic);
                                break;
                            case "02":
                                AddTextview(username, tt.getStartingtime(), tdid, locationcode, twoamlineardynamic);
                                break;
                            case "03":
                                AddTextview(username, tt.getStartingtime(), tdid, locationcode, threeamlineardynamic);
                                break;
                            case "04":
                                AddTextview(username, tt.getStartingtime(), tdid, locationcode, fouramlineardynamic);
                                break;
                            case "05":
                                AddTextview(username, tt.getStartingtime(), tdid, locationcode, fiveamlineardynamic);
                                break;
                            case "06":
                                AddTextview(username, tt.getStartingtime(), tdid, locationcode, sixamlineardynamic);
                                break;
                            case "07":
                                AddTextview(username, tt.getStartingtime(), tdid, locationcode, sevenamlineardynamic);
                                break;
                            case "08":
                                AddTextview(username, tt.getStartingtime(), tdid, locationcode, eightamlineardynamic);
                                break;
                            case "09":
                                AddTextview(username, tt.getStartingtime(), tdid, locationcode, nineamlineardynamic);
                                break;
                            case "10":
                                AddTextview(username, tt.getStartingtime(), tdid, locationcode, tenamlineardynamic);
                                break;
                            case "11":
                                AddTextview(username, tt.getStartingtime(), tdid, locationcode, elevenamlineardynamic);
                                break;
                            case "12":
                                AddTextview(username, tt.getStartingtime(), tdid, locationcode, twelvepmlineardynamic);
                                break;
                            case "13":
                                AddTextview(username, tt.getStartingtime(), tdid, locationcode, onepmlineardynamic);
                                break;
                            case "14":
                                AddTextview(username, tt.getStartingtime(), tdid, locationcode, twopmlineardynamic);
                                break;
                            case "15":
                                AddTextview(username, tt.getStartingtime(), tdid, locationcode, threepmlineardynamic);
                                break;
                            case "16":
                                AddTextview(username, tt.getStartingtime(), tdid, locationcode, fourpmlineardynamic);
                                break;
                            case "17":
                                AddTextview(username, tt.getStartingtime(), tdid, locationcode, fivepmlineardynamic);
                                break;
                            case "18":
                                AddTextview(username, tt.getStartingtime(), tdid, locationcode, sixpmlineardynamic);
                                break;
                            case "19":
                                AddTextview(username, tt.getStartingtime(), tdid, locationcode, sevenpmlineardynamic);
                                break;
                            case "20":
                                AddTextview(username, tt.getStartingtime(), tdid, locationcode, eightpmlineardynamic);
                                break;
                            case "21":
                                AddTextview(username, tt.getStartingtime(), tdid, locationcode, ninepmlineardynamic);
                                break;
                            case "22":
                                AddTextview(username, tt.getStartingtime(), tdid, locationcode, tenpmlineardynamic);
                                break;
                            case "23":
                                AddTextview(username, tt.getStartingtime(), tdid, locationcode, elevenpmlineardynamic);
                                break;

                        }

                    }

                }

        }else{
            // Shown whenever the selected date has no entry in the week list, including when that
            // list is still empty.
            Toast.makeText(getActivity(), "No Record According to this date", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Draws only the first day in mainListParse, adding one label per trip to the row of its
     * slot's start hour. It does not clear rows, so callers must call removeViews first. If the
     * first day has no slots, nothing is drawn and the date label keeps its old text.
     */
    public void SetViews() {

        // Guards only against a first day with no slots; the list itself is expected to hold at
        // least one day.
        if (mainListParse.get(0).list.size() > 0) {
            ArrayList<TripTime_Bean> triptimeList = mainListParse.get(0).list;
            Date date = null;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                date = sdf.parse(mainListParse.get(0).getDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            SimpleDateFormat sdf1 = new SimpleDateFormat("MM-dd-yyyy");
            // Day dates arrive as yyyy-MM-dd and are shown as MM-dd-yyyy, the same form as the
            // spinner entries.
            dateshowTv.setText(sdf1.format(date));
            for (int i = 0; i < triptimeList.size(); i++) {
                TripTime_Bean tt = triptimeList.get(i);
                ArrayList<TripDetails_Bean> triplist = tt.getTriplist();
                // Every trip in a slot goes to the same row, chosen by the slot's start time
                // rather than the trip's own pickup time.
                String starthour = tt.getStartingtime().substring(0, 2);

                Log.i("dfdfmhtwwqw",starthour);
                for (int j = 0; j < triplist.size(); j++) {
                    TripDetails_Bean td = triplist.get(j);
                    String username = td.getTrip_user() + " " + td.getTrip_tel();
                    String locationcode = td.getLocation_color();
                    String tdid = td.getTdid();

                    // Same hour-to-row mapping as SetViewsWeek; both switches must be changed
                    // together to keep the modes consistent.
                    switch (starthour) {
                        case "00":
                            AddTextview(username,tt.getStartingtime(),tdid,locationcode,twelveamlineardynamic);
                            break;
                        case "01":
                            AddTextview(username, tt.getStartingtime(), tdid, locationcode, oneamlineardynamic);
                            break;
                        case "02":
                            AddTextview(username, tt.getStartingtime(), tdid, locationcode, twoamlineardynamic);
                            break;
                        case "03":
                            AddTextview(username, tt.getStartingtime(), tdid, locationcode, threeamlineardynamic);
                            break;
                        case "04":
                            AddTextview(username, tt.getStartingtime(), tdid, locationcode, fouramlineardynamic);
                            break;
                        case "05":
                            AddTextview(username, tt.getStartingtime(), tdid, locationcode, fiveamlineardynamic);
                            break;
                        case "06":
                            AddTextview(username, tt.getStartingtime(), tdid, locationcode, sixamlineardynamic);
                            break;
                        case "07":
                            AddTextview(username, tt.getStartingtime(), tdid, locationcode, sevenamlineardynamic);
                            break;
                        case "08":
                            AddTextview(username, tt.getStartingtime(), tdid, locationcode, eightamlineardynamic);
                            break;
                        case "09":
                            AddTextview(username, tt.getStartingtime(), tdid, locationcode, nineamlineardynamic);
                            break;
                        case "10":
                            AddTextview(username, tt.getStartingtime(), tdid, locationcode, tenamlineardynamic);
                            break;
                        case "11":
                            AddTextview(username, tt.getStartingtime(), tdid, locationcode, elevenamlineardynamic);
                            break;
                        case "12":
                            AddTextview(username, tt.getStartingtime(), tdid, locationcode, twelvepmlineardynamic);
                            break;
                        case "13":
                            AddTextview(username, tt.getStartingtime(), tdid, locationcode, onepmlineardynamic);
                            break;
                        case "14":
                            AddTextview(username, tt.getStartingtime(), tdid, locationcode, twopmlineardynamic);
                            break;
                        case "15":
                            AddTextview(username, tt.getStartingtime(), tdid, locationcode, threepmlineardynamic);
                            break;
                        case "16":
                            AddTextview(username, tt.getStartingtime(), tdid, locationcode, fourpmlineardynamic);
                            break;
                        case "17":
                            AddTextview(username, tt.getStartingtime(), tdid, locationcode, fivepmlineardynamic);
                            break;
                        case "18":
                            AddTextview(username, tt.getStartingtime(), tdid, locationcode, sixpmlineardynamic);
                            break;
                        case "19":
                            AddTextview(username, tt.getStartingtime(), tdid, locationcode, sevenpmlineardynamic);
                            break;
                        case "20":
                            AddTextview(username, tt.getStartingtime(), tdid, locationcode, eightpmlineardynamic);
                            break;
                        case "21":
                            AddTextview(username, tt.getStartingtime(), tdid, locationcode, ninepmlineardynamic);
                            break;
                        case "22":
                            AddTextview(username, tt.getStartingtime(), tdid, locationcode, tenpmlineardynamic);
                            break;
                        case "23":
                            AddTextview(username, tt.getStartingtime(), tdid, locationcode, elevenpmlineardynamic);
                            break;

                    }
                }
            }
        }
    }


    /**
     * Empties all 24 hour rows. Every mode button calls it before loading and SetViewsWeek calls
     * it before drawing, since the drawing methods only ever add labels.
     */
    public void removeViews() {
        oneamlineardynamic.removeAllViews();
        twoamlineardynamic.removeAllViews();
        threeamlineardynamic.removeAllViews();
        fouramlineardynamic.removeAllViews();
        fiveamlineardynamic.removeAllViews();
        sixamlineardynamic.removeAllViews();
        sevenamlineardynamic.removeAllViews();
        eightamlineardynamic.removeAllViews();
        nineamlineardynamic.removeAllViews();
        tenamlineardynamic.removeAllViews();
        elevenamlineardynamic.removeAllViews();
        twelveamlineardynamic.removeAllViews();
        onepmlineardynamic.removeAllViews();
        twopmlineardynamic.removeAllViews();
        threepmlineardynamic.removeAllViews();
        fourpmlineardynamic.removeAllViews();
        fivepmlineardynamic.removeAllViews();
        sixpmlineardynamic.removeAllViews();
        sevenpmlineardynamic.removeAllViews();
        eightpmlineardynamic.removeAllViews();
        ninepmlineardynamic.removeAllViews();
        tenpmlineardynamic.removeAllViews();
        elevenpmlineardynamic.removeAllViews();
        twelvepmlineardynamic.removeAllViews();
    }


    /**
     * True only when there is an active network and it reports itself connected; no request is
     * made to check that the server can be reached.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * Opens a popup with the details of the trip whose id is td, filled from the first day list in
     * mainListParse holding a matching tdid.
     */
    public void showDetails(String td) {
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.calendardetailpopup);
        TextView callid = (TextView) dialog.findViewById(R.id.callIdTV);
        TextView callername = (TextView) dialog.findViewById(R.id.patientNameTV);
        TextView pickupTime = (TextView) dialog.findViewById(R.id.pickUpTimeTV);
        TextView datetv = (TextView) dialog.findViewById(R.id.dateTv);
        TextView dropofaddress = (TextView) dialog.findViewById(R.id.dropAddTvText);
        TextView pickupaddress = (TextView) dialog.findViewById(R.id.pickUpADTV);
        TextView accountname = (TextView) dialog.findViewById(R.id.accountnameTv);
        TextView pickupInstruction = (TextView) dialog.findViewById(R.id.pickupinstructionTv);
        TextView triremarks = (TextView) dialog.findViewById(R.id.tripremarksTv);
        TextView destination = (TextView) dialog.findViewById(R.id.destinationinstructionTv);
        // Every day is searched, so in weekly mode a trip from any day of the loaded week can be
        // found, not only the day drawn.
        for (int i = 0; i < mainListParse.size(); i++) {
            ArrayList<TripTime_Bean> list = mainListParse.get(i).getList();
            for (int j = 0; j < list.size(); j++) {
                TripTime_Bean tt = list.get(j);
                ArrayList<TripDetails_Bean> triplist = tt.getTriplist();
                for (int k = 0; k < triplist.size(); k++) {
                    TripDetails_Bean tr = triplist.get(k);
                    // The view id passed in went through Integer.parseInt and back to text, so a
                    // match relies on tdid being a plain decimal string without leading zeros or a
                    // sign.
                    if (td.equalsIgnoreCase(tr.getTdid())) {
                        callid.setText(tr.getTrip_tel());
                        callername.setText(tr.getTrip_user());
                        pickupTime.setText(tr.getPck_time());
                        datetv.setText(tr.getOrg_apptime());
                        dropofaddress.setText(tr.getDrp_add());
                        pickupaddress.setText(tr.getPck_add());
                        accountname.setText(tr.getAccount_name());
                        triremarks.setText(tr.getTrip_remarks());
                        pickupInstruction.setText(tr.getPickup_instruction());
                        destination.setText(tr.getDestination_instruction());
                        // This break leaves only the innermost loop; the outer loops go on, so a
                        // later trip with the same tdid would overwrite the fields.
                        break;
                    }
                }
            }
        }

        // Shown even when no trip matched, in which case the fields keep the text from the popup
        // layout.
        dialog.show();
    }


}
