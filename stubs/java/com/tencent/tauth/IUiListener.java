// Stand-in for the QQ open SDK (com.tencent.tauth), which Maven Central does not serve. Here a
// share never reaches QQ; the listener type only lets the app's share code compile and run.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
