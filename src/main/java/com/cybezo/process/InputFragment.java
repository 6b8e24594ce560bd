/*
 * Hosts one text field that caps input length, shows a live "typed/max" counter and writes the
 * final text into its activity's result. onCreate reads the "max", "content" and "hint" arguments,
 * and createContentView applies them once the views are bound. A text watcher keeps the counter
 * current and forwards each edit stage to the host activity when it implements InputTextListener,
 * which is held only between onAttach and onDetach.
 */
package com.cybezo.process;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cybezo.framework.BaseFragment;
import com.cybezo.ruijie.R;
import com.cybezo.utils.SystemHelper;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;

public class InputFragment extends BaseFragment {
    @ViewBind(id = R.id.et_content)
    private EditText etContent;

    /**
     * Prefilled text; becomes null when the "content" argument is absent, which the isEmpty check
     * in createContentView tolerates.
     */
    private String content="";

    private String hint = "";


    @ViewBind(id = R.id.tv_limit)
    TextView tvLimit;

    /**
     * Character cap; 500 when arguments exist without a "max" entry, and left at 0 when there are
     * no arguments.
     */
    int maxLength;

    InputTextListener textListener;


    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_input, null);
        ViewBinder.bind(this, view);
        // Starts the counter at zero, e.g. "0/500" for the default cap.
        tvLimit.setText(String.valueOf("0/" + maxLength));
        etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        // Filter and watcher are installed before the prefilled text is set, so setText is cut to
        // maxLength and afterTextChanged runs at once, moving the counter to the prefilled length
        // and notifying the listener.
        etContent.addTextChangedListener(textWatcher);
        if (!TextUtils.isEmpty(content)) {
            etContent.setText(content);
            etContent.setSelection(etContent.getText().length());
        }

        if(!TextUtils.isEmpty(hint)){
            etContent.setHint(hint);
        }
        return view;
    }

    @Override
    public String getPageName() {
        return InputFragment.class.getSimpleName();
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            int length = s.length();
            // With a cap of 500 and 12 characters entered, the counter reads "12/500".
            tvLimit.setText(String.valueOf(String.valueOf(length + "/" + maxLength)));
            if (textListener != null) {
                textListener.onInputTextChanged(s);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (textListener != null) {
                textListener.beforeInputTextChanged(s, start, count, after);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (textListener != null) {
                textListener.onInputTextChanging(s, start, before, count);
            }
        }
    };

    /**
     * Each call hides the keyboard and sets RESULT_OK with the text under "string", an empty
     * string when nothing was typed, then returns the base class answer.
     */
    @Override
    public boolean hasCachedRunnables() {
        SystemHelper.hideKeyboard(etContent);
        String str = TextUtils.isEmpty(etContent.getText())?"":etContent.getText().toString();
        Intent intent = new Intent();
        intent.putExtra("string", str);
        getActivity().setResult(Activity.RESULT_OK, intent);
        return super.hasCachedRunnables();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host implementing the interface receives callbacks; otherwise textListener stays
        // null and the watcher forwards nothing.
        if (context instanceof InputTextListener) {
            textListener = (InputTextListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            maxLength = getArguments().getInt("max", 500);
            content = getArguments().getString("content");
            hint=getArguments().getString("hint");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        textListener = null;
    }

    /**
     * Implemented by a host activity that follows the text being typed.
     */
    public interface InputTextListener {
        void beforeInputTextChanged(CharSequence text, int start, int count, int after);

        void onInputTextChanging(CharSequence text, int start, int before, int count);

        void onInputTextChanged(Editable text);
    }
}
