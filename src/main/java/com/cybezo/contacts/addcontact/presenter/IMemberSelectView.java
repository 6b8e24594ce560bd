/*
 * Two callbacks that hand a built member list to its screen: the mixed row list and the side-bar
 * letters, delivered separately.
 */
package com.cybezo.contacts.addcontact.presenter;

import java.io.Serializable;
import java.util.List;

/**
 * A member list built by an AddMemberPresenter: the rows (search row, section titles, members,
 * footer) and the section letters for the side bar. Called on the UI thread.
 */
public interface IMemberSelectView<T extends Serializable> {

    void onItemsLoaded(List<Serializable> items);

    void onSectionsLoaded(List<String> sectionKeys);
}
