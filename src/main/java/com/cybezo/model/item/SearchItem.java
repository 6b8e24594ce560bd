/*
 * Turns one JSON search hit into a SearchItem in two passes over the same object. First the whole
 * element is handed to the Gson context as a BaseItem and stored through setItem. Then the
 * search-only keys are read with the JSON helpers into the public fields. Highlighted tags are
 * filtered down to the highlighted ones, and the last action's type and user come from the nested
 * action_status object. The item is reached only through getItem and setItem, while the other
 * fields are public and set directly.
 */
package com.cybezo.model.item;

import android.text.TextUtils;

import com.cybezo.json.JSON;
import com.cybezo.model.Tag;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.ListIterator;

/**
 * A file search hit: the item found, plus the search-only fields (highlighted name, description
 * and tags, the matched content, and the last action on the item).
 */
public class SearchItem implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Holds the fields common to all items; the deserializer fills it before reading any search
     * field.
     */
    private BaseItem item;
    public String content;
    public String highlighted_name;
    public String highlighted_description;
    public List<Tag> highlighted_tags;
    public int hit_num;
    public String hit_word;
    public String action_type;
    /**
     * Highlighted name of the user of the last action.
     */
    public String action_user;

    public BaseItem getItem() {
        return item;
    }

    public void setItem(BaseItem item) {
        this.item = item;
    }

    /**
     * Builds a search hit by reading the common item fields first, then layering the search-only
     * fields from the same JSON object on top.
     */
    public static class SearchItemJsonDeserializer implements JsonDeserializer<SearchItem> {
        @Override
        public SearchItem deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) {
            SearchItem searchItem = new SearchItem();
            // The whole element is deserialized as a BaseItem, so the search fields below must not
            // clash with BaseItem's own mapping.
            searchItem.setItem((BaseItem)context.deserialize(jsonElement, BaseItem.class));
            // getAsJsonObject throws IllegalStateException when the hit is not a JSON object.
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            searchItem.content = JSON.getString(jsonObject, "content");
            searchItem.highlighted_name = JSON.getString(jsonObject, "highlighted_name");
            searchItem.hit_num = JSON.getInt(jsonObject, "hit_num");
            searchItem.hit_word = JSON.getString(jsonObject, "hit_word");
            searchItem.highlighted_description = JSON.getString(jsonObject, "highlighted_description");
            JsonArray tagArray = JSON.getJsonArray(jsonObject, "highlighted_tags");
            if (tagArray != null) {
                // The anonymous TypeToken subclass keeps the List<Tag> element type at run time,
                // so Gson builds Tag objects; the raw cast only satisfies the compiler.
                searchItem.highlighted_tags = ((List)context.deserialize(tagArray, new TypeToken<List<Tag>>() {
                }.getType()));
                // Both null entries and tags whose highlighted flag is false are dropped in place, so
                // the list may end up empty but not null.
                if (searchItem.highlighted_tags != null) {
                    // keep only the tags that are highlighted
                    ListIterator<Tag> tagIterator = searchItem.highlighted_tags.listIterator();
                    while (tagIterator.hasNext()) {
                        Tag tag = tagIterator.next();
                        if (tag == null) {
                            tagIterator.remove();
                        } else if (!tag.highlighted) {
                            tagIterator.remove();
                        }
                    }
                }
            }
            JsonObject actionStatus = JSON.getJsonObject(jsonObject, "action_status");
            if (actionStatus != null) {
                // action_type is set whenever action_status exists, even without action_by; on
                // this fresh SearchItem an unmatched action_user stays null.
                searchItem.action_type = JSON.getString(actionStatus, "action_type");
                JsonObject actionBy = JSON.getJsonObject(actionStatus, "action_by");
                if (actionBy != null) {
                    String highlighted_name = JSON.getString(actionBy, "highlighted_name");
                    // An empty or missing highlighted name leaves action_user at whatever it already
                    // held instead of overwriting it.
                    if (!TextUtils.isEmpty(highlighted_name)) {
                        searchItem.action_user = highlighted_name;
                    }
                }
            }
            return searchItem;
        }
    }
}
