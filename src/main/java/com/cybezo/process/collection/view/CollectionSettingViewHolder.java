/*
 * Drives the settings form for a file collection. One holder wraps a bound layout and fills it in
 * one of three modes: editing a launched process, initiating a new one, or starting one whose
 * options are fixed. The owner supplies listeners for confirm, deadline, description, title
 * changes and the two anonymity rows. The holder itself keeps the deadline label, the clear and
 * edit icons, the check marks and the contact selector in step with each other. The constructor
 * must run first, because it binds the annotated view fields that every other method reads.
 */
package com.cybezo.process.collection.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybezo.baseutils.SpannableHelper;
import com.cybezo.baseutils.TimeUtils;
import com.cybezo.folderlist.holder.holdertools.ItemHolderTools;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.process.CollectionProcess;
import com.cybezo.ruijie.R;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;

public class CollectionSettingViewHolder {
    /**
     * Cap on title characters, applied as a LengthFilter by each bind method. setFilters replaces
     * any filters already on the field, so a filter a caller added earlier is dropped on every
     * bind.
     */
    private final int maxTitleLength = 30;
    @ViewBind(id = R.id.btn_close)
    ImageView ivClose;
    @ViewBind(id = R.id.iv_folder)
    private ImageView ivFolder;
    @ViewBind(id = R.id.tv_folder_name)
    private TextView tvFolderName;
    @ViewBind(id = R.id.tv_confirm)
    private TextView tvConfirm;
    @ViewBind(id = R.id.iv_anyone)
    ImageView ivAnyone;
    @ViewBind(id = R.id.iv_not_anyone)
    ImageView ivNotAnyone;
    @ViewBind(id = R.id.ll_deadline)
    private LinearLayout llDeadline;
    @ViewBind(id = R.id.tv_deadline)
    TextView tvDeadline;
    @ViewBind(id = R.id.fl_confirm)
    private FrameLayout flConfirm;
    @ViewBind(id = R.id.rl_anyone)
    private RelativeLayout rlAnyone;
    @ViewBind(id = R.id.rl_not_anyone)
    private RelativeLayout rlNotAnyone;
    @ViewBind(id = R.id.et_title)
    private EditText etTitle;
    @ViewBind(id = R.id.iv_deadline_edit)
    ImageView ivDeadlineEdit;
    @ViewBind(id = R.id.ll_description)
    private LinearLayout llDescription;
    @ViewBind(id = R.id.tv_description)
    private TextView tvDescription;
    @ViewBind(id = R.id.ll_contact_select)
    LinearLayout llSelector;
    Context context;
    @ViewBind(id = R.id.tv_participant_desc)
    private TextView tvParticipantDesc;
    @ViewBind(id = R.id.fl_divider)
    private FrameLayout flDivider;


