/*
 * Shows a DialogFragment whose title, optional custom content and two text buttons come from a
 * DialogBuilder. The builder arrives in the arguments and is read in onCreate. onCreateView
 * inflates the shared layout, wraps it in a DialogHolder and calls applyBuilder, which binds
 * title, content and buttons and wires the button clicks. The content holder and listeners are not
 * taken from the arguments; they are supplied through setters, normally by DialogBuilder.show
 * before the view is created. Button clicks report BUTTON_NEGATIVE or BUTTON_POSITIVE to a single
 * click listener, while cancel and dismiss events are forwarded after the framework's own
 * handling.
 */
package com.cybezo.dialog.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.ruijie.R;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;

public class BaseDialog extends DialogFragment {

    /**
     * Set only from the arguments in onCreate, and onCreateView dereferences it, so the fragment
     * must be created with those arguments, as DialogBuilder.show does.
     */
    private DialogBuilder dialogBuilder;

    /**
     * Holds the views of the current root and is replaced each time onCreateView inflates a new
     * one.
     */
    private DialogHolder holder;

    /**
     * Its contentView is created once by the holder and can be added again after the view is
     * recreated, which is why onDestroyView detaches it.
     */
    private IDialogContentHolder contentHolder;

    private DialogInterface.OnClickListener buttonClickListener;

    private DialogInterface.OnDismissListener dismissListener;

    private DialogInterface.OnCancelListener cancelListener;

