/*
 * Drives the upload entry points of a page. Static helpers start pickers and selection screens
 * with fixed request codes: 4100 for images, 41001 for the file picker, 41002 for the third-party
 * redirect, 41003 for file select, 41004 for folder select, 41005 for select-and-upload and 41006
 * for the upload business screen. onActivityResult turns the results for 4100 through 41004 into
 * calls on the FileUploadHandleInterface given to the constructor. upload queues files with
 * UploadItemHelper under the location's folder id and finishes the activity with that location.
 * Before that, when mobile traffic needs confirming, it shows a dialog whose click listener does
 * the queuing and finishing instead.
 */
package com.cybezo.upload;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.cybezo.MainActivity;
import com.cybezo.analysis.AnalysisManager;
import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.baseutils.SystemPermissionHelper;
import com.cybezo.baseutils.ThirdPartyRedirect;
import com.cybezo.dialog.SimpleDialogBuilder;
import com.cybezo.filepicker.FilePickerActivity;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.folderselect.file.FileSelectActivity;
import com.cybezo.folderselect.folder.FolderSelectActivity;
import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.imagechoose.ImageSelectedActivity;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.model.item.BaseItem;
import com.cybezo.network.helper.UploadItemHelper;
import com.cybezo.ruijie.R;
import com.cybezo.upload.external.SelectAndUploadActivity;
import com.cybezo.upload.listener.FileUploadHandleInterface;
import com.cybezo.utils.AppDebug;
import com.cybezo.utils.SystemHelper;

import java.util.ArrayList;
import java.util.List;
import com.cybezo.security.lock.LockManager;
import android.content.DialogInterface;

public class FileUploadPresenter extends BaseEventPresenter {
    /**
     * Receives every result routed by onActivityResult; it is set once in the constructor.
     */
    private FileUploadHandleInterface uploadHandler;

    public FileUploadPresenter(BasePageInterface pageInterface, FileUploadHandleInterface uploadHandle) {
        super(pageInterface);
        this.uploadHandler = uploadHandle;
    }


    /**
     * Adds up SystemHelper.getFileSize for each path; an empty list gives 0.
     */
    public static long getTotalSize(List<UploadFileBeen> files) {
        long size = 0;
        for (int i = 0; i < files.size(); i++) {
            size += SystemHelper.getFileSize(files.get(i).getPath());
        }
        return size;
    }

    /**
     * Uses the "uploadType" and "itemSelected" keys that initFromBundle and the last branch of
     * getSelectedFiles read back.
     */
    public static Bundle buildArguments(ArrayList<UploadFileBeen> fileBeens, UploadType uploadType) {
        Bundle data = new Bundle();
        data.putSerializable("uploadType", uploadType);
        data.putSerializable("itemSelected", fileBeens);
        return data;
    }

    /**
     * Keys are checked in a fixed order: image selection first, then file picker, then the
     * "itemSelected" list. The first key present wins, and the method returns null when none is
     * present.
     */
    public static ArrayList<UploadFileBeen> getSelectedFiles(Bundle data) {
        ArrayList<UploadFileBeen> files = null;
        if (data.containsKey("itemSelectedImage")) {
            files = ImageSelectedActivity.getSelectedImages(data);
        } else if (data.containsKey("ItemSelectedFile")) {
            files = FilePickerActivity.getSelectedFiles(data);
        } else if (data.containsKey("itemSelected")) {
            files = (ArrayList<UploadFileBeen>) data.getSerializable("itemSelected");
        }
        return files;
    }

    /**
     * A null bundle skips the callback entirely. Absent keys reach the callback as null values.
     */
    public static void initFromBundle(Bundle data, BundleInitCallback callback) {
        if (data != null) {
            SpaceLocation location = (SpaceLocation) data.getSerializable("spaceLocation");
            ArrayList<UploadFileBeen> files = getSelectedFiles(data);
            UploadType uploadType = (UploadType) data.getSerializable("uploadType");
            callback.onInit(location, files, uploadType);
        }
    }


