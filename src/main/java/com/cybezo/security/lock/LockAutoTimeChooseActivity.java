/*
 * Lists LockManager's auto-lock times as a single-choice list, checks the stored time, then saves
 * the tapped time and closes.
 */
package com.cybezo.security.lock;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cybezo.framework.BaseActivity;
import com.cybezo.ruijie.R;

/**
 * How long the app may stay in the background before the lock asks the password again.
 */
public class LockAutoTimeChooseActivity extends BaseActivity {

    /** The shown text of an auto-lock time. */
    static String describe(Context context, long millis) {
        // Zero and negative times read as locking immediately.
        if (millis <= 0) {
            return context.getString(R.string.lock_immediately);
        }
        // Whole minutes, truncated: 300000 ms gives 5 and 90000 ms gives 1. The count picks the
        // plural form and also fills the text.
        int minutes = (int) (millis / 60000L);
        return context.getResources().getQuantityString(R.plurals.lock_after_minutes, minutes, minutes);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        String[] items = new String[LockManager.AUTO_LOCK_TIMES.length];
        // Stays 0, the first entry, when the stored time matches none of the offered times.
        int checked = 0;
        long current = LockManager.getInstance().getAutoLockTime();
        for (int i = 0; i < items.length; i++) {
            items[i] = describe(this, LockManager.AUTO_LOCK_TIMES[i]);
            if (LockManager.AUTO_LOCK_TIMES[i] == current) {
                checked = i;
            }
        }
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, items));
        list.setItemChecked(checked, true);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes AUTO_LOCK_TIMES directly, because the rows were built in
                // the same order.
                LockManager.getInstance().setAutoLockTime(LockAutoTimeChooseActivity.this, LockManager.AUTO_LOCK_TIMES[position]);
                finish();
            }
        });
        setContentView(list);
    }

    @Override
    public String getPageTitle() {
        return LockAutoTimeChooseActivity.class.getSimpleName();
    }
}
