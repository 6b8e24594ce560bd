/*
 * Lays out an optional title followed by contact names that flow left to right and wrap onto new
 * rows. setContacts rebuilds all children. When collapsed, only the first three names appear,
 * followed by an expand link showing the total count; otherwise every name appears, followed by a
 * collapse link. onMeasure computes lineHeight, which onLayout reuses to step down a row, and the
 * titleWidth measured in setContacts narrows the width offered to every child.
 */
package com.cybezo.contacts.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.CybezoRedirector;
import com.cybezo.framework.BaseActivity;
import com.cybezo.model.user.Contact;
import com.cybezo.ruijie.R;

public class ClipContactView extends ViewGroup {

    Context context;
    Contact[] contacts;
    String title;
    /**
     * Holds the opposite of the isCollapsed argument last passed to setContacts, so isCollapsed()
     * returns true after a fully expanded build.
     */
    private boolean collapsed = false;
    public String TAG = "ClipContactView";
    /**
     * Pixel width of the title text, subtracted from the width each child may take in both
     * onMeasure and onLayout.
     */
    private int titleWidth = 0;
    /**
     * Tallest child's height plus 2 px, computed in onMeasure; onLayout relies on a prior measure
     * pass to have set it.
     */
    private int lineHeight;


    public ClipContactView(Context context) {
        super(context);
        initContext(context);
    }

    public ClipContactView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContext(context);
    }

    public ClipContactView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initContext(context);
    }

    private void initContext(Context context) {
        this.context = context;
    }


    /**
     * Clicking a name opens that contact by casting context to BaseActivity, so the view must be
     * created with a BaseActivity context for the click to work.
     */
    private void addContactItem(final Contact contact, boolean isComma) {
        UserItemView view = new UserItemView(context);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CybezoRedirector.openContact((BaseActivity) context, contact);
            }
        });
        view.setItem(contact.getName(), null, 0, isComma);
        addView(view);
    }

    /**
     * The arrow is rotated -90 degrees; a click rebuilds the view with isCollapsed true, cutting
     * the list back to the first three names.
     */
    private void addCollapseItem() {
        UserItemView view = new UserItemView(context);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setContacts(title, contacts, true);
            }
        });
        view.setItem(getResources().getString(R.string.collapse), R.drawable.vector_list_arrow, -90, false);
        addView(view);
    }

    /**
     * The label is formatted with the total contact count and the arrow is rotated 90 degrees; a
     * click rebuilds the view with every contact.
     */
    private void setExpandString(int contactsSize) {
        UserItemView view = new UserItemView(context);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setContacts(title, contacts, false);
            }
        });
        view.setItem(getResources().getString(R.string.deng_count_person, contactsSize), R.drawable.vector_list_arrow, 90, false);
        addView(view);
    }


    public void setContacts(String title, Contact[] contacts, boolean isCollapsed) {
        collapsed = !isCollapsed;
        this.contacts = contacts;
        this.title = title;
        // Every call rebuilds from scratch, which the expand and collapse clicks depend on to
        // replace the current items.
        removeAllViews();
        if (title != null) {
            TextView view = new TextView(context);
            view.setTextAppearance(context, R.style.Large_Name_Form_Title);
            view.setText(title);

            addView(view);

            titleWidth = (int) view.getPaint().measureText(title);
        }

        // contacts must be non-null, because its length is read directly.
        final int count = contacts.length;
        for (int i = 0; i < count; i++) {
            if (i >= 3 && isCollapsed) {
                break;
            }
            // A name gets a comma if anything follows it. For example, with 3 contacts, only the
            // first two get one. With 5 contacts, all shown names get one, because an expand or
            // collapse item comes last (collapsed: names 0 to 2, then "5").
            addContactItem(contacts[i], count > 3 || i < count - 1);
        }
        if (count > 3) {
            if (isCollapsed) {
                setExpandString(count);
            } else {
                addCollapseItem();

            }
        }

    }

    public boolean isCollapsed() {
        return collapsed;
    }

    @Override
    protected void onLayout(boolean sizeChanged, int l, int t, int r, int b) {
        final int width = r - l;

        int xpos = getPaddingLeft();
        int ypos = getPaddingTop();

        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // Width is capped at the available width minus titleWidth minus the 2 px gap; for
                // example, 300 and 60 give at most 238 px.
                int childw = Math.min(child.getMeasuredWidth(), width - titleWidth - 2);
                final int childh = child.getMeasuredHeight();

                if (xpos + childw > width) {
                    xpos = getPaddingLeft();
                    ypos += lineHeight;
                }
                child.layout(xpos, ypos, xpos + childw, ypos + childh);
                // No 2 px gap is added after the title, so the first name sits directly beside it.
                if (title != null && i == 0) {
                    xpos += childw;
                } else {
                    xpos += childw + 2;
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width must come from the parent, since the row wrapping is computed against its
        // size.
        assert (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED);

        final int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        final int count = getChildCount();

        int xpos = getPaddingLeft();
        int ypos = getPaddingTop();

        int childHeightMeasureSpec;
        // Under AT_MOST, children may not exceed the available height; otherwise their height is
        // unconstrained.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        } else {
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }

        lineHeight = 0;

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);

            if (child.getVisibility() != View.GONE) {
                child.measure(MeasureSpec.makeMeasureSpec(width - titleWidth, MeasureSpec.AT_MOST), childHeightMeasureSpec);

                int childw = Math.min(child.getMeasuredWidth(), width - titleWidth - 2);
                int childh = child.getMeasuredHeight();
                // One lineHeight, the largest over all children, is used as the step for every
                // row.
                lineHeight = Math.max(lineHeight, childh + 2);

                if (xpos + childw > width) {
                    xpos = getPaddingLeft();
                    ypos += lineHeight;
                }
                if (title != null && i == 0) {
                    xpos += childw;
                } else {
                    xpos += childw + 2;
                }

            }
        }

        // UNSPECIFIED takes the content height, AT_MOST shrinks to the content only when it is
        // smaller, and EXACTLY keeps the given size minus padding.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            height = ypos + lineHeight;

        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            if (ypos + lineHeight < height) {
                height = ypos + lineHeight;
            }
        }

        height += 5; // Fudge to avoid clipping bottom of last line.

        setMeasuredDimension(width, height);
    }

}
