package com.cybezo.model;

import com.cybezo.json.JSON;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.permission.Permissions;
import com.cybezo.model.user.Contact;

import java.io.Serializable;

/**
 * Share link for an item, with access, password, expiry and download settings.
 */
public class DataTypes$SharedLink implements Serializable {
        public long id;
        public long created_at;
        public long modified_at;
        public Contact owner;
        public String unique_name;
        private String url;
        public boolean disable_download;
        public Permissions[] permissions;

        public int view_count;
        public int preview_count;
        public int download_count_total;
        public BaseItem item;
        public int item_version;
        public boolean password_protected;
        public String access;
        public String password;
        public boolean password_is_plaintext;
        public int download_limit;
        public long due_time;
        public String customized_page_title;
        public boolean is_sharelink_download_limited;
        public String share_link_verification_code;


        public static DataTypes$SharedLink newInsatnce(String json) {
            return JSON.fromJson(json, DataTypes$SharedLink.class);
        }

        public boolean couldDownload() {
            // Needs item to be non-null; download is allowed only when neither the link nor the
            // item disables it.
            return !disable_download && !item.is_share_link_download_disabled;
        }

        public boolean is_share_link_download_disabled() {
            return item.is_share_link_download_disabled;
        }

        public boolean is_share_link_public_access_disabled() {
            return item.is_share_link_public_access_disabled;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof DataTypes$SharedLink) {
                DataTypes$SharedLink tmp = (DataTypes$SharedLink) o;
                // Links match by unique_name alone; a null unique_name on this side throws.
                // hashCode is not overridden to match.
                return unique_name.equals(tmp.unique_name);
            }
            return false;
        }

        public String getUrl(String baseUrl) {
            // Rebuilds and caches the url on every call, so the stored value follows the last
            // baseUrl passed.
            url = baseUrl + "/" + unique_name;
            return url;
        }

        public void setExpired() {
            // A due time of zero marks the link as expired.
            due_time = 0;
        }

    }
