/*
 * Binds one RecyclerView row to a department, group, contact or group contact, filling the name,
 * info line, label, tag, avatar and optional checkbox. Each bind overload first calls a base bind
 * that sets the common fields and hides the checkbox, then adds the checkbox state and click
 * wiring. The divider passed to every bind is stored and later returned to
 * ListDividerItemDecoration through getDividerDrawable. Each view setter null-checks its field, so
 * a layout without one of the IDs is skipped instead of failing. Avatars are delegated to
 * UserItemHolderTools.
 */
package com.cybezo.contacts.holder;

import adapterdelegates.ListDividerItemDecoration;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.baseutils.SpannableHelper;
import com.cybezo.department.model.ItemState;
import com.cybezo.folderlist.holder.holdertools.ItemHolderTools;
import com.cybezo.model.department.Department;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.Group;
import com.cybezo.model.user.GroupContact;
import com.cybezo.model.user.User;
import com.cybezo.ruijie.R;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;

public class ContactItemHolderV2 extends RecyclerView.ViewHolder implements ListDividerItemDecoration.DividerOperateInterface {
    /**
     * Taken from itemView, and used for strings and colour lookups in the name, tag and info
     * setters.
     */
    protected Context context;
    @ViewBind(id = R.id.tag)
    private TextView text_tag;
    @ViewBind(id = R.id.label, text = R.string.department_manager)
    private TextView text_label;
    @ViewBind(id = R.id.info_label)
    private TextView infoLabel;
    @ViewBind(id = R.id.name)
    private TextView name;
    @ViewBind(id = R.id.image)
    private ImageView icon;
    /**
     * Holds the divider given by the latest bind call; getDividerDrawable returns it.
     */
    private Drawable defaultDrawable;
    @ViewBind(id = R.id.info)
    private TextView info;
    /**
     * Package-private, unlike the other bound views. Its visibility decides both isChecked and
     * whether a row click toggles it.
     */
    @ViewBind(id = R.id.radioSelected)
    CheckBox checkBox;
    @ViewBind(id = R.id.icon_area)
    private View iconArea;
    @ViewBind(id = R.id.image_text)
    private TextView iconText;
    @ViewBind(id = R.id.background)
    private View background;


    public ContactItemHolderV2(View itemView) {
        super(itemView);
        context = itemView.getContext();
        // Fills every @ViewBind field from itemView, including the department_manager text on the
        // label, before any bind call runs.
        ViewBinder.bind(this, itemView);
    }

    /**
     * The position is ignored. Every row gets whichever drawable was last passed as divider.
     */
    @Override
    public Drawable getDividerDrawable(int position) {
        return defaultDrawable;
    }

    public void setIconDrawable(Drawable defaultDrawable) {
        this.defaultDrawable = defaultDrawable;
    }

    /**
     * Base department bind: a fixed department icon, the name with no include-me suffix, the
     * member count in the info line, the checkbox hidden and the label hidden.
     */
    public void bindDepartment(Department department, Drawable divider) {
        bindIconResource(R.drawable.vector_circle_department);
        setName(department.getName(), false);
        setInfo(itemView.getResources().getString(R.string.member_by_count, department.getUser_count()));
        setCheckVisible(false);
        setIconDrawable(divider);
        setLabel(null);
    }

    /**
     * The row itself is made non-clickable and only the icon area receives the listener.
     */
    public void bindDepartment(Department department, Drawable divider, View.OnClickListener onClickListener) {
        bindDepartment(department, divider);
        setCheckVisible(false);
        itemView.setClickable(false);
        if (iconArea != null)
            iconArea.setOnClickListener(onClickListener);
    }

    /**
     * The checkbox, its enabled state and the row's enabled state all follow editable, so a
     * non-editable row can be neither toggled nor clicked.
     */
    public void bindDepartment(Department department, Drawable divider, boolean checked, boolean editable, View.OnClickListener onClickListener) {
        bindDepartment(department, divider);
        setCheckVisible(true);
        setChecked(checked);
        setCheckEnabled(editable);
        itemView.setEnabled(editable);
        if (iconArea != null)
            iconArea.setOnClickListener(onClickListener);
    }

