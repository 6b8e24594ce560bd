/*
 * Shows a live QR scanner and lets the user pick a photo to decode instead. Text decoded by the
 * capture fragment is parsed as a Uri and handed to RouterManager. A successful route closes the
 * screen; otherwise the fragment shows an error message. A photo picked from the action bar is
 * decoded through a TaskBuilder task while a loading dialog is shown. The action bar manager is
 * created in onCreate and must exist before onPostCreate fills it in.
 */
package com.cybezo.scan;

import android.graphics.Bitmap;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.CybezoRedirector;
import com.cybezo.dialog.LoadingBuilder;
import com.cybezo.framework.BaseActivity;
import com.cybezo.imagechoose.ImageSelectedActivity;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.router.RouterManager;
import com.cybezo.ruijie.R;
import com.cybezo.scan.qrd.CaptureFragment;
import com.cybezo.scan.qrd.OnCaptureCallback;

import java.util.ArrayList;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

public class CybezoCaptureActivity extends BaseActivity {
    CaptureFragment captureFragment;
    private ActionLayoutManager actionLayoutManager;

    @Override
    public String getPageTitle() {
        // Returns the class's toString, e.g. "class com.cybezo.scan.CybezoCaptureActivity", not a
        // localized title.
        return CybezoCaptureActivity.class.toString();
    }

    /**
     * Reuses a fragment already attached to R.id.container, as after recreation or the repeat call
     * from onResume, so a second CaptureFragment is not added on top of it.
     */
    protected void initFragment() {
        captureFragment = (CaptureFragment) getSupportFragmentManager().findFragmentById(R.id.container);

        if(captureFragment == null) {
            captureFragment = new CaptureFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.container, captureFragment).commit();
        }
    }

    /**
     * Needs actionLayoutManager from onCreate, which is why it is called from onPostCreate.
     */
    public boolean setupActionBar() {

        // The right-hand text action opens the image picker; the chosen image is handled in
        // onActivityResult.
        ActionLayoutManager.Params.Builder builder = ActionLayoutManager.Params.builder()
                .setTitle(getString(R.string.scan_title))
                .setBackIcon(R.drawable.vector_action_back)
                .setRightText(getString(R.string.photo))
                .setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CybezoRedirector.openImageSelect(CybezoCaptureActivity.this,false,getString(R.string.ok));
                        CybezoAnimationUtils.playEnterAnimation(CybezoCaptureActivity.this);
                    }
                }).setBackVisible(true);

        getActionLayoutManager().setParams(builder.build());

        return true;
    }

    @Override
    public ActionLayoutManager getActionLayoutManager() {
        return actionLayoutManager;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 4100 with RESULT_OK and non-null data is handled; anything else is
        // ignored. When several images are selected, only the first path is decoded.
        if(data != null && resultCode == RESULT_OK && requestCode == 4100 ) {
            ArrayList<UploadFileBeen> selectedDatas = ImageSelectedActivity.getSelectedImages(data.getExtras());
            if(selectedDatas != null && !selectedDatas.isEmpty()) {
                final String path = selectedDatas.get(0).getPath();

                runOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LoadingBuilder.builder().setMessage(getString(R.string.scaning)).setType(LoadingBuilder.Type.loading).build().show(CybezoCaptureActivity.this.getSupportFragmentManager());
                        TaskBuilder.getInstance().execute(new BaseProcessable() {
                            @Override
                            protected Object doWork(ProcessParam param) {
                                return scanQrCode(param);
                            }

                            @Override
                            protected void onError(Exception e) {
                                // UI changes go through runOnUiThread so they work whichever
                                // thread the task calls back on. This is also reached from
                                // showResult with a null exception when decoding returns false.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        LoadingBuilder.dismiss(CybezoCaptureActivity.this.getSupportFragmentManager());
                                        captureFragment.showMessage(getString(R.string.no_invalid_qrdcord));
                                    }
                                });
                            }

                            // A null result throws. True only dismisses the loading dialog, and
                            // false goes to onError, which dismisses it and shows the no-QR
                            // message.
                            protected void showResult(ProcessParam param, final Boolean success) {
                                if(success == null) {
                                    throw new NullPointerException("result");
                                }

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(success) {
                                            LoadingBuilder.dismiss(CybezoCaptureActivity.this.getSupportFragmentManager());
                                        }else {
                                            onError(null);
                                        }
                                    }
                                });
                            }

                            @Override
                            protected void onPostResult(ProcessParam param, Object result) {
                                // doWork returns the Boolean from decodeImage, so this cast holds;
                                // e.g. false leads to onError(null).
                                showResult(param, (Boolean) result);
                            }

                            protected Boolean scanQrCode(ProcessParam param) {
                                // Decodes the first selected image, captured in the final local
                                // path above.
                                return captureFragment.decodeImage(path);
                            }
                        });
                    }
                },0L);

            }
        }
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the action bar area is looked up on the next line.
        setContentView(R.layout.activity_capture_main);
        actionLayoutManager = new ActionLayoutManager(this, (ViewGroup) this.findViewById(R.id.actionbar_area));
        initFragment();
        // initFragment has just ensured that captureFragment is non-null, so the callback can be
        // attached here.
        captureFragment.setOnCaptureCallback(new OnCaptureCallback() {
            @Override
            public void onCapture(final String result, Bitmap bitmap) {
                runOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // The scanned text is parsed as a Uri and routed with qr_scan as its
                        // source. Text that RouterManager cannot route leaves the scanner open and
                        // shows a message.
                        if (RouterManager.routeUri(CybezoCaptureActivity.this, Uri.parse(result), RouterManager.UriFrom.qr_scan)) {
                            supportFinishAfterTransition();
                        } else {
                            captureFragment.showMessage(getString(R.string.cannot_decode_qrrecord));
                        }
                    }
                }, 100L);
            }
        });
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate, so getActionLayoutManager no longer returns null here.
        setupActionBar();
    }

    @Override
    protected void onResume() {
        // Called before super.onResume so the fragment is attached again if it is missing.
        initFragment();
        super.onResume();
    }
}
