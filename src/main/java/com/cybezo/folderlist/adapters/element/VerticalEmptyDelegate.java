/*
 * Renders Element items as a vertical blank-page row with an icon, a main text and a sub text.
 * onCreateViewHolder inflates the layout for each new holder, and onBindViewHolder casts the item
 * and passes it to bindElement. MyViewHolder.bind then applies each field, hiding a text view when
 * its text is empty and changing size only for positive values. Element also carries an optional
 * tag, and equality depends only on that tag.
 */
package com.cybezo.folderlist.adapters.element;

import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.ruijie.R;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;

import java.io.Serializable;
import java.util.List;

/**
 * 项目中使用的垂直排列空白页面 通常使用的部分
 */

public class VerticalEmptyDelegate extends ListAdapterDelegate {
    /**
     * Built once from the constructor's context and reused for every holder.
     */
    private LayoutInflater inflater;
    private Context context;

    public VerticalEmptyDelegate(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected Class getItemClass() {
        return Element.class;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return new MyViewHolder(inflater.inflate(R.layout.list_item_vertical_blank_page, viewGroup, false));
    }

    protected void bindElement(final Element element, int i, RecyclerView.ViewHolder viewHolder, List<Object> list) {
        MyViewHolder myViewHolder = (MyViewHolder) viewHolder;
        myViewHolder.bind(element);
    }

    @Override
    protected void onBindViewHolder(Object item, int i, RecyclerView.ViewHolder viewHolder, List list) {
        bindElement((Element) item, i, viewHolder, list);
    }

    /**
     * An inner, not static, class, so each holder keeps a reference to its delegate.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        @ViewBind(id = R.id.blank_image)
        private ImageView icon;
        @ViewBind(id = R.id.blank_text)
        private TextView content;
        @ViewBind(id = R.id.blank_sub_text)
        private TextView subContent;

        public MyViewHolder(View itemView) {
            super(itemView);
            ViewBinder.bind(this, itemView);
        }

        public void bind(Element element) {
            // A null icon skips setImageResource, so the image from the layout or an earlier bind
            // stays.
            if (element.icon != null) {
                icon.setImageResource(element.icon);
            }
            if (!TextUtils.isEmpty(element.content)) {
                content.setVisibility(View.VISIBLE);
                content.setText(element.content);
            } else {
                content.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(element.subContent)) {
                subContent.setVisibility(View.VISIBLE);
                subContent.setText(element.subContent);
            } else {
                subContent.setVisibility(View.GONE);
            }

            // Sizes are in sp, and 0 or below keeps the current size; for example, contentSize 16
            // sets 16sp, while the default 0 keeps the layout's size.
            if (element.contentSize > 0) {
                content.setTextSize(TypedValue.COMPLEX_UNIT_SP, element.contentSize);
            }
            if (element.subContentSize > 0) {
                subContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, element.subContentSize);
            }
        }
    }

    /**
     * With the no-argument constructor all fields start as null or 0, so the row shows the
     * layout's image and hides both texts.
     */
    public static class Element implements Serializable {
        Integer icon;
        String content;
        String subContent;
        int contentSize;
        int subContentSize;
        /**
         * Read only by equals and getTag, never by the row binding.
         */
        private String tag;

        public Element() {
        }

        public Element(Integer icon, String content, String subContent, String tag, int contentSize, int subContentSize) {
            this.icon = icon;
            this.content = content;
            this.subContent = subContent;
            this.tag = tag;

            this.contentSize = contentSize;
            this.subContentSize = subContentSize;
        }

        public Element(String tag) {
            this.tag = tag;
        }

        /**
         * Two elements with the same non-empty tag are equal whatever their content; for example,
         * new Element("a") equals new Element("a"). Without a tag an element equals only itself.
         */
        @Override
        public boolean equals(Object o) {
            if (!TextUtils.isEmpty(tag) && o instanceof Element)
                return tag.equals(((Element) o).getTag());
            else
                return super.equals(o);
        }

        public String getTag() {
            return tag;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setContentSize(int contentSize) {
            this.contentSize = contentSize;
        }

        public void setIcon(Integer icon) {
            this.icon = icon;
        }

        /**
         * Follows the same sp rule as contentSize: 0 or below keeps the current sub-text size.
         */
        public void setSuContentSize(int subContentSize) {
            this.subContentSize = subContentSize;
        }

        public void setSubContent(String subContent) {
            this.subContent = subContent;
        }
    }
}
