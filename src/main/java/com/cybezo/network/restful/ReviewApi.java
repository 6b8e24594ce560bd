/*
 * Builds request descriptors for review processes on files and folders. These cover listing
 * reviews, reading review info, feeds, items, item history and comments, submitting actions and
 * comments, starting, submitting and closing reviews, updating actors, and deleting a comment.
 * Every method chains root URL, path and parameters on a `NetParams` builder and fixes the
 * response class. Optional values are added only when present: empty comments, non-positive pages
 * and null request fields are left out. Some endpoints take the review or comment id as a path
 * segment instead of a parameter.
 */
package com.cybezo.network.restful;

import android.text.TextUtils;

import com.cybezo.model.DataTypes.FileVersionListResponse;
import com.cybezo.model.DataTypes.ReviewFileHistoryListResponse;
import com.cybezo.model.DataTypes.ReviewFileListResponse;
import com.cybezo.model.DataTypes.ReviewInfoBundle;
import com.cybezo.model.DataTypes.ReviewInfoComments;
import com.cybezo.model.DataTypes.ReviewInfoFeeds;
import com.cybezo.model.DataTypes.ReviewInfoResponse;
import com.cybezo.model.DataTypes.ReviewListResponse;
import com.cybezo.model.DataTypes.SimpleResponse;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.process.review.ReviewFileItem;
import com.cybezo.model.process.review.ReviewSubmitRequest;
import com.cybezo.network.scene.NetApi;
import com.cybezo.network.scene.NetParams;
import com.cybezo.network.scene.NetParams.ParamsBuilder;
import com.cybezo.network.scene.NetParams.ResBuilder;
import com.bridemex.ServiceConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件(夹)上的流程ReviewApi
 */
public class ReviewApi extends NetApi {

