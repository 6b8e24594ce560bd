/*
 * Builds and fills the empty-state views shown when a list has nothing to display. The factories
 * funnel into createBlankPage, which inflates default_blank_page. It sets the icon only when an id
 * is given, sets the main text, and shows the sub-text line only when that text is non-empty.
 * fillBlankPage instead writes into an already inflated view that has blank_text and blank_image
 * ids.
 */
package com.cybezo.common;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.ruijie.R;

public class Blankpage {


    public static View createNoShareLinkPage(Context context) {
        return createBlankPageWithIcon(context, R.drawable.vector_blank_default,
                context.getString(R.string.have_no_share_link_for_the_moment));
    }

    public static View createBlankPageWithIcon(Context context, Integer imagId, String text) {
        return createBlankPage(context, imagId, text, null);
    }

    public static View createBlankPage(Context context, Integer imagId, String text, String subText) {
        // Inflated with a null parent, so the caller attaches the returned view, and the XML
        // root's layout params are not applied.
        View blankView = LayoutInflater.from(context).inflate(R.layout.default_blank_page, null);
        ImageView icon = (ImageView) blankView.findViewById(R.id.icon);
        // A null id leaves the layout's default icon in place, which createBlankPageWithText
        // relies on.
        if (imagId != null) {
            icon.setImageResource(imagId);
        }

        ((TextView) blankView.findViewById(R.id.content)).setText(text);
        // Sub-text is shown only when non-empty, so the three-argument paths never show the
        // sub_content line.
        if (!TextUtils.isEmpty(subText)) {
            TextView sub_content = ((TextView) blankView.findViewById(R.id.sub_content));
            sub_content.setVisibility(View.VISIBLE);
            sub_content.setText(subText);
        }
        return blankView;
    }

    public static View createBlankPageWithText(Context context, String text) {
        return createBlankPageWithIcon(context, null, text);
    }

    public static void fillBlankPage(Context context, View blankView, String text, int imageRes) {
        ((TextView) blankView.findViewById(R.id.blank_text)).setText(text);
        // -1 keeps the current image. Any other value, including 0, goes to setImageResource.
        if (imageRes != -1) {
            ((ImageView) blankView.findViewById(R.id.blank_image)).setImageResource(imageRes);
        }
    }

    public static View createNoCollectionPage(Context context) {
        return createBlankPageWithIcon(context, R.drawable.vector_blank_default,
                context.getString(R.string.has_no_collection));
    }

    public static View createNoReviewPage(Context context) {
        return createBlankPageWithIcon(context, R.drawable.vector_blank_default,
                context.getString(R.string.has_no_review));
    }

}