    /**
     * Always dismisses after notifying, so a listener never has to close the dialog for the
     * negative button.
     */
    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (buttonClickListener != null) {
                buttonClickListener.onClick(getDialog(), DialogInterface.BUTTON_NEGATIVE);
            }
            BaseDialog.this.dismiss();
        }
    };

    /**
     * Unlike the cancel button, this dismisses only when no listener is set; once a listener is
     * given, closing the dialog is left to that listener.
     */
    private View.OnClickListener okClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (buttonClickListener != null) {
                buttonClickListener.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
            } else {
                BaseDialog.this.dismiss();
            }
        }
    };

    public DialogBuilder getDialogBuilder() {
        return dialogBuilder;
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
     * Takes the content holder from the builder when it has one, otherwise keeps any set earlier,
     * and rebinds title, content and buttons. It needs holder to exist, so it can only run after
     * onCreateView; with no content holder the content area is hidden.
     */
    public void applyBuilder(DialogBuilder dialogBuilder) {
        if (dialogBuilder.contentHolder != null) {
            this.contentHolder = dialogBuilder.contentHolder;
        }
        holder.bindContent(dialogBuilder, contentHolder != null ? contentHolder.contentView : null);
        if (contentHolder != null) {
            contentHolder.fillContent(holder.contentLayout, dialogBuilder);
        }
        holder.okButton.setOnClickListener(okClickListener);
        holder.cancelButton.setOnClickListener(cancelClickListener);
    }

    public void setContentHolder(IDialogContentHolder contentHolder) {
        this.contentHolder = contentHolder;
    }

    public IDialogContentHolder getContentHolder() {
        return contentHolder;
    }

    /**
     * Routed to dismissAllowingStateLoss so that dismissing after the host has saved its state
     * does not throw.
     */
    @Override
    public void dismiss() {
        super.dismissAllowingStateLoss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Runs after the framework's own cancel handling.
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before onCreateDialog builds the Dialog, so it cannot move to
        // onCreateView.
        setStyle(STYLE_NORMAL, R.style.Theme_Dialog);
        final Bundle argument = getArguments();
        if (argument != null) {
            dialogBuilder = (DialogBuilder) argument.getSerializable(DialogBuilder.DIALOG_BUILD_PARAMS);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        // Window features must be requested before content is set on the dialog, which
        // DialogFragment does only after onCreateView returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.base_dialog_layout, null);
        this.holder = new DialogHolder(root);
        // Binds from the arguments copy of the builder; if that copy has no content holder, the
        // one given through setContentHolder is used.
        applyBuilder(dialogBuilder);
        dialog.setCanceledOnTouchOutside(dialogBuilder.cancelOnTouchOutside);
        setCancelable(dialogBuilder.cancelAble);
        return root;
    }

    @Override
    public void onDestroyView() {
        if (holder != null) {
            // Detaches the content view so that a later onCreateView can add the same view to a
            // new container, because a view that still has a parent cannot be added again.
            holder.clearContent();
        }
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    /**
     * Keeps the views of one inflated root and binds builder values to them; each part is shown
     * only when its text or content is present.
     */
    static class DialogHolder {

        @ViewBind(R.id.LinContent)
        FrameLayout contentLayout;

        @ViewBind(R.id.LinTitle)
        private LinearLayout titleLayout;

        @ViewBind(R.id.title)
        private TextView title;

        @ViewBind(R.id.cancel)
        TextView cancelButton;

        @ViewBind(R.id.ok)
        TextView okButton;

        private ViewGroup rootView;

        public DialogHolder(ViewGroup rootView) {
            // The annotated fields are used below without null checks, so they rely on this call
            // having filled them from rootView.
            ViewBinder.bind(this, rootView);
            this.rootView = rootView;
        }

        public void clearContent() {
            if (contentLayout != null) {
                contentLayout.removeAllViews();
            }
        }

        void bindContent(DialogBuilder builder, View contentView) {
            bindTitle(builder, titleLayout);
            if (contentView != null) {
                // Removing old children first lets a repeat bind, such as applyBuilder on a dialog
                // that is already shown, replace the content instead of stacking it.
                if (contentLayout.getChildCount() != 0) {
                    contentLayout.removeAllViews();
                }
                contentLayout.addView(contentView);
                contentLayout.setVisibility(View.VISIBLE);
            } else {
                contentLayout.setVisibility(View.GONE);
            }

            bindButtons(builder, rootView);
        }

        protected void bindTitle(DialogBuilder builder, ViewGroup titleLayout) {
            // subTitle affects only visibility here: with title empty and subTitle "Details", the
            // title bar stays visible while the title text is hidden.
            if (TextUtils.isEmpty(builder.title) && TextUtils.isEmpty(builder.subTitle)) {
                titleLayout.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(builder.title)) {
                    title.setText(builder.title);
                    title.setVisibility(View.VISIBLE);
                } else {
                    title.setVisibility(View.GONE);
                }
                titleLayout.setVisibility(View.VISIBLE);
            }
        }

        public void bindButtons(DialogBuilder builder, View rootView) {
            // An empty or null text hides its button; for example, cancelText "No" with okText
            // null shows only the cancel button, enabled according to cancelEnable.
            boolean lackCancelText = TextUtils.isEmpty(builder.cancelText);
            boolean lackOkText = TextUtils.isEmpty(builder.okText);
            if (lackCancelText && lackOkText) {
                cancelButton.setVisibility(View.GONE);
                okButton.setVisibility(View.GONE);
            } else {
                if (!lackCancelText) {
                    this.cancelButton.setText(builder.cancelText);
                    this.cancelButton.setEnabled(builder.cancelEnable);
                    this.cancelButton.setVisibility(View.VISIBLE);
                    // -1 is the builder default for no chosen colour, so the layout's own text
                    // colour is kept.
                    if (builder.cancelTextColor != -1) {
                        this.cancelButton.setTextColor(builder.cancelTextColor);
                    }
                } else {
                    this.cancelButton.setVisibility(View.GONE);
                }

                if (!lackOkText) {
                    this.okButton.setVisibility(View.VISIBLE);
                    this.okButton.setEnabled(builder.okEnable);
                    this.okButton.setText(builder.okText);
                    if (builder.okTextColor != -1) {
                        this.okButton.setTextColor(builder.okTextColor);
                    }
                } else {
                    this.okButton.setVisibility(View.GONE);
                }
            }
        }
    }

}
