/*
 * Builds the request descriptors for the message centre: top-level message lists and search,
 * child-message lists, accepting a collaboration, and deleting or marking messages read. Each
 * public method fills a `NetParams` builder with the API root URL, an endpoint path and form
 * parameters, then fixes the response class to parse into; nothing is sent from here. List and
 * search calls fall back to a comma-joined type filter from `buildDefaultTypes`, which reads the
 * cached current user each time, so one must be cached before those calls. Child-list calls take
 * an optional oldest child id and page number for paging.
 */
package com.cybezo.network.restful;

import com.cybezo.AppDataCache;
import com.cybezo.model.DataTypes.CollabMsgBundle;
import com.cybezo.model.DataTypes.FollowChildListResponse;
import com.cybezo.model.DataTypes.MessageBundle;
import com.cybezo.model.DataTypes.MessageSearchResponse;
import com.cybezo.model.DataTypes.SimpleResponse;
import com.cybezo.model.Feed;
import com.cybezo.model.message.MessageType;
import com.cybezo.model.user.UserInfo;
import com.cybezo.network.scene.NetApi;
import com.cybezo.network.scene.NetParams;
import com.cybezo.network.scene.NetParams.ParamsBuilder;
import com.cybezo.network.scene.NetParams.ResBuilder;
import com.bridemex.ServiceConfig;

/**
 * Message Api
 */

public class MessageApi extends NetApi {

    /**
     * 获取消息需要显示的types
     */
    private static String buildDefaultTypes() {
        // Builds a comma-separated list of type names, with a comma after every entry except the
        // last. For example, for a personal user the result is
        // "share_link,comment,collab,follow,process_collection". `info` is dereferenced without a
        // check, so a current user must be cached.
        StringBuilder strBuilder = new StringBuilder();
        UserInfo info = AppDataCache.getCurrentUser();
        // The review type is added only for non-personal users with review enabled, and it is
        // placed first.
        if (!info.isPersonal_user() && info.isReviewEnable()) {
            strBuilder.append(MessageType.review.name()).append(",");
        }
        strBuilder.append(MessageType.share_link.name()).append(",");
        strBuilder.append(MessageType.comment.name()).append(",");
        strBuilder.append(MessageType.collab.name()).append(",");
        strBuilder.append(MessageType.follow.name()).append(",");
        strBuilder.append(MessageType.process_collection.name());
        return strBuilder.toString();
    }

