/*
 * Builds a message and a Next button in code. Next asks the enclosing RealNameVerifyFragment to
 * switch to the ID card step, so this fragment works only when nested as that fragment's child.
 */
package com.cybezo.security.realname;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.framework.BaseFragment;
import com.cybezo.ruijie.R;
import com.cybezo.utils.SystemHelper;

/**
 * Face check step of the real-name verification. The face check is run by an outside
 * verification service that this build does not include, so the step only explains itself and
 * goes on to the ID card step, which the server verifies.
 */
public class RealNameVerifyFaceFragment extends BaseFragment {

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle bundle) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = SystemHelper.dpToPx(getActivity(), 24);
        root.setPadding(padding, padding, padding, padding);
        TextView text = new TextView(getActivity());
        // Text only; this step captures and sends no face data.
        text.setText(R.string.real_name_face_unavailable);
        root.addView(text);
        Button next = new Button(getActivity());
        next.setText(R.string.next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getParentFragment is non-null only for a child fragment. If this fragment is
                // hosted any other way, or its parent is not a RealNameVerifyFragment, the tap
                // does nothing; otherwise the parent gets a null argument.
                Fragment parent = getParentFragment();
                if (parent instanceof RealNameVerifyFragment) {
                    ((RealNameVerifyFragment) parent).showIdCardFragment(null);
                }
            }
        });
        root.addView(next);
        return root;
    }

    @Override
    protected String getPageName() {
        return RealNameVerifyFaceFragment.class.getSimpleName();
    }
}
