/*
 * Renders a breadcrumb-style path as a horizontal strip inside a RecyclerView row. bindPath lays
 * out one child view per path element in titleContainer, reusing children from earlier binds and
 * trimming extras, then scrolls the strip to its right end after a delay. Subclasses supply each
 * element's text through getTitleText, and the constructor sets the colors, arrow image and scroll
 * height. The setters change clicking, item layout, listener and the divider that
 * getDividerDrawable hands to ListDividerItemDecoration.
 */
package com.cybezo.contacts.departmentlist;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListDividerItemDecoration;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.ruijie.R;
import com.cybezo.utils.SystemHelper;
import com.cybezo.widget.ScreenParams;

import java.util.List;

public abstract class BasePathTitleHolder<T> extends RecyclerView.ViewHolder implements ListDividerItemDecoration.DividerOperateInterface {
    LinearLayout titleContainer;
    HorizontalScrollView scrollView;
    protected Context context;
    private int arrowRes;
    private int normalColor;
    private int lastColor;
    /**
     * When false, only the non-last path elements are clickable and the last is drawn in
     * lastColor; when true, every element is clickable and all use normalColor.
     */
    private boolean clickAll = false;
    ItemClickListener<T> itemClickListener;
    private Drawable divider;
    /**
     * -1 selects the default department_contact_list_title layout for path elements.
     */
    private int itemLayoutRes = -1;

    public BasePathTitleHolder(View itemView, int pathHeightLimit, int backgroundColor, int normalColor, int lastColor, int arrowRes) {
        // A padding of -1 leaves the container's layout-defined padding untouched.
        this(itemView, pathHeightLimit, backgroundColor, normalColor, lastColor, arrowRes, -1);
    }

    public BasePathTitleHolder(View itemView, int pathHeightLimit, int backgroundColor, int normalColor, int lastColor, int arrowRes, int titleContainerPaddingLeft) {
        super(itemView);
        context = itemView.getContext();
        scrollView = (HorizontalScrollView) itemView.findViewById(R.id.depart_title_scroll);
        ViewGroup.LayoutParams params = scrollView.getLayoutParams();
        // A negative limit lets the strip wrap its content; zero or more fixes the scroll view
        // height to that many pixels.
        if (pathHeightLimit < 0) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            scrollView.setLayoutParams(params);
        } else {
            params.height = pathHeightLimit;
            scrollView.setLayoutParams(params);
        }
        itemView.setBackgroundColor(backgroundColor);
        titleContainer = (LinearLayout) itemView.findViewById(R.id.depart_title_content);
        if (titleContainerPaddingLeft >= 0) {
            titleContainer.setPadding(titleContainerPaddingLeft, 0, 0, 0);
        }
        this.normalColor = normalColor;
        this.lastColor = lastColor;
        this.arrowRes = arrowRes;
        // The row stays hidden until bindPath receives a non-null item and list.
        itemView.setVisibility(View.GONE);
    }

    @Override
    public Drawable getDividerDrawable(int position) {
        return divider;
    }

    public void setItemClickListener(ItemClickListener<T> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setDivider(Drawable divider) {
        this.divider = divider;
    }

    public void bindPath(T bindInfo, List<T> infos) {
        // A null item or list hides the whole row and leaves existing child views in place.
        if (bindInfo == null) {
            itemView.setVisibility(View.GONE);
            return;
        }
        if (infos == null || infos.size() < 0) {
            itemView.setVisibility(View.GONE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);
        ScreenParams screenParams = new ScreenParams(context);
        final int size = infos.size();
        // drop surplus path views left over from a longer previous path
        int oldSize = titleContainer.getChildCount();
        // For example, 5 old children and a 3-element path remove indices 4 and 3, leaving 3 views
        // to reuse for indices 0 to 2.
        while (oldSize > size) {
            titleContainer.removeViewAt(oldSize - 1);
            oldSize = titleContainer.getChildCount();
        }
        for (int i = 0; i < size; i++) {
            final T pathItem = infos.get(i);
            final int position = i;
            View view = titleContainer.getChildAt(i);
            if (view == null) {
                // A custom layout must contain views with ids name and arrow, since both are
                // looked up and cast below.
                if (itemLayoutRes != -1) {
                    view = LayoutInflater.from(context).inflate(itemLayoutRes, null);
                } else {
                    view = LayoutInflater.from(context).inflate(R.layout.department_contact_list_title, null);
                }
                LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                vlp.gravity = Gravity.CENTER_VERTICAL;
                titleContainer.addView(view, vlp);
            }
            TextView tv = (TextView) view.findViewById(R.id.name);
            // On a 1080-pixel-wide screen, later elements are capped at 1080 * 3 / 4 = 810 pixels,
            // while the first may use the full width less twice the pixel value of 15 dip.
            if (i > 0) {
                tv.setMaxWidth(screenParams.getScreenWidth() * 3 / 4);
            } else {
                tv.setMaxWidth(screenParams.getScreenWidth() - SystemHelper.dipToPx(context, 15.0F) * 2);
            }
            ImageView arrow = (ImageView) view.findViewById(R.id.arrow);
            arrow.setImageResource(arrowRes);
            view.setTag(pathItem);
            tv.setText(getTitleText(pathItem));
            // With path [A, B, C], A and B get normalColor, a visible arrow and a click listener,
            // while C gets lastColor, no arrow and a null listener, so tapping the current element
            // does nothing.
            if (!clickAll) {
                tv.setTextColor(i < size - 1 ? normalColor : lastColor);
                arrow.setVisibility(i < size - 1 ? View.VISIBLE : View.GONE);
                view.setOnClickListener(i < size - 1 ? new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener field is read at click time, so one set after binding still
                        // receives clicks; position is the element's index in infos.
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(v, pathItem, position);
                        }
                    }
                } : null);
            } else {
                tv.setTextColor(normalColor);
                arrow.setVisibility(i < size - 1 ? View.VISIBLE : View.GONE);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(v, pathItem, position);
                        }
                    }
                });
            }
        }
        // keep the last path element in sight
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Scrolling to the container's measured width shows its right end; the 300 ms
                // delay gives newly added children time to be measured first.
                scrollView.scrollTo(titleContainer.getMeasuredWidth(), 0);
            }
        }, 300);
    }

    protected abstract String getTitleText(T bindInfo);

    public void setClickAll(boolean clickAll) {
        this.clickAll = clickAll;
    }

    /**
     * Call before the first bindPath for it to apply to every element, since existing children are
     * reused and only newly inflated views use the new layout.
     */
    public void setItemLayout(int itemLayout) {
        this.itemLayoutRes = itemLayout;
    }
}
