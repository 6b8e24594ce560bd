package com.cybezo.comments.file;

import android.os.Bundle;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.getui.NotifyCationSender;
import com.cybezo.model.message.Message;
import com.cybezo.ruijie.R;
import com.cybezo.workbench.message.BaseMessageDetailActivity;

/**
 * Shows the comments of one file. The activity is opened in one of two ways: from a notification
 * Message, or directly with a file id.
 */
public class FileCommentListActivity extends BaseMessageDetailActivity {
    private FileCommentListFragment fragment;
    private Message message;

    @Override
    public String getPageTitle() {
        return FileCommentListActivity.class.getSimpleName();
    }

    @Override
    protected Message getMessage() {
        // Always null, whether or not a message arrived in the intent.
        return null;
    }

    @Override
    public boolean onContentReady() {

        ActionLayoutManager.Params.Builder builder = ActionLayoutManager.Params.builder().setTitle(getString(R.string.comment));
        // A non-null message means the screen came from a notification. Only the direct entry gets
        // a Close label and the close animation.
        if (message == null) {
            builder.setLeftText(getString(R.string.close));
        }
        getActionLayoutManager().setParams(builder.build());
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // The animation is triggered after super.finish(), so it replaces the default transition.
        if (message == null) {
            CybezoAnimationUtils.playCloseAnimation(this);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (message == null) {
            CybezoAnimationUtils.playCloseAnimation(this);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long item_id;
        long message_id = 0;
        boolean showItemInfo;
        message = (Message) getIntent().getSerializableExtra("message");
        if (message != null) {
            // When opened from a message, the item info is always shown, and the related
            // notification is cancelled.
            item_id = message.getTypeId();
            message_id = message.getId();
            NotifyCationSender.cancel(getContext(), String.valueOf(message.getMessageId()));
            showItemInfo = true;
        } else {
            // If no id is supplied this falls back to 0, and message_id stays 0 for direct entry.
            item_id = getIntent().getLongExtra("FileID", 0);
            showItemInfo = getIntent().getBooleanExtra("showItemInfo", false);
        }
        if (savedInstanceState != null) {
            // After a recreation, the fragment the system restored is reused rather than creating
            // a second copy over R.id.content.
            fragment = (FileCommentListFragment) getSupportFragmentManager().findFragmentById(R.id.content);
        }
        if ((savedInstanceState == null) || (fragment == null)) {
            fragment = new FileCommentListFragment();
            fragment.setArguments(FileCommentListFragment.createArguments(item_id, showItemInfo, message_id));
            getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
        }
    }
}
