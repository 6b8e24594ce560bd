/*
 * Carries every setting for a BaseDialog and starts or updates that dialog. Builder collects
 * values, and build() fills unset enabled flags, colours and cancel options with fixed defaults.
 * show either rebinds a BaseDialog already registered under the tag, or puts this object into a
 * new dialog's arguments, shows it, and then hands over the transient content holder and listeners
 * through setters. Static helpers look up, dismiss or test a dialog by its fragment tag.
 */
package com.cybezo.dialog.base;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.io.Serializable;

public class DialogBuilder implements Serializable {

    /**
     * Key shared with BaseDialog.onCreate, which reads this object back from the arguments.
     */
    public static final String DIALOG_BUILD_PARAMS = "build_params";

    public String title;

    public String subTitle;

    public String cancelText;

    public boolean cancelEnable;

    /**
     * -1 means no colour was chosen, and BaseDialog then leaves the layout's text colour; the same
     * holds for okTextColor.
     */
    public int cancelTextColor;

    public String okText;

    public boolean okEnable;

    public int okTextColor;

    public ALERT_TYPE type;

    public boolean cancelOnTouchOutside;

    public boolean cancelAble;

    /**
     * Transient, so it is skipped whenever the builder is serialized; show passes this field and
     * the three listeners to the dialog through setters instead of through the arguments.
     */
    public transient IDialogContentHolder contentHolder;

    public transient DialogInterface.OnClickListener actionButtonClick;

    public transient DialogInterface.OnDismissListener dismissListener;

    public transient DialogInterface.OnCancelListener cancelListener;

    public static enum ALERT_TYPE {
        ALERT,
        ERROR, WORRING, INFO
    }

