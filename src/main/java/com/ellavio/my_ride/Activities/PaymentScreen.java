/*
 * Shows a trip's billing details taken from the launching Intent, lets the driver choose a
 * wait-time option and a time, sends them to the server, and then asks for end mileage to update
 * the trip status. onCreate reads the extras and turns them into display text, and initViews binds
 * the views and listeners. The done button calls doCallPaymentDone; a successful reply opens
 * startDialog, whose update button calls doGetUpdateCallStatus, and an accepted reply there closes
 * the activity. Both requests go to driver_schedule.php on the host held by UserDataSingleton.
 * They share the progress field and the trip object taken from CallDetailSingleton.
 */
package com.ellavio.my_ride.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.ellavio.my_ride.DataModels.SchedualListMangerDataModel.SchedualObjectDataModel;
import com.ellavio.my_ride.R;
import com.ellavio.my_ride.SingletonClasses.CallDetailSingleton;
import com.ellavio.my_ride.SingletonClasses.UserDataSingleton;
import com.ellavio.my_ride.WebserviceManger.AsyncHttpClient;
import com.ellavio.my_ride.WebserviceManger.AsyncHttpResponseHandler;
import com.ellavio.my_ride.WebserviceManger.RequestParams;

import java.util.Calendar;

import org.apache.http.Header;
import org.json.JSONObject;

public class PaymentScreen  extends Activity implements AdapterView.OnItemSelectedListener{


    TextView btype,tv_precollectedamount,tv_amount_tobe_collected,tv_modofpayment;
    EditText amount,ed_tip;
    Button doneBtn;
    String billingtype,biltype;
    String waittime;
    String Str_waittime;
    String payment_mod;
    String precollectedamount;
    String tobecollectedamoun;
    String Str_tip= "";
    String Str_Amount="";
    /**
     * Holds the spinner's current item text. It stays empty until the spinner reports a selection,
     * and both requests send it as the wait-time option.
     */
    private String selectedPayment = "";
    private AsyncHttpClient asHclient = new AsyncHttpClient(); //Creating Async Client

    private CallDetailSingleton callDetailSingleton = CallDetailSingleton.getInstance();
    /**
     * Read once when the activity is constructed, so CallDetailSingleton must already hold the
     * trip. Both requests read its tdid as the trip ID.
     */
    private SchedualObjectDataModel schedualObjectDataModel = callDetailSingleton.getSchedualObjectDataModel();
    private ProgressDialog progress;
    LinearLayout tv_btypel,tv_modofpaymentl,tv_precollectedamountl,tv_amount_tobe_collectedl;
    /**
     * Display text for the payment mode. It stays empty when payment_mod matches none of the three
     * checks in onCreate.
     */
    String paym="";

    Button update,cancel;
    private String milage = "";

