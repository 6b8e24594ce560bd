/*
 * Shows one-time guide tips and records in shared preferences that each tip has been shown. Each
 * tip is a small popup with one line of text, pointed at an anchor view. Every show method checks
 * its own boolean flag and the static dialog, builds the popup through showTips and
 * showTipsWithListener, and then sets its flag at once, so a tip appears at most once unless its
 * flag is reset to false. The static dialog lets only one tip be on screen at a time, and its
 * dismiss callback clears it so the next guide can open. All flags are kept in the same preference
 * file, each under its own key.
 */
package com.cybezo.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cybezo.config.CybezoConfiguration;
import com.cybezo.ruijie.R;
import com.cybezo.utils.SystemHelper;
import com.cybezo.widget.tips.EasyDialog;
import com.cybezo.widget.tips.EasyDialog.OnEasyDialogDismissed;

public class UserGuide {
    /**
     * The tip now on screen, or null when there is none. Every show method refuses to open a tip
     * while this is non-null, and in this class only the dismiss callbacks set it back to null. A
     * tip that is never dismissed therefore blocks every later guide.
     */
    static EasyDialog dialog = null;

    /**
     * "保存到"引导显示
     */
    public static void showGotoGuide(Context context, View anchorView) {
        // Returns quietly when either argument is null, since the popup needs a context for its
        // resources and an anchor to point at.
        if (anchorView == null || context == null)
            return;
        // Returns when the flag is already true or another tip is still open. In the second case
        // the flag stays false, so a later call can still show this guide.
        if (isGotoGuideShown(context) || dialog != null)
            return;
        // Passes white as the background, black as the text colour and 1 as the gravity value
        // given to the dialog.
        showTips(context,
                new OnEasyDialogDismissed() {
                    @Override
                    public void onDismissed(boolean isHide) {
                        // Clearing the shared field on dismissal is what lets any other guide open
                        // afterwards.
                        dialog = null;
                    }
                },
                context.getString(R.string.goto_quickly),
                anchorView,
                ContextCompat.getColor(context, R.color.white),
                ContextCompat.getColor(context, R.color.black),
                1);
        // The flag is set as soon as the popup is shown, not when the user closes it. Leaving the
        // screen before reading the tip still counts as shown.
        setGotoGuideShown(context, true);
    }

    /**
     * Shows a tip with no click listener on its content; every guide in this class goes through
     * here.
     */
    private static void showTips(Context context, OnEasyDialogDismissed dismissed, String text, View anchorView, int bgColor, int textColor, int arrowAnchor) {
        showTipsWithListener(context, dismissed, text, anchorView, bgColor, textColor, arrowAnchor, null);
    }

    private static void showTipsWithListener(Context context, OnEasyDialogDismissed dismissed, String text, View anchorView, int bgColor, int textColor, int arrowAnchor, View.OnClickListener listener) {
        // Inflates with no parent, so the root layout params of simple_tips are not applied. The
        // layout must hold a view with id tips_text, or the next lines fail.
        View textView = LayoutInflater.from(context).inflate(R.layout.simple_tips, null);
        final TextView tipsText = (TextView) textView.findViewById(R.id.tips_text);
        tipsText.setTextColor(textColor);
        tipsText.setText(text);
        // Stores the new dialog in the shared field before show(), so the field stays non-null for
        // as long as the tip is up. Tapping outside is set to dismiss it, and both margins are 8
        // dp.
        dialog = new EasyDialog(context).setLayout(textView)
                .setBackgroundColor(bgColor)
                .setGravity(arrowAnchor)
                .setAnchorView(anchorView)
                .setShowAnimation(200, 0.2f, 1.0f)
                .setDismissAnimation(200, 1.0f, 0)
                .setTouchOutsideDismiss(true)
                .setMatchParent(false)
                .setMargins(SystemHelper.dpToPx(context, 8.0f), SystemHelper.dpToPx(context, 8.0f))
                .setOutsideColor(ContextCompat.getColor(context, R.color.outside_color_trans))
                .setOnClickListener(listener);
        dialog.setOnDismissedListener(dismissed);
        dialog.show();
    }

