package com.ellavio.my_ride.Fragments;

import androidx.fragment.app.Fragment;

/**
 * The pay summary page of MainFragmentActivity.
 */
public class PaySummaryScreenFragment extends Fragment {
}
