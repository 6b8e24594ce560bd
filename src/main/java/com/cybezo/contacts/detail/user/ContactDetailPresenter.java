/*
 * Sends the contact-detail page's network requests and hands the results to the
 * IContactDetailManagerView passed in at construction. Each request goes through NetEngine.post()
 * with a request built by UserApi or Bookmark_UserApi, and its callback runs later. A success
 * updates the view, and any NetworkException goes to the inherited handleNetworkError. loadAvatar
 * works differently: it fetches the contact's profile picture and then hands the contact fields to
 * ThirdPartyRedirect.saveContact. The view and the presenter share no other state, so the calls
 * can be made in any order.
 */
package com.cybezo.contacts.detail.user;

import android.graphics.Bitmap;
import android.view.View;

import com.cybezo.baseutils.ThirdPartyRedirect;
import com.cybezo.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.imagecache.listener.SimpleImageLoadingListener;
import com.cybezo.model.DataTypes;
import com.cybezo.model.user.Contact;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.Bookmark_UserApi;
import com.cybezo.network.restful.UserApi;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.utils.SystemHelper;

public class ContactDetailPresenter extends BaseEventPresenter {

    /**
     * Set once in the constructor and used only inside the async callbacks, so results are
     * delivered to this view even if they arrive after the page has moved on.
     */
    IContactDetailManagerView view;

    public ContactDetailPresenter(BasePageInterface pageBus, IContactDetailManagerView view) {
        super(pageBus);
        this.view = view;

    }

    /**
     * userId is final so the callback can report which user the result belongs to; the view
     * receives the server's success flag directly as the new bookmarked state.
     */
    public void addBookmark(final long userId) {
        NetEngine.post()
                .request(Bookmark_UserApi.addBookmarkUser(userId))
                .execute(new NetCallBack<DataTypes.SimpleResponse>() {

                    @Override
                    public void onSuccess(DataTypes.SimpleResponse response) {
                        view.updateBookmarkState(userId, response.success);
                    }

                    @Override
                    public void onFailure(NetworkException e) {
                        ContactDetailPresenter.this.handleNetworkError(e);
                    }
                });
    }

    /**
     * Only the user field of the returned bundle reaches the view; any other data in
     * UserDetailBundle is dropped here.
     */
    public void loadUserDetail(long userId, long id) {
        NetEngine.post()
                .request(UserApi.getUserDetail(userId, id))
                .execute(new NetCallBack<DataTypes.UserDetailBundle>() {

                    @Override
                    public void onSuccess(DataTypes.UserDetailBundle userDetailBundle) {
                        view.showUserDetail(userDetailBundle.user);
                    }

                    @Override
                    public void onFailure(NetworkException e) {
                        ContactDetailPresenter.this.handleNetworkError(e);
                    }
                });
    }

    /**
     * The picture is requested at 80dp by 80dp, converted to pixels for the current density.
     */
    public void loadAvatar(final Contact contact) {
        ImageLoaderHelper.getInstance(getPageContext()).loadProfilePicSized(
                contact.getProfile_pic_key(),
                contact.getId(),
                SystemHelper.dpToPx(getPageContext(), 80.0F),
                SystemHelper.dpToPx(getPageContext(), 80.0F),
                new SimpleImageLoadingListener() {
                    @Override
                    public void loadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // A loaded bitmap is attached to the saved contact; the null argument is
                        // passed in the same position in both branches.
                        ThirdPartyRedirect.saveContact(getPage(), contact.getName(), contact.getPhone(), contact.getEmail(), contact.getCompany_name(), null, loadedImage);
                    }

                    @Override
                    public void loadingFailed(String imageUri, View view, Exception failReason) {
                        // A failed image load still saves the contact, just without a picture, so
                        // saving never depends on the avatar.
                        ThirdPartyRedirect.saveContact(getPage(), contact.getName(), contact.getPhone(), contact.getEmail(), contact.getCompany_name(), null, null);
                    }
                }
        );
    }

    /**
     * Mirrors addBookmark, but the flag is inverted on success: success true reports the user as
     * no longer bookmarked.
     */
    public void removeBookmark(final long userId) {
        NetEngine.post()
                .request(Bookmark_UserApi.deleteBookmarkUser(userId))
                .execute(new NetCallBack<DataTypes.SimpleResponse>() {

                    @Override
                    public void onSuccess(DataTypes.SimpleResponse response) {
                        view.updateBookmarkState(userId, !response.success);
                    }

                    @Override
                    public void onFailure(NetworkException e) {
                        ContactDetailPresenter.this.handleNetworkError(e);
                    }
                });
    }
}
