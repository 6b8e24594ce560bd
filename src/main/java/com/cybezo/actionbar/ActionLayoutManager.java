package com.cybezo.actionbar;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.actionbar.actions.Action;
import com.cybezo.actionbar.actions.ActionIconBeen;
import com.cybezo.actionbar.listener.OnActionBackClickListener;
import com.cybezo.actionbar.listener.OnActionIconClickListener;
import com.cybezo.ruijie.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the action bar of a page inside the given container and keeps it in step with a
 * {@link Params}: on the left a back arrow and an optional text button (Back when it has none),
 * the title (with an optional icon after it) in the middle, and on the right the action icons,
 * each with its action's word, and an optional text button. Without a back listener, the back
 * arrow and the left text finish the activity.
 */
public class ActionLayoutManager {

    /**
     * What the action bar shows; made with {@link #builder()}.
     */
    public static class Params {
        String title;
        int titleIcon;
        View.OnClickListener titleClickListener;
        boolean titleClickable;
        boolean backVisible = true;
        int backIcon = R.drawable.vector_action_back;
        View.OnClickListener backClickListener;
        String leftText;
        boolean leftVisible = true;
        View.OnClickListener leftClickListener;
        String rightText;
        View.OnClickListener rightClickListener;
        View.OnClickListener rightDisabledClickListener;
        boolean rightEnabled = true;
        boolean rightVisible = true;
        final List<ActionIconBeen> actionIcons = new ArrayList<>();
        OnActionIconClickListener actionIconClickListener;

        Params() {
        }

        public static Builder builder() {
            return new Builder();
        }

        public static Builder create() {
            return new Builder();
        }

        public String getTitle() {
            return title;
        }

        public static class Builder {
            private final Params params = new Params();

            Builder() {
            }

            public Builder setTitle(String title) {
                params.title = title;
                return this;
            }

            public Builder setTitleIcon(int titleIcon) {
                params.titleIcon = titleIcon;
                return this;
            }

            public Builder setTitleClickListener(View.OnClickListener listener) {
                params.titleClickListener = listener;
                params.titleClickable = listener != null;
                return this;
            }

            public Builder setTitleClickable(boolean clickable) {
                params.titleClickable = clickable;
                return this;
            }

            public Builder setBackVisible(boolean visible) {
                params.backVisible = visible;
                return this;
            }

            public Builder setBackIcon(int backIcon) {
                params.backIcon = backIcon;
                return this;
            }

            public Builder setOnBackClickListener(View.OnClickListener listener) {
                params.backClickListener = listener;
                return this;
            }

            public Builder setLeftText(String leftText) {
                params.leftText = leftText;
                return this;
            }

            public Builder setLeftVisible(boolean visible) {
                params.leftVisible = visible;
                return this;
            }

            public Builder setLeftClickListener(View.OnClickListener listener) {
                params.leftClickListener = listener;
                return this;
            }

            public Builder setRightText(String rightText) {
                params.rightText = rightText;
                return this;
            }

            public Builder setRightClickListener(View.OnClickListener listener) {
                params.rightClickListener = listener;
                return this;
            }

            /**
             * Gets the taps on the right text button while it is disabled.
             */
            public Builder setRightDisabledClickListener(View.OnClickListener listener) {
                params.rightDisabledClickListener = listener;
                return this;
            }

            public Builder setRightEnabled(boolean enabled) {
                params.rightEnabled = enabled;
                return this;
            }

            public Builder setRightVisible(boolean visible) {
                params.rightVisible = visible;
                return this;
            }

            public Builder addActionIcon(ActionIconBeen icon) {
                if (icon != null) {
                    params.actionIcons.add(icon);
                }
                return this;
            }

            public Builder setOnActionIconClickListener(OnActionIconClickListener listener) {
                params.actionIconClickListener = listener;
                return this;
            }

            public Params build() {
                return params;
            }
        }
    }

    /**
     * How a bar looks (colours are colour resource ids, 0 keeps the default) and which of its
     * buttons it may show at all; made with {@link #builder()}.
     */
    public static class Config {
        boolean backEnabled = true;
        boolean goToEnabled = true;
        boolean menuEnabled = true;
        int backgroundColor;
        int iconColor;
        int titleColor;