    /**
     * Returns RESULT_OK with the chosen location in "spaceLocation", then finishes after any
     * shared-element transition and plays the exit animation.
     */
    private void finishWithLocation(SpaceLocation location) {
        BaseActivity activity = page.getBaseActivity();
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("spaceLocation", location);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.supportFinishAfterTransition();
        CybezoAnimationUtils.applyExitAnimation(activity);
    }

    public static void pickFromThirdParty(final BasePageInterface pageInterface) {
        SystemPermissionHelper.requestPermissions(pageInterface.getBaseActivity(), new ThirdPartyPermissionListener(pageInterface));
    }

    /**
     * Takes a picture with the camera app through the same third-party flow: the picture comes
     * back as request 41002 and reaches the handler's onUploadError with its file path.
     */
    public static void takePhoto(final BasePageInterface pageInterface) {
        // Delegates unchanged, so it asks for the same permissions and uses the same 41002
        // redirect as pickFromThirdParty.
        pickFromThirdParty(pageInterface);
    }

    public static void startScanUpload(final BasePageInterface pageInterface, final SpaceLocation spaceLocation) {
        SystemPermissionHelper.requestPermissions(pageInterface.getBaseActivity(), new ScanPermissionListener(pageInterface, spaceLocation));
    }

    /**
     * A null bean still opens the upload business screen, but with no "itemSelected" extra.
     */
    public static void uploadItem(BasePageInterface pageInterface, SpaceLocation location, UploadFileBeen uploadFileBeen, UploadType uploadType) {
        if (uploadFileBeen != null) {
            ArrayList<UploadFileBeen> fileBeens = new ArrayList<>();
            fileBeens.add(uploadFileBeen);
            startUploadBusiness(pageInterface, location, fileBeens, uploadType);
        } else {
            startUploadBusiness(pageInterface, location, (ArrayList<UploadFileBeen>) null, uploadType);
        }
    }

    public static void startUploadBusiness(BasePageInterface pageInterface, SpaceLocation spaceLocation, ArrayList<UploadFileBeen> fileBeens, UploadType uploadType) {
        Intent intent = new Intent(pageInterface.getContext(), UploadBusinessActivity.class);
        if (spaceLocation != null) {
            intent.putExtra("spaceLocation", spaceLocation);
        }
        // An empty list is treated like null, and the extra is left out.
        if (fileBeens != null && !fileBeens.isEmpty()) {
            intent.putExtra("itemSelected", fileBeens);
        }
        intent.putExtra("uploadType", uploadType);
        pageInterface.startActivityForResult(intent, 41006);
    }

    public static void startFileSelect(BasePageInterface pageInterface, SpaceLocation spaceLocation, ArrayList<BaseItem> filterItems, boolean multiple) {
        Intent intent = new Intent(pageInterface.getContext(), FileSelectActivity.class);
        if (spaceLocation != null) {
            intent.putExtra("spaceLocation", spaceLocation);
        }
        intent.putExtra("allow_multiple", multiple);
        if (filterItems != null) {
            intent.putExtra("disableList", filterItems);
        }
        pageInterface.startActivityForResult(intent, 41003);
        CybezoAnimationUtils.applyEnterAnimation(pageInterface.getBaseActivity());
    }

    public static void startPicker(BasePageInterface pageInterface, String pickLabel, UploadType uploadType) {
        Intent intent = null;
        Bundle extras = new Bundle();
        // 4100 is the request code for both image branches; the file picker branch changes it to
        // 41001. If uploadType matches none of the branches, intent stays null and nothing is
        // launched.
        int activityRequest = 4100;
        if (uploadType == UploadType.image || uploadType == UploadType.home_image || uploadType == UploadType.collection_image) {
            intent = new Intent(pageInterface.getContext(), ImageSelectedActivity.class);
            extras.putBoolean("android.intent.extra.ALLOW_MULTIPLE", true);
        } else if (uploadType == UploadType.photo) {
            intent = new Intent(pageInterface.getContext(), ImageSelectedActivity.class);
            extras.putBoolean("android.intent.extra.ALLOW_MULTIPLE", false);
        } else if (uploadType == UploadType.allfiles || uploadType == UploadType.collection_upload) {
            intent = new Intent(pageInterface.getContext(), FilePickerActivity.class);
            // Unlike the image branches, this flag goes straight on the intent rather than through
            // the extras bundle.
            intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
            activityRequest = 41001;
        }
        if (intent != null) {
            // The bundle is merged into the intent's extras. For the file picker it is empty,
            // since that branch sets its flag on the intent directly.
            intent.putExtras(extras);
            intent.putExtra("uploadType", uploadType);
            if (!TextUtils.isEmpty(pickLabel))
                intent.putExtra("confirmText", pickLabel);
            pageInterface.startActivityForResult(intent, activityRequest);
            CybezoAnimationUtils.applyEnterAnimation(pageInterface.getBaseActivity());
        }
    }

