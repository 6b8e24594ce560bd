/*
 * Builds and shows a confirmation dialog with up to two buttons as a support DialogFragment. The
 * Builder collects texts, the two cancel flags and three listeners, and build() turns them into a
 * SimpleDialogBuilder. show() puts that object into the fragment's arguments under "build_params"
 * and hands the listeners to the fragment through setters, because they are transient fields. The
 * fragment reads its arguments back in onCreate and applies the window and cancel flags in
 * onCreateView. bindContent() then maps the texts onto four bound views and picks which buttons
 * appear.
 */
package com.cybezo.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.cybezo.ruijie.R;
import com.cybezo.utils.AppDebug;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;

import java.io.Serializable;

public class SimpleDialogBuilder implements Serializable {
    /**
     * Value build() uses for cancelAble when setCancelAble was never called.
     */
    static boolean defaultCancelAble() {
        return true;
    }

    /**
     * Entry point for fluent setup: each setter returns the same Builder, so calls chain up to
     * build().
     */
    public static SimpleDialogBuilder.Builder builder() {
        return new SimpleDialogBuilder.Builder();
    }

    /**
     * Value build() uses for cancelOnTouchOutside when setCancelOnTouchOutside was never called.
     */
    static boolean defaultCancelOnTouchOutside() {
        return true;
    }

    final String title;
    final String content;
    final String subContent;
    final String cancelText;
    final String okText;
    boolean cancelOnTouchOutside;
    boolean cancelAble;
    /**
     * The listeners are transient, so serializing this object through the fragment arguments
     * leaves them out; show() passes them to the fragment separately.
     */
    final transient DialogInterface.OnClickListener buttonClickListener;
    final transient DialogInterface.OnDismissListener dismissListener;
    final transient DialogInterface.OnCancelListener cancelListener;
    /**
     * Package-private: instances come from Builder.build(), which resolves both cancel flags
     * before calling this.
     */
    SimpleDialogBuilder(String title, String content, String subContent, String cancelText, String okText, boolean cancelOnTouchOutside, boolean cancelAble, DialogInterface.OnClickListener buttonClickListener, DialogInterface.OnDismissListener dismissListener, DialogInterface.OnCancelListener cancelListener) {
        this.title = title;
        this.content = content;
        this.subContent = subContent;
        this.cancelText = cancelText;
        this.okText = okText;
        this.cancelOnTouchOutside = cancelOnTouchOutside;
        this.cancelAble = cancelAble;
        this.buttonClickListener = buttonClickListener;
        this.dismissListener = dismissListener;
        this.cancelListener = cancelListener;
    }

    public static class Builder {
        private String title;
        private String content;
        private String subContent;
        private String cancelText;
        private String okText;
        private boolean cancelOnTouchOutside;
        /**
         * Records whether the setter ran, so an explicit false can be told apart from the field's
         * unset default of false; cancelAbleSet below does the same for cancelAble.
         */
        private boolean cancelOnTouchOutsideSet;
        private boolean cancelAble;
        private boolean cancelAbleSet;
        private DialogInterface.OnClickListener actionButtonClickListener;
        private DialogInterface.OnDismissListener dismissListener;
        private DialogInterface.OnCancelListener cancelListener;

        Builder() {
        }

