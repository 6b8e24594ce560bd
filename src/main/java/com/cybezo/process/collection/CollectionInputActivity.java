/*
 * Shows an InputFragment under an action bar titled with the collection description, passing the
 * intent's "max", "content" and "hint" extras on as the fragment's arguments. The back control
 * applies the exit transition and finishes; the entered text reaches the caller through the result
 * the fragment sets.
 */
package com.cybezo.process.collection;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.process.InputFragment;
import com.cybezo.ruijie.R;

public class CollectionInputActivity extends BaseActionBarActivity {


    @Override
    public String getPageTitle() {
        return CollectionInputActivity.class.getSimpleName();
    }

    @Override
    public boolean onContentReady() {
        ActionLayoutManager.Params.Builder builder = ActionLayoutManager.Params.builder()
                .setTitle(getString(R.string.collection_description))
                .setBackVisible(true).
                        setLeftClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CybezoAnimationUtils.overrideExitTransition(CollectionInputActivity.this);
                                finish();
                            }
                        });
        getActionLayoutManager().setParams(builder.build());
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_input);
        // The 500 default matches the fragment's own default for a missing "max" argument.
        int max=getIntent().getIntExtra("max",500);
        String content=getIntent().getStringExtra("content");
        String hint=getIntent().getStringExtra("hint");
        FragmentManager fm = getSupportFragmentManager();
        // Finds a fragment kept from an earlier instance under the same tag the replace below
        // uses, since getPageName returns the class's simple name.
        InputFragment contentFragment = (InputFragment) fm.findFragmentByTag(InputFragment.class.getSimpleName());
        if (contentFragment == null) {
            contentFragment = new InputFragment();
        }
        // Arguments are rebuilt from the current intent for both new and found fragments; a null
        // content or hint is stored as is and ignored by the fragment.
        Bundle bundle=new Bundle();
        bundle.putInt("max",max);
        bundle.putString("content",content);
        bundle.putString("hint",hint);
        contentFragment.setArguments(bundle);
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.container, contentFragment, contentFragment.getPageName());
        ft.commit();
    }
}
