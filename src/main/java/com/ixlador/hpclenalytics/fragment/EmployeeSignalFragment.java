/*
 * Fragment that only inflates the employee_signal_fragment layout and returns it as its view, with
 * no data loading or listeners.
 */
package com.ixlador.hpclenalytics.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ixlador.hpclenalytics.R;

public class EmployeeSignalFragment extends Fragment {

    private View mRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.employee_signal_fragment, container, false);

        return mRootView;
    }

}
