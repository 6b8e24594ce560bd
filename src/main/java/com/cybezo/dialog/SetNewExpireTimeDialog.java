/*
 * Shows four mutually exclusive expiry choices in a dialog with no title bar. Tapping a row checks
 * its box, clears the other three, and reports the row's position (0 to 3) to the listener set
 * through setOnMenuItemClickListener.
 */
package com.cybezo.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;

import com.cybezo.ruijie.R;

public class SetNewExpireTimeDialog extends DialogFragment {
    /**
     * Filled in onCreateView, in the order of the positions the rows report.
     */
    private CheckBox[] checkBoxes = new CheckBox[4];
    SetNewExpireTimeDialog.OnMenuItemClickListener listener;

    /**
     * Checks only the box at position and clears the rest; for example, 2 leaves only
     * checkBoxes[2] checked. A position outside 0 to 3 clears all four. Must not run before
     * onCreateView fills the array.
     */
    private void resetChecks(int position) {
        for(int i=0;i<checkBoxes.length;i++){
            if(i==position){
                checkBoxes[i].setChecked(true);
            }else{
                checkBoxes[i].setChecked(false);
            }
        }
    }

    /**
     * Told which expiry choice (0 to 3) was tapped.
     */
    public interface OnMenuItemClickListener {
        void onMenuItemClick(View view, int position);
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    @SuppressLint("ValidFragment")
    public SetNewExpireTimeDialog() {
        super();

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Dialog);
        setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog closes on back but not on a tap outside it.
        dialog.setCanceledOnTouchOutside(false);
        setCancelable(true);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_newexpire_time, null);

        View oneHour = view.findViewById(R.id.oneHour);
        // The rows are wired below to positions 0 to 3 in this same order.
        checkBoxes[0] = (CheckBox) view.findViewById(R.id.oneHour_check);
        checkBoxes[1] = (CheckBox) view.findViewById(R.id.twlHour_check);
        checkBoxes[2] = (CheckBox) view.findViewById(R.id.oneday_check);
        checkBoxes[3] = (CheckBox) view.findViewById(R.id.oneweek_check);
        oneHour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetChecks(0);
                // The listener is not kept across recreation; without one the choice is not
                // reported.
                if (listener != null) {
                    listener.onMenuItemClick(v, 0);
                }
            }
        });
        View twlHour = view.findViewById(R.id.twlHour);
        // Same pattern as the first row, for position 1.
        twlHour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetChecks(1);
                if (listener != null) {
                    listener.onMenuItemClick(v, 1);
                }
            }
        });
        View oneday = view.findViewById(R.id.oneday);
        // Same pattern, for position 2.
        oneday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetChecks(2);
                if (listener != null) {
                    listener.onMenuItemClick(v, 2);
                }
            }
        });
        View oneWeek = view.findViewById(R.id.oneweek);
        // Same pattern, for position 3.
        oneWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetChecks(3);
                if (listener != null) {
                    listener.onMenuItemClick(v, 3);
                }
            }
        });

        return view;
    }


}
