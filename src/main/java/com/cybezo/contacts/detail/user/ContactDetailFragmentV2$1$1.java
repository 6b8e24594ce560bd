package com.cybezo.contacts.detail.user;

import com.cybezo.coredata.ContactService;
import com.cybezo.coredata.UserDetailService;

/**
 * Applies a mark or unmark result: it persists the flag in both the detail and contact stores and
 * then refreshes the star.
 */
class ContactDetailFragmentV2$1$1 implements Runnable {
    final ContactDetailFragmentV2$1 outer;
    final long userId;
    final boolean frequent;

    ContactDetailFragmentV2$1$1(ContactDetailFragmentV2$1 outer, long userId, boolean frequent) {
        this.outer = outer;
        this.userId = userId;
        this.frequent = frequent;
    }

    @Override
    public void run() {
        // Falls back to the stored detail when none was loaded; if the store has none either, the
        // next line throws, so the null check further down never helps.
        if(this.outer.fragment.userDetail == null) {
            this.outer.fragment.userDetail = UserDetailService.getInstance(this.outer.fragment.activity).getDetailWithContact(this.userId);
        }

        this.outer.fragment.userDetail.set_frequently_used_user(this.frequent);
        UserDetailService.getInstance(this.outer.fragment.activity).saveDetail(this.outer.fragment.userDetail);
        ContactService.getInstance(this.outer.fragment.activity).saveContact(this.outer.fragment.userDetail);
        if(this.outer.fragment.userDetail != null) {
            this.outer.fragment.holder.bindContactMark(this.outer.fragment.userDetail);
        }
    }
}
