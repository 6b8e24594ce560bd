/*
 * Shows a dialog with two cyclic wheels for picking an hour and a minute from fixed integer sets,
 * and reports the pick through OnTimeSetListener when the confirm button is tapped. The Builder
 * checks the sets, fills in defaults and snaps the requested start time onto them before writing
 * the sets, start time and listener into the dialog's fields. onCreate wraps the sets in adapters
 * and onCreateView binds them to the wheels and labels. onSaveInstanceState stores the sets and
 * times so that a fragment recreated through the empty constructor can read them back in onCreate.
 */
package com.cybezo.widget.timepicker;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.cybezo.widget.R;
import com.cybezo.widget.wheelview.OnItemSelectedListener;
import com.cybezo.widget.wheelview.WheelView;

import java.util.Arrays;
import java.util.Locale;

/**
 * Wheel time picker dialog
 *
 */
public class WheelTimePickerDialog extends DialogFragment {

    TextView hourText;
    TextView minuteText;
    WheelView hourWheel;
    WheelView minuteWheel;
    /**
     * May stay null, in which case confirming only dismisses the dialog.
     */
    WheelTimePickerDialog.OnTimeSetListener onTimeSetListener;
    int selectedHour;
    int selectedMinute;
    int initialHour = 0;
    int initialMinute = 0;
    /**
     * Both sets must be in ascending order, because they are searched with Arrays.binarySearch and
     * range-checked by their first and last elements.
     */
    int[] hourSet;
    int[] minuteSet;
    int hourSetting;
    int minuteSetting;
    private NumericWheelAdapter hourAdapter;
    private NumericWheelAdapter minuteAdapter;

    public WheelTimePickerDialog() {
    }

    public void setHourSetting(final int hourSetting) {
        this.hourSetting = hourSetting;
    }

