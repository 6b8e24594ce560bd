/*
 * Replaces the number field with a 3 x 3 grid of buttons plus Cancel and Done. The finished
 * pattern goes into the inherited onPasswordEntered, so checking, confirming and saving work as
 * they do for the number password. Tapped dots build a string of the digits 1 to 9 in tap order,
 * e.g. the top row left to right and then the centre gives 1235. Each tapped dot is disabled and
 * shows its digit until resetPattern empties the string and enables all nine again.
 */
package com.cybezo.security.lock;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import com.cybezo.ruijie.R;
import com.cybezo.utils.SystemHelper;

/**
 * Pattern password of the app lock: the dots of a 3 x 3 grid are tapped in order (at least four,
 * each once) and confirmed with Done; the order of the dots is the password. Same verify / set
 * flow as the number password.
 */
public class LockSetPatternPwdActivity extends LockSetNumberPwdActivity {

    private static final int MIN_DOTS = 4;

    /**
     * Digits of the dots tapped so far, shared by the tap handler, Done and resetPattern.
     */
    private final StringBuilder pattern = new StringBuilder();
    private final Button[] dots = new Button[9];

    @Override
    protected View createInputView() {
        LinearLayout box = new LinearLayout(this);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        GridLayout grid = new GridLayout(this);
        // With three columns the nine buttons fill the rows in index order: 0 to 2 on top, 3 to 5
        // in the middle, 6 to 8 at the bottom.
        grid.setColumnCount(3);
        int size = SystemHelper.dpToPx(this, 72);
        for (int i = 0; i < dots.length; i++) {
            final int index = i;
            Button dot = new Button(this);
            // The digit is the dot's label but is drawn transparent until the dot is tapped, so
            // untapped dots show no number.
            dot.setText(String.valueOf(i + 1));
            dot.setTextColor(Color.TRANSPARENT);
            dot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDotTapped(index);
                }
            });
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            lp.width = size;
            lp.height = size;
            grid.addView(dot, lp);
            dots[i] = dot;
        }
        box.addView(grid);
        LinearLayout actions = new LinearLayout(this);
        actions.setGravity(Gravity.CENTER);
        Button clear = new Button(this);
        clear.setText(R.string.cancel);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPattern();
            }
        });
        Button done = new Button(this);
        done.setText(R.string.done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fewer than MIN_DOTS taps are ignored and the pattern stays, so more dots can be
                // added. The pattern is reset before it is handed on, so after a mismatch or a
                // wrong password the grid is ready for a new try.
                if (pattern.length() >= MIN_DOTS) {
                    String value = pattern.toString();
                    resetPattern();
                    onPasswordEntered(value);
                }
            }
        });
        actions.addView(clear);
        actions.addView(done);
        box.addView(actions);
        return box;
    }

    private void onDotTapped(int index) {
        // Index 0 to 8 maps to the characters '1' to '9'.
        char c = (char) ('1' + index);
        // A dot already in the pattern is skipped; this guards against repeats on top of disabling
        // the button.
        if (pattern.indexOf(String.valueOf(c)) >= 0) {
            return;
        }
        pattern.append(c);
        dots[index].setTextColor(Color.BLACK);
        dots[index].setEnabled(false);
    }

    private void resetPattern() {
        pattern.setLength(0);
        for (Button dot : dots) {
            dot.setTextColor(Color.TRANSPARENT);
            dot.setEnabled(true);
        }
    }

    @Override
    protected LockManager.LockMode getMode() {
        return LockManager.LockMode.pattern;
    }
}
