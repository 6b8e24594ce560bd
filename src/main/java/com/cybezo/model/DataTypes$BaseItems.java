package com.cybezo.model;

import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FolderItem;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Page of listed items plus flags about the folder they came from.
 */
public class DataTypes$BaseItems implements Serializable, Cloneable {
        private static final long serialVersionUID = -1570462629251896525L;
        public ArrayList<BaseItem> items;
        public int page_count;
        /**
         * Filled from either JSON key, so both response shapes land here.
         */
        @SerializedName(value = "children_count", alternate = "total_count")
        public int children_count;
        public boolean is_owned_collab_folder;// 表明要取的folderitem是一个我构建的协作文件夹
        public boolean is_invited_collab_folder;
        public boolean is_external_collab_folder; // 表明自己是外部协作用户

        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        public ArrayList<BaseItem> getItems() {
            return getItems(false);
        }

        /**
         * Returns a fresh list, or null when items is null; with onlyFolder, non-folder items are
         * dropped and order is kept.
         */
        public ArrayList<BaseItem> getItems(boolean onlyFolder) {
            ArrayList<BaseItem> list = null;
            if (items != null) {
                list = new ArrayList<>();
                for (BaseItem baseItem : items) {
                    if (baseItem instanceof FolderItem) {
                        list.add(baseItem);
                    } else if (!onlyFolder) {
                        list.add(baseItem);
                    }
                }
            }
            return list;
        }
    }
