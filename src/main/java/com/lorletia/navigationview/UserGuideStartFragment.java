/*
 * Fragment used as the second intro slide; its view is the launch-screen layout, inflated
 * unchanged.
 */
package com.lorletia.navigationview;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridazo.applnhr.R;

public class UserGuideStartFragment extends Fragment{


    View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // `attachToRoot` is false because the fragment system adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.pridazo_launch_screen, container, false);


        return view;
    }
}