        Config() {
        }

        public static Builder builder() {
            return new Builder();
        }

        public boolean isGoToEnabled() {
            return goToEnabled;
        }

        public boolean isMenuEnabled() {
            return menuEnabled;
        }

        public static class Builder {
            private final Config config = new Config();

            Builder() {
            }

            public Builder enableBack(boolean enabled) {
                config.backEnabled = enabled;
                return this;
            }

            public Builder enableGoTo(boolean enabled) {
                config.goToEnabled = enabled;
                return this;
            }

            public Builder enableMenu(boolean enabled) {
                config.menuEnabled = enabled;
                return this;
            }

            public Builder setBackgroundColor(int colorRes) {
                config.backgroundColor = colorRes;
                return this;
            }

            public Builder setIconColor(int colorRes) {
                config.iconColor = colorRes;
                return this;
            }

            public Builder setTitleColor(int colorRes) {
                config.titleColor = colorRes;
                return this;
            }

            public Config build() {
                return config;
            }
        }
    }

    private final Context context;
    private final ViewGroup container;
    private final Config config;
    private final LinearLayout barView;
    private final ImageView backView;
    private final TextView leftTextView;
    private final TextView titleView;
    private final ImageView titleIconView;
    private final LinearLayout titleLayout;
    private final LinearLayout actionsLayout;
    private final TextView rightTextView;
    private final List<View> actionViews = new ArrayList<>();
    private final List<Action> disabledActions = new ArrayList<>();
    private final List<Action> hiddenActions = new ArrayList<>();
    private Params params = new Params();
    private OnActionBackClickListener backHandler;
    private boolean backTextVisible = true;

    public ActionLayoutManager(Context context, ViewGroup container) {
        this(context, container, new Config());
    }

