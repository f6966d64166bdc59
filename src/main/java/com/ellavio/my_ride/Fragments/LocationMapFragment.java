package com.ellavio.my_ride.Fragments;

import androidx.fragment.app.Fragment;

/**
 * The map page of MainFragmentActivity.
 */
public class LocationMapFragment extends Fragment {
    public String ClientAddress = "";
    public String ClientAddressDrop = "";
}
