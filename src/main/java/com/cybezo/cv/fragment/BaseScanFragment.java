package com.cybezo.cv.fragment;

import android.support.v4.app.Fragment;

import com.cybezo.cv.ResType;
import com.cybezo.cv.ScanDataInterface;
import com.cybezo.cv.ScanDataManager;

/**
 * Base of the scanner's screens. The host activity forwards back presses through
 * handleBackPressed; a screen that wants to handle back overrides onBackPressed.
 */
public abstract class BaseScanFragment extends Fragment {

    /**
     * Returns true when this screen handled the back press.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Only a screen that is added and visible handles back.
     */
    public boolean handleBackPressed() {
        return isAdded() && !isHidden() && onBackPressed();
    }

    /**
     * The host activity, when it implements ScanDataInterface; otherwise null.
     */
    protected ScanDataInterface getScanDataInterface() {
        return getActivity() instanceof ScanDataInterface ? (ScanDataInterface) getActivity() : null;
    }

    protected ScanDataManager getDataManager() {
        ScanDataInterface scanDataInterface = getScanDataInterface();
        return scanDataInterface == null ? null : scanDataInterface.getScanDataManager();
    }

    /**
     * The text for resType from the data manager's mapping; an empty string when none is mapped.
     */
    protected String getResString(ResType resType, Object... formatArgs) {
        ScanDataManager dataManager = getDataManager();
        int id = dataManager == null ? 0 : dataManager.getResId(resType);
        if (id <= 0) return "";
        return formatArgs.length == 0 ? getString(id) : getString(id, formatArgs);
    }
}
