/*
 * Shows the fragment_right layout with no behavior of its own; onAttach keeps the host context in
 * a field.
 */
package com.quavidex.alicsmart.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavidex.csmart.R;

public class RightFragment extends Fragment {

    private static final String TAG = RightFragment.class.getSimpleName();
    private Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with attachToRoot false because the fragment manager adds the returned view to
        // container itself.
        View view = inflater.inflate(R.layout.fragment_right, container, false);
        return view;
    }

}
