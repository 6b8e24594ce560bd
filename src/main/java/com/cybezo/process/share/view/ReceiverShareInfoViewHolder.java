/*
 * Binds the widgets of a screen for receiving a shared item and switches among its three content
 * panels: password entry, item details and invalid share. The constructor injects every annotated
 * widget through ViewBinder, and all other methods work on those fields. A caller toggles between
 * the loading view and the share area, fills the header with bindShareProcess, and picks a panel
 * with showPasswordPanel, showItemState or showInvalidPanel. showWrongPassword reopens the
 * password panel with an error row. Click handlers for confirm, open or preview, save,
 * collaboration and title come from outside, and getPassword reads the typed text back.
 */
package com.cybezo.process.share.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.baseutils.FileIconUtils;
import com.cybezo.baseutils.SpannableHelper;
import com.cybezo.baseutils.TimeUtils;
import com.cybezo.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.PreviewType;
import com.cybezo.model.process.ShareProcess;
import com.cybezo.ruijie.R;
import com.cybezo.utils.SystemHelper;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;

public class ReceiverShareInfoViewHolder {
    @ViewBind(R.id.ll_in_collab)
    private View llInCollab;
    @ViewBind(R.id.tv_in_collab)
    private TextView tvInCollab;
    @ViewBind(R.id.tv_serial_number)
    private TextView tvSerialNum;
    @ViewBind(R.id.tv_title)
    private TextView tvTitle;
    @ViewBind(R.id.tv_time)
    private TextView tvTime;
    @ViewBind(R.id.tv_msg)
    private TextView tvMsg;
    @ViewBind(R.id.panel_file)
    private View panel_file;
    @ViewBind(R.id.panel_invalid)
    private View panel_invalid;
    @ViewBind(R.id.panel_password)
    private View panel_password;
    @ViewBind(R.id.password)
    EditText password;
    @ViewBind(R.id.confirmpwd)
    Button confirmPwd;
    @ViewBind(R.id.viewfile)
    private Button viewFile;
    @ViewBind(R.id.save_file)
    private View saveFile;
    @ViewBind(R.id.ll_wrong_psw)
    private View ll_wrong_psw;
    @ViewBind(R.id.name)
    private TextView tvName;
    @ViewBind(R.id.file_preview)
    private ImageView file_preview;
    @ViewBind(R.id.loading)
    private View mLoading;
    @ViewBind(R.id.share_content)
    private View shareInfoArea;
    @ViewBind(R.id.iv_view_psw)
    private View iv_view_psw;
    /**
     * Used to resolve strings for the title and collaboration sentence and to reach the image
     * loader singleton.
     */
    private Context context;

    public ReceiverShareInfoViewHolder(Context context, View activityContentView) {
        this.context = context;
        ViewBinder.bind(this, activityContentView);
    }

