/*
 * Inflates the reports_fragment layout as its view and keeps it in mRootView, adding no behaviour
 * of its own.
 */
package com.ixlador.hpclenalytics.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ixlador.hpclenalytics.R;

public class ReportsFragment extends Fragment {

    private View mRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.reports_fragment, container, false);

        return mRootView;
    }
}
