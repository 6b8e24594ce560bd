/*
 * Turns a share link and its process into user-facing text and status visuals.
 * buildLinkDescription joins the visibility, download, expiry and password states with slashes,
 * using string resources. updateStatusView colours and labels a status icon and text from the
 * process flags. In both, a due_time of 0 means the link never expires; other values are converted
 * with Utils.toMillis before being checked or formatted.
 */
package com.cybezo.process.share;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.AppDataCache;
import com.cybezo.baseutils.TimeUtils;
import com.cybezo.model.DataTypes;
import com.cybezo.model.access.Access;
import com.cybezo.model.process.ShareProcess;
import com.cybezo.model.user.UserInfo;
import com.cybezo.ruijie.R;
import com.cybezo.utils.Utils;

public class ShareUtils {
    /**
     * Reads the current user from AppDataCache, so a user must be cached. Example: a company user
     * with open access, downloads allowed, due_time 0 and no password gets
     * everyone_can_visit/downloadable/valid_forever/has_not_set_pwd, each part being the localized
     * resource text.
     */
    public static String buildLinkDescription(Context context, DataTypes.SharedLink shareProcessSharedLink) {
        UserInfo user = AppDataCache.getCurrentUser();
        StringBuilder descriptionBuilder = new StringBuilder();
        //visible mark
        if (!Access.collaborators.getValue().equals(shareProcessSharedLink.access) && !user.isPersonal_user()) {
            if (shareProcessSharedLink.is_share_link_public_access_disabled()) {
                descriptionBuilder.append(context.getString(R.string.only_company_member_can_visit));
            } else {
                // A null access counts as open.
                if (shareProcessSharedLink.access == null || Access.open.getValue().equals(shareProcessSharedLink.access) || Access.open.getValue().equals(shareProcessSharedLink.access)) {
                    descriptionBuilder.append(context.getString(R.string.everyone_can_visit));
                } else {
                    descriptionBuilder.append(context.getString(R.string.only_company_member_can_visit));
                }
            }
            descriptionBuilder.append("/");
        }

        if (shareProcessSharedLink.couldDownload()) {
            descriptionBuilder.append(context.getString(R.string.downloadable));
        } else {
            descriptionBuilder.append(context.getString(R.string.disabledownload));
        }
        // A due time in the past shows as expired; a future one is formatted as friendly time and
        // inserted into the expire-by text.
        if (shareProcessSharedLink.due_time == 0) {
            descriptionBuilder.append("/").append(context.getString(R.string.valid_forever));
        } else {
            if (Utils.isExpired(Utils.toMillis(shareProcessSharedLink.due_time))) {
                descriptionBuilder.append("/").append(context.getString(R.string.expired));
            } else {
                String dateText = TimeUtils.formatFriendlyTime(context.getResources(), Utils.toMillis(shareProcessSharedLink.due_time)).trim();
                descriptionBuilder.append("/").append(context.getString(R.string.expire_by_days, dateText));
            }
        }
        if (shareProcessSharedLink.password_protected) {
            descriptionBuilder.append("/").append(context.getString(R.string.has_set_pwd));
        } else {
            descriptionBuilder.append("/").append(context.getString(R.string.has_not_set_pwd));
        }

        return descriptionBuilder.toString();
    }


    /**
     * Status is chosen in priority order: expired or closed first, then invalid, then active.
     */
    public static void updateStatusView(Context context, ShareProcess shareProcess, ImageView statusImageView, TextView statusTextView) {

        DataTypes.SharedLink shareProcessSharedLink = shareProcess.share_link;
        if (shareProcess.is_expired || shareProcess.is_closed) {
            statusImageView.setImageResource(R.drawable.vc_process_close);
            // mutate gives this view its own drawable state, so the tint does not spread to other
            // users of the same resource.
            DrawableCompat.setTint(statusImageView.getDrawable().mutate(), Color.parseColor("#ff5555"));
            statusTextView.setTextColor(Color.parseColor("#ff5555"));
            statusTextView.setText(context.getString(R.string.is_closed));
        } else if (!shareProcess.is_valid) {
            statusImageView.setImageResource(R.drawable.vc_process_invalid);
            DrawableCompat.setTint(statusImageView.getDrawable().mutate(), Color.parseColor("#dbdcdd"));
            statusTextView.setTextColor(Color.parseColor("#dbdcdd"));
            statusTextView.setText(context.getString(R.string.is_invalid));
        } else {
            statusImageView.setImageResource(R.drawable.vc_process_time);
            DrawableCompat.setTint(statusImageView.getDrawable().mutate(), Color.parseColor("#00cf72"));
            statusTextView.setTextColor(Color.parseColor("#00cf72"));
            String dateText = TimeUtils.formatFriendlyTime(context.getResources(), Utils.toMillis(shareProcessSharedLink.due_time)).trim();
            statusTextView.setText(context.getString(R.string.expire_by_days, dateText));
            // The active text follows the same rules as the expiry part of buildLinkDescription: 0
            // shows valid forever, a past time shows expired, and otherwise the formatted date
            // appears. It replaces the text set just above.
            String expiredText;
            if (shareProcessSharedLink.due_time == 0) {
                expiredText = context.getString(R.string.valid_forever);
            } else {
                if (Utils.isExpired(Utils.toMillis(shareProcessSharedLink.due_time))) {
                    expiredText = context.getString(R.string.expired);
                } else {
                    expiredText = context.getString(R.string.expire_by_days, dateText);
                }
            }
            statusTextView.setText(expiredText);
        }
    }
}
