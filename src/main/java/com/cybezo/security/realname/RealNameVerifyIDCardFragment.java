/*
 * Collects a name, an ID number and an ID card photo picked on the device, and submits them in one
 * verifyIdentity call on a background thread. onActivityResult turns the picked image into a JPEG
 * and keeps it Base64-encoded in photoBase64; submit needs it as well as two non-empty fields. The
 * result is handled on the UI thread. Only a successful response shows the in-process toast and
 * finishes the hosting activity with RESULT_OK; any other result leaves the form as it is.
 */
package com.cybezo.security.realname;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cybezo.baseutils.ImageUtil;
import com.cybezo.dialog.toast.MessageToast;
import com.cybezo.framework.BaseFragment;
import com.cybezo.model.DataTypes;
import com.cybezo.network.NetworkManager;
import com.cybezo.ruijie.R;
import com.cybezo.utils.SystemHelper;

import java.io.ByteArrayOutputStream;

/**
 * ID card step of the real-name verification: name, ID number and a photo of the ID card are
 * sent to the server (verify_identity); on success the verification page closes with RESULT_OK.
 */
public class RealNameVerifyIDCardFragment extends BaseFragment {

    private static final String ARG_ORDER_NO = "order_no";
    /**
     * Request code that onActivityResult checks to recognise the picker's result.
     */
    private static final int REQUEST_PHOTO = 4201;

    private EditText nameInput;
    private EditText numberInput;
    private ImageView photoView;
    /**
     * Set only after a picked image decodes; while it is null, submit does nothing.
     */
    private String photoBase64;

    /**
     * Puts an order number into an arguments bundle under ARG_ORDER_NO.
     */
    public static Bundle buildArguments(String orderNo) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_ORDER_NO, orderNo);
        return bundle;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle bundle) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = SystemHelper.dpToPx(getActivity(), 16);
        root.setPadding(padding, padding, padding, padding);
        nameInput = new EditText(getActivity());
        nameInput.setHint(R.string.real_name_name);
        root.addView(nameInput);
        numberInput = new EditText(getActivity());
        numberInput.setHint(R.string.real_name_id_number);
        root.addView(numberInput);
        Button photo = new Button(getActivity());
        photo.setText(R.string.real_name_id_photo);
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any app that answers ACTION_GET_CONTENT for images can supply the photo; the
                // result arrives in onActivityResult.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_PHOTO);
            }
        });
        root.addView(photo);
        photoView = new ImageView(getActivity());
        photoView.setAdjustViewBounds(true);
        // Preview spans the full width at a fixed height of 160 dp.
        root.addView(photoView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, SystemHelper.dpToPx(getActivity(), 160)));
        Button submit = new Button(getActivity());
        submit.setText(R.string.done);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        root.addView(submit);
        return root;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other requests, a cancelled pick and a result without a URI are ignored, so
        // any earlier photo stays.
        if (requestCode != REQUEST_PHOTO || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        // The URI is turned into a file path and decoded with 1024 and 1024 passed as limits; a
        // null bitmap keeps the earlier photo.
        String path = SystemHelper.getPathFromUri(getActivity(), uri);
        Bitmap bitmap = ImageUtil.decodeBitmap(path, 1024, 1024);
        if (bitmap == null) {
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encoded again as JPEG at quality 85, then as Base64 without line breaks, so the photo is
        // a single-line string.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        photoBase64 = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        photoView.setImageBitmap(bitmap);
    }

    private void submit() {
        final String name = nameInput.getText().toString().trim();
        final String number = numberInput.getText().toString().trim();
        // Both inputs are trimmed first, so input of only spaces counts as empty; a missing field
        // or photo makes the tap do nothing, without a message.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(number) || photoBase64 == null) {
            return;
        }
        // Taken before the thread starts, so both callbacks use this activity even though they run
        // later.
        final Activity activity = getActivity();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocking network call, which is why it runs off the main thread; this fragment
                // is passed along as well.
                final DataTypes.UserIdentityResponse response = NetworkManager.init(activity)
                        .verifyIdentity(name, number, photoBase64, RealNameVerifyIDCardFragment.this);
                // Back on the UI thread to show the toast and finish; a null or unsuccessful
                // response changes nothing.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response != null && response.success) {
                            MessageToast.show(activity, activity.getString(R.string.real_name_verify_in_process));
                            // RESULT_OK tells whoever opened the verification page that the
                            // identity request was accepted.
                            activity.setResult(Activity.RESULT_OK);
                            activity.finish();
                        }
                    }
                });
            }
        }, "VerifyIdentity").start();
    }

    @Override
    protected String getPageName() {
        return RealNameVerifyIDCardFragment.class.getSimpleName();
    }
}