    EditText endMilage;
    Dialog Dropdialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_payment_screen);


        Intent intent = getIntent();
        // The "billingtype" and "payment_mod" extras must be present, because contains is called
        // on them directly.
        billingtype=  intent.getStringExtra("billingtype");

        // biltype is set only for Privatepay. Otherwise it stays null, and the concatenation in
        // initViews shows it as the text null.
        if(billingtype.contains("Privatepay")){
            biltype = "Private Pay";
        }
        payment_mod= intent.getStringExtra("payment_mod");
        // The checks run in sequence and each match overwrites paym. A value containing both
        // "Check" and "Cash" therefore shows "Cash".
        if(payment_mod.contains("Creditcard")){
            paym="Credit Card";
        }
        if(payment_mod.contains("Check")){
            paym="Check";
        }
        if(payment_mod.contains("Cash")){
            paym="Cash";
        }
        // May be null. initViews only preselects the spinner when it is not.
        waittime= intent.getStringExtra("waittime");
        tobecollectedamoun =  intent.getStringExtra("tobecollectedamount");
        precollectedamount= intent.getStringExtra("precollectedamount");
        initViews();
    }

    @SuppressWarnings({"ConstantConditions"})
    private void initViews() {
        // Creating the dialog here makes progress non-null, so the non-null check in each
        // request's onStart passes. onStart then replaces it with the dialog returned by
        // ProgressDialog.show.
        progress = new ProgressDialog(this);
        Spinner spinner = (Spinner) findViewById(R.id.spinner);

        tv_btypel=(LinearLayout) findViewById(R.id.tv_btypel);
        tv_modofpaymentl=(LinearLayout) findViewById(R.id.tv_modofpaymentl);
        tv_precollectedamountl=(LinearLayout) findViewById(R.id.tv_precollectedamountl);
        tv_amount_tobe_collectedl=(LinearLayout) findViewById(R.id.tv_amount_tobe_collectedl);


        btype=(TextView) findViewById(R.id.tv_btype);

        tv_precollectedamount=( TextView) findViewById(R.id.tv_precollectedamount);

        tv_amount_tobe_collected=( TextView) findViewById(R.id.tv_amount_tobe_collected);

        tv_modofpayment=( TextView) findViewById(R.id.tv_modofpayment);
        amount=(EditText) findViewById(R.id.ammountET);
        ed_tip = (EditText) findViewById(R.id.ed_tip);
        doneBtn = (Button) findViewById(R.id.loginBtn);
        doneBtn.setEnabled(true);
        tv_precollectedamount.setText("$"+precollectedamount);

        tv_amount_tobe_collected.setText("$"+tobecollectedamoun);
        tv_modofpayment.setText(""+paym);
        btype.setText(""+biltype);

        // Despite its name, ed_tip holds the driver's wait time. Tapping it opens a 24-hour time
        // picker instead of the keyboard.
        ed_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The picker starts at the current hour and minute.
                Calendar c = Calendar.getInstance();
                int mHour = c.get(Calendar.HOUR_OF_DAY);
                int mMinute = c.get(Calendar.MINUTE);

                TimePickerDialog dat = new TimePickerDialog(PaymentScreen.this,
                        new TimePickerDialog.OnTimeSetListener() {

                            @Override
                            public void onTimeSet(TimePicker view,
                                                  int hourOfDay, int minute) {

                                // Pads both parts to two digits, so hour 9 and minute 5 become
                                // "09:05". doCallPaymentDone sends this text as
                                // wait_time_by_driver.
                                ed_tip.setText(String.format("%02d:%02d",
                                        hourOfDay, minute));

                            }
                        }, mHour, mMinute, true);
                dat.setTitle("Select Time");
                dat.show();
            }
        });
        // The two billing checks are independent. A value containing both words runs both blocks,
        // and the Account block then hides what this one showed.
        if (billingtype.contains("Privatepay")) {
            spinner.setVisibility(View.VISIBLE);
            tv_amount_tobe_collectedl.setVisibility(View.VISIBLE);
            ed_tip.setVisibility(View.VISIBLE);
        }
        if (billingtype.contains("Account")) {
            spinner.setVisibility(View.VISIBLE);

            // INVISIBLE hides these rows but keeps their space in the layout.
            tv_btypel.setVisibility(View.INVISIBLE);
            tv_modofpaymentl.setVisibility(View.INVISIBLE);
            tv_precollectedamountl.setVisibility(View.INVISIBLE);
            tv_amount_tobe_collectedl.setVisibility(View.INVISIBLE);

            ed_tip.setVisibility(View.VISIBLE);
            amount.setVisibility(View.INVISIBLE);
        }
        doneBtn.setVisibility(View.VISIBLE);
        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doCallPaymentDone();
            }
        });
        spinner.setOnItemSelectedListener(this);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.states, R.layout.spinner_gray);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinner.setAdapter(adapter);
        if (waittime != null){
            // getPosition returns the index of the matching text in R.array.states, or -1 when
            // waittime is not in the array.
            int spinnerPosition = adapter.getPosition(waittime);
            spinner.setSelection(spinnerPosition);
        }
    }
    private void doCallPaymentDone() {

        // Both fields are read at tap time, so what gets sent is whatever the driver entered last.
        Str_Amount=amount.getText().toString();
        Str_waittime = ed_tip.getText().toString();

            //Instance of UserDataSingleton class
            UserDataSingleton user = UserDataSingleton.getInstance(this);
            // URL encoding is off, so the typed amount and time are encoded where they are put
            // into the query string.
            asHclient.setURLEncodingEnabled(false);

            //Creating RequestParams to pass data with webservice request
            RequestParams params = new RequestParams();
            // The same values are also written into the URL by hand below. There only the amount
            // and the time pass through Uri.encode.
            params.put("action", "paymentinfo");
            params.put("driverID", user.drv_code);
            params.put("tripID", schedualObjectDataModel.tdid);
            // The spinner's text from R.array.states, or an empty string if no selection has been
            // reported yet.
            params.put("wait_time_option", selectedPayment);
            params.put("amount_collected_by_driver", Str_Amount);
            params.put("wait_time_by_driver", Str_waittime);

            //Making get request to a specific URL with required parameters
            asHclient.get("https://" + user.domain + "/android/driver_schedule.php"
                    + "?action=paymentinfo&driverID="
                    + user.drv_code
                    + "&tripID="
                    + schedualObjectDataModel.tdid
                    + "&wait_time_option="
                    + selectedPayment+"&amount_collected_by_driver="+ Uri.encode(Str_Amount) + "&wait_time_by_driver="+Uri.encode(Str_waittime), params, new AsyncHttpResponseHandler() {

                @Override
                public void onStart() {
                    // Puts the shown dialog into progress. onFinish then dismisses whichever
                    // dialog the field holds at that moment.
                    if (progress != null && !progress.isShowing()) {
                        progress = ProgressDialog.show(PaymentScreen.this, "Updating", "Please wait...", true, false);
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String response = new String(responseBody, "UTF-8");
                        Log.d("Webservices",response);
                        JSONObject jsonObject = new JSONObject(response);
                        // getString throws when "status" is absent; that, bad JSON and a null body
                        // all land in the catch, which shows the same message as a refusal.
                        if (jsonObject.getString("status").equalsIgnoreCase("true")) {
                            Toast.makeText(PaymentScreen.this, "Payment Updated", Toast.LENGTH_LONG).show();

                            // The mileage dialog opens only after the server has accepted the
                            // payment update.
                            startDialog();

                        } else {
                            Toast.makeText(PaymentScreen.this, "something went wrong please try again or contact support", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(PaymentScreen.this, "something went wrong please try again or contact support", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // On a network or HTTP failure the screen stays as it was, so the driver can
                    // press done again.
                    Toast.makeText(getApplicationContext(), "Internet/Domain Issue.Try Again! ", Toast.LENGTH_LONG).show();
                    error.printStackTrace(System.out);
                }

                @Override
                public void onRetry(int retry) {
                }

                @Override
                public void onFinish() {
                    // Relies on progress being non-null, which initViews ensures.
                    if(progress.isShowing()){
                        progress.dismiss();

                    }
                }

                @Override
                public void onProgress(int bytesWritten, int totalSize) {

                }
        });
    }
    public void startDialog(){

        // Each accepted payment builds a new dialog and replaces the field. The buttons and
        // endMilage bound here belong to that instance, and doGetUpdateCallStatus reads endMilage
        // from it.
        Dropdialog = new Dialog(this);
        Dropdialog.setContentView(R.layout.drop_dialog);

        cancel=(Button) Dropdialog.findViewById(R.id.cancel);
        update=(Button) Dropdialog.findViewById(R.id.upadte);
        endMilage=(EditText) Dropdialog.findViewById(R.id.endmilage);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dropdialog.dismiss();
            }
        });

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // validateData returns true when input is missing. Because the same field is
                // passed twice, both of its branches reduce to checking whether endMilage is
                // empty.
                if (validateData(endMilage, endMilage)) {
                    Toast.makeText(PaymentScreen.this, "Please enter the end mileage", Toast.LENGTH_LONG).show();
                } else {
                    doGetUpdateCallStatus();
                }
            }
        });

        Dropdialog.show();

    }


    /**
     * Returns true when the needed text is empty, not when the data is valid. For "check" it
     * returns true only if both fields are empty; otherwise it returns true if the first field is
     * empty.
     */
    private  boolean validateData(EditText barcodeNumber, EditText milage){
        boolean check = false;
        if (selectedPayment.equals("check")){
            if (barcodeNumber.getText().length() == 0 && milage.getText().length() == 0){
                check = true;
            }else {

                check = false;
            }
        }
        else {
            if (barcodeNumber.getText().length() == 0){
                check = true;

            }else {

                check =  false;
            }
        }


        return check;

    }


    /**
     * Stores the chosen item's text. The Yes, No and Maybe branches assign the same text again, so
     * the stored value is always exactly the item text.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        //Get value on spinner change
        String value = parent.getItemAtPosition(position).toString();
        selectedPayment = value;
        if (value.equals("Yes")){
            selectedPayment = "Yes";

        }
        if (value.equals("No")){

            selectedPayment = "No";
        }
        if (value.equals("Maybe")){

            selectedPayment = "Maybe";
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Sends the end mileage for the current trip with a fixed tripstatus of "4". It is only
     * reached from the mileage dialog's update button, after the payment was accepted.
     */
    public void doGetUpdateCallStatus(){

        UserDataSingleton user = UserDataSingleton.getInstance(this);
        asHclient.setURLEncodingEnabled(false);
        RequestParams params = new RequestParams();
        params.put("action","updateCurrentTrip_Status");
        params.put("driverID", user.drv_code);
        params.put("tripID",schedualObjectDataModel.tdid);
        params.put("tripstatus","4");
        params.put("endMilage",endMilage.getText().toString());
        // endMilage appears twice in the query string besides the params; the dialog does not send
        // it empty.
        asHclient.get("https://" + user.domain + "/android/driver_schedule.php"
                + "?action=updateCurrentTrip_Status&driverID="
                + user.drv_code
                + "&tripID="
                + schedualObjectDataModel.tdid +"&endMilage="+endMilage.getText().toString()+"&tripstatus="+"4&endMilage="+endMilage.getText().toString(), params,new AsyncHttpResponseHandler(){

            @Override
            public void onStart() {

                // progress still points to the dialog from the payment request, which onFinish
                // already dismissed, so a new one is shown here.
                if (progress != null && !progress.isShowing()) {
                    progress = ProgressDialog.show(PaymentScreen.this, "Updating List", "Please wait...", true, false);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String response = new String(responseBody, "UTF-8");
                    Log.d("Webservices",response);

                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equalsIgnoreCase("true")) {

                        // The dialog is dismissed before finish so it does not outlive the
                        // activity.
                        Dropdialog.dismiss();
                        finish();
                    } else {
                        // The mileage dialog stays open, so the driver can press update again.
                        Toast.makeText(PaymentScreen.this, "Call status not updated.Kindly go back and refresh call schedule list", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(PaymentScreen.this, "Call status not updated.Kindly go back and refresh call schedule list", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onRetry(int retry) {

            }

            @Override
            public void onFinish() {
                // Dismisses the "Updating List" dialog that onStart stored in progress.
                if(progress.isShowing()){
                    progress.dismiss();

                }
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(getApplicationContext(), "Internet/Domain Issue.Try Again! ", Toast.LENGTH_LONG).show();
                error.printStackTrace(System.out);

            }
        });
    }

}
