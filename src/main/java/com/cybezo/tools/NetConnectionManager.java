/*
 * Holds process-wide network state for the UI. ToolsReceiver reports changes through
 * notifyConnectionChanged, which forwards them to listeners registered under string keys and
 * decides whether the next disconnect notice is a dialog. Activities call handleNetDisconnectEvent
 * to warn the user; they get a dialog at most once per reported loss and a toast otherwise.
 */
package com.cybezo.tools;

import com.cybezo.dialog.base.DialogBuilder;
import com.cybezo.dialog.base.DialogContent;
import com.cybezo.dialog.toast.MessageToast;
import com.cybezo.dialog.toast.ToastType;
import com.cybezo.framework.BaseActivity;
import com.cybezo.ruijie.R;
import com.cybezo.utils.AppDebug;

import java.util.HashMap;
import java.util.Map;

public enum NetConnectionManager {

    INSTANCE;

    private final String tag = "NetConnectionManager";

    // 按key持有网络状态监听
    private Map<String, NetConnectionListener> listeners = new HashMap<>();

    // 若true表示可弹出dialog提示，否则以toast提示
    private boolean dialogPending = true;

    /**
     * 当前dialog显示时，在其他Activity里继续弹dialog会出现两个dialog的问题
     * 采取如下处理方式：用一个变量持有dialog的显示标识，若dialog正在显示，则另一个Activity被唤起时采用toast提示，其他情况下以dialog提示
     */
    public void handleNetDisconnectEvent(BaseActivity activity) {
        if (dialogPending) {
            DialogContent.TextTips tips = new DialogContent.TextTips(activity);
            tips.setText(activity.getString(R.string.exception_exception_know_host));
            DialogBuilder.builder().setOkText(activity.getString(R.string.ok)).setTitle(activity.getString(R.string.tips)).setCancelAble(true)
                    .setContentHolder(tips).build().show(activity.getSupportFragmentManager(), "show_dialog");
            // Cleared right after showing, so further disconnect events fall back to a toast until
            // a new loss is reported.
            INSTANCE.dialogPending = false;
            AppDebug.logInfo(tag, "--NetConnectionManager--SHOW_DIALOG " + dialogPending);
        } else {
            MessageToast.show(activity, activity.getString(R.string.exception_exception_know_host), ToastType.error);
            AppDebug.logInfo(tag, "--NetConnectionManager--SHOW_DIALOG " + dialogPending);
        }
    }

    public void notifyConnectionChanged(boolean isConnected) {
        // A loss re-arms the dialog and a restored connection disarms it. Example:
        // notifyConnectionChanged(false) followed by two disconnect events gives a dialog, then a
        // toast.
        dialogPending = !isConnected;
        for (NetConnectionListener listener : listeners.values()) {
            listener.onConnectionChanged(isConnected);
        }

    }

    public void registerNetConnectionListener(String key, NetConnectionListener listener) {
        listeners.put(key, listener);
    }

    public void unregisterNetConnectionListener(String key) {
        listeners.remove(key);
    }

    public interface NetConnectionListener {
        void onConnectionChanged(boolean isConnected);
    }
}