    /**
     * Package-private, so callers obtain instances through builder() and Builder.build(), which
     * supply the defaults.
     */
    DialogBuilder(String title,String subTitle,
                  String cancelText, boolean cancelEnable,int cancelTextColor,
                  String okText,
                  boolean okEnable, int okTextColor,
                  ALERT_TYPE type,
                  boolean cancelOnTouchOutside, boolean cancelAble,
                  IDialogContentHolder contentHolder, DialogInterface.OnClickListener actionButtonClick,
                  DialogInterface.OnDismissListener dismissListener, DialogInterface.OnCancelListener cancelListener) {
        this.title = title;
        this.subTitle = subTitle;
        this.cancelText = cancelText;
        this.cancelEnable = cancelEnable;
        this.cancelTextColor = cancelTextColor;
        this.okText = okText;
        this.okEnable = okEnable;
        this.okTextColor = okTextColor;
        this.type = type;
        this.cancelOnTouchOutside = cancelOnTouchOutside;
        this.cancelAble = cancelAble;
        this.contentHolder = contentHolder;
        this.actionButtonClick = actionButtonClick;
        this.dismissListener = dismissListener;
        this.cancelListener = cancelListener;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Defaults used by build(): both enabled flags and both cancel options default to true, and
     * both colours default to -1.
     */
    static boolean defaultCancelAble() {
        return true;
    }

    static boolean defaultCancelOnTouchOutside() {
        return true;
    }

    static int defaultOkTextColor() {
        return -1;
    }

    static boolean defaultOkEnable() {
        return true;
    }

    static int defaultCancelTextColor() {
        return -1;
    }


    static boolean defaultCancelEnable() {
        return true;
    }

    /**
     * When a BaseDialog with this tag already exists, it is rebound with these settings and
     * returned. Listeners are not replaced on the existing dialog, and
     * applyBuilder throws if that dialog's view is not yet created.
     */
    public BaseDialog show(FragmentManager fm, String tag) {
        BaseDialog dialog = new BaseDialog();
        BaseDialog findDialog = find(fm, tag);
        if (findDialog != null) {
            // Only the existing dialog's views and content holder change; its stored dialogBuilder
            // and arguments keep the settings it was first shown with.
            findDialog.applyBuilder(this);
            return findDialog;
        } else {
            show(fm, dialog, tag);
        }
        return dialog;
    }

    public static void dismissDialog(FragmentManager fm, String tag) {
        // Casts directly, so a fragment of another type under this tag throws ClassCastException,
        // whereas find returns null in that case.
        BaseDialog dialog = (BaseDialog) fm.findFragmentByTag(tag);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public static BaseDialog find(FragmentManager fm, String tag) {
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment != null && fragment instanceof BaseDialog) {
            return (BaseDialog) fragment;
        } else {
            return null;
        }
    }

    /**
     * Generic so that a subclass of BaseDialog can be shown with the same argument and listener
     * wiring.
     */
    public <T extends BaseDialog> void show(FragmentManager fm, T dialog, String tag) {
        Bundle bundle = new Bundle();
        // Once the bundle is serialized, for example when fragment state is saved, only the
        // non-transient fields survive.
        bundle.putSerializable(DIALOG_BUILD_PARAMS, this);
        dialog.setArguments(bundle);
        // DialogFragment.show commits a fragment transaction that runs later, so the setters below
        // take effect before onCreate and onCreateView read them.
        dialog.show(fm, tag);
        dialog.setContentHolder(contentHolder);
        dialog.setButtonClickListener(actionButtonClick);
        dialog.setDismissListener(dismissListener);
        dialog.setCancelListener(cancelListener);
    }

    /**
     * isAdded is true once the fragment is attached to its host; it does not tell whether the
     * window is on screen.
     */
    public static boolean isDialogShown(FragmentManager fm, String tag) {
        BaseDialog dialog = (BaseDialog) fm.findFragmentByTag(tag);
        return dialog != null ? dialog.isAdded() : false;
    }

    /**
     * Mutable collector for DialogBuilder; each setter returns this for chaining, and nothing
     * reaches a dialog until build() and show.
     */
    public static class Builder {
        private String title;

        private String subTitle;

        private String cancelText;

        // each *Set flag records whether the value was given explicitly; otherwise build() uses the default
        private boolean cancelEnableSet;

        private boolean cancelEnable;

        private int cancelTextColor;

        private boolean cancelTextColorSet;

        private String okText;

        private boolean okEnableSet;

        private boolean okEnable;

        private int okTextColor;

        private boolean okTextColorSet;


        private ALERT_TYPE type;

        private boolean cancelOnTouchOutsideSet;

        private boolean cancelOnTouchOutside;

        private boolean cancelAbleSet;

        private boolean cancelAble;

        private IDialogContentHolder contentHolder;

        private OnClickListener actionButtonClick;

        private OnDismissListener dismissListener;

        private OnCancelListener cancelListener;

        /**
         * Package-private, so callers start from DialogBuilder.builder().
         */
        Builder() {
        }

        public Builder setActionButtonClick(OnClickListener actionButtonClick) {
            this.actionButtonClick = actionButtonClick;
            return this;
        }

        public Builder setDismissListener(OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        public Builder setType(ALERT_TYPE type) {
            this.type = type;
            return this;
        }

        public Builder setContentHolder(IDialogContentHolder contentHolder) {
            this.contentHolder = contentHolder;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setOkEnable(boolean okEnable) {
            this.okEnable = okEnable;
            this.okEnableSet = true;
            return this;
        }

        /**
         * Each value with a *Set flag falls back to its default when unset. For example, calling
         * only setOkEnable(false) gives okEnable false, cancelEnable true, both colours -1 and
         * both cancel options true, while texts, type, content holder and listeners pass through
         * as given, possibly null.
         */
        public DialogBuilder build() {
            return new DialogBuilder(title, subTitle,
                    cancelText, cancelEnableSet ? cancelEnable : defaultCancelEnable(), cancelTextColorSet? cancelTextColor
              : defaultCancelTextColor(),
                    okText,
                    okEnableSet ? okEnable : defaultOkEnable(), okTextColorSet? okTextColor
                            :DialogBuilder.defaultOkTextColor(), type,
                    cancelOnTouchOutsideSet ? cancelOnTouchOutside : defaultCancelOnTouchOutside(),
                    cancelAbleSet ? cancelAble : defaultCancelAble(), contentHolder, actionButtonClick, dismissListener, cancelListener);
        }

        public Builder setSubTitle(String subTitle) {
            this.subTitle = subTitle;
            return this;
        }

        public Builder setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
            this.cancelOnTouchOutside = cancelOnTouchOutside;
            this.cancelOnTouchOutsideSet = true;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setCancelAble(boolean cancelAble) {
            this.cancelAble = cancelAble;
            this.cancelAbleSet = true;
            return this;
        }

        public Builder setOkText(String okText) {
            this.okText = okText;
            return this;
        }

        /**
         * Prints the raw fields, not the build() defaults: with nothing set it shows
         * cancelAble=false and okTextColor=0, while build() would use true and -1.
         */
        @Override
        public String toString() {
            return "DialogBuilder.Builder(title=" + this.title + ", subTitle=" + this.subTitle + ", cancelText=" + this.cancelText + ", cancelEnable=" + this.cancelEnable + ", cancelTextColor=" + this.cancelTextColor + ", okText=" + this.okText + ", okEnable=" + this.okEnable + ", okTextColor=" + this.okTextColor + ", type=" + this.type + ", cancelOnTouchOutside=" + this.cancelOnTouchOutside + ", cancelAble=" + this.cancelAble + ", contentHolder=" + this.contentHolder + ", actionButtonClick=" + this.actionButtonClick + ", dismissListener=" + this.dismissListener + ", cancelListener=" + this.cancelListener + ")";
        }
    }

}
