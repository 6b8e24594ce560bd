package com.cybezo.cv;

/**
 * Implemented by the activity hosting the scanner fragments.
 */
public interface ScanDataInterface {
    ScanDataManager getScanDataManager();

    /**
     * The camera could not be opened or failed while running.
     */
    void onCameraError(Exception e);

    /**
     * The pages were written to the PDF at pdfPath.
     */
    void onPdfCreated(String pdfPath);

    void setLoading(boolean loading, String strMessage);

    void showMessage(String strMessage);
}
