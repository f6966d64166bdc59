package com.ellavio.my_ride.Fragments;

import androidx.fragment.app.Fragment;

/**
 * The receipt photo page of MainFragmentActivity.
 */
public class RecieptScreenFragment extends Fragment {
}
