package com.cybezo.model;

import com.cybezo.model.item.BaseItem;

import java.util.ArrayList;

public class DataTypes$ItemMoveResponse extends DataTypes$SimpleResponse {
        public BaseItem new_parent;
        public ArrayList<BaseItem> files_and_folders;

        /**
         * Always returns a new non-null list, empty when no items came back.
         */
        public ArrayList<BaseItem> toItemList() {
            ArrayList<BaseItem> list = new ArrayList<>();
            if (files_and_folders != null) list.addAll(files_and_folders);
            return list;
        }
    }
