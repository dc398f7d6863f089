package com.lorletia.navigationview;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridazo.applnhr.R;

/**
 * First intro slide: says what the app does.
 */
public class UserGuideInitialFragment extends Fragment{


    View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // false because the fragment manager attaches the returned view to container itself.
        view = inflater.inflate(R.layout.user_guide_initial, container, false);


        return view;
    }
}