        public SimpleDialogBuilder.Builder setCancelListener(DialogInterface.OnCancelListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public SimpleDialogBuilder.Builder setActionButtonClickListener(DialogInterface.OnClickListener actionButtonClickListener) {
            this.actionButtonClickListener = actionButtonClickListener;
            return this;
        }

        public SimpleDialogBuilder.Builder setDismissListener(DialogInterface.OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        public SimpleDialogBuilder.Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public SimpleDialogBuilder.Builder setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
            this.cancelOnTouchOutside = cancelOnTouchOutside;
            this.cancelOnTouchOutsideSet = true;
            return this;
        }

        public SimpleDialogBuilder build() {
            // A cancel flag falls back to its default only when its setter was never called. With
            // no setter calls both flags come out true, while setCancelAble(false) alone gives
            // cancelAble false and cancelOnTouchOutside true. Texts and listeners pass through
            // unchanged, null included.
            return new SimpleDialogBuilder(this.title, this.content, this.subContent, this.cancelText, this.okText, this.cancelOnTouchOutsideSet ? this.cancelOnTouchOutside : SimpleDialogBuilder.defaultCancelOnTouchOutside(), this.cancelAbleSet ? this.cancelAble : SimpleDialogBuilder.defaultCancelAble(), this.actionButtonClickListener, this.dismissListener, this.cancelListener);
        }

        public SimpleDialogBuilder.Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public SimpleDialogBuilder.Builder setCancelAble(boolean cancelAble) {
            this.cancelAble = cancelAble;
            this.cancelAbleSet = true;
            return this;
        }

        public SimpleDialogBuilder.Builder setSubContent(String subContent) {
            this.subContent = subContent;
            return this;
        }

        public SimpleDialogBuilder.Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public SimpleDialogBuilder.Builder setOkText(String okText) {
            this.okText = okText;
            return this;
        }

        @Override
        public String toString() {
            // Prints the raw builder fields, so the two cancel flags show false until set, not the
            // defaults build() would apply.
            return "SimpleDialogBuilder.Builder(title=" + this.title + ", content=" + this.content + ", subContent=" + this.subContent + ", cancelText=" + this.cancelText + ", okText=" + this.okText + ", cancelOnTouchOutside=" + this.cancelOnTouchOutside + ", cancelAble=" + this.cancelAble + ", actionButtonClick=" + this.actionButtonClickListener + ", dismissListener=" + this.dismissListener + ", cancelListener=" + this.cancelListener + ")";
        }
    }


    private static final String TAG = SimpleDialog.class.getSimpleName();

    /**
     * Returns the shown fragment, or null if any step throws; the exception is logged and not
     * rethrown, so callers must check for null. The listeners are set after show() is called, and
     * the fragment reads them only in its click, cancel and dismiss callbacks, not in onCreate.
     */
    public DialogFragment show(FragmentManager fragmentManager, String tag) {
        SimpleDialogBuilder.SimpleDialog dialog = null;
        try {
            dialog = new SimpleDialogBuilder.SimpleDialog();
            Bundle bundle = new Bundle();
            // onCreate reads this back under the same "build_params" key, so the two keys must
            // match.
            bundle.putSerializable("build_params", this);
            dialog.setArguments(bundle);
            dialog.show(fragmentManager, tag);
            dialog.setButtonClickListener(this.buttonClickListener);
            dialog.setDismissListener(this.dismissListener);
            dialog.setCancelListener(this.cancelListener);
        } catch (Exception e) {
            AppDebug.logException(TAG, "dialog显示时出现异常", e);
            dialog = null;
        }

        return dialog;
    }

    /**
     * Fragment side of the dialog: it takes texts and flags from its arguments and listeners from
     * the setters, and it owns the click handlers of both buttons.
     */
    public static class SimpleDialog extends DialogFragment {
        @ViewBind(
                value = R.id.sub_content
        )
        private TextView subContent;
        @ViewBind(
                value = R.id.content
        )
        private TextView content;
        @ViewBind(
                value = R.id.ok
        )
        private TextView okButton;
        @ViewBind(
                value = R.id.cancel
        )
        private TextView cancelButton;
        /**
         * Set in onCreate from the arguments. It stays null when the fragment has no arguments,
         * and onCreateView then fails when it reads the flags.
         */
        private SimpleDialogBuilder params;
        private DialogInterface.OnCancelListener cancelListener;
        private DialogInterface.OnClickListener buttonClickListener;
        private DialogInterface.OnDismissListener dismissListener;
        /**
         * Negative action: reports BUTTON_NEGATIVE to the shared listener, if there is one, then
         * dismisses the fragment.
         */
        private View.OnClickListener cancelClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                if (SimpleDialog.this.buttonClickListener != null) {
                    SimpleDialog.this.buttonClickListener.onClick(SimpleDialog.this.getDialog(), DialogInterface.BUTTON_NEGATIVE);
                }

