package com.cybezo.contacts.detail.user;

import com.cybezo.model.user.Contact;

/**
 * The presenter's view for ContactDetailFragmentV2: it runs each result on the UI thread through
 * the fragment.
 */
class ContactDetailFragmentV2$1 implements IContactDetailManagerView {
    final ContactDetailFragmentV2 fragment;

    ContactDetailFragmentV2$1(ContactDetailFragmentV2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void updateBookmarkState(long userId, boolean frequent) {
        fragment.runOnUiThread(new ContactDetailFragmentV2$1$1(this, userId, frequent));
    }

    @Override
    public void showUserDetail(Contact contact) {
        fragment.runOnUiThread(new ContactDetailFragmentV2$1$2(this, contact));
    }
}
