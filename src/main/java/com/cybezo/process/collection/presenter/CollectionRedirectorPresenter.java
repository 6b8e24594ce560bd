/*
 * Starts the collection screens through intents, packing the collection and options as extras
 * under fixed keys. Each screen opened for a result uses its own request code: 44 for settings
 * mode 1, 45 for mode 3 and 43 for text input, so the caller's result handling must recognise
 * these numbers.
 */
package com.cybezo.process.collection.presenter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.framework.mvp.Presenter;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.process.CollectionProcess;
import com.cybezo.model.process.ProcessActor;
import com.cybezo.process.collection.CollectionInputActivity;
import com.cybezo.process.collection.CollectionSettingActivity;
import com.cybezo.process.collection.OriginatorCollectionInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class CollectionRedirectorPresenter extends Presenter {
    /**
     * Returning false means this presenter consumes no activity result.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        return false;
    }


    public void openSettingActivity(Activity activity, CollectionProcess collection, BaseItem item) {
        openSettingActivityWithActors(activity, collection, item, null);
    }

    /**
     * Opens settings in mode 1 with request code 44 and plays the settings enter animation after
     * the start call.
     */
    public void openSettingActivityWithActors(Activity activity, CollectionProcess collection, BaseItem item, List<ProcessActor> mActors) {
        Intent intent = new Intent(activity, CollectionSettingActivity.class);
        intent.putExtra("collection", collection);
        if (item != null)
            intent.putExtra("item", item);
        // A null or empty actor list leaves out the "selected_list" extra entirely.
        if (mActors != null && mActors.size() > 0) {
            // The extra holds each ProcessActor's actor field in list order, not the ProcessActor
            // objects themselves.
            ArrayList actors = new ArrayList<>();
            for (ProcessActor actor : mActors) {
                actors.add(actor.actor);
            }
            intent.putExtra("selected_list", actors);
        }
        intent.putExtra("mode", 1);
        activity.startActivityForResult(intent, 44);
        CybezoAnimationUtils.playSettingEnterAnimation(activity);
    }


    public void openSettingActivityMode3(Activity activity, CollectionProcess collection, BaseItem item) {
        openSettingActivityMode3WithActors(activity, collection, item, null);
    }
    /**
     * Same as the mode 1 variant except for mode 3 and request code 45.
     */
    public void openSettingActivityMode3WithActors(Activity activity, CollectionProcess collection, BaseItem item,List<ProcessActor> mActors) {
        Intent intent = new Intent(activity, CollectionSettingActivity.class);
        intent.putExtra("collection", collection);
        if (item != null)
            intent.putExtra("item", item);
        if (mActors != null && mActors.size() > 0) {
            ArrayList actors = new ArrayList<>();
            for (ProcessActor actor : mActors) {
                actors.add(actor.actor);
            }
            intent.putExtra("selected_list", actors);
        }
        intent.putExtra("mode", 3);
        activity.startActivityForResult(intent, 45);
        CybezoAnimationUtils.playSettingEnterAnimation(activity);
    }

    /**
     * Started without a result. A null collection leaves out its extra, and initCollection chooses
     * between the create animation and the normal enter animation.
     */
    public void openOriginatorInfo(Activity activity, CollectionProcess collection, boolean initCollection) {
        Intent intent = new Intent(activity, OriginatorCollectionInfoActivity.class);
        if (collection != null)
            intent.putExtra("collection", collection);
        intent.putExtra("init_collection", initCollection);
        activity.startActivity(intent);
        if (initCollection) {
            CybezoAnimationUtils.playCreateEnterAnimation(activity);
        } else {
            CybezoAnimationUtils.playEnterAnimation(activity);
        }
    }

    /**
     * Started from the fragment, so request code 43 comes back to that fragment's
     * onActivityResult. TextUtils.isEmpty drops both null and "" for content and hint.
     */
    public void openCollectionInput(Fragment fragment, int limit, String content, String hintContent) {
        Intent intent = new Intent(fragment.getActivity(), CollectionInputActivity.class);
        intent.putExtra("max", limit);
        if (!TextUtils.isEmpty(content))
            intent.putExtra("content", content);
        if (!TextUtils.isEmpty(hintContent))
            intent.putExtra("hint", hintContent);
        fragment.startActivityForResult(intent, 43);
    }
}
