package com.cybezo.model;

import com.cybezo.model.item.FolderItem;

import java.io.Serializable;

/**
 * Invitation record linking a collaboration role to a folder.
 */
public class DataTypes$CollabFolderItemBundle implements Serializable {
        public long id;
        public String role;
        public FolderItem item;
        public String token;
        public int accepted;
        public long created_at;
        public long modified_at;
    }
