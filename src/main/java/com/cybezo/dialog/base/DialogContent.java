/*
 * Two IDialogContentHolder bodies whose views are built in code. Each builds its widget in
 * createView, offers chained setters that touch that widget, and adjusts it in fillContent, so the
 * setters work only after createView has run. The dp helper turns density-independent sizes into
 * pixels for padding and margins.
 */
package com.cybezo.dialog.base;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Ready-made bodies for a {@link BaseDialog}: a block of tip text, and a one-line text input.
 */
public class DialogContent {

    private DialogContent() {
    }

    /**
     * Rounded to whole pixels: 20dp at density 2.0 gives 40.
     */
    private static int dp(Context context, float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics()));
    }

    /**
     * Told of every change of the text typed into an {@link EditInput}.
     */
    public interface OnEditInputTextListener {
        /**
         * Receives the EditText itself as well as its current text.
         */
        void onInputChanged(EditText dialogEdit, String text);
    }

    /**
     * A message shown as the dialog body; long text wraps.
     */
    public static class TextTips extends IDialogContentHolder {
        /**
         * Null until createView runs, and setText and setGravity dereference it.
         */
        private TextView textView;

        public TextTips(Context context) {
            super(context);
        }

        @Override
        public View createView(Context context) {
            textView = new TextView(context);
            int horizontal = dp(context, 20);
            int vertical = dp(context, 16);
            textView.setPadding(horizontal, vertical, horizontal, vertical);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // Centred by default, and setGravity replaces this.
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            // The multiplier 1.2 adds 20% to each wrapped line's height.
            textView.setLineSpacing(0f, 1.2f);
            return textView;
        }

        public TextTips setText(CharSequence text) {
            textView.setText(text);
            return this;
        }

        public TextTips setGravity(int gravity) {
            textView.setGravity(gravity);
            return this;
        }

        @Override
        public void fillContent(ViewGroup parent, DialogBuilder builder) {
            // GONE rather than INVISIBLE, so an empty tip takes no space in the dialog.
            textView.setVisibility(TextUtils.isEmpty(textView.getText()) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * A single-line input, optionally limited in length; the typed text is read with
     * {@link #getInputText()}.
     */
    public static class EditInput extends IDialogContentHolder {
        private EditText editText;
        /**
         * Read on every edit, so it can be set or replaced after createView.
         */
        private OnEditInputTextListener onEditInputTextListener;

        public EditInput(Context context) {
            super(context);
        }

        @Override
        public View createView(Context context) {
            editText = new EditText(context);
            editText.setSingleLine(true);
            editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // Gives 20dp side margins and 12dp top and bottom margins, applied only by parents
            // that honour margins.
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int margin = dp(context, 20);
            params.setMargins(margin, dp(context, 12), margin, dp(context, 12));
            editText.setLayoutParams(params);
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (onEditInputTextListener != null) {
                        onEditInputTextListener.onInputChanged(editText, s.toString());
                    }
                }
            });
            return editText;
        }

        /**
         * Sets the starting text (cursor at its end) and the hint shown when it is empty.
         */
        public EditInput setContent(String text, String hint) {
            editText.setText(text);
            editText.setHint(hint);
            // Places the cursor after the last character, and is skipped for null text.
            if (text != null) {
                editText.setSelection(editText.getText().length());
            }
            return this;
        }

        public EditInput setInputType(int inputType) {
            editText.setInputType(inputType);
            return this;
        }

        public EditInput setMaxLength(int maxLength) {
            // Replaces any filters already set, so only this limit remains; a limit of 0 blocks
            // all input.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            return this;
        }

        public EditInput setOnEditInputTextListener(OnEditInputTextListener listener) {
            this.onEditInputTextListener = listener;
            return this;
        }

        public EditText getEditText() {
            return editText;
        }

        /**
         * Trimmed, so "  ab " returns "ab" and an all-space input returns an empty string.
         */
        public String getInputText() {
            return editText.getText().toString().trim();
        }

        @Override
        public void fillContent(ViewGroup parent, DialogBuilder builder) {
            // Focus goes to the input when the content is filled.
            editText.requestFocus();
        }
    }
}
