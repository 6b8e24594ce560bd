/*
 * Hosts the document-scanning flow and hands the finished PDF to the upload flow. onCreate builds
 * a ScanDataManager from the saved auto-mode setting, gives it the fragment manager and content
 * container, registers this activity as its observer and initialises DocumentScan with a resource
 * mapping, after which onPostCreate asks the manager to show a new scan. When a PDF is created, it
 * is either uploaded straight to the SpaceLocation from the intent extra or passed to a
 * destination-picker fragment. Back presses go first to the scan fragment, then ask for
 * confirmation before discarding captured pages, and the picture directory is deleted on destroy.
 */
package com.cybezo.upload;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.cybezo.analysis.AnalysisManager;
import com.cybezo.analysis.EventType;
import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.cv.DocumentScan;
import com.cybezo.cv.ResReplacement;
import com.cybezo.cv.ResType;
import com.cybezo.cv.ScanDataInterface;
import com.cybezo.cv.ScanDataManager;
import com.cybezo.cv.fragment.BaseScanFragment;
import com.cybezo.cv.tools.SysUtils;
import com.cybezo.cv.tools.Utils;
import com.cybezo.dialog.LoadingBuilder;
import com.cybezo.dialog.SimpleDialogBuilder;
import com.cybezo.dialog.toast.MessageToast;
import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.BaseActivity;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.ruijie.R;
import com.cybezo.upload.external.SelectAndUploadFragment;
import com.cybezo.utils.SettingProvider;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class ScanUploadActivity extends BaseActivity implements ScanDataInterface, Observer {
    private ScanDataManager scanDataManager;//维护扫描图片数据等的manager
    /**
     * Fragments are swapped into the root content view, and onBackPressed looks up the current
     * fragment by this same id.
     */
    int containerId = android.R.id.content;//mainFragmentView id
    /**
     * Upload destination read from the "spaceLocation" intent extra in onCreate; null means the
     * user still has to choose one, which decides the branch taken in onPdfCreated.
     */
    private SpaceLocation spaceLocation;

    @Override
    public ScanDataManager getScanDataManager() {
        return scanDataManager;
    }


    /**
     * Both the button and any other way of closing the dialog end in onDismiss, so every path runs
     * the same back handling as the back key.
     */
    @Override
    public void onCameraError(Exception e) {
        SimpleDialogBuilder.builder()
                .setOkText(getString(R.string.know))
                .setContent(getString(R.string.msg_camera_framework_bug))
                .setActionButtonClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        onBackPressed();
                    }
                })
                .build()
                .show(getSupportFragmentManager(), "camera_framework_bug");
    }

    /**
     * The single PDF path is wrapped in a one-item list because both upload routes below take a
     * list.
     */
    @Override
    public void onPdfCreated(String pdfPath) {
        AnalysisManager.onEvent(getContext(), EventType.Document_scan_pdf_create_success);
        final ArrayList<UploadFileBeen> pdflist = new ArrayList<>();
        pdflist.add(new UploadFileBeen(pdfPath));
        if (spaceLocation == null) {
            // Without a destination, the picker screen is pushed through runOnUiThreadDelayed with
            // zero delay rather than being committed inline.
            runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    Bundle bundle = FileUploadPresenter.buildArguments(pdflist, UploadType.external_single);
                    // The fragment gets arguments built for an external_single upload plus
                    // CAN_BACK, and it is added to the back stack so back returns to the scan
                    // screen.
                    bundle.putBoolean("CAN_BACK", true);
                    Fragment fragment = new SelectAndUploadFragment();
                    fragment.setArguments(bundle);
                    getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out)
                            .replace(containerId, fragment).addToBackStack(null).commit();
                }
            }, 0);
        } else {
            // With a known destination no picker is needed; the presenter is created with a null
            // handler and uploads the list directly.
            FileUploadPresenter presenter = new FileUploadPresenter(this, null);
            presenter.upload(spaceLocation, pdflist);
        }
    }

    @Override
    public void setLoading(boolean loading, String strMessage) {
        if (loading)
            LoadingBuilder.builder().setMessage(strMessage).setCancelable(false).build().show(getSupportFragmentManager());
        else
            LoadingBuilder.dismiss(getSupportFragmentManager());
    }

    @Override
    public void showMessage(String strMessage) {
        MessageToast.show(this, strMessage);
    }

    @Override
    public String getPageTitle() {
        return ScanUploadActivity.class.getSimpleName();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the exit animation applies to this activity's closing
        // transition.
        CybezoAnimationUtils.exitActivityAnimation(this);
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(containerId);
        //如果是主界面，需要处理
        if (fragment instanceof BaseScanFragment && ((BaseScanFragment) fragment).handleBackPressed()) {
            return;
        }
        // Confirmation is asked only when pages have been captured and there is no back stack
        // entry to pop; for example, with 3 pages on the root scan screen the dialog appears,
        // while on the pushed picker fragment back simply pops it.
        if (scanDataManager.getCount() > 0 && getSupportFragmentManager().getBackStackEntryCount() <= 0)
            SimpleDialogBuilder.builder()
                    .setContent(getString(R.string.sure_exit_delete_pictures))
                    .setOkText(getString(R.string.exit_scan))
                    .setCancelText(getString(R.string.not_now))
                    .setCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            SysUtils.hideNavigationBar(ScanUploadActivity.this);
                        }
                    })
                    .setActionButtonClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The positive button calls the superclass directly, skipping this
                            // check so the activity really leaves; any other button, like
                            // cancelling the dialog, hides the navigation bar again and stays
                            // here.
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                ScanUploadActivity.super.onBackPressed();
                            } else {
                                SysUtils.hideNavigationBar(ScanUploadActivity.this);
                            }
                            dialog.dismiss();
                        }
                    }).build().show(getSupportFragmentManager(), "cancel_dialog");
        else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager starts in the auto or manual mode saved in settings, and observing it lets
        // update persist later mode changes.
        scanDataManager = new ScanDataManager(SettingProvider.isDocumentScanAutoMode(this));
        scanDataManager.setContainer(getSupportFragmentManager(), containerId);
        scanDataManager.addObserver(this);
        spaceLocation = (SpaceLocation) getIntent().getSerializableExtra("spaceLocation");
        // DocumentScan is given the scan cache directory, the value 25 and a mapping from its
        // resource keys to this app's strings.
        DocumentScan.init(this, CybezoFileCache.getDocumentScanDir(), 25, new ResReplacement() {
            @Override
            public int getResId(ResType resType) {
                switch (resType) {
                    case string_delete:
                        return R.string.delete;
                    case string_cancel:
                        return R.string.cancel;
                    case string_mode_manual:
                        return R.string.current_mode_is_manual;
                    case string_mode_auto:
                        return R.string.current_mode_is_auto;
                    case string_auto_scan:
                        return R.string.auto_scan;
                    case string_max_page_tip:
                        return R.string.max_page_tip;
                    case string_generating:
                        return R.string.generating;
                    case string_crop:
                        return R.string.crop;
                    case string_restore:
                        return R.string.restore;
                    case string_complete:
                        return R.string.complete;
                    case string_scanning:
                        return R.string.scanning;
                    case string_identifying:
                        return R.string.identifying;
                    case string_optimize:
                        return R.string.optimize;
                    case string_rotate:
                        return R.string.rotate;
                    case string_edit_over:
                        return R.string.edit_over;
                    case string_pdf_name:
                        return R.string.pdf_name;
                }
                return 0;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deletes the picture directory when the activity is destroyed, so captured images do not
        // outlive the scan session.
        Utils.deletePath(Utils.getPictureDirectory(this));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate has wired the manager to the container, then shows a toast naming
        // the current mode.
        scanDataManager.showNewScan();
        showMessage(getString(SettingProvider.isDocumentScanAutoMode(this) ? R.string.current_mode_is_auto : R.string.current_mode_is_manual));
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only the "auto_scan_changed" notification is saved; any other data from the manager is
        // ignored.
        if ("auto_scan_changed".equals(data))
            SettingProvider.saveDocumentScanAutoMode(this, scanDataManager.isAutoScan());
    }
}
