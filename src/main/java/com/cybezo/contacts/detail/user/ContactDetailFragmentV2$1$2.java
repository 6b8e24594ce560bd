package com.cybezo.contacts.detail.user;

import com.cybezo.coredata.UserDetailService;
import com.cybezo.model.user.Contact;

/**
 * Binds the detail delivered by the presenter and then stores the fragment's userDetail, which
 * bind has just set when the contact is a UserDetail.
 */
class ContactDetailFragmentV2$1$2 implements Runnable {
    final ContactDetailFragmentV2$1 outer;
    final Contact contact;

    ContactDetailFragmentV2$1$2(ContactDetailFragmentV2$1 outer, Contact contact) {
        this.outer = outer;
        this.contact = contact;
    }

    @Override
    public void run() {
        this.outer.fragment.holder.bind(this.contact);
        UserDetailService.getInstance(this.outer.fragment.activity).saveDetail(this.outer.fragment.userDetail);
    }
}
