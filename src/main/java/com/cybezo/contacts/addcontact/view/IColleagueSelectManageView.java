/*
 * Callbacks that a view implements to show or hide progress and to show an empty state.
 */
package com.cybezo.contacts.addcontact.view;

public interface IColleagueSelectManageView {

    public void showProgress();

    public void hideProgress();

    public void showEmptyState();
}
