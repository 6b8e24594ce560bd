/*
 * Base activity for collaboration screens. onCreate reads the shared item and the current
 * collaborator from the intent and resolves the role. The role is kept across recreation as a name
 * string. returnResult hands the item back to the caller.
 */
package com.cybezo.collab;

import android.content.Intent;
import android.os.Bundle;

import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.model.collabrole.CollaberRole;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.user.Collaber;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseCollabActivity extends BaseActionBarActivity {
    /**
     * Starting role; it is kept when there is no saved state and no collaborator.
     */
    public CollaberRole role = CollaberRole.editor;
    public Collaber collaber;
    protected BaseItem item;

    /**
     * Keeps groups and departments when isGroup is true, or only individuals otherwise, then joins
     * their getInviterString values with ";"; for example, two individuals "a" and "b" give "a;b",
     * and no matches give null rather than "".
     */
    protected String buildInviterString(List<Collaber> collabers, boolean isGroup) {
        List<Collaber> inviters = new ArrayList<>();
        String inviterString = null;
        for (int i = 0; i < collabers.size(); i++) {
            if (isGroup) {
                if (collabers.get(i).isGroup() || collabers.get(i).isDepartment()) {
                    inviters.add(collabers.get(i));
                }
            } else {
                if (!collabers.get(i).isGroup() && !collabers.get(i).isDepartment()) {
                    inviters.add(collabers.get(i));
                }
            }
        }
        if (inviters.size() > 0) {
            StringBuilder builder = new StringBuilder("");
            for (int i = 0; i < inviters.size(); i++) {
                builder.append(inviters.get(i).getInviterString());
                if (i < inviters.size() - 1)
                    builder.append(";");
            }
            inviterString = builder.toString();
        }
        return inviterString;
    }

    /**
     * Returns the item under "ItemInfo" with RESULT_OK and closes the screen.
     */
    public void returnResult() {
        Intent data = new Intent();
        data.putExtra("ItemInfo", item);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        item = (BaseItem) getIntent().getSerializableExtra("ItemInfo");
        collaber = (Collaber) getIntent().getSerializableExtra("collaber_current");
        // A role restored from saved state is overridden below whenever a collaborator came with
        // the intent.
        if (savedInstanceState != null && savedInstanceState.containsKey("collaber_roles")) {
            role = CollaberRole.valueOf(savedInstanceState.getString("collaber_roles"));
        }
        if (collaber != null) {
            role = CollaberRole.create(collaber.final_role);
        }
        // Any role whose enum ordinal comes before editor is raised to editor, so this depends on
        // the order of CollaberRole's constants.
        if (role.ordinal() < CollaberRole.editor.ordinal())
            role = CollaberRole.editor;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stored as the enum name; onCreate reads it back with getString and CollaberRole.valueOf.
        outState.putSerializable("collaber_roles", role.name());
        super.onSaveInstanceState(outState);
    }
}
