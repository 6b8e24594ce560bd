package com.cybezo.upload.external;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.BaseFragment;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.network.NetworkException;
import com.cybezo.ruijie.R;
import com.cybezo.upload.FileUploadPresenter;
import com.cybezo.upload.UploadType;
import com.cybezo.upload.external.processor.ExtersionHistoryProcessor;
import com.cybezo.upload.external.processor.ExternalUploadProsenter;
import com.cybezo.upload.external.processor.IExternalUploadView;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks where the files given in the arguments (FileUploadPresenter.buildArguments) are uploaded:
 * one of the recent upload locations, or another folder through the folder picker. The upload
 * itself runs in UploadBusinessActivity; when it reports back, the host activity closes with its
 * result. "CAN_BACK" in the arguments means the fragment sits on a back stack (e.g. after the
 * scanner), so back returns there.
 */
public class SelectAndUploadFragment extends BaseFragment implements IExternalUploadView {
    private static final int RECENT_LOCATIONS = 6;
    private static final int REQUEST_FOLDER_SELECT = 41004;
    private static final int REQUEST_UPLOAD_BUSINESS = 41006;

    private ArrayList<UploadFileBeen> files;
    private UploadType uploadType;
    private ExternalUploadProsenter presenter;
    private ExtersionHistoryProcessor historyProcessor;
    private LinearLayout locationList;

    @Override
    protected String getPageName() {
        return SelectAndUploadFragment.class.toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            files = FileUploadPresenter.getSelectedFiles(arguments);
            uploadType = (UploadType) arguments.getSerializable("uploadType");
        }
        if (files == null) {
            files = new ArrayList<>();
        }
        presenter = new ExternalUploadProsenter(this, this);
        historyProcessor = new ExtersionHistoryProcessor(getActivity());
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);

        TextView header = new TextView(context);
        header.setText(getString(R.string.upload_file, describeFiles()));
        header.setPadding(padding, padding, padding, padding / 2);
        content.addView(header);

        locationList = new LinearLayout(context);
        locationList.setOrientation(LinearLayout.VERTICAL);
        content.addView(locationList);

        ScrollView scrollView = new ScrollView(context);
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        scrollView.addView(content);
        showLocations(context);
        return scrollView;
    }

    private void showLocations(Context context) {
        if (locationList == null || context == null) {
            return;
        }
        locationList.removeAllViews();
        List<SpaceLocation> locations = historyProcessor.getLocations(null, RECENT_LOCATIONS);
        for (int i = 0; i < locations.size() && i < RECENT_LOCATIONS; i++) {
            final SpaceLocation location = locations.get(i);
            addRow(context, location.getPathName(context), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.uploadFiles(location, files);
                }
            });
        }
        addRow(context, getString(R.string.open_folder), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileUploadPresenter.startFolderSelect(SelectAndUploadFragment.this);
            }
        });
    }

    /**
     * The file's name, or the names joined by commas.
     */
    private String describeFiles() {
        StringBuilder names = new StringBuilder();
        for (UploadFileBeen file : files) {
            if (names.length() > 0) {
                names.append(", ");
            }
            names.append(file.getName());
        }
        return names.toString();
    }

    private void addRow(Context context, String text, View.OnClickListener listener) {
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        TextView row = new TextView(context);
        row.setText(text);
        row.setPadding(padding, padding, padding, padding);
        row.setClickable(true);
        row.setOnClickListener(listener);
        locationList.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FOLDER_SELECT && resultCode == Activity.RESULT_OK && data != null) {
            SpaceLocation location = (SpaceLocation) data.getSerializableExtra("spaceLocation");
            if (location != null) {
                presenter.uploadFiles(location, files);
            }
        } else if (requestCode == REQUEST_UPLOAD_BUSINESS && resultCode == Activity.RESULT_OK) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            }
        }
    }

    @Override
    public void onUploadStarted(SpaceLocation location) {
        // The upload screen is open now; its result closes this page (onActivityResult).
    }

    @Override
    public void onUploadError(SpaceLocation location, NetworkException e) {
        // the failed location has been dropped from the history
        showLocations(getActivity());
        if (e != null) {
            handleError(e);
        }
    }
}
