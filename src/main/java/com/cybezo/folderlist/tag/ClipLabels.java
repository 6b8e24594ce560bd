/*
 * ViewGroup that shows one label per tag followed by a count label, and hides labels that leave no
 * room for the count. setTagsAndHighlight builds the children: tag labels in list order and the
 * count label always last. onMeasure and onLayout rely on that order. onMeasure reads tags and
 * countView, so tags must be set before the view is measured. Measuring treats the labels as one
 * row and marks overflow labels GONE. onLayout then places the remaining visible children,
 * wrapping them into rows.
 */
package com.cybezo.folderlist.tag;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.baseutils.SpannableHelper;
import com.cybezo.model.Tag;
import com.cybezo.ruijie.R;
import com.cybezo.utils.SystemHelper;

import java.util.List;

/**
 * Description：层叠标签
 */
public class ClipLabels extends ViewGroup {
    private Context context;
    private TextView countView;
    private int verticalSpacing;
    private int horizontalSpacing;
    /**
     * Width in pixels kept free for the count label when checking whether a label fits; init sets
     * it to 100dp.
     */
    private int countWidth = 0;
    private List<Tag> tags;
    /**
     * Index of the first child hidden for lack of room, or -1 while all fit. Only
     * setTagsAndHighlight and init reset it, so labels hidden in one measure stay hidden in later
     * measures.
     */
    private int firstHiddenIndex = -1;
    private boolean highlighted;//是否高亮关键字

    public ClipLabels(Context context) {
        super(context);
        init(context);
    }

    public ClipLabels(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ClipLabels(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Used only for the count label's text. Tag labels are highlighted instead by each tag's own
     * highlighted flag.
     */
    private CharSequence formatLabelText(String text) {
        if (highlighted)
            return SpannableHelper.fromMarkup(String.format("<matchedKeywords>%s</matchedKeywords>", text));
        return text;
    }

    protected void init(Context context) {
        this.context = context;
        this.countView = null;
        firstHiddenIndex = -1;
        countWidth = SystemHelper.dipToPx(context, 100f);
        this.verticalSpacing = SystemHelper.dipToPx(context, 6f);
        this.horizontalSpacing = SystemHelper.dipToPx(context, 6f);
    }

    public void setTags(Context context, List<Tag> tags) {
        setTagsAndHighlight(context, tags, false);
    }

    /**
     * Replaces all children and resets the hiding state, so the next measure decides again which
     * labels fit. tags must not be null, because both the loop and the count text read it.
     */
    public void setTagsAndHighlight(Context context, List<Tag> tags, boolean isHighlighted) {
        removeAllViews();
        highlighted = isHighlighted;
        this.tags = tags;
        this.countView = null;
        firstHiddenIndex = -1;

        // These locals shadow the fields of the same names; the 6dp value here is label padding
        // and does not change the spacing used by layout.
        int horizontalSpacing = SystemHelper.dipToPx(context, 6f);
        int verticalSpacing = SystemHelper.dipToPx(context, 3f);

        for (Tag tag : tags) {
            AppCompatTextView label = new AppCompatTextView(context);
            label.setBackgroundResource(R.drawable.file_label_bg);
            label.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, SystemHelper.dipToPx(context, 18f)));
            label.setPadding(horizontalSpacing, 0, horizontalSpacing, 0);
            label.setGravity(Gravity.CENTER);
            label.setSingleLine();
            label.setMaxLines(1);
            label.setTextAppearance(this.context, R.style.adapterLabel_fileTag);
            if (tag.highlighted) {
                SpannableHelper.setHighlightText(label, tag.name);
            } else {
                label.setText(tag.name);
            }
            addView(label);
        }
        addCountLabel(context);
    }

    public void addCountLabel(Context context) {
        AppCompatTextView countLabel = new AppCompatTextView(context);
        countLabel.setSingleLine();
        countLabel.setMaxLines(1);
        countLabel.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, SystemHelper.dipToPx(context, 18f)));
        countLabel.setGravity(Gravity.CENTER);
        countLabel.setTextAppearance(this.context, R.style.adapterLabel_fileTag);
        // Starts with the total tag count through labels_count. onMeasure may switch it to
        // include_labels_by_count.
        countLabel.setText(formatLabelText(getResources().getString(R.string.labels_count, tags.size())));
        addView(countLabel);
        countView = countLabel;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Places visible children from left to right. A child wraps to a new row when its right
        // edge plus the right padding would pass the width. Example: width 300, no padding,
        // spacing 6, children 120 wide: they sit at x 0 and 126, and the third (252+120 > 300)
        // wraps to x 0. The row step uses the tallest height seen so far, which includes the child
        // that wraps.
        int left = getPaddingLeft(), top = getPaddingTop();
        int width = r - l;
        int height = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childW = child.getMeasuredWidth();
            int childH = child.getMeasuredHeight();
            height = Math.max(childH, height);

            if (left + childW + getPaddingRight() > width) {
                left = getPaddingLeft();
                top += height + verticalSpacing;
                height = childH;
            }

            child.layout(left, top, left + childW, top + childH);
            left += childW + horizontalSpacing;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        // Usable width is 95% of the resolved width. With an UNSPECIFIED spec, resolveSize returns
        // 100, so maxWidth becomes 95. The measured width is always this value.
        int maxWidth = (int) (resolveSize(100, widthMeasureSpec) * 0.95);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.measure(getChildMeasureSpec(widthMeasureSpec, 0, child.getLayoutParams().width),
                    getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));

            int childW = child.getMeasuredWidth();
            height = Math.max(child.getMeasuredHeight(), height);

            // hide the labels that no longer fit and keep the count label visible instead
            if (left + childW + getPaddingRight() + countWidth >= maxWidth) {
                if (firstHiddenIndex < 0) {
                    firstHiddenIndex = i;
                }
                for (int j = firstHiddenIndex; j < getChildCount() - 1; j++) {
                    if (getChildAt(j) != countView)
                        getChildAt(j).setVisibility(GONE);
                }
                getChildAt(getChildCount() - 1).setVisibility(VISIBLE);
            } else if (firstHiddenIndex >= getChildCount() - 1 || firstHiddenIndex == -1) {
                countView.setVisibility(GONE);
            }
            // When even the first label cannot fit, the count label uses include_labels_by_count
            // in place of the plain count.
            if (firstHiddenIndex == 0) {
                countView.setText(formatLabelText(getResources().getString(R.string.include_labels_by_count, tags.size())));
            }
            // Advances by the child width alone. Measuring never moves to a new row, even though
            // onLayout does.
            left += childW;
        }

        int widthActual = maxWidth;
        // The height covers one row only: top padding, the tallest measured child and bottom
        // padding, resolved against the height spec.
        int heightActual = resolveSize(top + height + getPaddingBottom() + 0, heightMeasureSpec);
        setMeasuredDimension(widthActual, heightActual);
    }

}