                SimpleDialog.this.dismiss();
            }
        };
        /**
         * Positive action: reports BUTTON_POSITIVE to the shared listener but does not dismiss, so
         * closing the dialog is left to that listener.
         */
        private View.OnClickListener okClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                if (SimpleDialog.this.buttonClickListener != null) {
                    SimpleDialog.this.buttonClickListener.onClick(SimpleDialog.this.getDialog(), DialogInterface.BUTTON_POSITIVE);
                }

            }
        };

        public SimpleDialog() {
        }

        /**
         * Chooses a layout from the texts that are present. Without a title, content fills the
         * main view and subContent the secondary view, in the subtitle color. With a title, the
         * title fills the main view and content moves to the secondary view, so subContent is not
         * shown. The secondary view is hidden whenever the text meant for it is empty.
         */
        private void bindContent() {
            if (TextUtils.isEmpty(this.params.title)) {
                subContent.setTextColor(ContextCompat.getColor(getContext(), R.color.apapter_item_subtitle));
                content.setText(params.content);
                if (TextUtils.isEmpty(this.params.subContent)) {
                    this.subContent.setVisibility(View.GONE);
                } else {
                    this.subContent.setVisibility(View.VISIBLE);
                    this.subContent.setText(params.subContent);
                }
            } else {
                // Title mode gives the secondary text a fixed color int instead of the resource
                // color used in the other branch.
                this.subContent.setTextColor(-16777216);
                this.content.setText(this.params.title);
                if (TextUtils.isEmpty(this.params.content)) {
                    this.subContent.setVisibility(View.GONE);
                } else {
                    this.subContent.setVisibility(View.VISIBLE);
                    this.subContent.setText(this.params.content);
                }
            }

            // Button layout by empty texts: both empty hides both buttons, and both set shows each
            // button with its own text and action.
            boolean b1 = TextUtils.isEmpty(this.params.cancelText);
            boolean b2 = TextUtils.isEmpty(this.params.okText);
            if (b1 && b2) {
                this.cancelButton.setVisibility(View.GONE);
                this.okButton.setVisibility(View.GONE);
            } else if (!b1 && !b2) {
                this.cancelButton.setVisibility(View.VISIBLE);
                this.okButton.setVisibility(View.VISIBLE);
                this.cancelButton.setText(this.params.cancelText);
                this.cancelButton.setOnClickListener(this.cancelClickListener);
                this.okButton.setText(this.params.okText);
                this.okButton.setOnClickListener(this.okClickListener);
            } else {
                // only one text given: show it on the cancel button with the matching action
                this.cancelButton.setVisibility(View.VISIBLE);
                this.okButton.setVisibility(View.GONE);
                // Example: cancelText "No" with an empty okText makes b2 true, so the cancel
                // button shows "No" and acts as negative. okText "Yes" with an empty cancelText
                // shows "Yes" on the cancel button with the positive action, which does not
                // dismiss.
                this.cancelButton.setText(b2 ? this.params.cancelText : this.params.okText);
                this.cancelButton.setOnClickListener(b2 ? this.cancelClickListener : this.okClickListener);
            }

        }

        public void setCancelListener(DialogInterface.OnCancelListener cancelListener) {
            this.cancelListener = cancelListener;
        }

        public void setButtonClickListener(DialogInterface.OnClickListener buttonClickListener) {
            this.buttonClickListener = buttonClickListener;
        }

        public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
        }

        /**
         * The user listener runs after the fragment's own cancel handling.
         */
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            if (this.cancelListener != null) {
                this.cancelListener.onCancel(dialog);
            }

        }

        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The theme is set here because setStyle only takes effect when called before
            // onCreateDialog builds the dialog.
            this.setStyle(STYLE_NORMAL, R.style.Theme_Dialog);
            Bundle bundle = this.getArguments();
            if (bundle != null) {
                this.params = (SimpleDialogBuilder) bundle.getSerializable("build_params");
            }

        }

        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return super.onCreateDialog(savedInstanceState);
        }

        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // getDialog() is already set here because DialogFragment builds the dialog in
            // onCreateDialog before it asks for the view.
            Dialog dialog = this.getDialog();
            // This must run before the dialog's content is set, and DialogFragment attaches the
            // returned view only after onCreateView returns.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(this.params.cancelOnTouchOutside);
            // The fragment-level flag is applied here; the touch-outside flag is set directly on
            // the dialog just above.
            this.setCancelable(this.params.cancelAble);
            View view = inflater.inflate(R.layout.simple_dialog_layout, container, false);
            // The annotated views must be bound before bindContent uses them.
            ViewBinder.bind(this, view);
            this.bindContent();
            return view;
        }

        /**
         * Passes the dismissal on after the fragment's own handling, whether it came from a
         * button, a cancel or a call to dismiss().
         */
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            if (this.dismissListener != null) {
                this.dismissListener.onDismiss(dialog);
            }

        }
    }
}
