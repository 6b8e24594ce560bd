/*
 * Drives a generic upload that needs a destination, a file list and an upload type, asking the
 * user for whatever the launch extras lack. onCreate builds a FileUploadPresenter whose callbacks
 * store the chosen location or files and call startUpload again, then loads initial values from
 * the intent extras and calls startUpload. Each call advances one step: pick files, choose a
 * destination, then upload.
 */
package com.cybezo.upload;

import android.content.Intent;
import android.os.Bundle;

import com.cybezo.CybezoRedirector;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.BaseActivity;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.ruijie.R;
import com.cybezo.upload.listener.SimpleFileUploadHandleInterface;

import java.util.ArrayList;

public class UploadBusinessActivity extends BaseActivity {

    private FileUploadPresenter presenter;
    SpaceLocation location;
    ArrayList<UploadFileBeen> uploadList;
    UploadType uploadType;

    /**
     * A null type throws at once. With no files the picker opens, its button reading "done" if a
     * location is known and "next" otherwise; with files but no location the select-and-upload
     * screen takes over and this activity finishes; with both, the upload starts and external
     * types also open the main screen at that location.
     */
    protected void startUpload(SpaceLocation location, ArrayList<UploadFileBeen> uploadList, UploadType uploadType) {
        if (uploadType == null) {
            throw new NullPointerException("no uploadType set");
        }
        if (uploadList == null || uploadList.isEmpty()) {
            presenter.startPicker(this, location != null ? getString(R.string.done) :
                    getString(R.string.next), uploadType);
        } else if (location == null) {
            FileUploadPresenter.startSelectAndUpload(this, this.uploadList, uploadType);
            supportFinishAfterTransition();
        } else {
            presenter.upload(location, uploadList);
            if (uploadType.equals(UploadType.external_single) || uploadType.equals(UploadType.external_multiple)) {
                //打开主界面
                CybezoRedirector.openMainWithLocation(this, location);
            }
        }
    }

    @Override
    public String getPageTitle() {
        return UploadBusinessActivity.class.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!presenter.onActivityResult(requestCode, resultCode, data)) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new FileUploadPresenter(this, new SimpleFileUploadHandleInterface(this) {
            @Override
            public void onLocationSelected(SpaceLocation space) {
                location = space;
                startUpload(location, uploadList, uploadType);
            }

            @Override
            public void onFilesSelected(ArrayList<UploadFileBeen> files) {
                uploadList = files;
                startUpload(location, uploadList, uploadType);

            }
        });
        // The callback fills the three fields from the extras before the first startUpload call
        // reads them.
        presenter.initFromBundle(getIntent().getExtras(), new FileUploadPresenter.BundleInitCallback() {
            @Override
            public void onInit(SpaceLocation location1, ArrayList<UploadFileBeen> uploadList1, UploadType uploadType1) {
                location = location1;
                uploadList = uploadList1;
                uploadType = uploadType1;
            }
        });
        startUpload(location, uploadList, uploadType);
    }
}
