/*
 * Shows messages in a custom toast view, optionally with an icon, by posting each request to a
 * shared Handler. Every show method ends in postToast, which posts displayToast, so initHandler
 * must run before any of them. displayToast reuses one static Toast and its inflated view, caching
 * a ContentHolder in the view's tag so later messages only rebind text and icon.
 */
package com.cybezo.dialog.toast;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cybezo.ruijie.R;
import com.cybezo.utils.SystemHelper;

public class MessageToast {

    /**
     * Null until initHandler runs; new Handler() uses the calling thread's Looper, and
     * displayToast runs on that thread.
     */
    private static Handler handler;

    /**
     * One Toast for the whole process, built lazily; every message rebinds and re-shows this same
     * instance.
     */
    private static Toast toast;

    static class ContentHolder {
        TextView messageView;
        ImageView iconView;
        View rootView;

        public ContentHolder(View view) {
            this.rootView = view;
            messageView = (TextView) rootView.findViewById(R.id.mbMessage);
            iconView = (ImageView) rootView.findViewById(R.id.mbIcon);
        }

        public void bindContent(CharSequence message, int icon) {
            messageView.setText(message);
            // An icon id of 0 or less hides the icon; the text-only paths pass -1.
            if (icon > 0) {
                iconView.setImageResource(icon);
                iconView.setVisibility(View.VISIBLE);
            } else
                iconView.setVisibility(View.GONE);
        }

    }

    public static View createToastView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.mb__messagebar, null);
    }

    public static void initHandler() {
        handler = new Handler();
    }

    public static void showResText(Context context, int resID) {
        postToast(context, context.getString(resID), -1);
    }

    public static void showText(Context context, CharSequence message) {
        postToast(context, message, -1);
    }

    public static void postToast(final Context context, final CharSequence message, final int icon) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                displayToast(context, message, icon);
            }
        });
    }

    public static void show(Context context, CharSequence message) {
        showText(context, message);
    }

    public static void show(Context context, String message, ToastType type) {
        showTyped(context, message, type);
    }

    public static void showTyped(Context context, String message, ToastType type) {
        // Info shows no icon, error shows the prompt icon, and a null type shows nothing.
        if (type == ToastType.info)
            showText(context, message);
        else if (type == ToastType.error)
            postToast(context, message, R.drawable.vector_toast_prompt);
    }

    static void displayToast(Context context, CharSequence message, int icon) {
        // Null or empty messages are dropped without touching the toast.
        if (!TextUtils.isEmpty(message)) {
            if (toast == null)
                toast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
            ContentHolder contentHolder;
            // The view is rebuilt when the toast has none or its tag is not a ContentHolder, and
            // the new holder is stored in the tag.
            if (toast.getView() == null || toast.getView().getTag() == null || !(toast.getView().getTag() instanceof ContentHolder)) {
                View rootview = createToastView(context.getApplicationContext());
                toast.setView(rootview);
                contentHolder = new ContentHolder(rootview);
                rootview.setTag(contentHolder);
            } else
                contentHolder = (ContentHolder) toast.getView().getTag();
            contentHolder.bindContent(message, icon);
            toast.setGravity(Gravity.BOTTOM, 0, SystemHelper.dpToPx(context, 60f));
            // A 41-character message gets LENGTH_LONG; one of 40 characters gets LENGTH_SHORT.
            int duration = message.length() > 40 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
            toast.setDuration(duration);
            toast.show();
        }
    }

}