    public static void startSelectAndUpload(BasePageInterface pageInterface, ArrayList<UploadFileBeen> files, UploadType uploadType) {
        BaseActivity activity = pageInterface.getBaseActivity();
        Intent intent = new Intent(activity, SelectAndUploadActivity.class);
        intent.putExtras(buildArguments(files, uploadType));
        pageInterface.startActivityForResult(intent, 41005);
        CybezoAnimationUtils.applyAlternateEnterAnimation(pageInterface.getBaseActivity());
    }

    public static void startFolderSelect(BasePageInterface pageInterface) {
        pageInterface.startActivityForResult(new Intent(pageInterface.getContext(), FolderSelectActivity.class), 41004);
        CybezoAnimationUtils.applyEnterAnimation(pageInterface.getBaseActivity());
    }


    public static boolean hasSelectedFiles(Bundle data) {
        ArrayList<UploadFileBeen> files = getSelectedFiles(data);
        return files != null && files.size() > 0;
    }

    /**
     * Returns true only when the traffic dialog was shown; the caller must then leave queuing and
     * finishing to MobileTrafficConfirmClick.
     */
    private boolean confirmMobileUpload(SpaceLocation location, ArrayList<UploadFileBeen> fileBeens) {
        if (SystemHelper.needConfirmMobileTraffic(getPageContext(), getTotalSize(fileBeens))) {
            SimpleDialogBuilder.builder().setContent(getString(R.string.tips_network_cost_mobile_traffic)).setOkText(getString(R.string.still_continue)).setCancelText(getString(R.string.cancel)).setActionButtonClickListener(new MobileTrafficConfirmClick(this, fileBeens, location)).build().show(page.getSupportFragmentManager(), "uploadFile");
            return true;
        }
        return false;
    }

    /**
     * location must be non-null, since its folder id is read for every file. The analytics record
     * is made in both paths, including when only the confirmation dialog has been shown so far.
     */
    public void upload(SpaceLocation location, ArrayList<UploadFileBeen> uploadFileBeens) {
        if (!confirmMobileUpload(location, uploadFileBeens)) {
            for (UploadFileBeen uploadFileBeen : uploadFileBeens) {
                AppDebug.logDebug("FileUploadPresenter", "==========================>>>>>>>>>  startUpload " + uploadFileBeen.getName());
                UploadItemHelper.getInstance().addFile(location.getFolderId(), uploadFileBeen);
            }
            finishWithLocation(location);
        }
        AnalysisManager.recordUpload(getPageContext(), uploadFileBeens);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // The third-party result does not depend on the returned intent; the Uri is taken from
        // ThirdPartyRedirect.resultUri. The request is reported as handled even when that Uri or
        // the cursor is null.
        if (41002 == requestCode && resultCode == Activity.RESULT_OK) {
            Uri uri = ThirdPartyRedirect.resultUri;
            if (uri != null) {
                Cursor cursor = getPageContext().getContentResolver().query(uri, null, null, null, null);
                if (cursor != null) {
                    cursor.moveToFirst();
                    // The string in column index 1 of the cursor's first row is what the handler's
                    // onUploadError receives.
                    String uploadFileName = cursor.getString(1);
                    uploadHandler.onUploadError(uploadFileName);
                    cursor.close();
                }
            }
            return true;
        } else if (data != null) {
            if (resultCode == Activity.RESULT_OK && 41003 == requestCode) {
                uploadHandler.onFilesUploaded(FileSelectActivity.getSelectedItems(data.getExtras()));
                return true;
            } else if (resultCode == Activity.RESULT_OK && 41004 == requestCode) {
                SpaceLocation location = (SpaceLocation) data.getSerializableExtra("spaceLocation");
                // A missing location is still reported as handled, but the handler is not called.
                if (location != null) {
                    uploadHandler.onLocationSelected(location);
                }
                return true;
            } else if (resultCode == Activity.RESULT_OK && 4100 == requestCode) {
                ArrayList<UploadFileBeen> files = ImageSelectedActivity.getSelectedImages(data.getExtras());
                if (files != null) {
                    uploadHandler.onFilesSelected(files);
                }
                return true;
            } else if (resultCode == Activity.RESULT_OK && 41001 == requestCode) {
                ArrayList<UploadFileBeen> files = FilePickerActivity.getSelectedFiles(data.getExtras());
                if (files != null) {
                    uploadHandler.onFilesSelected(files);
                }
                return true;
            }
        }
        return false;
    }