    /**
     * Passing false lets showGotoGuide show the tip again. apply() updates the in-memory
     * preferences at once and writes to disk in the background, so an immediate isGotoGuideShown
     * call already sees the new value.
     */
    public static void setGotoGuideShown(Context context, boolean isShow) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CybezoConfiguration.PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        // Renaming a key makes its guide appear again for users who have already seen it, since
        // the old key is no longer read.
        prefsEditor.putBoolean("guide_goto", isShow);
        prefsEditor.apply();
    }

    /**
     * Defaults to false, so after a fresh install or cleared data the guide is due to show.
     */
    public static boolean isGotoGuideShown(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CybezoConfiguration.PREFERENCE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("guide_goto", false);
    }

    /**
     * "新建"按钮引导显示
     */
    public static void showAddGuide(Context context, View anchorView) {
        // Same checks as showGotoGuide: both arguments must be non-null.
        if (anchorView == null || context == null)
            return;
        if (isAddGuideShown(context) || dialog != null)
            return;
        showTips(context,
                new OnEasyDialogDismissed() {
                    @Override
                    public void onDismissed(boolean isHide) {
                        dialog = null;
                    }
                },
                context.getString(R.string.new_create),
                anchorView,
                ContextCompat.getColor(context, R.color.white),
                ContextCompat.getColor(context, R.color.black), 1);
        setAddGuideShown(context, true);
    }

    public static void setAddGuideShown(Context context, boolean isShow) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CybezoConfiguration.PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        // Each guide has its own key in the shared file, so resetting one guide leaves the others
        // untouched.
        prefsEditor.putBoolean("guide_add", isShow);
        prefsEditor.apply();
    }

    public static boolean isAddGuideShown(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CybezoConfiguration.PREFERENCE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("guide_add", false);
    }

    /**
     * 添加至常用功能引导显示
     */
    public static void showCommonUseGuide(Context context, View anchorView) {
        // Only context is checked here; anchorView goes to the dialog as given, even when null.
        if (context == null)
            return;
        if (isCommonUseGuideShown(context) || dialog != null)
            return;
        showTips(context,
                new OnEasyDialogDismissed() {
                    @Override
                    public void onDismissed(boolean isHide) {
                        dialog = null;
                    }
                },
                context.getString(R.string.add_to_common_use),
                anchorView,
                ContextCompat.getColor(context, R.color.white),
                ContextCompat.getColor(context, R.color.black), 1);
        setCommonUseGuideShown(context, true);
    }

    public static void setCommonUseGuideShown(Context context, boolean isShow) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CybezoConfiguration.PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putBoolean("guide_common_use", isShow);
        prefsEditor.apply();
    }

    public static boolean isCommonUseGuideShown(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CybezoConfiguration.PREFERENCE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("guide_common_use", false);
    }

    /**
     * 邀请协作成员引导显示
     */
    public static void showInviteCollabGuide(Context context, View anchorView) {
        // Neither argument is checked here. Context is used at once to read the flag, so callers
        // must pass a non-null context.
        if (isInviteCollabGuideShown(context) || dialog != null)
            return;
        showTips(context,
                new OnEasyDialogDismissed() {
                    @Override
                    public void onDismissed(boolean isHide) {
                        dialog = null;
                    }
                },
                context.getString(R.string.invite_collabermember),
                anchorView,
                ContextCompat.getColor(context, R.color.white),
                ContextCompat.getColor(context, R.color.black),
                1);
        setInviteCollabGuideShown(context, true);
    }

    public static void setInviteCollabGuideShown(Context context, boolean isShow) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CybezoConfiguration.PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putBoolean("invite_collab", isShow);
        prefsEditor.apply();
    }

    public static boolean isInviteCollabGuideShown(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CybezoConfiguration.PREFERENCE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("invite_collab", false);
    }

    /**
     * 按消息类型过滤引导显示
     */
    public static void showMsgFilterGuide(Context context, View anchorView) {
        // Same checks, in the same order, as showInviteCollabGuide.
        if (isMsgFilterGuideShown(context) || dialog != null)
            return;
        showTips(context,
                new OnEasyDialogDismissed() {
                    @Override
                    public void onDismissed(boolean isHide) {
                        dialog = null;
                    }
                },
                context.getString(R.string.filter_msg_type),
                anchorView,
                ContextCompat.getColor(context, R.color.white),
                ContextCompat.getColor(context, R.color.black),
                1);
        setMsgFilterGuideShown(context, true);
    }

    public static void setMsgFilterGuideShown(Context context, boolean isShow) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CybezoConfiguration.PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putBoolean("msg_filter", isShow);
        prefsEditor.apply();
    }

    public static boolean isMsgFilterGuideShown(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CybezoConfiguration.PREFERENCE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("msg_filter", false);
    }

    /**
     * 邀请同事引导显示
     */
    public static void showInviteColleagueGuide(Context context, View anchorView) {
        // The flag and the open dialog are tested in two steps here, with the same result as the
        // combined test in the other guides.
        if (isInviteColleagueGuideShown(context))
            return;
        if (dialog != null)
            return;
        showTips(context,
                new OnEasyDialogDismissed() {
                    @Override
                    public void onDismissed(boolean isHide) {
                        dialog = null;
                    }
                },
                context.getString(R.string.invite_member),
                anchorView,
                ContextCompat.getColor(context, R.color.white),
                ContextCompat.getColor(context, R.color.black),
                1);
        setInviteColleagueGuideShown(context, true);
    }

    public static void setInviteColleagueGuideShown(Context context, boolean isShow) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CybezoConfiguration.PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putBoolean("invite_colleague", isShow);
        prefsEditor.apply();
    }

    public static boolean isInviteColleagueGuideShown(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CybezoConfiguration.PREFERENCE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("invite_colleague", false);
    }
}
