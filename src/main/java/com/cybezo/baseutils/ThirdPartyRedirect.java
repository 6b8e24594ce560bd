/*
 * Starts other apps through intents and share requests. Link shares build ShareParams and hand
 * them, with a callback, to the ShareManager singleton. SMS, mail, dialer and contact screens go
 * through start, which reports a missing handler app with a toast. Taking a picture first creates
 * an empty MediaStore image row and keeps its URI in the static resultUri, so the page handling
 * the activity result must read that field before another capture replaces it.
 */
package com.cybezo.baseutils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.cybezo.dialog.toast.MessageToast;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.model.process.CollectionProcess;
import com.cybezo.ruijie.R;
import com.cybezo.third.share.ShareManager;
import com.cybezo.third.share.ShareParams;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * Hand-offs to other apps: share links to WeChat, QQ and DingTalk (through ShareManager), SMS,
 * e-mail, phone calls, the system contacts, the clipboard, and taking a picture with the camera app.
 */
public class ThirdPartyRedirect {

    /**
     * The media row that the camera app, started by redirect, fills with the picture taken; the
     * page reads the picture's path from it when the result comes back.
     */
    public static Uri resultUri;

    /** Result of a share, with a default message for failures (1 app missing, 3 version too old). */
    public static class CybezoShareCallback implements ShareManager.Callback {
        /**
         * May be null, in which case onFailure shows no message.
         */
        protected final Context context;
        protected final String channel;

        public CybezoShareCallback(Context context, String channel) {
            this.context = context;
            this.channel = channel;
        }

        @Override
        public void onSuccess() {
        }

        /**
         * Final so that subclasses customise failures by overriding onFailure, which shows the
         * default message unless an override skips it.
         */
        @Override
        public final void onFail(int code) {
            onFailure(code);
        }

        public void onFailure(int errorCode) {
            // Other failure codes show nothing here, and neither do cancellations.
            if (context != null && (errorCode == 1 || errorCode == 3)) {
                MessageToast.show(context, context.getString(R.string.exception_not_support));
            }
        }

        @Override
        public void onCancel() {
        }
    }

    private ThirdPartyRedirect() {
    }

    private static ShareParams linkParams(Context context, ShareParams.Platform platform, String url, String title, CollectionProcess process) {
        // The process name, or null when no process is given, is passed as the third constructor
        // argument.
        ShareParams params = new ShareParams(platform, url, title, process != null ? process.name : null);
        params.appName = context.getString(R.string.app_name);
        // The app icon is decoded again on every share and set as the link's thumb.
        params.thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
        return params;
    }

    /**
     * The three share methods differ only in the platform passed to linkParams; success, failure
     * and cancel arrive on the callback.
     */
    public static void shareToWechat(Activity activity, String url, String title, CollectionProcess process, CybezoShareCallback callback) {
        ShareManager.getInstance().share(activity, linkParams(activity, ShareParams.Platform.wechat, url, title, process), callback);
    }

    public static void shareToQQ(Activity activity, String url, String title, CollectionProcess process, CybezoShareCallback callback) {
        ShareManager.getInstance().share(activity, linkParams(activity, ShareParams.Platform.qq, url, title, process), callback);
    }

    public static void shareToDingTalk(Activity activity, String url, String title, CollectionProcess process, CybezoShareCallback callback) {
        ShareManager.getInstance().share(activity, linkParams(activity, ShareParams.Platform.dingding, url, title, process), callback);
    }

    private static boolean start(BasePageInterface page, Intent intent) {
        try {
            // Starts without options; a missing handler app is the only failure caught here, and
            // the callers in this class ignore the returned flag.
            page.startActivity(intent, null);
            return true;
        } catch (ActivityNotFoundException e) {
            MessageToast.show(page.getContext(), page.getContext().getString(R.string.exception_not_support));
            return false;
        }
    }

    /** The SMS app with the text (and the number, when given). */
    public static void sendSms(BasePageInterface page, String phone, String content) {
        // A null number gives "smsto:" with no recipient, so only the message body is filled in.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (phone == null ? "" : phone)));
        intent.putExtra("sms_body", content);
        start(page, intent);
    }

    /** The mail app with recipient, subject and text. */
    public static void sendEmail(BasePageInterface page, String email, String subject, String content) {
        // A null address likewise leaves the recipient empty; subject and text extras are added
        // only when given.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + (email == null ? "" : email)));
        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (content != null) {
            intent.putExtra(Intent.EXTRA_TEXT, content);
        }
        start(page, intent);
    }

    public static void sendEmail(BasePageInterface page, String email) {
        sendEmail(page, email, null, null);
    }

    /** The dialer with the number (the user places the call). */
    public static void callPhone(BasePageInterface page, String phone) {
        // An empty number returns before any intent is built, so no error toast is shown.
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        start(page, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    /** The system's new-contact screen, filled in with the contact's data and photo. */
    public static void saveContact(BasePageInterface page, String name, String phone, String email, String company, String title, Bitmap photo) {
        Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
        // With the raw-contact type, the insert action opens the contacts app's editor instead of
        // writing the contact directly.
        intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
        if (!TextUtils.isEmpty(phone)) {
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
        }
        if (!TextUtils.isEmpty(email)) {
            intent.putExtra(ContactsContract.Intents.Insert.EMAIL, email);
        }
        if (!TextUtils.isEmpty(company)) {
            intent.putExtra(ContactsContract.Intents.Insert.COMPANY, company);
        }
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, title);
        }
        if (photo != null && !photo.isRecycled()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect; the full-size bytes go into
            // a single photo data row.
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
            android.content.ContentValues values = new android.content.ContentValues();
            values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
            values.put(ContactsContract.CommonDataKinds.Photo.PHOTO, out.toByteArray());
            ArrayList<android.content.ContentValues> data = new ArrayList<>();
            data.add(values);
            // The DATA extra takes a list of ContentValues rows, each tagged by its MIMETYPE,
            // which are added to the new contact.
            intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, data);
        }
        start(page, intent);
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // The clip carries no label and replaces whatever the clipboard held.
            clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }

    /** Takes a picture with the camera app; the result comes back under requestCode. */
    public static void redirect(BasePageInterface page, int requestCode) {
        ContentValues values = new ContentValues();
        // The millisecond time keeps the titles of successive pictures distinct.
        values.put(MediaStore.Images.Media.TITLE, "IMG_" + System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // The row is inserted before the camera starts so that the camera app writes the picture
        // into it through EXTRA_OUTPUT; each call replaces resultUri, even when the camera cannot
        // be started.
        resultUri = page.getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, resultUri);
        try {
            page.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            // Without a camera app only this toast follows, and no result arrives for requestCode.
            MessageToast.show(page.getContext(), page.getContext().getString(R.string.exception_not_support));
        }
    }
}
