/*
 * Shows a date or a placeholder text in a TextView inside a ViewSwitcher, with child 0 shown when
 * a date is set and child 1 when it is not. The placeholder comes from the defNoSetText attribute,
 * or the notset string if that is empty. Equality with the placeholder is how the view tells "not
 * set" from a date. Tapping the text passes a date to the listener's onDateSelected and opens no
 * dialog itself. Tapping the switcher clears the value and calls onCleared.
 */
package com.cybezo.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.cybezo.widget.R;

import org.joda.time.DateTime;

public class DateTimeSet extends FrameLayout {

    ViewSwitcher switcher;
    private TextView dateText;
    private OnDateTimeChangedListener listener;
    private CharSequence notSetText;
    private Context context;


    public DateTimeSet(Context context) {
        super(context);
        init(context, null);
    }

    public DateTimeSet(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DateTimeSet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    public void setDate(int year, int monthOfYear, int dayOfMonth) {
        try {
            // Months run from 1 to 12 as in Joda-Time. Invalid fields such as month 13 throw; the
            // exception is printed, and the text and switcher stay as they were. The 23:59 time
            // never appears in the shown text.
            DateTime dateTime = new DateTime(year, monthOfYear, dayOfMonth, 23, 59);
            dateText.setText(dateTime.toString("yyyy-MM-dd"));
            switcher.setDisplayedChild(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    protected void init(Context context, AttributeSet attrs) {
        this.context = context;

        // Without attrs, as from the one-argument constructor, only the default string is used.
        TypedArray ta = attrs == null ? null : context.obtainStyledAttributes(attrs, R.styleable.DateTimeSet);
        if (ta != null) {
            if (ta.hasValue(R.styleable.DateTimeSet_defNoSetText)) {
                notSetText = ta.getText(R.styleable.DateTimeSet_defNoSetText);
            }
            ta.recycle();
        }

        if (TextUtils.isEmpty(notSetText)) {
            notSetText = context.getString(R.string.notset);
        }

        // Inflating with this as the root attaches the layout to this FrameLayout, so root is this
        // view and the lookups below search its children.
        View root = LayoutInflater.from(context).inflate(R.layout.date_time_set, this);
        dateText = (TextView) root.findViewById(R.id.datetime);
        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPicker();
            }
        });
        dateText.setTextSize(16);
        dateText.setTextColor(Color.parseColor("#ababab"));
        dateText.setText(notSetText);

        switcher = (ViewSwitcher) root.findViewById(R.id.tag_switcher);
        switcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clear();
            }
        });

        String txt = dateText.getText().toString();
        // Picks the switcher child from the text just set; text matching the placeholder shows
        // child 1.
        if (TextUtils.isEmpty(txt) || notSetText.equals(txt)) {
            switcher.setDisplayedChild(1);
        } else {
            switcher.setDisplayedChild(0);
        }
    }


    public void setDateText(String date) {
        dateText.setText(date);
    }


    public boolean isNotSet() {
        // Compares against the exact placeholder, so a date set with setDateText, or any other
        // text, counts as set.
        return notSetText.equals(dateText.getText().toString());
    }


    public void clear() {
        dateText.setText(notSetText);
        switcher.setDisplayedChild(1);

        if (listener != null) {
            listener.onCleared();
        }
    }

    /**
     * Same as clear, but the listener is not called.
     */
    public void reset() {
        dateText.setText(notSetText);
        switcher.setDisplayedChild(1);
    }


    protected void showPicker() {
        String dateString = dateText.getText().toString();

        DateTime dateTime;

        // The placeholder and the expired and completed strings carry no date, so a date seven
        // days from now is offered. Any other text is parsed as an ISO date, such as the
        // yyyy-MM-dd written by setDate.
        if (notSetText.equals(dateString)
                || getResources().getString(R.string.expired).equals(dateString)
                || getResources().getString(R.string.completed).equals(dateString)) {

            dateTime = DateTime.now().plusDays(7);

        } else {
            dateTime = DateTime.parse(dateString);
        }
        if (listener != null) {
            listener.onDateSelected(dateTime.getYear(),
                    dateTime.getMonthOfYear(),
                    dateTime.getDayOfMonth());
        }
    }


    public String getText() {
        return dateText.getText().toString();
    }


    public void setOnDateTimeChangedListener(OnDateTimeChangedListener listener) {
        this.listener = listener;
    }

    /**
     * @param date 毫秒的
     */
    public void setText(long date) {
        try {
            // Milliseconds from the epoch, shown as a date in the default time zone.
            DateTime dateTime = new DateTime(date);
            dateText.setText(dateTime.toString("yyyy-MM-dd"));
            switcher.setDisplayedChild(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setText(String text) {
        try {
            // Parsed with Joda's ISO parser and passed through setDate, so only the date part is
            // kept; unparsable text is printed and ignored.
            DateTime dateTime = DateTime.parse(text);
            setDate(dateTime.getYear(), dateTime.getMonthOfYear(), dateTime.getDayOfMonth());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