    /**
     * Reviews use process type 3, where collections use 1 and share links 2. The typed id is
     * "folder_<id>" or "file_<id>" depending on `isFolder()`.
     */
    public static NetParams<ReviewListResponse> getReviewList(int page, BaseItem baseItem) {
        return NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl())
                .setApiPath("/process/get_list")
                .putParam("page_number", page)
                .putParam("type", 3)
                .putParam("typed_id", baseItem.isFolder() ? "folder_" + baseItem.id : "file_" + baseItem.id)
                .setResultType(ReviewListResponse.class).build();
    }

    /**
     * Hits the shared process info endpoint, but keys it by "review_id" where the other APIs send
     * "id".
     */
    public static NetParams<ReviewInfoResponse> getReviewInfo(long review_id) {
        return NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl())
                .setApiPath("/process/get_info")
                .putParam("review_id", review_id)
                .setResultType(ReviewInfoResponse.class).build();
    }

    public static NetParams<ReviewInfoFeeds> getReviewFeedList(long review_id, int page) {
        return NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl())
                .setApiPath("/review/get_feed_list")
                .putParam("review_id", review_id)
                .putParam("page_number", page)
                .setResultType(ReviewInfoFeeds.class).build();
    }


    /**
     * The caller's `target_review_id` is sent under the key "target_definition_id".
     */
    public static NetParams<SimpleResponse> submitReviewAction(long review_id, int action, long target_review_id, String comment) {
        ParamsBuilder builder = NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl()).setApiPath("/review/submit")
                .putParam("action", action)
                .putParam("target_definition_id", target_review_id)
                .putParam("review_id", review_id);
        // `TextUtils.isEmpty` is true for both null and "", so either omits the comment parameter.
        if (!TextUtils.isEmpty(comment)) {
            builder.putParam("comment", comment);
        }
        return builder.setResultType(SimpleResponse.class).build();

    }
    /**
     * Same endpoint and comment rule as `submitReviewAction`, but no target id is sent.
     */
    public static NetParams<SimpleResponse> submitReviewComment(long review_id,int action, String comment) {
        ParamsBuilder builder = NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl()).setApiPath("/review/submit")
                .putParam("action", action)
                .putParam("review_id", review_id);
        if (!TextUtils.isEmpty(comment)) {
            builder.putParam("comment", comment);
        }
        return builder.setResultType(SimpleResponse.class).build();
    }
    public static NetParams<ReviewFileListResponse> getReviewFileList(long review_id, int page, boolean no_pagination) {
        ParamsBuilder builder = NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl()).setApiPath("/review/get_item_list")
                .putParam("review_id", review_id)
                .putParam("no_pagination", no_pagination);
        // The page number is sent only when positive. This lets `getReviewFileListNoPagination`
        // pass -1 and rely on "no_pagination" alone.
        if (page > 0) {
            builder.putParam("page_number", page);
        }
        return builder.setResultType(ReviewFileListResponse.class).build();
    }

    public static NetParams<FileVersionListResponse> getFileVersionList(List<ReviewFileItem> review_file_list) {
        List<String> ids = new ArrayList<>();

        // Maps each file to "file_" plus its source item id, keeping order and duplicates. For
        // example, source ids 5 and 8 give ["file_5", "file_8"]. An empty list sends an empty id
        // list.
        for (ReviewFileItem review_file : review_file_list) {
            ids.add("file_"+review_file.source_item_id);
        }
        return NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl()).setApiPath("/item/bulk_get_info")
                .putParam("item_typed_ids", ids)
                .setResultType(FileVersionListResponse.class).build();

    }
    public static NetParams<ReviewFileHistoryListResponse> getReviewFileHistory(long review_id, long review_item_id) {
        return NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl()).setApiPath("/review/get_item_archived")
                .putParam("review_id", review_id)
                .putParam("review_item_id", review_item_id)
                .setResultType(ReviewFileHistoryListResponse.class).build();
    }

    /**
     * Page -1 fails the `page > 0` check, so only the review id and `no_pagination=true` are sent.
     */
    public static NetParams<ReviewFileListResponse> getReviewFileListNoPagination(long review_id) {
        return getReviewFileList(review_id, -1, true);
    }

    /**
     * Sends the review id as "id" with a fixed "source" of 4 and the full user id list.
     */
    public static NetParams<SimpleResponse> updateReviewActors(long review_id, List<Long> user_ids) {
        return NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl()).setApiPath("/process/update_actor")
                .putParam("id", review_id)
                .putParam("source", 4)
                .putParam("user_ids", user_ids)
                .setResultType(SimpleResponse.class).build();
    }

    public static NetParams<SimpleResponse> startReview(ReviewSubmitRequest review) {
        // Each of the five optional request fields is sent only when non-null. `review` itself
        // must be non-null.
        ResBuilder reviewBuilder = NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl()).setApiPath("/review/start");
        if (review.description != null) {
            reviewBuilder.putParam("description", review.description);
        }
        if (review.item_versions != null) {
            reviewBuilder.putParam("item_versions", review.item_versions);
        }
        if (review.name != null) {
            reviewBuilder.putParam("name", review.name);
        }
        if (review.tasks != null) {
            reviewBuilder.putParam("tasks", review.tasks);
        }
        if (review.visitors != null) {
            reviewBuilder.putParam("visitor_ids", review.visitors);
        }
        return reviewBuilder.setResultType(SimpleResponse.class).build();
    }

    /**
     * Uses the same optional-field rules as `startReview`, plus the review id. The fixed "action"
     * of 1 is added last, and it goes to the submit endpoint.
     */
    public static NetParams<SimpleResponse> submitReview(ReviewSubmitRequest review) {
        ResBuilder reviewBuilder = NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl()).setApiPath("/review/submit");
        reviewBuilder.putParam("review_id", review.review_id);
        if (review.description != null) {
            reviewBuilder.putParam("description", review.description);
        }
        if (review.item_versions != null) {
            reviewBuilder.putParam("item_versions", review.item_versions);
        }
        if (review.name != null) {
            reviewBuilder.putParam("name", review.name);
        }
        if (review.tasks != null) {
            reviewBuilder.putParam("tasks", review.tasks);
        }
        if (review.visitors != null) {
            reviewBuilder.putParam("visitor_ids", review.visitors);
        }
        reviewBuilder.putParam("action", 1);
        return reviewBuilder.setResultType(SimpleResponse.class).build();
    }

    public static NetParams<SimpleResponse> closeReview(long reviewId) {
        return NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl()).setApiPath("/review/close")
                .putParam("review_id", reviewId).setResultType(SimpleResponse.class).build();
    }

    /**
     * The review id is added as a path segment under "/review/info".
     */
    public static NetParams<ReviewInfoBundle> getReviewInfoBundle(long reviewId) {
        return NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl()).setApiPath("/review/info").appendPath(reviewId).setResultType(ReviewInfoBundle.class).build();
    }

    /**
     * The review id is added as a path segment under "/review/comment_list".
     */
    public static NetParams<ReviewInfoComments> getReviewComments(long reviewId) {
        return NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl()).setApiPath("/review/comment_list").appendPath(reviewId).setResultType(ReviewInfoComments.class).build();
    }

    /**
     * The comment id is added as a path segment under "/review_comment/delete".
     */
    public static NetParams<SimpleResponse> deleteReviewComment(long commentId) {
        return NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl()).setApiPath("/review_comment/delete").appendPath(commentId).setResultType(SimpleResponse.class).build();

    }
}
