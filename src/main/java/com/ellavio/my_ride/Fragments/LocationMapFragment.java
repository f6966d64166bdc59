package com.ellavio.my_ride.Fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ellavio.my_ride.R;

/**
 * STAND-IN for the map page of MainFragmentActivity: a map renderer isn't rebuilt here, so the
 * page shows the trip's pick-up and drop-off addresses that showLocationOnMapFragment set, and
 * tapping one starts navigation to it.
 */
public class LocationMapFragment extends Fragment {
    /**
     * Set from outside, possibly before the view exists. Until then both stay empty and the page
     * shows blank text.
     */
    public String ClientAddress = "";
    public String ClientAddressDrop = "";
    private TextView pickAddressTV, dropAddressTV;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_location_map, container, false);
        pickAddressTV = (TextView) view.findViewById(R.id.pickAddressTV);
        dropAddressTV = (TextView) view.findViewById(R.id.dropAddressTV);
        pickAddressTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateTo(ClientAddress);
            }
        });
        dropAddressTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateTo(ClientAddressDrop);
            }
        });
        showAddresses();
        return view;
    }

    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
        // The pager calls this when the page becomes the shown one.
        if (visible && pickAddressTV != null) {
            showAddresses();
        }
    }

    private void showAddresses() {
        pickAddressTV.setText(ClientAddress);
        dropAddressTV.setText(ClientAddressDrop);
    }

    private void navigateTo(String address) {
        try {
            // The address is not encoded. An empty address still starts navigation with an empty
            // query.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + address));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
