/*
 * Describes and shows one loading, success or fail dialog, held as a fragment under a tag in a
 * FragmentManager. The nested builder collects the message, type, cancel flags, auto-close delay
 * and listeners. show either updates a LoadingDialog already added under that tag or creates a new
 * one that carries this object in its arguments under "build_params". LoadingDialog reads those
 * settings in onCreate and applies them in onCreateView, where its Handler schedules the
 * auto-close. The static dismiss and isShown look the fragment up by the same tag, which defaults
 * to LOADING_TYPE.
 */
package com.cybezo.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cybezo.ruijie.R;
import com.cybezo.utils.AppDebug;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;

import java.io.Serializable;

public class LoadingBuilder implements Serializable {
    /**
     * Default fragment tag for the one-argument show, dismiss and isShown, so all three find the
     * same dialog.
     */
    public final static String LOADING_TYPE = "_loading_dialog";
    private static final String TAG = LoadingBuilder.class.getSimpleName();
    /**
     * Not final, because show rewrites delayMillis for success and fail types.
     */
    String message;
    Type type;
    boolean cancelable;
    boolean canceledOnTouchOutside;
    long delayMillis;
    /**
     * Transient, so these are null in any copy read back from the serialized arguments; show
     * therefore hands the listeners to the dialog directly as well.
     */
    final transient DialogInterface.OnDismissListener onDismissListener;
    final transient DialogInterface.OnCancelListener onCancelListener;

    /**
     * Package-private; callers get instances through builder().build().
     */
    LoadingBuilder(Type type,String message, boolean cancelable, boolean canceledOnTouchOutside, long delayMillis, DialogInterface.OnDismissListener onDismissListener, DialogInterface.OnCancelListener onCancelListener) {
        this.type = type;
        this.message = message;
        this.cancelable = cancelable;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        this.delayMillis = delayMillis;
        this.onDismissListener = onDismissListener;
        this.onCancelListener = onCancelListener;
    }

    public static LoadingBuilderBuilder builder() {
        return new LoadingBuilderBuilder();
    }

    /**
     * The states the dialog can show: a spinner, or a success or fail icon that closes on its own.
     */
    public enum Type {
        loading, success, fail
    }

    /**
     * Collects the settings of a LoadingBuilder; without calls it builds a cancelable loading
     * dialog with no message that stays until dismissed.
     */
    public static class LoadingBuilderBuilder {
        private String message;
        /**
         * Starts as loading through getDefaultType, so a builder with no setType call shows a
         * spinner.
         */
        private Type type = getDefaultType();
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = false;
        private long delayMillis;
        private DialogInterface.OnDismissListener onDismissListener;
        private DialogInterface.OnCancelListener onCancelListener;

        LoadingBuilderBuilder() {
        }

        public LoadingBuilderBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public LoadingBuilderBuilder setType(Type type) {
            this.type = type;
            return this;
        }

        public LoadingBuilderBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public LoadingBuilderBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * How long a shown dialog stays before closing itself; 0 keeps a loading dialog until it
         * is dismissed (success and fail dialogs then close after a second).
         */
        public LoadingBuilderBuilder setDelayMillis(long delayMillis) {
            this.delayMillis = delayMillis;
            return this;
        }

        public LoadingBuilderBuilder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            this.onDismissListener = onDismissListener;
            return this;
        }

