/*
 * Holds a saved copy of a launch intent and routes web or QR-scanned URIs to app pages.
 * RouterActivity saves the intent with setIntentData before its permission and login checks and
 * clears it once they pass. startSavedIntent rebuilds the saved copy and relaunches RouterActivity
 * with it. routeUri matches the URI path prefix to open a share, a collaboration or a QR login
 * page, records analytics by source, and reports whether it handled the URI.
 */
package com.cybezo.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.cybezo.CybezoRedirector;
import com.cybezo.analysis.AnalysisManager;
import com.cybezo.analysis.EventType;
import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.login.WebPageLoadActivity;
import com.cybezo.utils.AppDebug;

import java.net.URISyntaxException;
import java.util.List;

/**
 * 处理intent
 */
public class RouterManager {
    /**
     * Public and static, so it holds a single saved intent for the whole process; null means there
     * is nothing to replay.
     */
    public static IntentData intentData;

    /**
     * Stores the intent as a URI string plus its extras bundle, which toIntent combines to rebuild
     * it.
     */
    static class IntentData {
        String uri;
        Bundle extras;

        private IntentData() {
        }

        /**
         * An exception after construction is logged, and the partly filled object is still
         * returned, for example with a null uri.
         */
        public static IntentData fromIntent(Intent intent) {
            IntentData intentData = null;
            try {
                intentData = new IntentData();
                intentData.uri = intent.toUri(0);
                intentData.extras = intent.getExtras();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return intentData;
        }

        /**
         * Returns null when the saved URI cannot be parsed. Extras are added back because they are
         * stored apart from the URI.
         */
        public Intent toIntent() {
            Intent intent = null;
            try {
                intent = Intent.parseUri(uri, 0);
                if (extras != null) {
                    intent.putExtras(extras);
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            return intent;
        }
    }

    /**
     * 设置启动的intent
     *
     * @param intent
     */
    public static void setIntentData(Intent intent) {
        if (intent != null) {
            intentData = IntentData.fromIntent(intent);
        } else {
            intentData = null;
        }
    }


    public static boolean routeUri(final Activity activity, Uri uri, UriFrom from) {
        // A null URI or an empty path means there is nothing to route.
        if (uri == null) {
            return false;
        }
        String path = uri.getPath();
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        try {
            List<String> paths = uri.getPathSegments();
            // The last path segment is the ID passed on, e.g. /share/abc gives abc. A path of "/"
            // has no segments, so get(-1) throws and the catch turns that into false.
            String lastSegment = paths.get(paths.size() - 1);
            // The plain and the /applink/ prefixed forms open the same page.
            if (path.startsWith("/share/") || path.startsWith("/applink/share/")) {
                CybezoRedirector.openReceiverShareInfo(activity, lastSegment);
                // Only the two known sources are tracked; routing happens regardless of the
                // source.
                if (UriFrom.qr_scan.equals(from)) {
                    AnalysisManager.trackEvent(activity, EventType.Detail_share_from_qr_scan);
                } else if (UriFrom.wap.equals(from)) {
                    AnalysisManager.trackEvent(activity, EventType.Detail_share_from_wap);
                }
                return true;
            } else if (path.startsWith("/collab/") || path.startsWith("/applink/collab/")) {
                CybezoRedirector.openCollabInfoSimple(activity, lastSegment);
                if (UriFrom.qr_scan.equals(from)) {
                    AnalysisManager.trackEvent(activity, EventType.Detail_collab_from_qr_scan);
                } else if (UriFrom.wap.equals(from)) {
                    AnalysisManager.trackEvent(activity, EventType.Detail_collab_from_wap);
                }
                return true;
            } else if (path.startsWith("/qr_login/")) {
                // QR login passes the whole URI to the web page activity, not just the last
                // segment.
                Intent i = new Intent(activity, WebPageLoadActivity.class);
                i.putExtra("to_page", "qr_login");
                i.putExtra("qr_login_url", uri.toString());
                activity.startActivity(i);
                CybezoAnimationUtils.applyEnterAnimation(activity);
                return true;
            }
        } catch (Exception e) {
            AppDebug.logException("RouterManager", "wap唤起跳转出现失败", e);
        }
        return false;
    }

    /**
     * Source of a routed URI, used only to pick the analytics event.
     */
    public enum UriFrom {
        qr_scan, wap
    }

    public static boolean startSavedIntent(Context context) {
        if (intentData != null) {
            Intent intent = intentData.toIntent();
            if (intent != null) {
                // Sends the rebuilt intent back to RouterActivity so it is routed again. setFlags
                // replaces any flags from the saved intent, and CLEAR_TOP removes activities above
                // an existing RouterActivity in the task.
                intent.setClass(context, RouterActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                // intentData is not cleared here; RouterActivity clears it once its checks pass.
                return true;
            }
        }
        return false;
    }
}
