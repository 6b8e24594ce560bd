package com.cybezo.dialog.toast;

/**
 * Selects plain text or the error icon in MessageToast.showTyped.
 */
public enum ToastType {
    error,//报错
    info //信息
}
