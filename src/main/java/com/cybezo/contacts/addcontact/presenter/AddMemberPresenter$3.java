package com.cybezo.contacts.addcontact.presenter;

import java.io.Serializable;
import java.util.List;

/**
 * Hands the built rows and section letters to the view on the UI thread.
 */
class AddMemberPresenter$3 implements Runnable {
    final AddMemberPresenter presenter;
    final List<Serializable> list;
    final List<String> sectionKeys;

    AddMemberPresenter$3(AddMemberPresenter presenter, List<Serializable> list, List<String> sectionKeys) {
        this.presenter = presenter;
        this.list = list;
        this.sectionKeys = sectionKeys;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        if (presenter.view != null) {
            presenter.view.onItemsLoaded(list);
            presenter.view.onSectionsLoaded(sectionKeys);
        }
    }
}
