/*
 * Builds request descriptions for the bookmark endpoints and does not send them. Each static
 * method starts a NetParams builder at the configured API root and sets a path under /bookmark. It
 * then adds its arguments as named parameters, picks an encoding type and names the response class
 * the reply is parsed into. The methods share no state, so they can be called in any order.
 */
package com.cybezo.network.restful;

import com.cybezo.model.DataTypes;
import com.cybezo.model.bookmark.BookMarkType;
import com.cybezo.network.scene.NetApi;
import com.cybezo.network.scene.NetParams;
import com.bridemex.ServiceConfig;

import java.util.Locale;

public class BookmarkApi extends NetApi {
    /**
     * Only the path is set, with append encoding and no parameters.
     */
    public static NetParams<DataTypes.BookMarkSpaceInfoResponse> getSpaceInfo() {
        return NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl())
                .setApiPath("/bookmark/get_space_info")
                .setType(NetParams.Type.append)
                .setResultType(DataTypes.BookMarkSpaceInfoResponse.class)
                .build();
    }

    public static NetParams<DataTypes.BookMarkListResponse> getBookmarkList(int pageNumber) {
        return NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl())
                .setApiPath("/bookmark/get_list")
                .setType(NetParams.Type.append)
                .setResultType(DataTypes.BookMarkListResponse.class)
                .build();
    }

    /**
     * The bookmark ID goes under the key frequently_used_item_id. isTop is sent as a boolean, so
     * one call both pins and unpins.
     */
    public static NetParams<DataTypes.SimpleResponse> setTopBookmark(long bookMarkID, boolean isTop) {
        return NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl())
                .setApiPath("/bookmark/top")
                .putParam("frequently_used_item_id", bookMarkID)
                .putParam("top", isTop)
                .setType(NetParams.Type.json)
                .setResultType(DataTypes.SimpleResponse.class)
                .build();
    }

    /**
     * typed_id is the enum constant name and the numeric ID joined by an underscore. A constant
     * named X with id 42 gives "X_42". Locale.ENGLISH keeps %d in ASCII digits whatever the device
     * locale.
     */
    public static NetParams<DataTypes.BookMarkAddResponse> addBookmark(BookMarkType bookMarkType, long id) {
        return NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl())
                .setApiPath("/bookmark/add")
                .setType(NetParams.Type.json)
                .putParam("typed_id", String.format(Locale.ENGLISH,"%s_%d",bookMarkType.name(),id))
                .setResultType(DataTypes.BookMarkAddResponse.class)
                .build();
    }

    /**
     * typed_id is built exactly as in addBookmark, so deleting must pass the same type and id pair
     * that was added.
     */
    public static NetParams<DataTypes.SimpleResponse> deleteBookmark(BookMarkType bookMarkType, long id) {
        return NetParams.newBuilder().setBaseUrl(ServiceConfig.getApiRootUrl())
                .setApiPath("/bookmark/delete")
                .putParam("typed_id", String.format(Locale.ENGLISH,"%s_%d",bookMarkType.name(),id))
                .setType(NetParams.Type.json)
                .setResultType(DataTypes.SimpleResponse.class)
                .build();
    }
}
