/*
 * Edits an item's name in a NameInputPage and sends it to the server through
 * ItemOperatorHelper.updateItem. onCreate splits the current name, submit validates and rejoins
 * it, and the server callback either returns the renamed item and finishes or turns the confirm
 * button back on. An unchanged name closes the page without any request.
 */
package com.cybezo.folderlist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cybezo.creatfolder.NameInputPage;
import com.cybezo.dialog.toast.MessageToast;
import com.cybezo.folderlist.common.ItemOperatorHelper;
import com.cybezo.framework.BaseActivity;
import com.cybezo.model.item.BaseItem;
import com.cybezo.network.NetworkException;
import com.cybezo.ruijie.R;

/**
 * Renames a file or folder (extra "ItemInfo"). For a file only the part before the extension is
 * edited and the extension is kept. On success the renamed item goes back to the caller as
 * RESULT_OK with extra "ItemInfo" (request code 38, see CybezoRedirector.openRenameFile).
 */
public class RenameFileActivity extends BaseActivity {

    /** Characters the server does not accept in a file or folder name. */
    private static final String FORBIDDEN_CHARACTERS = "\\/?:*\"><|";

    /**
     * Set from the intent in onCreate, which finishes at once when it is missing, so the other
     * methods can rely on it.
     */
    private BaseItem item;
    private EditText nameInput;
    private Button confirmButton;
    /**
     * Suffix added back in submit; it stays empty for folders and for names without a usable dot.
     */
    private String extension = "";

    @Override
    public String getPageTitle() {
        return getString(R.string.rename);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        item = (BaseItem) getIntent().getSerializableExtra("ItemInfo");
        if (item == null) {
            finish();
            return;
        }
        // The page must exist before nameInput is used below.
        setContentView(buildContentView());
        String name = item.name != null ? item.name : "";
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps names starting with a dot whole: ".profile" has dot 0 and is edited as is,
        // while "a.b.txt" has dot 3, keeps ".txt" and shows "a.b".
        if (!item.isFolder() && dot > 0) {
            extension = name.substring(dot);
            name = name.substring(0, dot);
        }
        nameInput.setText(name);
        nameInput.setSelection(name.length());
    }

    private View buildContentView() {
        NameInputPage page = new NameInputPage(this, getPageTitle(), 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        nameInput = page.nameInput;
        confirmButton = page.confirmButton;
        return page.root;
    }

    /**
     * Static and package-level so it needs no activity; an empty name passes, which is why submit
     * checks emptiness first.
     */
    static boolean isValidName(String name) {
        for (int i = 0; i < name.length(); i++) {
            if (FORBIDDEN_CHARACTERS.indexOf(name.charAt(i)) >= 0) return false;
        }
        return true;
    }

    private void submit() {
        // Trimmed before the checks, so a name of spaces counts as empty; the extension is added
        // only after validation.
        String name = nameInput.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            MessageToast.show(this, getString(R.string.please_input_file_name));
            return;
        }
        if (!isValidName(name)) {
            MessageToast.show(this, getString(R.string.folder_name_cant_contain_characters) + "： \\ / ? : * \" > < |");
            return;
        }
        final String newName = name + extension;
        // Comparing with the full old name means an unchanged name ends the page without a result.
        if (newName.equals(item.name)) {
            finish();
            return;
        }
        // Blocks a second request while one runs; only onError enables it again, success closes
        // the page.
        confirmButton.setEnabled(false);
        ItemOperatorHelper.getInstance(this).updateItem(item.id, newName, item.isFolder(), new ItemOperatorHelper.OnItemOperatorCallback<BaseItem>() {
            @Override
            public void onSuccess(final BaseItem renamed) {
                // The result and finish are posted to the UI thread, whichever thread the callback
                // runs on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent data = new Intent();
                        // Falls back to the original item when the server gives none, so the
                        // caller always receives an item.
                        data.putExtra("ItemInfo", renamed != null ? renamed : item);
                        setResult(Activity.RESULT_OK, data);
                        finish();
                    }
                });
            }

            @Override
            public void onError(final NetworkException e) {
                handleError(e);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        confirmButton.setEnabled(true);
                    }
                });
            }
        });
    }
}
