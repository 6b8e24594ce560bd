/*
 * A review node definition that adds its participants to the inherited definition id and type, and
 * compares and hashes on all three.
 */
package com.cybezo.model.process.review;

import com.cybezo.model.user.Contact;
import com.cybezo.utils.CalUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 审批节点
 */
public class ReviewNodeDefinition extends BaseReviewNode {
    private volatile int hashCode = 0;

    /**
     * 参与人
     */
    public List<Contact> users;

    public ReviewNodeDefinition() {
    }

    /**
     * Copies users into a new list, so later changes to the caller's list do not affect this node.
     */
    public ReviewNodeDefinition(int type, List<Contact> users) {
        this.type = type;
        this.users = new ArrayList<>();
        this.users.addAll(users);
    }


    @Override
    public boolean equals(Object o) {
        return o instanceof ReviewNodeDefinition && definition_id == ((ReviewNodeDefinition) o).definition_id && type == ((ReviewNodeDefinition) o).type && users.equals(((ReviewNodeDefinition) o).users);
    }


    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = 17;
            result = 31 * result + CalUtils.hashLong(definition_id);
            result = 31 * result + CalUtils.hashInt(type);
            // Users are folded in list order, matching List.equals, so the same contacts in a
            // different order usually hash differently.
            for (Contact user : users) {
                result = 31 * result + user.hashCode();
            }
            hashCode = result;
        }
        return result;
    }
}