    /**
     * state is a packed ItemState value. A locked item shows its checkbox disabled and dimmed even
     * when it is enabled, while the row's own enabled flag follows only isEnabled.
     */
    public void bindContactState(Contact contact, Drawable divider, int state, boolean isCurrent, View.OnClickListener onClickListener) {
        bindContact(contact, isCurrent, divider);
        setChecked(ItemState.isChecked(state));
        setCheckEnabled(ItemState.isEnabled(state) && !ItemState.isLocked(state));
        ItemHolderTools.setViewsDimmed(ItemState.isLocked(state), itemView);
        itemView.setEnabled(ItemState.isEnabled(state));
        if (iconArea != null)
            iconArea.setOnClickListener(onClickListener);
    }

    /**
     * Base contact bind. The info line depends on the login type: phone logins show the phone
     * number or a not-public string, email logins show the email, and all others show the login.
     */
    public void bindContact(Contact contact, boolean isCurrent, Drawable divider) {
        setIconDrawable(divider);
        setName(contact.getName(), contact.is_active(), isCurrent);
        bindUser(contact);
        String infoString;
        if (contact.isLoginByPhone()) {
            if (contact.is_phone_public()) {
                infoString = contact.getPhone();
            } else {
                infoString = context.getString(R.string.phone_not_public);
            }
        } else if (contact.isLoginByEmail()) {
            String email = contact.getEmail();
            // A null email falls back to the login and is written back into the contact, so later
            // readers of this same Contact see the fallback value too.
            if (email == null) email = contact.getLogin();
            contact.setEmail(email);
            infoString = email;
        } else {
            infoString = contact.getLogin();
        }
        setInfo(infoString);
        setCheckVisible(false);
        setLabel(null);
    }


    /**
     * The same pattern as the department overload: the row is not clickable and only the icon area
     * reacts.
     */
    public void bindContact(Contact contact, boolean isCurrent, Drawable divider, View.OnClickListener onClickListener) {
        bindContact(contact, isCurrent, divider);
        setCheckVisible(false);
        itemView.setClickable(false);
        if (iconArea != null)
            iconArea.setOnClickListener(onClickListener);
    }

    /**
     * An empty string, like null, makes setLabel hide the label, so showMng false removes any
     * manager label left over from a recycled row.
     */
    public void bindContact(Contact contact, boolean isCurrent, boolean showMng, Drawable divider) {
        bindContact(contact, isCurrent, divider);
        setIconDrawable(divider);
        setLabel(showMng ? context.getString(R.string.department_manager) : "");
    }

