/*
 * A base activity that wraps every page in a toolbar layout. onCreate installs
 * layout_toolbar_content, keeps its content container and builds an ActionLayoutManager over the
 * action bar area. Every setContentView overload is redirected to add the subclass's view into
 * that container instead of replacing the window content, so subclasses must call it only after
 * super.onCreate. onPostCreate then calls onContentReady, once content is in place.
 */
package com.cybezo.framework;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.ruijie.R;

public abstract class BaseActionBarActivity extends BaseActivity {


    private ViewGroup contentView;
    private ActionLayoutManager actionLayoutManager;

    /**
     * Subclass hook for supplying a different manager; it receives the actionbar_area view as its
     * parent.
     */
    protected ActionLayoutManager createActionLayoutManager(ViewGroup parent) {
        return new ActionLayoutManager(this, parent);
    }

    @Override
    public boolean isActionBarMode() {
        return true;
    }

    @Override
    public ActionLayoutManager getActionLayoutManager() {
        return actionLayoutManager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls super's version because this class's overrides would add the layout into
        // contentView, which is still null here.
        super.setContentView(R.layout.layout_toolbar_content);
        contentView = (ViewGroup) findViewById(R.id.content);
        actionLayoutManager = createActionLayoutManager((ViewGroup) findViewById(R.id.actionbar_area));
        // A layout without the content container fails here, rather than on the first
        // setContentView.
        if (contentView == null) {
            throw new IllegalStateException("root view can not find");
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        onContentReady();
    }

    public abstract boolean onContentReady();

    @Override
    public void setContentView(int layoutResID) {
        // Inflates against contentView to get matching layout params, but without attaching, so
        // the view is added exactly once by the overload below.
        setContentView(LayoutInflater.from(this).inflate(layoutResID, this.contentView, false));
    }

    @Override
    public void setContentView(View view) {
        // A view with no layout params gets MATCH_PARENT both ways. One that already has params
        // passes null, so addView keeps the view's own params.
        setContentView(view, view.getLayoutParams() == null ? new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) : null);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (params == null)
            contentView.addView(view);
        else
            contentView.addView(view, params);
    }

}