    static final class ThirdPartyPermissionListener implements SystemPermissionHelper.RequestResultListener {
        final BasePageInterface pageInterface;

        ThirdPartyPermissionListener(final BasePageInterface pageInterface) {
            this.pageInterface = pageInterface;
        }

        @Override
        public void onRequestResult(final boolean granted) {
            // A denied permission does nothing. When it is granted, the current activity's class
            // is added to LockManager's ignored list before the 41002 redirect starts.
            if (granted) {
                LockManager.getInstance().addIgnoredActivity(this.pageInterface.getBaseActivity().getClass());
                ThirdPartyRedirect.redirect(this.pageInterface, 41002);
            }
        }
    }

    static final class ScanPermissionListener implements SystemPermissionHelper.RequestResultListener {
        final BasePageInterface pageInterface;
        final SpaceLocation location;

        ScanPermissionListener(final BasePageInterface pageInterface, final SpaceLocation location) {
            this.pageInterface = pageInterface;
            this.location = location;
        }

        @Override
        public void onRequestResult(final boolean granted) {
            if (granted) {
                // Starts the scan screen with startActivity rather than for a result, so no
                // request code comes back to onActivityResult for it.
                final Intent intent = new Intent(this.pageInterface.getContext(), ScanUploadActivity.class);
                if (this.location != null) {
                    intent.putExtra("spaceLocation", this.location);
                }
                this.pageInterface.getContext().startActivity(intent);
                CybezoAnimationUtils.applyEnterAnimation(this.pageInterface.getBaseActivity());
            }
        }
    }

    static class MobileTrafficConfirmClick implements DialogInterface.OnClickListener {
        final FileUploadPresenter presenter;
        /**
         * A raw list, cast back to ArrayList<UploadFileBeen> when it is queued.
         */
        final ArrayList list;
        final SpaceLocation location;

        MobileTrafficConfirmClick(final FileUploadPresenter presenter, final ArrayList list, final SpaceLocation location) {
            this.presenter = presenter;
            this.list = list;
            this.location = location;
        }

        @Override
        public void onClick(final DialogInterface dialogInterface, final int which) {
            // -1 and -2 are the DialogInterface BUTTON_POSITIVE and BUTTON_NEGATIVE values. Only
            // the positive button queues the files, but every click dismisses the dialog and
            // finishes with the location, so cancelling also closes the activity without
            // uploading.
            if (which == -1) {
                for (final UploadFileBeen uploadFileBeen : (ArrayList<UploadFileBeen>) this.list) {
                    UploadItemHelper.getInstance().addFile(this.location.getFolderId(), uploadFileBeen);
                }
            }
            else if (which == -2) {
                dialogInterface.dismiss();
            }
            dialogInterface.dismiss();
            this.presenter.finishWithLocation(this.location);
        }
    }

    /**
     * Passes what initFromBundle extracted; any of the three values may be null.
     */
    public interface BundleInitCallback {
        void onInit(SpaceLocation location, ArrayList<UploadFileBeen> fileBeens, UploadType uploadType);
    }
}