    public ActionLayoutManager(Context context, ViewGroup container, Config config) {
        this.context = context;
        this.container = container;
        this.config = config != null ? config : new Config();
        int height = context.getResources().getDimensionPixelSize(R.dimen.Title_Action_Bar_Height);
        int padding = dp(12);

        barView = new LinearLayout(context);
        barView.setOrientation(LinearLayout.HORIZONTAL);
        barView.setGravity(Gravity.CENTER_VERTICAL);

        backView = new ImageView(context);
        backView.setScaleType(ImageView.ScaleType.CENTER);
        backView.setPadding(padding, 0, padding, 0);
        barView.addView(backView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        leftTextView = createTextButton(context, padding);
        barView.addView(leftTextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        titleLayout = new LinearLayout(context);
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        titleLayout.setGravity(Gravity.CENTER);
        titleView = new TextView(context);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        titleLayout.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        titleIconView = new ImageView(context);
        titleIconView.setPadding(dp(4), 0, 0, 0);
        titleLayout.addView(titleIconView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        barView.addView(titleLayout, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));

        actionsLayout = new LinearLayout(context);
        actionsLayout.setOrientation(LinearLayout.HORIZONTAL);
        actionsLayout.setGravity(Gravity.CENTER_VERTICAL);
        barView.addView(actionsLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        rightTextView = createTextButton(context, padding);
        barView.addView(rightTextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClicked(v, params.backClickListener != null ? params.backClickListener : params.leftClickListener);
            }
        });
        leftTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClicked(v, params.leftClickListener != null ? params.leftClickListener : params.backClickListener);
            }
        });
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View.OnClickListener listener = params.rightEnabled ? params.rightClickListener : params.rightDisabledClickListener;
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (params.titleClickListener != null) {
                    params.titleClickListener.onClick(v);
                }
            }
        });

        if (this.config.backgroundColor != 0) {
            barView.setBackgroundColor(ContextCompat.getColor(context, this.config.backgroundColor));
        }
        if (this.config.titleColor != 0) {
            titleView.setTextColor(ContextCompat.getColor(context, this.config.titleColor));
        }
        if (this.config.iconColor != 0) {
            backView.setColorFilter(ContextCompat.getColor(context, this.config.iconColor));
        }
        if (container != null) {
            ViewGroup.LayoutParams lp;
            if (container instanceof LinearLayout) {
                lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            } else if (container instanceof FrameLayout) {
                lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            } else {
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            }
            container.addView(barView, lp);
        }
        refresh();
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics()));
    }

    private static TextView createTextButton(Context context, int padding) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
        view.setPadding(padding, 0, padding, 0);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        view.setTextColor(Color.rgb(0x2d, 0x8c, 0xf0));
        return view;
    }

    private void onBackClicked(View v, View.OnClickListener listener) {
        if (backHandler != null && backHandler.onBackClick(v)) {
            return;
        }
        if (listener != null) {
            listener.onClick(v);
            return;
        }
        Activity activity = findActivity(context);
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public Params getParams() {
        return params;
    }

    /**
     * Shows the params in place of the current ones.
     */
    public void setParams(Params params) {
        this.params = params != null ? params : new Params();
        disabledActions.clear();
        hiddenActions.clear();
        refresh();
    }

    /**
     * Redraws the bar from the current params.
     */
    public void refresh() {
        titleView.setText(params.title);
        titleIconView.setVisibility(params.titleIcon > 0 ? View.VISIBLE : View.GONE);
        if (params.titleIcon > 0) {
            titleIconView.setImageResource(params.titleIcon);
        }
        titleLayout.setClickable(params.titleClickable);

        backView.setVisibility(config.backEnabled && params.backVisible && params.backIcon > 0 ? View.VISIBLE : View.GONE);
        if (params.backIcon > 0) {
            backView.setImageResource(params.backIcon);
        }
        // A back control with no text beside it gets the word Back, which a page that hides its back text keeps.
        boolean backWord = TextUtils.isEmpty(params.leftText) && backView.getVisibility() == View.VISIBLE;
        String leftText = backWord ? context.getString(R.string.back) : params.leftText;
        boolean showLeftText = params.leftVisible && (backTextVisible || backWord) && !TextUtils.isEmpty(leftText);
        leftTextView.setText(leftText);
        leftTextView.setVisibility(showLeftText ? View.VISIBLE : View.GONE);

        boolean showRight = params.rightVisible && !TextUtils.isEmpty(params.rightText);
        rightTextView.setText(params.rightText);
        rightTextView.setVisibility(showRight ? View.VISIBLE : View.GONE);
        rightTextView.setAlpha(params.rightEnabled ? 1f : 0.4f);

        actionsLayout.removeAllViews();
        actionViews.clear();
        for (final ActionIconBeen icon : params.actionIcons) {
            // The icon's placeholder with the action's word beside it.
            TextView view = createTextButton(context, dp(8));
            view.setText(icon.action.word);
            view.setCompoundDrawablePadding(dp(4));
            view.setCompoundDrawablesWithIntrinsicBounds(icon.iconRes, 0, 0, 0);
            if (config.iconColor != 0) {
                view.setTextColor(ContextCompat.getColor(context, config.iconColor));
            }
            view.setContentDescription(icon.tag);
            view.setTag(icon);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (params.actionIconClickListener != null) {
                        params.actionIconClickListener.onActionIconClick(v, (ActionIconBeen) v.getTag());
                    }
                }
            });
            actionsLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            actionViews.add(view);
        }
        for (View view : actionViews) {
            ActionIconBeen icon = (ActionIconBeen) view.getTag();
            if (disabledActions.contains(icon.action)) {
                setActionEnabled(icon.action, false);
            }
            if (hiddenActions.contains(icon.action) || (icon.containers != null && isAnyActionShown(icon))) {
                view.setVisibility(View.GONE);
            }
        }
    }

    private boolean isAnyActionShown(ActionIconBeen grouped) {
        for (View view : actionViews) {
            ActionIconBeen icon = (ActionIconBeen) view.getTag();
            if (icon != grouped && grouped.containers.contains(icon.action)) {
                return true;
            }
        }
        return false;
    }

    public void setTitle(String title) {
        params.title = title;
        titleView.setText(title);
    }

    public void setTitleIcon(int titleIcon) {
        params.titleIcon = titleIcon;
        refresh();
    }

    public void setTitleClickListener(View.OnClickListener listener) {
        params.titleClickListener = listener;
        params.titleClickable = listener != null;
        titleLayout.setClickable(params.titleClickable);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public ImageView getTitleIconView() {
        return titleIconView.getVisibility() == View.VISIBLE ? titleIconView : null;
    }

    public View getActionBarView() {
        return barView;
    }

    public void setVisible(boolean visible) {
        barView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (container != null) {
            container.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setBackVisible(boolean visible) {
        params.backVisible = visible;
        refresh();
    }

    /**
     * Whether the left text button may show (when the params give it a text).
     */
    public void setBackTextVisible(boolean visible) {
        backTextVisible = visible;
        refresh();
    }

    public void setOnBackClickListener(View.OnClickListener listener) {
        params.backClickListener = listener;
    }

    /**
     * A handler asked first on every back tap; when it returns true nothing else runs.
     */
    public void setOnBackClickListener(OnActionBackClickListener handler) {
        this.backHandler = handler;
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        params.leftClickListener = listener;
    }

    /**
     * Shows a text button on the right with its click listener; an empty text hides it.
     */
    public void setNavAction(String text, View.OnClickListener listener) {
        params.rightText = text;
        params.rightClickListener = listener;
        refresh();
    }

    public void setRightEnabled(boolean enabled) {
        params.rightEnabled = enabled;
        rightTextView.setAlpha(enabled ? 1f : 0.4f);
    }

    public void setOnActionIconClickListener(OnActionIconClickListener listener) {
        params.actionIconClickListener = listener;
    }

    public void setActionIcons(ActionIconBeen[] icons) {
        params.actionIcons.clear();
        if (icons != null) {
            for (ActionIconBeen icon : icons) {
                if (icon != null) {
                    params.actionIcons.add(icon);
                }
            }
        }
        refresh();
    }

    /**
     * Replaces the icon of the same action (keeping its place); an icon of a new action is added.
     */
    public void updateActionIcon(ActionIconBeen icon) {
        if (icon == null) {
            return;
        }
        for (int i = 0; i < params.actionIcons.size(); i++) {
            if (params.actionIcons.get(i).action == icon.action) {
                params.actionIcons.set(i, icon);
                refresh();
                return;
            }
        }
        params.actionIcons.add(icon);
        refresh();
    }

    /**
     * The view of the icon of the action, or null when the bar shows none.
     */
    public View getActionView(Action action) {
        for (View view : actionViews) {
            if (((ActionIconBeen) view.getTag()).action == action) {
                return view;
            }
        }
        return null;
    }

    /**
     * The right text button when shown, otherwise the first action icon, or null.
     */
    public View getActionView() {
        if (rightTextView.getVisibility() == View.VISIBLE) {
            return rightTextView;
        }
        return actionViews.isEmpty() ? null : actionViews.get(0);
    }

    public void setActionEnabled(Action action, boolean enabled) {
        View view = getActionView(action);
        if (view instanceof TextView) {
            ActionIconBeen icon = (ActionIconBeen) view.getTag();
            if (enabled) {
                disabledActions.remove(action);
            } else if (!disabledActions.contains(action)) {
                disabledActions.add(action);
            }
            view.setEnabled(enabled);
            if (!enabled && icon.disabledIconRes > 0) {
                ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(icon.disabledIconRes, 0, 0, 0);
            } else {
                ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(icon.iconRes, 0, 0, 0);
                view.setAlpha(enabled ? 1f : 0.4f);
            }
        }
    }

    public void setActionsEnabled(boolean enabled) {
        for (View view : actionViews) {
            setActionEnabled(((ActionIconBeen) view.getTag()).action, enabled);
        }
        rightTextView.setEnabled(enabled);
        rightTextView.setAlpha(enabled && params.rightEnabled ? 1f : 0.4f);
    }

    public void setActionVisible(Action action, boolean visible) {
        View view = getActionView(action);
        if (view != null) {
            if (visible) {
                hiddenActions.remove(action);
            } else if (!hiddenActions.contains(action)) {
                hiddenActions.add(action);
            }
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Fades the bar content while a page slides over another one, percent going 0 to 100: the
     * content fades out to the half way point and back in after it, when the other page's params
     * are shown.
     */
    public void setSlidePercent(float percent) {
        float p = Math.max(0f, Math.min(100f, percent));
        float alpha = p < 50f ? 1f - p / 50f : (p - 50f) / 50f;
        for (int i = 0; i < barView.getChildCount(); i++) {
            barView.getChildAt(i).setAlpha(alpha);
        }
    }
}
