// Stand-in for the QQ open SDK (com.tencent.tauth), which Maven Central does not serve. Here it
// only carries an error code and text; nothing is sent.
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