    /**
     * Unlike the other bindContactState, this one installs a row click that flips the checkbox,
     * but only while the checkbox is on screen.
     */
    public void bindContactState(Contact contact, boolean isCurrent, boolean isManager, Drawable divider, int state, View.OnClickListener onClickListener) {
        bindContact(contact, isCurrent, isManager, divider);
        setChecked(ItemState.isChecked(state));
        setCheckEnabled(ItemState.isEnabled(state) && !ItemState.isLocked(state));
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isShown also requires the ancestors to be visible, so a row inside a hidden
                // parent never toggles.
                if (checkBox != null && checkBox.isShown())
                    updateCheckedState(!isChecked());
            }
        });
        itemView.setEnabled(ItemState.isEnabled(state));
        ItemHolderTools.setViewsDimmed(ItemState.isLocked(state), itemView);
        if (iconArea != null)
            iconArea.setOnClickListener(onClickListener);
    }

    public void bindGroup(Group group, Drawable divider) {
        bindIconResource(R.drawable.vector_circle_group);
        // The group's current-user flag becomes the include-me suffix, not the me suffix used for
        // contacts.
        setName(group.getName(), group.isCurrent_user());
        setInfo(itemView.getResources().getString(R.string.member_by_count, group.getUser_count()));
        setCheckVisible(false);
        setIconDrawable(divider);
        setLabel(null);
    }

    public void bindGroup(Group group, Drawable divider, View.OnClickListener onClickListener) {
        bindGroup(group, divider);
        setCheckVisible(false);
        itemView.setClickable(false);
        if (iconArea != null)
            iconArea.setOnClickListener(onClickListener);
    }

    /**
     * Group counterpart of the editable department bind, with the same checkbox and enabled rules.
     */
    public void bindGroup(Group group, Drawable divider, boolean checked, boolean editable, View.OnClickListener onClickListener) {
        bindGroup(group, divider);
        setCheckVisible(true);
        setChecked(checked);
        setCheckEnabled(editable);
        itemView.setEnabled(editable);
        if (iconArea != null)
            iconArea.setOnClickListener(onClickListener);
    }

    /**
     * Matches bindContact line for line, including the email write-back, except that the label
     * shows the group-admin text for admins and is hidden otherwise.
     */
    public void bindGroupContact(GroupContact contact, boolean isCurrent, Drawable divider) {
        setIconDrawable(divider);
        setName(contact.getName(), contact.is_active(), isCurrent);
        bindUser(contact);
        String infoString;
        if (contact.isLoginByPhone()) {
            if (contact.is_phone_public()) {
                infoString = contact.getPhone();
            } else {
                infoString = context.getString(R.string.phone_not_public);
            }
        } else if (contact.isLoginByEmail()) {
            String email = contact.getEmail();
            if (email == null) email = contact.getLogin();
            contact.setEmail(email);
            infoString = email;
        } else {
            infoString = contact.getLogin();
        }
        setInfo(infoString);
        setCheckVisible(false);
        setLabel(contact.is_group_admin() ? context.getString(R.string.group_admin) : null);
    }

    protected void bindUser(User user) {
        UserItemHolderTools.bindUser(icon, iconText, user);
    }

    /**
     * Reports unchecked whenever the checkbox is missing or not VISIBLE, so a hidden box never
     * counts as checked.
     */
    private boolean isChecked() {
        return (checkBox == null || checkBox.getVisibility() != View.VISIBLE)
                ? false
                : (checkBox.isChecked());
    }

    /**
     * The row background follows the checked state, so both must change together; a setChecked
     * call is how they stay in step.
     */
    private void updateCheckedState(boolean checked) {
        if (checkBox != null)
            checkBox.setChecked(checked);
        if (background != null) {
            background.setBackgroundResource(checked ? R.color.item_checked_background : R.drawable.listview_item_bg);
        }
    }

    /**
     * Routes the text into the tag view, not the name view, where the suffixes are coloured.
     */
    protected void setName(String text) {
        setTag(text, null, null);
    }

    /**
     * The name view gets the plain name, and the suffixes go to the tag view. For example, the
     * current user who is inactive gets a grey name and the tag me_with_bracket followed by
     * not_active_with_bracket. Both are coloured by setTag: me in the theme colour, and not-active
     * only if it matches one of the three fixed keywords.
     */
    public void setName(String text, boolean isActive, boolean isCurrent) {
        // An empty String array picks the varargs overload and leaves the name unchanged, with no
        // tags appended.
        setName(text, new String[0]);
        setNameColor(isActive ? R.color.black : R.color.apapter_item_subtitle);
        StringBuilder builder = new StringBuilder();
        if (isCurrent) builder.append(context.getString(R.string.me_with_bracket));
        if (!isActive)
            builder.append(context.getString(R.string.not_active_with_bracket));
        // An empty builder makes setTag hide the tag view, which clears a suffix left over from a
        // recycled row.
        setName(builder.toString());
    }

    public void setName(String text, boolean isIncludeMe) {
        setName(text, new String[0]);
        StringBuilder builder = new StringBuilder();
        if (isIncludeMe)
            builder.append(context.getString(R.string.include_me_with_bracket));
        setName(builder.toString());
    }

    protected void bindIconResource(int iconId) {
        UserItemHolderTools.bindIconResource(icon, iconText, iconId);
    }

    /**
     * A null tagArray sets text as is, even null. Otherwise a null or empty text becomes "" and
     * each tag is appended in order.
     */
    protected void setName(String text, String... tagArray) {
        if (name != null) {
            if (tagArray == null) {
                name.setText(text);
            } else {
                StringBuilder builder = new StringBuilder(TextUtils.isEmpty(text) ? "" : text);
                for (String s : tagArray) {
                    builder.append(s);
                }
                name.setText(builder.toString());
            }
        }
    }

    protected void setNameColor(int colorId) {
        if (name != null) {
            name.setTextColor(ContextCompat.getColor(context, colorId));
        }
    }

    protected void setLabel(String text) {
        if (text_label != null) {
            if (TextUtils.isEmpty(text)) {
                text_label.setVisibility(View.GONE);
            } else {
                text_label.setVisibility(View.VISIBLE);
                text_label.setText(text);
            }
        }
    }

    /**
     * Colours keyword matches in keywords through SpannableHelper. The three built-in bracket
     * keywords always come first, and the caller's extras follow them.
     */
    protected void setTag(String keywords, String[] array, int[] colors) {
        if (text_tag != null) {
            if (TextUtils.isEmpty(keywords)) {
                text_tag.setVisibility(View.GONE);
            } else {
                text_tag.setVisibility(View.VISIBLE);

                // The array size is 3 plus the number of extras: two extra keywords give a length
                // of 5, with the extras at indices 3 and 4.
                String[] keyArray = new String[3 + (array == null ? 0 : array.length)];
                int[] colorArray = new int[3 + (colors == null ? 0 : colors.length)];

                keyArray[0] = context.getString(R.string.not_accepted_with_bracket);
                keyArray[1] = context.getString(R.string.me_with_bracket);
                keyArray[2] = context.getString(R.string.include_me_with_bracket);

                colorArray[0] = ContextCompat.getColor(context, R.color.user_not_accessed_text);
                colorArray[1] = ContextCompat.getColor(context, R.color.application_theme_color);
                colorArray[2] = ContextCompat.getColor(context, R.color.application_theme_color);

                if (array != null) {
                    System.arraycopy(array, 0, keyArray, 3, array.length);
                }

                if (colors != null) {
                    // Colour i is copied to index 3+i, the same offset as keyword i, so keywords
                    // and colours pair by position.
                    System.arraycopy(colors, 0, colorArray, 3, colors.length);
                }

                CharSequence sequence = SpannableHelper.colorKeywords(keywords, keyArray, colorArray);
                text_tag.setText(sequence);
            }
        }
    }

    /**
     * updateCheckedState checks for null itself, but this outer check means the background is left
     * alone for layouts without a checkbox.
     */
    public void setChecked(boolean checked) {
        if (checkBox != null) {
            updateCheckedState(checked);
        }
    }

    protected void setInfo(String info) {
        if (this.info != null)
            this.info.setText(info);
    }

    public void setCheckEnabled(boolean enabled) {
        if (checkBox != null)
            checkBox.setEnabled(enabled);
    }

    protected void setInfoLabel(String text) {
        if (infoLabel != null) {
            if (TextUtils.isEmpty(text)) {
                infoLabel.setVisibility(View.GONE);
            } else {
                infoLabel.setVisibility(View.VISIBLE);
                infoLabel.setText(text);
            }
        }
    }

    /**
     * GONE rather than INVISIBLE, so a hidden checkbox takes no room and isChecked reports false.
     */
    public void setCheckVisible(boolean visible) {
        if (checkBox != null) checkBox.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
