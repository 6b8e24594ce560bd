/*
 * Base for message detail screens. onCreate builds a MessagePresenter and sends the user to login,
 * then finishes, when not logged in, or when the target activity is not open and keep-login is
 * off. After creation, the subclass's message is marked read if it has unread items. Back presses
 * go to exitPage.
 */
package com.cybezo.workbench.message;

import android.content.Context;
import android.os.Bundle;

import com.cybezo.CybezoRedirector;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.model.message.IMessageBean;
import com.cybezo.model.message.Message;
import com.cybezo.network.NetworkManager;
import com.cybezo.ruijie.R;
import com.cybezo.utils.AppStateManager;
import com.cybezo.utils.SettingProvider;
import com.cybezo.workbench.message.presenter.MessagePresenter;
import com.cybezo.workbench.message.view.IMessageView;
import com.gauss.SpeexManager;

public abstract class BaseMessageDetailActivity extends BaseActionBarActivity implements IMessageView {

    private MessagePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new MessagePresenter(this, this);
        // Example: logged in, target activity closed, keep-login off leads to the login screen.
        // Logged in with the target activity open stays on this screen.
        if (!NetworkManager.init((Context) this).isLoggedIn((Context) this) || (!AppStateManager.isTargetActivityOpen()
                && !SettingProvider.isKeepLoginState(this))) {
            CybezoRedirector.openLoginDefault((Context) this);
            finish();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Message item = getMessage();
        // markMessageRead repeats the null and unread checks, so subclasses can call it directly
        // with any message.
        if (item != null && item.getUnReadCount() > 0) {
            markMessageRead(item);
        }
    }

    protected void markMessageRead(Message message) {
        if (message != null && message.getUnread_count() > 0) {
            presenter.markAsRead(message);
        }
    }

    @Override
    public void updateMessage(IMessageBean message) {

    }

    @Override
    public void removeMessage(IMessageBean message) {

    }

    /**
     * Supplied by subclasses; may return null, in which case nothing is marked read.
     */
    protected abstract Message getMessage();

    protected void exitPage() {
        // Speex audio playback is stopped before the screen leaves.
        SpeexManager.getInstance().stop();
        if (AppStateManager.isTargetActivityOpen()) {
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        } else {
            // When the target activity is not open, the home screen is opened if logged in and the
            // login screen otherwise, before finishing with the same slide animation.
            if (NetworkManager.init((Context) this).isLoggedIn((Context) this)) {
                CybezoRedirector.openMainHome((Context) this);
            } else {
                CybezoRedirector.openLoginDefault((Context) this);
            }
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
    }

    @Override
    public void onBackPressed() {
        exitPage();
    }
}
