/*
 * Holds one activity-feed entry and turns its server JSON into a Feed. FeedJsonDeserializer fills
 * the private fields, converting the created_at seconds to milliseconds and handing users and
 * items to the context's registered adapters. Screens then read the entry through getters. toItems
 * flattens the FeedItem wrappers of targets and objects into plain BaseItem lists. fileItemExpand
 * is never set from JSON; it is state the caller toggles afterwards.
 */
package com.cybezo.model;

import com.cybezo.json.JSON;
import com.cybezo.json.JSONIgnore;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.user.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * One entry of an item's activity feed: who (actors) did what (action) to which items (targets),
 * and, for copy/move/save/collection, where the items came from (objects).
 */
public class Feed implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Feed actions; the constant name is the action string of the server.
     */
    public enum Action {
        /**
         * Nothing in this class converts action to an Action; callers compare getAction() with
         * these names themselves.
         */
        create, upload, update, copy, move, save, rename, delete, restore, leave, collection, collab, comment
    }

    /**
     * An item touched by a feed; new_version_id is set when the action produced a new file version.
     */
    public static class FeedItem implements Serializable {
        private static final long serialVersionUID = 1L;
        public BaseItem item;
        public Long new_version_id;
    }

    public long id;
    /**
     * Kept as the raw server string, so an action with no matching Action constant still parses
     * and is returned unchanged.
     */
    private String action;
    /**
     * When it happened, in milliseconds.
     */
    private long time;
    private List<User> actors;
    private List<FeedItem> targets;
    private List<FeedItem> objects;
    private User collection_user;
    /**
     * The deserializer never touches this flag, so every parsed feed starts with it false until
     * setFileItemExpand is called.
     */
    @JSONIgnore
    private boolean fileItemExpand;

    public String getAction() {
        return action;
    }

    public long getTime() {
        return time;
    }

    public List<User> getActors() {
        return actors;
    }

    public List<FeedItem> getTargets() {
        return targets;
    }

    public User getCollection_user() {
        return collection_user;
    }

    /**
     * The items of targets, in order, leaving out entries without an item; null when targets is.
     */
    public List<BaseItem> getTargetBaseItems() {
        return toItems(targets);
    }

    /**
     * The items of objects, in order, leaving out entries without an item; null when objects is.
     */
    public List<BaseItem> getObjects() {
        return toItems(objects);
    }

    public boolean isFileItemExpand() {
        return fileItemExpand;
    }

    public void setFileItemExpand(boolean fileItemExpand) {
        this.fileItemExpand = fileItemExpand;
    }

    private static List<BaseItem> toItems(List<FeedItem> feedItems) {
        // A missing list stays null rather than becoming empty, so callers can tell "not sent"
        // from "sent but empty".
        if (feedItems == null) return null;
        List<BaseItem> items = new ArrayList<>();
        for (FeedItem feedItem : feedItems) {
            // Null wrappers and wrappers whose item failed to parse are dropped. Three targets of
            // which one has no item give a two-element list.
            if (feedItem != null && feedItem.item != null) items.add(feedItem.item);
        }
        return items;
    }

    /**
     * Reads a feed whose created_at is in seconds (kept as milliseconds in time) and whose users
     * and items are read by the registered adapters (BaseItem through its own deserializer).
     */
    public static class FeedJsonDeserializer implements JsonDeserializer<Feed> {
        @Override
        public Feed deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            JsonObject object = json.getAsJsonObject();
            Feed feed = new Feed();
            feed.id = JSON.getLong(object, "id");
            feed.action = JSON.getString(object, "action");
            // Seconds times 1000; for example, created_at 1500 becomes time 1500000.
            feed.time = JSON.getLong(object, "created_at") * 1000L;
            JsonArray actors = JSON.getJsonArray(object, "actors");
            // An absent array leaves the field null, which getActors, getTargetBaseItems and
            // getObjects pass straight on.
            if (actors != null) {
                // The anonymous TypeToken subclass keeps the generic element type, so Gson can
                // build a List of User rather than a raw list.
                feed.actors = context.deserialize(actors, new TypeToken<List<User>>() {
                }.getType());
            }
            JsonArray targets = JSON.getJsonArray(object, "targets");
            if (targets != null) {
                feed.targets = context.deserialize(targets, new TypeToken<List<FeedItem>>() {
                }.getType());
            }
            JsonArray objects = JSON.getJsonArray(object, "objects");
            if (objects != null) {
                feed.objects = context.deserialize(objects, new TypeToken<List<FeedItem>>() {
                }.getType());
            }
            JsonObject collectionUser = JSON.getJsonObject(object, "collection_user");
            if (collectionUser != null) {
                // Parsed with the same registered User adapter as the actors, so both produce the
                // same kind of object.
                feed.collection_user = context.deserialize(collectionUser, User.class);
            }
            return feed;
        }
    }
}