    /**
     * Resets the password UI to its starting state and wires two input behaviours. It hides the
     * password, invalid and wrong-password views but leaves panel_file as it was. Each call adds
     * another TextWatcher to the field and replaces the eye icon's listener.
     */
    public void initPasswordInput() {
        panel_password.setVisibility(View.GONE);
        panel_invalid.setVisibility(View.GONE);
        ll_wrong_psw.setVisibility(View.GONE);
        confirmPwd.setEnabled(true);
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Swaps the confirm button's background on every keystroke: any non-empty text
                // gets the blue rectangle shape and empty text the gray one. The button stays
                // enabled either way; only its look changes.
                if (!password.getText().toString().equals("")) {
                    confirmPwd.setBackgroundResource(R.drawable.bg_shape_blue_rectangle);
                } else {
                    confirmPwd.setBackgroundResource(R.drawable.bg_shape_gray_rectangle);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        iv_view_psw.setOnClickListener(new View.OnClickListener() {
            // Toggle state lives in this listener instance and is not read back from the EditText.
            // It starts false, so the first click switches the field to plain text.
            private boolean isShow = false;

            @Override
            public void onClick(View v) {
                if (isShow) {
                    password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    isShow = false;
                } else {
                    password.setInputType(InputType.TYPE_CLASS_TEXT);
                    isShow = true;
                }
                // Changing the input type can move the caret, so it is put back at the end of the
                // current text; for a 6-character password the selection becomes 6.
                CharSequence str = password.getText();
                if (str instanceof Spannable) {
                    Spannable spanText = (Spannable) str;
                    Selection.setSelection(spanText, str.length());
                }
            }
        });

    }

    public void setConfirmPwdClickListener(View.OnClickListener confirmClickListener) {
        confirmPwd.setOnClickListener(confirmClickListener);
    }

    /**
     * Fills the header with the owner name highlighted inside the title, plus serial number,
     * creation time and optional message. A null item takes the file wording, so only a non-null
     * folder gets the folder string.
     */
    public void bindShareProcess(ShareProcess shareProcess) {
        BaseItem baseItem = shareProcess.share_link.item;
        if (baseItem == null || !baseItem.isFolder()) {
            String title = shareProcess.share_link.owner.getName();
            SpannableHelper.setHighlightText(tvTitle, title, context.getString(
                            R.string.someone_share_file_to_you_with_blank,
                            shareProcess.share_link.owner.getName()),
                    Color.parseColor("#5a8dff"));
        } else {
            String title = shareProcess.share_link.owner.getName();
            SpannableHelper.setHighlightText(tvTitle, title, context.getString(
                            R.string.someone_share_folder_to_you_with_blank,
                            shareProcess.share_link.owner.getName()),
                    Color.parseColor("#5a8dff"));
        }
        tvSerialNum.setText(shareProcess.serial_number);
        // created is treated as seconds and scaled to milliseconds with 1000L, which forces long
        // arithmetic; 1500000000 becomes 1500000000000, a value too large for an int.
        tvTime.setText(TimeUtils.formatTime(shareProcess.created * 1000L));
        // A null or empty description hides the message row instead of leaving a blank line.
        if (!TextUtils.isEmpty(shareProcess.description)) {
            tvMsg.setText(shareProcess.description);
            tvMsg.setVisibility(View.VISIBLE);
        } else {
            tvMsg.setVisibility(View.GONE);
        }
    }

    public void setInCollabVisible(boolean visible) {
        llInCollab.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Reveals the error row first, then reuses showPasswordPanel so the field is refocused and the
     * keyboard raised again.
     */
    public void showWrongPassword() {
        ll_wrong_psw.setVisibility(View.VISIBLE);
        showPasswordPanel();
    }

    public void setViewFileClickListener(View.OnClickListener viewFileClickListener) {
        viewFile.setOnClickListener(viewFileClickListener);
    }

    /**
     * Chooses between the item panel and the invalid panel from is_valid; the password panel is
     * hidden in both cases. For a valid share it fills the button text, collaboration sentence,
     * name and preview image from the item. With a null item panel_file is still shown but keeps
     * whatever it last displayed.
     */
    public void showItemState(ShareProcess shareProcess) {
        DataTypes.SharedLink sharedLink = shareProcess.share_link;
        if (shareProcess.is_valid) {
            BaseItem item = sharedLink.item;
            if (item != null) {
                if (sharedLink.item.isFolder()) {
                    viewFile.setText(R.string.open);

                    String dest = context.getString(R.string.view_collab_folder);
                    // The highlighted link text is appended after a spacing string so
                    // setHighlightText can find and colour just that trailing part.
                    String result = context.getString(R.string.you_are_collaber_of_the_folder_you_could) +
                            context.getString(R.string.word_spacing) + dest;

                    SpannableHelper.setHighlightText(tvInCollab, dest, result, Color.parseColor("#5a8dff"));
                } else {
                    viewFile.setText(R.string.preview);

                    String dest = context.getString(R.string.view_collab_file);
                    String result = context.getString(R.string.you_are_collaber_of_the_file_you_could) +
                            context.getString(R.string.word_spacing) + dest;

                    SpannableHelper.setHighlightText(tvInCollab, dest, result, Color.parseColor("#5a8dff"));
                }
                tvName.setText(item.name);
                // The icon resource is computed once and serves as the thumbnail fallback or as
                // the image shown directly.
                int fileIconRes = ImageLoaderHelper.getFileIconRes(FileIconUtils.getIconType(item));
                // Only FileItem supplies a version key, so only it can request a 128 image
                // thumbnail; the id is parsed with Long.valueOf, which throws on a non-numeric
                // string.
                if (item instanceof FileItem) {
                    if (FileIconUtils.hasThumbnail(context, item)) {
                        ImageLoaderHelper.getInstance(context).displayFileThumbnail(file_preview,
                                ((FileItem) item).getFile_version_key(), Long.valueOf(item.id),
                                PreviewType.Category.image_128, fileIconRes);
                    } else {
                        // The single-argument loader call comes first and the type icon is then
                        // set directly, so the icon is what stays on screen.
                        ImageLoaderHelper.getInstance(context).displayImage(file_preview);
                        file_preview.setImageResource(fileIconRes);
                    }
                } else {//Folder
                    // Any item that is not a FileItem lands here and gets the personal folder
                    // icon; the earlier isFolder check does not affect this choice.
                    ImageLoaderHelper.getInstance(context).displayImage(file_preview);
                    file_preview.setImageResource(R.drawable.vector_type_folder_personal);
                }
            }
            panel_password.setVisibility(View.GONE);
            panel_file.setVisibility(View.VISIBLE);
            panel_invalid.setVisibility(View.GONE);
        } else {
            panel_password.setVisibility(View.GONE);
            panel_file.setVisibility(View.GONE);
            panel_invalid.setVisibility(View.VISIBLE);
        }
    }

    public void setSaveFileVisible(boolean visible) {
        saveFile.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * One of three mutually exclusive panel states, with showItemState and showInvalidPanel. It
     * also focuses the field and raises the soft keyboard.
     */
    public void showPasswordPanel() {
        panel_password.setVisibility(View.VISIBLE);
        panel_file.setVisibility(View.GONE);
        panel_invalid.setVisibility(View.GONE);
        password.requestFocus();
        SystemHelper.showSoftInput(password);
    }


    /**
     * Returns the typed text as it is, without trimming.
     */
    public String getPassword() {
        return password.getText().toString();
    }

    public void setSaveFileClickListener(View.OnClickListener saveFileClickListener) {
        saveFile.setOnClickListener(saveFileClickListener);
    }

    public void showInvalidPanel() {
        panel_password.setVisibility(View.GONE);
        panel_file.setVisibility(View.GONE);
        panel_invalid.setVisibility(View.VISIBLE);
    }

    public void setInCollabClickListener(View.OnClickListener onClickListener) {
        llInCollab.setOnClickListener(onClickListener);
    }

    /**
     * showShareInfoArea and showLoading are opposites: each shows one of the two views and hides
     * the other.
     */
    public void showShareInfoArea() {
        shareInfoArea.setVisibility(View.VISIBLE);
        mLoading.setVisibility(View.GONE);
    }

    public void setTitleClickListener(View.OnClickListener onClickListener) {
        tvTitle.setOnClickListener(onClickListener);
    }

    public void showLoading() {
        shareInfoArea.setVisibility(View.GONE);
        mLoading.setVisibility(View.VISIBLE);
    }
}