    public CollectionSettingViewHolder(Context context, View itemView) {
        this.context = context;
        // Every line below reads the @ViewBind fields, so this call has to come before them.
        ViewBinder.bind(this, itemView);
        // The description line is the members text, a space, then the highlight text, and only the
        // highlight part is recoloured. For example, strings "Members" and "(info)" give "Members
        // (info)" with just "(info)" in the fixed colour.
        String highlight = this.context.getString(R.string.info_of_collection_members);
        String source = this.context.getString(R.string.members_of_collection) + " " + highlight;
        SpannableHelper.colorPartOfText(tvParticipantDesc, highlight,
                source, Color.parseColor("#76828f"));
        // Default clear action, which only resets the label and swaps the icons.
        // setDeadlineClearListener replaces it, since a view holds a single click listener, with a
        // version that also notifies the caller.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvDeadline.setText(CollectionSettingViewHolder.this.context.getString(R.string.none));
                ivClose.setVisibility(View.GONE);
                ivDeadlineEdit.setVisibility(View.VISIBLE);
            }
        });
        ViewCompat.setElevation(flConfirm, context.getResources().getDimension(R.dimen.bottom_btn_elevation));
    }


    public void setConfirmClickListener(View.OnClickListener listener) {
        flConfirm.setClickable(true);
        flConfirm.setOnClickListener(listener);
    }

    public void bindLaunchedProcess(CollectionProcess process, BaseItem item) {
        etTitle.setEnabled(true);
        etTitle.setText(process.name);
        etTitle.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxTitleLength)});
        setFolderIcon(item == null ? process.item : item);
        setDescription(process.description);
        // An expired value of zero or below means no deadline. The clear icon and the edit icon
        // are kept mutually exclusive here and in every other deadline path of this holder.
        if (process.expired <= 0) {
            tvDeadline.setText(context.getString(R.string.none));
            ivDeadlineEdit.setVisibility(View.VISIBLE);
            ivClose.setVisibility(View.GONE);
        } else {
            // expired is multiplied by 1000 before formatting, while setDeadline formats its
            // argument as given. For example, expired 5 is formatted as 5000.
            tvDeadline.setText(TimeUtils.formatDateTime(process.expired * 1000));
            ivDeadlineEdit.setVisibility(View.GONE);
            ivClose.setVisibility(View.VISIBLE);
        }
        // A launched process keeps its anonymity choice, so both rows stop responding and only the
        // chosen row is shown.
        rlAnyone.setClickable(false);
        rlNotAnyone.setClickable(false);
        // The name always comes from process.item, even when item is passed for the icon, so
        // process.item must be non-null in all three bind methods.
        tvFolderName.setText(process.item.name);
        tvConfirm.setText(context.getString(R.string.save));
        // An anonymous process hides the contact selector and the divider; otherwise the
        // not-anyone row, the divider and the selector are shown.
        if (process.is_anonymous) {
            rlAnyone.setVisibility(View.VISIBLE);
            ivAnyone.setVisibility(View.VISIBLE);
            rlNotAnyone.setVisibility(View.GONE);
            flDivider.setVisibility(View.GONE);
            llSelector.setVisibility(View.GONE);
        } else {
            rlAnyone.setVisibility(View.GONE);
            rlNotAnyone.setVisibility(View.VISIBLE);
            flDivider.setVisibility(View.VISIBLE);
            ivNotAnyone.setVisibility(View.VISIBLE);
            llSelector.setVisibility(View.VISIBLE);
        }
    }

    public void bindInitiateProcess(CollectionProcess process, BaseItem item) {
        etTitle.setEnabled(true);
        // Only a hint is set, not text, so the title starts empty for a new process.
        etTitle.setHint(context.getString(R.string.process_title_hint));
        etTitle.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxTitleLength)});
        setFolderIcon(item == null ? process.item : item);
        // The rows stay clickable here, so the handlers from setAnyoneClickListener and
        // setNotAnyoneClickListener can switch the choice later.
        rlAnyone.setClickable(true);
        rlNotAnyone.setClickable(true);
        tvDeadline.setText(context.getString(R.string.none));
        tvFolderName.setText(process.item.name);
        tvConfirm.setText(context.getString(R.string.initiate_collection));
        setDescription(process.description);
        // The check marks toggle between VISIBLE and INVISIBLE rather than GONE, so each mark
        // keeps its space while only one is shown.
        if (process.is_anonymous) {
            ivAnyone.setVisibility(View.VISIBLE);
            ivNotAnyone.setVisibility(View.INVISIBLE);
            llSelector.setVisibility(View.GONE);
        } else {
            ivAnyone.setVisibility(View.INVISIBLE);
            ivNotAnyone.setVisibility(View.VISIBLE);
            llSelector.setVisibility(View.VISIBLE);
        }
        ivDeadlineEdit.setVisibility(View.VISIBLE);
        ivClose.setVisibility(View.GONE);
    }

    public void setDescription(String description) {
        tvDescription.setText(description);
    }

    /**
     * Takes a value already in the form TimeUtils.formatDateTime expects, unlike
     * bindLaunchedProcess, and switches to the clear icon.
     */
    public void setDeadline(long deadline) {
        tvDeadline.setText(TimeUtils.formatDateTime(deadline));
        ivClose.setVisibility(View.VISIBLE);
        ivDeadlineEdit.setVisibility(View.GONE);
    }

    public void addTitleWatcher(TextWatcher textWatcher) {
        etTitle.addTextChangedListener(textWatcher);
    }

    /**
     * The caller's listener runs before the check marks and selector change, so it sees the view
     * in its previous state.
     */
    public void setNotAnyoneClickListener(final View.OnClickListener listener) {
        rlNotAnyone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                ivAnyone.setVisibility(View.INVISIBLE);
                ivNotAnyone.setVisibility(View.VISIBLE);
                llSelector.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Mirror of setNotAnyoneClickListener: after the caller's listener runs, the anyone mark shows
     * and the contact selector is removed from the layout.
     */
    public void setAnyoneClickListener(final View.OnClickListener clickListener) {
        rlAnyone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClick(v);
                ivAnyone.setVisibility(View.VISIBLE);
                ivNotAnyone.setVisibility(View.INVISIBLE);
                llSelector.setVisibility(View.GONE);
            }
        });
    }

    public void setFolderIcon(BaseItem item) {
        ItemHolderTools.bindIcon(context, item, ivFolder);
    }

    /**
     * Only the text colour changes. flConfirm stays clickable, so the confirm listener still fires
     * and must check the state itself.
     */
    public void setConfirmEnabled(boolean enabled) {
        if (enabled) {
            tvConfirm.setTextColor(ContextCompat.getColor(context, R.color.application_theme_color));
        } else {
            tvConfirm.setTextColor(Color.parseColor("#dbdcdd"));
        }
    }

    public void setDeadlineClickListener(final View.OnClickListener listener) {
        llDeadline.setOnClickListener(listener);
    }

    /**
     * The clear icon first resets the deadline text and icons, then runs the caller's listener,
     * which drops the deadline value.
     */
    public void setDeadlineClearListener(final View.OnClickListener listener) {
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvDeadline.setText(context.getString(R.string.none));
                ivClose.setVisibility(View.GONE);
                ivDeadlineEdit.setVisibility(View.VISIBLE);
                listener.onClick(v);
            }
        });
    }

    /**
     * Same layout as bindLaunchedProcess, but the deadline always starts at none and the button
     * shows the launch string.
     */
    public void bindStartCollection(CollectionProcess process, BaseItem item) {
        etTitle.setEnabled(true);
        etTitle.setText(process.name);
        etTitle.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxTitleLength)});
        setFolderIcon(item == null ? process.item : item);
        //cannot change the settings when initiate the process
        rlAnyone.setClickable(false);
        rlNotAnyone.setClickable(false);
        tvDeadline.setText(context.getString(R.string.none));
        tvFolderName.setText(process.item.name);
        tvConfirm.setText(context.getString(R.string.lauch_collection));
        setDescription(process.description);
        if (process.is_anonymous) {
            rlAnyone.setVisibility(View.VISIBLE);
            ivAnyone.setVisibility(View.VISIBLE);
            rlNotAnyone.setVisibility(View.GONE);
            flDivider.setVisibility(View.GONE);
            llSelector.setVisibility(View.GONE);
        } else {
            rlAnyone.setVisibility(View.GONE);
            rlNotAnyone.setVisibility(View.VISIBLE);
            flDivider.setVisibility(View.VISIBLE);
            ivNotAnyone.setVisibility(View.VISIBLE);
            llSelector.setVisibility(View.VISIBLE);
        }
        ivDeadlineEdit.setVisibility(View.VISIBLE);
        ivClose.setVisibility(View.GONE);
    }

    public void setDescriptionClickListener(View.OnClickListener listener) {
        llDescription.setOnClickListener(listener);
    }
}
