package com;

/**
 * Given by the preview page to a previewer: answers questions the previewer cannot answer
 * itself (the password of a protected document) and hears how loading went.
 */
public interface PreviewCallback {

    /** Password of a protected document, or null. */
    String getPassword();

    void onPreviewLoaded(int pageCount);

    void onPreviewFailed(Throwable error);
}
