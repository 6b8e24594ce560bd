/*
 * Reads and writes UserDetail rows keyed by user id, and can merge contact data into a stored
 * detail before returning it.
 */
package com.cybezo.coredata;

import android.content.Context;

import com.zenverel.core.CoreData;
import com.cybezo.model.user.UserDetail;

public class UserDetailService {
    private static UserDetailService instance;

    public static synchronized UserDetailService getInstance(Context context) {
        if (instance == null) {
            instance = new UserDetailService(context);
        }
        return instance;
    }

    /**
     * 获取userdetail
     *
     * @param userId
     * @return
     */
    public UserDetail getDetail(long userId) {
        return CoreData.getInstance().dao(UserDetail.class).queryByKey(userId);
    }

    public void saveDetail(UserDetail detail) {
        CoreData.getInstance().dao(UserDetail.class).replace(detail);
    }

    protected UserDetailService(Context context) {
    }

    /**
     * 获取userDetail，如果存在，则用contact信息更新后返回
     *
     * @param memberId
     * @return
     */
    public UserDetail getDetailWithContact(long memberId) {
        // A failed lookup is printed and treated as not found, so the method returns null instead
        // of throwing.
        UserDetail userDetail = null;
        try {
            userDetail = getDetail(memberId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (userDetail != null) {
            // Only an existing detail is updated, using the contact that ContactService finds for
            // the same member id; the merged object is not saved back.
            userDetail.updateByContact(ContactService.getInstance((Context) null).getContactSafely(memberId));
        }
        return userDetail;
    }
}
