/*
 * A username field that suggests previously saved usernames and shows a tap-to-clear icon at its
 * right edge. Setup loads the saved names into an adapter, and every text change re-runs that
 * adapter's filter. The icon appears only while the field has focus and holds text. Focus and text
 * callbacks keep it in step through setClearIconVisible, and a touch released over the icon
 * empties the field.
 */
package com.cybezo.login.autocompletetext;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.cybezo.ruijie.R;
import com.cybezo.utils.SettingProvider;

import java.util.ArrayList;
import java.util.Collections;

public class UserNameAutoCompleteEditText extends AppCompatAutoCompleteTextView {
    private Drawable clearDrawable;
    /**
     * Stays false until the first focus gain, so text set while unfocused never shows the icon.
     */
    private boolean focused;
    private ArrayList<String> userNames = new ArrayList<>();
    AutoCompleteAdapter adapter;

    public UserNameAutoCompleteEditText(Context context) {
        super(context);
        init(context);
    }

    public UserNameAutoCompleteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UserNameAutoCompleteEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Index 2 is the right-hand compound drawable slot, so an icon given in the layout wins
        // over the default delete vector.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = ContextCompat.getDrawable(context, R.drawable.vector_input_delete);
        }
        int maxBounds = getResources().getDimensionPixelOffset(R.dimen.clear_edit_text_btn_size);
        int intrinsicWidth = clearDrawable.getIntrinsicWidth();
        int intrinsicHeight = clearDrawable.getIntrinsicHeight();
        // Oversized icons are scaled to keep their aspect ratio: an icon 96x64 with a limit of 48
        // becomes 48x32. The int height truncates the float product.
        if (intrinsicWidth > maxBounds) {
            intrinsicHeight *= maxBounds * 1.0f / intrinsicWidth;
            intrinsicWidth = maxBounds;

        }
        clearDrawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
        setCompoundDrawablePadding(10);

        // The icon starts hidden; clearDrawable keeps the reference so it can be put back later.
        setClearIconVisible(false);
        String[] usernames = SettingProvider.getCompleteUsers(context);
        if (null != usernames) {
            Collections.addAll(userNames, usernames);
        }
        // The adapter is built over the same userNames list filled just above.
        adapter = new AutoCompleteAdapter(context, userNames, 5);
        setAdapter(adapter);

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Saved first so later onTextChanged calls know whether to show the icon.
        this.focused = focused;
        if (focused) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (focused) setClearIconVisible(text.length() > 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Drawable drawable = getCompoundDrawables()[2];
            //如果右边没有图片，不再处理
            if (drawable != null) {
                // The hit area runs from the start of the total right padding, which covers the
                // icon and its padding, to the plain right padding. With width 300, total right
                // padding 70 and right padding 10, x must fall between 230 and 290.
                boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
                        && (event.getX() < ((getWidth() - getPaddingRight())));
                // 判断是否是清除按钮点击范围
                if (touchable) {
                    // Clearing fires onTextChanged, which hides the icon while focused. The event
                    // still goes on to super below.
                    setText("");
                }
            }
        }

        return super.onTouchEvent(event);
    }


    protected void setClearIconVisible(boolean visible) {
        Drawable rightClear = visible ? clearDrawable : null;
        // The left, top and bottom drawables are passed back unchanged; only the right slot is
        // swapped.
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], rightClear, getCompoundDrawables()[3]);
    }
}
