package com.cybezo.model.message;

import java.util.List;

/**
 * Holds the review fields of a search hit, each possibly null when absent.
 */
public class MessageSearch$ReviewProcessMessage$ReviewMessageHint {
    public String review_info_description;
    public String review_info_name;
    public String review_info_serial_number_s;
    public String review_info_user_name_ik;
    public List<String> review_item_names;
}
