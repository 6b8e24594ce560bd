/*
 * Builds the name screen from NameInputPage and, when a location must be picked, adds a list of
 * recent locations read through ExtersionHistoryProcessor. onCreate creates the presenter first,
 * takes its location, then builds the view, so getPageTitle and the list see the presenter's
 * state. Tapping a row only moves selectedLocation and the delegate's highlight. submit checks the
 * name and location, hands the location to the presenter and starts the creation; the presenter's
 * callbacks either finish with the new item or re-enable the button.
 */
package com.cybezo.creatfolder;

import adapterdelegates.adapter.ListDelegationAdapter;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.creatfolder.presenter.CreateFolderPresenter;
import com.cybezo.creatfolder.presenter.CreateItemInterface;
import com.cybezo.creatfolder.presenter.CreateType;
import com.cybezo.dialog.toast.MessageToast;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.BaseActivity;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.network.NetworkException;
import com.cybezo.ruijie.R;
import com.cybezo.upload.external.processor.ExtersionHistoryProcessor;

import java.util.List;

/**
 * Asks for the name of a new folder or online document and creates it through
 * CreateFolderPresenter; the presenter reads its request from the "CreateFolder" extra and the
 * result goes back to the caller under request code 5000. When the request has no location yet
 * (created from the home page), the recent locations are listed and the user picks one.
 */
public class CreateNewFolderActivity extends BaseActivity {

    /**
     * How many recent locations the list offers at most.
     */
    private static final int HISTORY_LENGTH = 6;

    private CreateFolderPresenter presenter;
    private EditText nameInput;
    private Button confirmButton;
    private FileLocationSelectDelegate<SpaceLocation, SpaceLocation> locationDelegate;
    private ListDelegationAdapter<SpaceLocation> locationAdapter;
    /**
     * Location the item will be created in; starts as the presenter's own and changes as rows are
     * tapped.
     */
    private SpaceLocation selectedLocation;

    @Override
    public String getPageTitle() {
        // Before onCreate builds the presenter the title is the folder label; after that, create
        // types ydoc and yxls get their own titles and any other type the folder title.
        if (presenter == null) return getString(R.string.create_folder);
        CreateType type = presenter.getCreateType();
        if (CreateType.ydoc.equals(type)) return getString(R.string.yiqixie_doc);
        if (CreateType.yxls.equals(type)) return getString(R.string.yiqixie_excel);
        return getString(R.string.create_folder);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new CreateFolderPresenter(this, new CreateItemInterface() {
            @Override
            public void onFolderCreated(FolderItem folderItem, SpaceLocation location) {
                // Both successes hand the new item to the presenter to finish with a result.
                presenter.finishWithResult(folderItem);
            }

            @Override
            public void onFileCreated(FileItem fileItem, SpaceLocation location, CreateType createType) {
                presenter.finishWithResult(fileItem);
            }

            @Override
            public void onCreateFailed(final NetworkException exception, String name, CreateType createType) {
                // Re-enables the confirm button that submit disabled so the user can try again;
                // the button change is posted to the UI thread.
                handleError(exception);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        confirmButton.setEnabled(true);
                    }
                });
            }
        });
        selectedLocation = presenter.getLocation();
        setContentView(buildContentView());
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private View buildContentView() {
        // The page title is computed after the presenter exists, so it already reflects the create
        // type.
        NameInputPage page = new NameInputPage(this, getPageTitle(), dp(8), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        LinearLayout root = page.root;
        confirmButton = page.confirmButton;
        nameInput = page.nameInput;
        nameInput.setHint(R.string.please_input_file_name);

        // The location list, its delegate and its adapter exist only when this branch runs;
        // selectLocation is reached only from its rows, so it never sees them null.
        if (presenter.isPendingCreate() || selectedLocation == null) {
            TextView locationTitle = new TextView(this);
            locationTitle.setPadding(dp(16), dp(14), dp(16), dp(6));
            locationTitle.setTextColor(ContextCompat.getColor(this, R.color.apapter_item_subtitle));
            locationTitle.setText(R.string.current_folder);
            root.addView(locationTitle);

            RecyclerView locationList = new RecyclerView(this);
            locationList.setId(R.id.list);
            locationList.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
            locationList.setLayoutManager(new LinearLayoutManager(this));
            locationDelegate = new FileLocationSelectDelegate<SpaceLocation, SpaceLocation>(this) {
                @Override
                protected void bindItem(final SpaceLocation item, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
                    super.bindItem(item, position, holder, payloads);
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectLocation(item);
                        }
                    });
                }
            };
            locationAdapter = new ListDelegationAdapter<SpaceLocation>();
            locationAdapter.addDelegate(locationDelegate);
            List<SpaceLocation> locations = new ExtersionHistoryProcessor(this).getLocations(null, HISTORY_LENGTH);
            // With no location from the presenter the first history entry is preselected; with no
            // history it stays null and submit stops with a message.
            if (selectedLocation == null && !locations.isEmpty()) {
                selectedLocation = locations.get(0);
            }
            locationDelegate.setSelectedLocation(selectedLocation);
            locationAdapter.setItems(locations);
            locationList.setAdapter(locationAdapter);
            // Height 0 with weight 1 lets the list fill the space under the input.
            root.addView(locationList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        return root;
    }

    private void selectLocation(SpaceLocation location) {
        selectedLocation = location;
        // The delegate draws the highlight, so the whole list is redrawn to move it.
        locationDelegate.setSelectedLocation(location);
        locationAdapter.notifyDataSetChanged();
    }

    private void submit() {
        // The name is trimmed before it is checked, so a name made only of spaces is checked as
        // empty.
        String name = nameInput.getText().toString().trim();
        if (!presenter.validateName(name)) {
            return;
        }
        if (selectedLocation == null) {
            MessageToast.show(this, getString(R.string.current_list_empty));
            return;
        }
        if (presenter.isPendingCreate()) {
            // Remembered before the request; CreateFolderPresenter drops it again on failure.
            ExtersionHistoryProcessor.addLocation(this, selectedLocation);
        }
        // The presenter gets the chosen location only at submit time; tapping rows does not change
        // it.
        presenter.setLocation(selectedLocation);
        // Stays disabled until a failure re-enables it, so repeated taps can't start a second
        // create while one is running.
        confirmButton.setEnabled(false);
        hideKeyboard();
        presenter.createItem(name);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null && nameInput != null) {
            imm.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Focus returns to the name field only while it is empty.
        if (nameInput != null && TextUtils.isEmpty(nameInput.getText())) {
            nameInput.requestFocus();
        }
    }
}