    public void setMinuteSetting(final int minuteSetting) {
        this.minuteSetting = minuteSetting;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On recreation the fields start empty, so the sets and times come only from the bundle
        // written in onSaveInstanceState.
        if (savedInstanceState != null) {
            hourSet = savedInstanceState.getIntArray("hourSet");
            minuteSet = savedInstanceState.getIntArray("minuteSet");
            selectedHour = savedInstanceState.getInt("currSelectedHour");
            selectedMinute = savedInstanceState.getInt("currSelectedMinute");
            initialHour = savedInstanceState.getInt("initialHour");
            initialMinute = savedInstanceState.getInt("initialMinute");
        }

        // The adapters must exist before onCreateView, which hands them to the wheels.
        hourAdapter = new NumericWheelAdapter(hourSet);
        minuteAdapter = new NumericWheelAdapter(minuteSet);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Dialog title is gone
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Keeps the soft keyboard hidden on the host activity's window while the dialog is shown.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        View view = inflater.inflate(R.layout.layout_time_picker, null);
        hourText = (TextView) view.findViewById(R.id.tv_hour);
        minuteText = (TextView) view.findViewById(R.id.tv_minute);
        hourWheel = (WheelView) view.findViewById(R.id.hour);
        minuteWheel = (WheelView) view.findViewById(R.id.minute);
        final Button btnConfirm = (Button) view.findViewById(R.id.btn_confirm);

        hourWheel.setAdapter(hourAdapter);
        minuteWheel.setAdapter(minuteAdapter);
        hourWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The listener receives a wheel index, so it is mapped through the set to get the
                // value. For example, minute index 3 in the default set shows 15.
                hourText.setText(String.format(Locale.getDefault(), "%02d", hourSet[index]));
                selectedHour = hourSet[index];
            }
        });

        minuteWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                minuteText.setText(String.format(Locale.getDefault(), "%02d", minuteSet[index]));
                selectedMinute = minuteSet[index];
            }
        });
        // Builder picks initialHour from hourSet, so the search finds it and returns its wheel
        // index.
        hourWheel.setCurrentItem(Arrays.binarySearch(hourSet, initialHour));
        hourWheel.setCyclic(true);
        minuteWheel.setCurrentItem(Arrays.binarySearch(minuteSet, initialMinute));
        minuteWheel.setCyclic(true);

        hourText.setText(String.format(Locale.getDefault(), "%02d", initialHour));
        minuteText.setText(String.format(Locale.getDefault(), "%02d", initialMinute));
        // Until a wheel reports a selection, confirming returns the start time.
        selectedHour = initialHour;
        selectedMinute = initialMinute;

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // notify listener
                if (onTimeSetListener != null) {
                    // Passes the values last stored by the wheel listeners, not wheel indices.
                    onTimeSetListener.onTimeSet(selectedHour, selectedMinute);
                }
                // The dialog closes whether or not a listener was set.
                dismiss();
            }
        });

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // save states
        outState.putIntArray("hourSet", hourSet);
        outState.putIntArray("minuteSet", minuteSet);
        outState.putInt("currSelectedHour", selectedHour);
        outState.putInt("currSelectedMinute", selectedMinute);
        outState.putInt("initialHour", initialHour);
        outState.putInt("initialMinute", initialMinute);
    }

    /**
     * Callback used when user selects a time.
     */
    public interface OnTimeSetListener {
        /**
         * @param hour   formatted hour in the range of 0 - 23
         * @param minute formatted minute in the range of 0 - 59
         */
        void onTimeSet(int hour, int minute);
    }

    /**
     * Builder class for dialog construction.
     */
    public static class Builder {

        private int hour = 0;
        private int minute = 0;
        private WheelTimePickerDialog.OnTimeSetListener onTimeSetListener;
        private int[] hourSet;
        private int[] minuteSet;

        /**
         * Returns src if it is in the set, otherwise the first or last element when src lies
         * outside the set, otherwise the next larger element. For example, 7 in the default minute
         * set becomes 10 and 57 becomes 55. Relies on the set being sorted ascending.
         */
        private int findClosestValue(int src, int[] set) {
            int returnValue = 0;
            int binarySearchRet = Arrays.binarySearch(set, src);

            if (binarySearchRet >= 0) {
                returnValue = set[binarySearchRet];
            } else if (set.length == 1) {
                returnValue = set[0];
            } else if (src < set[0]) {
                returnValue = set[0];
            } else if (src > set[set.length - 1]) {
                returnValue = set[set.length - 1];
            } else {
                // Here src lies strictly between two neighbours, so the loop finds the pair around
                // it and rounds up.
                for (int ind1 = 0; ind1 < set.length - 1; ind1++) {

                    if (src > set[ind1] && src < set[ind1 + 1]) {
                        returnValue = set[ind1 + 1];
                        break;
                    }
                }
            }

            return returnValue;
        }

        public WheelTimePickerDialog.Builder setHour(int hour) {
            this.hour = hour;
            return this;
        }

        public WheelTimePickerDialog.Builder setOnTimeSetListener(WheelTimePickerDialog.OnTimeSetListener onTimeSetListener) {
            this.onTimeSetListener = onTimeSetListener;
            return this;
        }

        public WheelTimePickerDialog.Builder setHourSet(int[] hourSet) {
            this.hourSet = hourSet;
            // Only the ends are checked, which is enough for an ascending set. A null array throws
            // a NullPointerException and an empty one an ArrayIndexOutOfBoundsException before the
            // range check.
            int max = hourSet[hourSet.length - 1];
            int min = hourSet[0];

            if (max > 23 || min < 0) {
                throw new IllegalArgumentException("hours in hourSet must be included in 0-23");
            }
            return this;
        }

        public WheelTimePickerDialog build() {
            WheelTimePickerDialog dialog = new WheelTimePickerDialog();

            // Without a custom set, every hour from 0 to 23 is offered.
            if (hourSet == null || hourSet.length == 0) {
                hourSet = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23};
                dialog.hourSet = hourSet;
            } else {
                dialog.hourSet = hourSet;
            }

            if (minuteSet == null || minuteSet.length == 0) {
                // Without a custom set, minutes are offered in steps of five.
                minuteSet = new int[]{0, 5, 10, 15, 20, 25, 30, 35, 40, 45, 50, 55};
                dialog.minuteSet = minuteSet;
            } else {
                dialog.minuteSet = minuteSet;
            }

            // Minutes past the midpoint between the last set minute and 60 roll over to the next
            // hour. With the default set the threshold is (55 + 60) / 2 = 57, so 10:58 becomes
            // 11:00. At hour 23 the hour stays 23, so 23:58 becomes 23:00.
            if (minute > ((minuteSet[minuteSet.length - 1] + 60) / 2)) {
                minute = 0;

                if (hour < 23) {
                    hour++;
                } else {
                    hour = 23;
                }
            }

            // Snapping guarantees the start values are members of the sets, which the binary
            // searches in onCreateView need.
            dialog.initialHour = findClosestValue(hour, hourSet);
            dialog.initialMinute = findClosestValue(minute, minuteSet);
            dialog.onTimeSetListener = onTimeSetListener;

            return dialog;
        }

        /**
         * Any value is accepted here; build() rolls over or snaps it onto the minute set.
         */
        public WheelTimePickerDialog.Builder setMinute(int minute) {
            this.minute = minute;
            return this;
        }

        public WheelTimePickerDialog.Builder setMinuteSet(int[] minuteSet) {
            this.minuteSet = minuteSet;
            int max = minuteSet[minuteSet.length - 1];
            int min = minuteSet[0];

            // As with hours, only the first and last elements are checked against 0 to 59.
            if (max > 59 || min < 0) {
                throw new IllegalArgumentException("minutes in minuteSet must be included in 0-59");
            }

            return this;
        }
    }
}