        public LoadingBuilderBuilder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
            this.onCancelListener = onCancelListener;
            return this;
        }

        /**
         * Copies the current values, so later setter calls on this builder do not change a
         * LoadingBuilder that was already built.
         */
        public LoadingBuilder build() {
            return new LoadingBuilder(type, message, cancelable, canceledOnTouchOutside, delayMillis, onDismissListener, onCancelListener);
        }
    }

    static Type getDefaultType() {
        return Type.loading;
    }

    public static void dismiss(FragmentManager fragmentManager) {
        dismiss(fragmentManager, LOADING_TYPE);
    }

    /**
     * Acts only when the fragment under the tag is a LoadingDialog; no fragment, or one of another
     * class, is left alone. dismissAllowingStateLoss lets this run after the activity has saved
     * its state.
     */
    public static void dismiss(FragmentManager fragmentManager, String tag) {
        Fragment loadingDialog = fragmentManager.findFragmentByTag(tag);
        if (loadingDialog instanceof LoadingDialog) {
            ((LoadingDialog) loadingDialog).dismissAllowingStateLoss();
        }
    }

    static boolean isKeepOnRotate() {
        return false;
    }

    static boolean isForceShow() {
        return false;
    }

    public static boolean isShown(FragmentManager fragmentManager) {
        return isShown(fragmentManager,LOADING_TYPE);
    }
    /**
     * True only for a LoadingDialog under the tag that is currently added to its activity.
     */
    public static boolean isShown(FragmentManager fragmentManager, String tag) {
        Fragment loadingDialog = fragmentManager.findFragmentByTag(tag);
        return loadingDialog instanceof LoadingDialog&&loadingDialog.isAdded();
    }

    public void show(FragmentManager fragmentManager) {
        show(fragmentManager, LOADING_TYPE);
    }

    public void show(FragmentManager fragmentManager, String tag) {
        // Result states close on their own; fall back to one second
        if (type != Type.loading && delayMillis <= 0) {
            // The change stays on this builder, so showing it again also closes after 1000 ms.
            delayMillis = 1000;
        }
        try {
            Fragment dialogFragment = fragmentManager.findFragmentByTag(tag);
            // A live dialog under the tag is updated in place instead of being stacked. Example:
            // show a loading dialog, then a success one with the same tag; the spinner is swapped
            // for the success icon, and the dialog closes 1000 ms later.
            if (dialogFragment instanceof LoadingDialog && dialogFragment.isAdded()) {
                if(((LoadingDialog) dialogFragment).getDialog()!=null){
                    ((LoadingDialog) dialogFragment).applyBuilder(this);
                    ((LoadingDialog) dialogFragment).setOnDismissListener(onDismissListener);
                    ((LoadingDialog) dialogFragment).setOnCancelListener(onCancelListener);
                }else {
                    // The fragment is added but has no Dialog yet, so a new LoadingDialog is shown
                    // under the same tag.
                    LoadingDialog loadingDialog = new LoadingDialog();
                    Bundle arguments = new Bundle();
                    arguments.putSerializable("build_params", this);
                    loadingDialog.setArguments(arguments);
                    loadingDialog.show(fragmentManager, tag);
                    // The listeners are set on the fragment itself, because the serialized
                    // arguments drop them.
                    loadingDialog.setOnDismissListener(onDismissListener);
                    loadingDialog.setOnCancelListener(onCancelListener);
                }
            } else {
                LoadingDialog loadingDialog = new LoadingDialog();
                Bundle arguments = new Bundle();
                arguments.putSerializable("build_params", this);
                loadingDialog.setArguments(arguments);
                loadingDialog.show(fragmentManager, tag);
                loadingDialog.setOnDismissListener(onDismissListener);
                loadingDialog.setOnCancelListener(onCancelListener);
            }
        } catch (Exception e) {
            AppDebug.logException(TAG, "dialog显示时出现异常", e);
        }

    }
    public static class LoadingDialog extends DialogFragment {
        @ViewBind(R.id.icon)
        private ImageView icon;
        @ViewBind(R.id.progress)
        private ProgressBar progressBar;
        @ViewBind(R.id.content)
        private TextView content;
        private LoadingBuilder buildParams;
        /**
         * Created with the fragment, so auto-close runs are posted to the looper of the thread
         * that constructs it.
         */
        private Handler handler=new Handler();
        /**
         * The pending auto-close, kept so that a later applyBuilder can cancel it.
         */
        Runnable dismissTask;
        private DialogInterface.OnCancelListener onCancelListener;
        private DialogInterface.OnDismissListener onDismissListener;

        public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
            this.onCancelListener = onCancelListener;
        }

        public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            this.onDismissListener = onDismissListener;
        }

        /**
         * Does nothing while no Dialog exists. It shows the spinner for loading and an icon for
         * the other types, hides the text when the message is null or empty, and restarts the
         * auto-close timer.
         */
        public void applyBuilder(LoadingBuilder builder) {
            Dialog dialog = getDialog();
            if (dialog != null) {
                dialog.setCanceledOnTouchOutside(builder.cancelable);
                dialog.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
                setCancelable(builder.cancelable);

                // Success icon by default; only the fail case replaces it.
                int icondrawableId = R.drawable.vector_loading_success;
                boolean showProgress=false;
                switch (builder.type){
                    case loading:
                        showProgress=true;
                        break;
                    case success:
                        break;
                    case fail:
                        icondrawableId=R.drawable.vector_loading_fail;
                        break;
                }
                progressBar.setVisibility(showProgress ? View.VISIBLE : View.GONE);
                if(showProgress){
                    icon.setVisibility(View.GONE);
                }else {
                    icon.setVisibility(View.VISIBLE);
                    icon.setImageResource(icondrawableId);
                }
                if (TextUtils.isEmpty(builder.message)) {
                    content.setVisibility(View.GONE);
                } else {
                    content.setVisibility(View.VISIBLE);
                    content.setText(builder.message);
                }
                // Cancels the earlier timer so that an old delay cannot close an updated dialog.
                // Example: loading with 5000 ms, then success at 2000 ms; the old run is removed,
                // and the dialog closes 1000 ms after the update.
                if (dismissTask != null) {
                    handler.removeCallbacks(dismissTask);
                    dismissTask = null;
                }
                if (builder.delayMillis > 0) {
                    dismissTask = new Runnable() {
                        @Override
                        public void run() {
                            // Cleared before dismissing, so that nothing later tries to remove a
                            // run that has already fired.
                            dismissTask = null;
                            dismiss();
                        }
                    };
                    handler.postDelayed(dismissTask, builder.delayMillis);
                }
            }
        }

        @Override
        public void dismiss() {
            try{
                dismissAllowingStateLoss();
            }catch (Exception e){
                AppDebug.logException("LoadingBuilder","dismiss-exception",e);
            }

        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // Framework handling runs first, then the caller's listener gets the same dialog.
            super.onCancel(dialog);
            if (onCancelListener != null) {
                onCancelListener.onCancel(dialog);
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Dialog);
            final Bundle arguments = getArguments();
            if (arguments != null) {
                // Stays null when no arguments were set.
                buildParams = (LoadingBuilder) arguments.getSerializable("build_params");
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Dialog dialog = getDialog();
            // The title feature is requested before the content view is returned, and the window
            // background is made transparent so that only the inflated layout is visible.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(android.R.color.transparent);
            }
            View contentView = inflater.inflate(R.layout.loading_dialog_layout, container, false);
            ViewBinder.bind(this, contentView);
            // Applied here because the bound views exist only after inflating and binding.
            applyBuilder(buildParams);
            return contentView;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            if (onDismissListener != null) {
                onDismissListener.onDismiss(dialog);
            }
        }
    }

}
