/*
 * Captures a receipt photo with the camera app and uploads it as a multipart POST to the driver's
 * server. A tap on the button first checks the camera permission; the picture intent is started
 * only if it is already granted. dispatchTakePictureIntent stores the output file's content URI in
 * photoURI. onActivityResult reads that file and turns it into a scaled JPEG in byteArray.
 * UploadImage then queues a Volley request whose getByteData reads byteArray when Volley builds
 * the body. Each step depends on the field the step before it set.
 */
package com.ellavio.my_ride.Fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ellavio.my_ride.DataModels.SchedualListMangerDataModel.MySingleton;
import com.ellavio.my_ride.R;
import com.ellavio.my_ride.SingletonClasses.Permissions;
import com.ellavio.my_ride.SingletonClasses.UserDataSingleton;
import com.ellavio.my_ride.fcm.VolleyMultipartRequest;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The receipt page of MainFragmentActivity: takes a receipt photo and uploads it. The camera is
 * started through the activity with request code 0, which MainFragmentActivity hands back here.
 */
public class RecieptScreenFragment extends Fragment {
    /**
     * Request code passed with the camera intent; onActivityResult acts only when this code comes
     * back with RESULT_OK.
     */
    static final int REQUEST_RECEIPT_PHOTO = 0;
    /**
     * Shown when the upload starts and dismissed by whichever listener answers, success or error.
     */
    private ProgressDialog progress;
    /**
     * Content URI of the file the camera writes to; it is set before the camera starts and read
     * when the result arrives.
     */
    private Uri photoURI;
    /**
     * JPEG bytes of the scaled photo; read by getByteData only when Volley builds the request
     * body.
     */
    private byte[] byteArray;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reciept_screen, container, false);
        view.findViewById(R.id.takeReceiptBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the permission this tap only asks for it and takes no photo.
                if (!Permissions.hasCameraPermissions(getActivity())) {
                    Permissions.getCameraPermissions(getActivity());
                } else {
                    dispatchTakePictureIntent();
                }
            }
        });
        return view;
    }

    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity gives null when no app handles ACTION_IMAGE_CAPTURE, and then the tap
        // does nothing.
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            try {
                File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                // createTempFile inserts random digits between the prefix and the suffix, for
                // example RECEIPT_<millis>_<digits>.jpg, and creates the file empty for the camera
                // to fill.
                File photoFile = File.createTempFile("RECEIPT_" + System.currentTimeMillis() + "_", ".jpg", storageDir);
                // The provider authority is the app's package name, so the camera app receives a
                // content URI rather than a file path.
                photoURI = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName(), photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                getActivity().startActivityForResult(takePictureIntent, REQUEST_RECEIPT_PHOTO);
            } catch (IOException e) {
                // On failure no camera is started and the driver sees nothing.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_RECEIPT_PHOTO && resultCode == Activity.RESULT_OK) {
            try {
                // The full photo is read from the file behind photoURI; the returned Intent is not
                // used because EXTRA_OUTPUT makes the camera write to that file.
                Bitmap photo = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), photoURI);
                // The photo is scaled to exactly 500 by 500 whatever its shape, so a 4000 by 3000
                // photo is squeezed horizontally.
                photo = Bitmap.createScaledBitmap(photo, 500, 500, true);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                byteArray = stream.toByteArray();
                // The upload starts only after byteArray holds the new photo.
                UploadImage();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void UploadImage() {
        // The final false makes the dialog non-cancelable, so it stays up until a listener
        // dismisses it.
        progress = ProgressDialog.show(getActivity(), "Uploading Receipt", "Please wait...", true, false);
        final UserDataSingleton userData = UserDataSingleton.getInstance(getActivity());
        String url = "https://" + userData.domain + "/android/receiptuploader.php";
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, url,
                new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                progress.dismiss();
                try {
                    // The reply must be JSON with a "status" key. Any value other than "true" in
                    // any letter case gives the retry toast. Bad JSON or a missing key throws, is
                    // caught, and shows no toast.
                    String status = new JSONObject(new String(response.data)).getString("status");
                    if (status.equalsIgnoreCase("true")) {
                        Toast.makeText(getActivity(), "Successfully uploaded", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("WebservicesREcept", "ERROR");
                progress.dismiss();
                Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Sent as a plain text part named driverID, taken from the stored driver code.
                params.put("driverID", userData.drv_code);
                return params;
            }

            @Override
            protected Map<String, VolleyMultipartRequest.DataPart> getByteData() {
                Map<String, VolleyMultipartRequest.DataPart> params = new HashMap<String, VolleyMultipartRequest.DataPart>();
                // One file part named myFile; its file name is the current time in milliseconds
                // plus .jpg.
                params.put("myFile", new VolleyMultipartRequest.DataPart(System.currentTimeMillis() + ".jpg", byteArray));
                return params;
            }
        };
        // Volley waits 30 seconds on the first attempt and allows one retry. With multiplier 1.0
        // the retry's timeout grows to 30000 + 30000 = 60000 ms.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        // The request goes on the app's one shared Volley queue, and its listeners run on the main
        // thread.
        MySingleton.getInstance(getActivity()).getRequestQueue().add(multipartRequest);
    }
}
