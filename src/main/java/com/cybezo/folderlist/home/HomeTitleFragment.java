/*
 * Shows one title row on the home list. Callers pass the title, right action text and an optional
 * type through createArguments. onCreate reads them back into fields, and getItem wraps the title
 * in a TitleElement for the single row.
 */
package com.cybezo.folderlist.home;

import adapterdelegates.ListAdapterDelegate;

import android.os.Bundle;

import com.cybezo.folderlist.adapters.element.TitleElement;
import com.cybezo.folderlist.adapters.element.TitleElementDelegate;
import com.cybezo.framework.BaseMixedListDataFragment;

import java.util.List;

/**
 * 首页title相关处理
 */
public class HomeTitleFragment extends BaseMixedListDataFragment {
    private String title;
    private String rightActionText;
    private String type;

    /**
     * The two-argument form stores a null type.
     */
    public static Bundle createArguments(String title, String rightActionText) {
        return createArguments(title, rightActionText,null);
    }

    public static Bundle createArguments(String title, String rightActionText,String type) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("rightActionText", rightActionText);
        bundle.putString("type", type);
        return bundle;
    }

    /**
     * Position is ignored; the one row always shows the stored title.
     */
    @Override
    public Object getItem(int position) {
        TitleElement titleElement = new TitleElement(title);
        return titleElement;
    }

    @Override
    protected void registerDelegates(List<ListAdapterDelegate> delegates) {
        TitleElementDelegate titleElementDelegate = new TitleElementDelegate(getContext());
        delegates.add(titleElementDelegate);
    }

    @Override
    public int getCount() {
        return 1;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must have been set, for example from createArguments; otherwise getArguments
        // returns null and the first getString throws.
        Bundle arguments = getArguments();
        title = arguments.getString("title");
        rightActionText = arguments.getString("rightActionText");
        type = arguments.getString("type");
    }

}
