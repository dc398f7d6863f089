/*
 * Builds a pager page from a layout id: newInstance stores the step number and the layout id in
 * the fragment's arguments, and onCreateView later reads the layout id back and inflates that
 * layout.
 */
package com.lorvarel.lib.guide.wizard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One wizard page, showing the step layout passed to newInstance.
 */
public class WizardStepFragment extends Fragment {

    /**
     * Keys shared by newInstance and onCreateView; if one side is renamed, getInt finds nothing,
     * returns 0, and there is no layout to inflate.
     */
    private static final String ARG_STEP_NUMBER = "step_number";
    private static final String ARG_LAYOUT_ID = "layout_id";

    /**
     * stepNumber counts from 1. Both values go into the arguments, so they survive re-creation.
     */
    public static WizardStepFragment newInstance(int stepNumber, int layoutId) {
        WizardStepFragment fragment = new WizardStepFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_STEP_NUMBER, stepNumber);
        args.putInt(ARG_LAYOUT_ID, layoutId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // false because the pager attaches the returned view to container itself.
        return inflater.inflate(getArguments().getInt(ARG_LAYOUT_ID), container, false);
    }
}
