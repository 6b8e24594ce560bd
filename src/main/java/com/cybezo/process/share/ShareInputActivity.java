/*
 * Lets the user write or edit the text of a share, with the input hosted in an InputFragment and
 * the title bar set by the "action" extra. onCreate reads the share, the length limit and the hint
 * from the intent and passes them to the fragment. Text changes come back through
 * onInputTextChanged, which stores the text and toggles the right bar button. In send mode that
 * button passes the stored text to ShareOperatorPresenter.updateSharedInfo. The showOperatorActors
 * callback then closes the screen and returns the share's description in a RESULT_OK intent.
 */
package com.cybezo.process.share;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.dialog.toast.MessageToast;
import com.cybezo.dialog.toast.ToastType;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.model.process.ProcessActor;
import com.cybezo.model.process.ShareProcess;
import com.cybezo.process.InputFragment;
import com.cybezo.process.share.presenter.ShareOperatorPresenter;
import com.cybezo.process.share.view.IShareOperatorView;
import com.cybezo.ruijie.R;
import com.cybezo.utils.SystemHelper;

import java.util.List;

public class ShareInputActivity extends BaseActionBarActivity implements InputFragment.InputTextListener, IShareOperatorView {
    public static String actionEdit = "ACTION_EDIT";
    public static String actionSend = "ACTION_SEND";

    ShareOperatorPresenter presenter;
    ShareProcess process;
    /**
     * Overwritten in onCreate from the "action" extra. A caller that leaves the extra out keeps
     * edit mode.
     */
    private String action = actionEdit;
    /**
     * Latest text to send. onCreate seeds it from the share's description, and after that only
     * non-empty input replaces it.
     */
    String content;

    @Override
    public void beforeInputTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onInputTextChanging(CharSequence charSequence, int i, int i1, int i2) {
    }

    /**
     * Receives the fragment's full text. The right button is enabled only while the text is
     * non-empty, and the text is stored only in that case. The manager may be null, so both
     * branches check it.
     */
    @Override
    public void onInputTextChanged(Editable variableName) {
        ActionLayoutManager manager = getActionLayoutManager();
        if (variableName.length() > 0) {
            if (manager != null) {
                manager.setRightEnabled(!(false));
            }
            content = variableName.toString();
        } else if (manager != null) {
            manager.setRightEnabled(!(true));
        }
    }

    /**
     * Runs when the disabled right button is tapped, so an empty input shows a hint instead of
     * doing nothing.
     */
    private View.OnClickListener emptyInputClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showToast(getString(R.string.please_input_notification_content), ToastType.info);
        }
    };

    private View.OnClickListener sendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Checked again here because content is seeded from the share's description and may be
            // null or empty before any typing.
            if (TextUtils.isEmpty(content)) {
                showToast(getString(R.string.please_input_notification_content), ToastType.info);
            } else {
                presenter.updateSharedInfo(process, content);
            }
        }
    };

    @Override
    public String getPageTitle() {
        return ShareInputActivity.class.getSimpleName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_input);
        // Character limit for the fragment, 500 when the caller gives none.
        int max = getIntent().getIntExtra("max", 500);
        process = (ShareProcess) getIntent().getSerializableExtra("process");
        String extraAction = getIntent().getStringExtra("action");
        if (extraAction != null) {
            action = extraAction;
        }
        String hint = getIntent().getStringExtra("hint");
        // The "process" extra is required, because its description field is read here without a
        // null check.
        content = process.description;

        // A fragment already registered under the class-name tag is reused and given fresh
        // arguments. Otherwise a new one is created. Either way it replaces the content of
        // R.id.container.
        FragmentManager manager = getSupportFragmentManager();
        InputFragment fragment = (InputFragment) manager.findFragmentByTag(InputFragment.class.getSimpleName());
        if (fragment == null) {
            fragment = new InputFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putInt("max", max);
        bundle.putString("content", content);
        bundle.putString("hint", hint);
        fragment.setArguments(bundle);
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.container, fragment, fragment.getPageName());
        transaction.commit();
        // Created after process is set, because the send listener passes process to this
        // presenter.
        presenter = new ShareOperatorPresenter(this, this);

    }

    @Override
    public void onBackPressed() {
        // In send mode, back closes the screen directly without setting a result. In edit mode the
        // default back handling applies.
        if (action.equalsIgnoreCase(actionSend)) {
            finish();
        } else
            super.onBackPressed();
    }

    @Override
    public boolean onContentReady() {
        ActionLayoutManager.Params.Builder builder = ActionLayoutManager.Params.builder().setTitle(
                action.equalsIgnoreCase(actionSend) ? getString(R.string.send_notification) : getString(R.string.ps_words)).setLeftVisible(true).setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Only send mode gets a right button. It starts enabled when the seeded content already
        // has text, and taps while it is disabled go to emptyInputClickListener.
        if (action.equalsIgnoreCase(actionSend)) {
            builder.setRightText(getString(R.string.send)).setRightClickListener(sendClickListener).setRightEnabled(!(TextUtils.isEmpty(content))).setRightDisabledClickListener(emptyInputClickListener);
        }

        getActionLayoutManager().setParams(builder.build());
        return true;
    }

    @Override
    public void showOperatorActors(List<ProcessActor> arg1, List<ProcessActor> arg2, ShareProcess process) {
        MessageToast.show(getContext(), getString(R.string.has_noticed_share_receiver), ToastType.info);
        // The keyboard is hidden before finishing so it is not left open over the previous screen.
        SystemHelper.hideSoftInput(findViewById(R.id.container));
        // A null description is returned as an empty string, so the caller gets a non-null value
        // under "string".
        String description = TextUtils.isEmpty(process.description) ? "" : process.description;
        Intent intent = new Intent();
        intent.putExtra("string", description);
        this.setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void showShareUpdated(ShareProcess process) {

    }

    @Override
    public void showShareSuccess(ShareProcess process) {

    }
}