    /**
     * 消息中心列表
     */
    public static NetParams<MessageBundle> getMessageList(MessageType messageType, int page) {
        // Uses API version 2 and asks for 100 messages per page. The page number is passed through
        // unchanged.
        ParamsBuilder paramsBuilder = NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl()).setVersion(2)
                .setApiPath("/message/get_list")
                .putParam("messages_per_page", 100)
                .putParam("page_number", page);
        // A null type and `MessageType.all` both fall back to the default type list. Any other
        // type filters on its single `name()`.
        if (messageType != null && messageType != MessageType.all)
            paramsBuilder.putParam("types", messageType.name());
        else {
            paramsBuilder.putParam("types", buildDefaultTypes());
        }
        return paramsBuilder.setResultType(MessageBundle.class).build();
    }

    /**
     * 消息子列表
     */
    public static NetParams<CollabMsgBundle> getChildMessageList(long id, Long oldestChildId, int page) {
        // Unlike `getFeedChildMessageList`, this list sets no API version and parses into
        // `CollabMsgBundle`. It asks for 50 children per page.
        ParamsBuilder paramsBuilder = NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl())
                .setApiPath("/message/child_messages_list")
                .putParam("message_id", id)
                .putParam("messages_per_page", 50)
                .putParam("page_number", page);
        // The oldest-child id is sent only when the caller passes one, so null means paging by
        // page number alone.
        if (oldestChildId != null)
            paramsBuilder.putParam("child_message_id", oldestChildId);
        return paramsBuilder.setResultType(CollabMsgBundle.class).build();
    }

    /**
     * 接受文件或文件夹协作
     */
    public static NetParams<SimpleResponse> acceptCollab(long collabId) {
        // The collaboration id is added as a path segment after "/collab/accept" rather than as a
        // parameter.
        return NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl())
                .setApiPath("/collab/accept")
                .appendPath(collabId)
                .setResultType(SimpleResponse.class).build();
    }

    /**
     * `messageType` is dereferenced through `toString()`, so it must be non-null. The list calls
     * send `name()` instead.
     */
    public static NetParams<SimpleResponse> deleteChildMessages(MessageType messageType, long... ids) {
        return NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl())
                .setApiPath("/message/child_messages_delete")
                .putParam("child_message_ids", ids)
                .putParam("type", messageType.toString())
                .setResultType(SimpleResponse.class).build();
    }

    public static NetParams<MessageSearchResponse> searchMessages(String searchWords, String searchType, int pageIndex) {
        ParamsBuilder params = NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl()).setVersion(2)
                .setApiPath("/message/search")
                .putParam("query_words", searchWords)
                .putParam("sort_by", "score")
                .putParam("sort_direction", "desc")
                .putParam("page_number", pageIndex);
        // `searchType` is a raw string compared with the name of `MessageType.all`. Null or "all"
        // gets the same default list as `getMessageList`.
        if (searchType != null && !MessageType.all.name().equals(searchType))
            params.putParam("doc_search_types", searchType);
        else {
            params.putParam("doc_search_types", buildDefaultTypes());
        }
        return params.setResultType(MessageSearchResponse.class).build();
    }

    public static NetParams<FollowChildListResponse> getFeedChildMessageList(long messageId, Long oldestChildId, int pageIndex) {
        // Joins the name of every `Feed.Action` constant with commas. The `first` flag stops a
        // leading comma, so constants A and B give "A,B".
        StringBuilder stringBuilder = new StringBuilder();
        boolean first = true;
        for (Feed.Action action : Feed.Action.values()) {
            if (!first)
                stringBuilder.append(",");
            first = false;
            stringBuilder.append(action.name());
        }
        ParamsBuilder builder = NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl()).setVersion(2)
                .setApiPath("/message/child_messages_list")
                .putParam("message_id", messageId)
                .putParam("messages_per_page", 50)
                .putParam("feed_actions", stringBuilder.toString())
                .putParam("page_number", pageIndex);
        if (oldestChildId != null) {
            builder.putParam("child_message_id", oldestChildId);
        }
        return builder.setResultType(FollowChildListResponse.class).build();
    }

    /**
     * The whole id array goes under one "messages" parameter.
     */
    public static NetParams<SimpleResponse> deleteMessages(long... ids) {
        return NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl())
                .setApiPath("/message/delete")
                .putParam("messages", ids)
                .setResultType(SimpleResponse.class).build();
    }

    public static NetParams<SimpleResponse> markChildMessagesRead(MessageType messageType, long... child_message_ids) {
        return NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl())
                .setApiPath("/message/child_messages_mark_read")
                .putParam("child_message_ids", child_message_ids)
                .putParam("type", messageType.toString())
                .setResultType(SimpleResponse.class).build();
    }

    public static NetParams<SimpleResponse> markMessagesRead(long... ids) {
        ResBuilder params = NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl())
                .setApiPath("/message/mark_read");
        // An explicit null array marks every message read. Calling with no arguments passes an
        // empty array, not null, so that case takes the else branch and sends an empty "messages"
        // list.
        if (ids == null) {
            params.putParam("mark_all_read", true);
        } else {
            params.putParam("messages", ids);
        }
        return params.setResultType(SimpleResponse.class).build();
    }

    /**
     * Hits the same endpoint as `markChildMessagesRead`, but selects children by their parent
     * "message_id" and sends no ids or type.
     */
    public static NetParams<SimpleResponse> markMessageChildrenRead(long message_id) {
        return NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl())
                .setApiPath("/message/child_messages_mark_read")
                .putParam("message_id", message_id)
                .setResultType(SimpleResponse.class).build();
    }
}
