/*
 * Holds the ordered list of scans for one session and switches the screen shown in the host's
 * fragment container. Adding or removing a scan and setting auto scan notify Observable observers
 * with "scan_info_changed" or "auto_scan_changed". The show methods pick an animation from the
 * fragment currently in the container, then put a scan, corner or edit screen there, passing a
 * list index. setContainer must be called before any show method. Resource ids come from the
 * app-wide replacement when it supplies one, otherwise from this library's strings.
 */
package com.cybezo.cv;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.cybezo.cv.fragment.DotModifyFragment;
import com.cybezo.cv.fragment.EditFragment;
import com.cybezo.cv.fragment.ScanFragment;
import com.cybezo.cv.model.ScanInfo;
import com.cybezo.scan.R;

import java.util.List;
import java.util.Observable;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ScanDataManager extends Observable implements ResReplacement {

    /**
     * Copy-on-write, so a reader iterating the list while a scan is added or removed keeps a
     * stable snapshot instead of failing.
     */
    private final CopyOnWriteArrayList<ScanInfo> scanInfos;
    /**
     * Null until setContainer; every show method dereferences it.
     */
    private FragmentManager fragmentManager;
    private int containerId;
    private boolean autoScan = false;

    public ScanDataManager() {
        this(false);
    }

    public ScanDataManager(boolean autoScan) {
        this.autoScan = autoScan;
        scanInfos = new CopyOnWriteArrayList<ScanInfo>();
    }

    @Override
    public int getResId(ResType resType) {
        // The replacement set through DocumentScan.init wins when it returns a positive id; 0 or
        // less, or no replacement, falls back to the built-in string below. A type the switch does
        // not match keeps that non-positive value.
        int id = DocumentScan.resReplacement == null ? 0 : DocumentScan.resReplacement.getResId(resType);
        if (id <= 0) {
            switch (resType) {
                case string_cancel:
                    id = R.string.cancel;
                    break;
                case string_identifying:
                    id = R.string.identifying;
                    break;
                case string_scanning:
                    id = R.string.scanning;
                    break;
                case string_max_page_tip:
                    id = R.string.max_page_tip;
                    break;
                case string_crop:
                    id = R.string.crop;
                    break;
                case string_optimize:
                    id = R.string.optimize;
                    break;
                case string_restore:
                    id = R.string.restore;
                    break;
                case string_rotate:
                    id = R.string.rotate;
                    break;
                case string_delete:
                    id = R.string.delete;
                    break;
                case string_complete:
                    id = R.string.complete;
                    break;
                case string_edit_over:
                    id = R.string.edit_over;
                    break;
                case string_generating:
                    id = R.string.generating;
                    break;
                case string_pdf_name:
                    id = R.string.pdf_name;
                    break;
                case string_auto_scan:
                    id = R.string.auto_scan;
                    break;
                case string_mode_auto:
                    id = R.string.current_mode_is_auto;
                    break;
                case string_mode_manual:
                    id = R.string.current_mode_is_manual;
                    break;
            }
        }
        return id;
    }

    public int indexOf(ScanInfo scanInfo) {
        return scanInfos.indexOf(scanInfo);
    }

    public ScanInfo getScanInfo(int index) {
        return scanInfos.get(index);
    }

    /**
     * Returns the live list, not a copy, so edits made through it skip the change notifications.
     */
    public List<ScanInfo> getScanInfos() {
        return scanInfos;
    }

    public void removeScanInfo(int index) {
        scanInfos.remove(index);
        // Observable delivers notifyObservers only after setChanged, so both calls are needed for
        // each change.
        setChanged();
        notifyObservers("scan_info_changed");
    }

    public void addScanInfo(ScanInfo scanInfo) {
        scanInfos.add(scanInfo);
        setChanged();
        notifyObservers("scan_info_changed");
    }

    public void setContainer(FragmentManager fragmentManager, int container) {
        this.fragmentManager = fragmentManager;
        this.containerId = container;
    }

    public void showScan(ScanInfo scanInfo) {
        Fragment currentFm = fragmentManager.findFragmentById(containerId);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The animation depends on what is leaving: fade from the edit screen, slide down from the
        // corner screen, and the default transition from anything else.
        if (currentFm instanceof EditFragment) {
            transaction.setCustomAnimations(R.anim.activity_fade_in, R.anim.activity_fade_out);
        } else if (currentFm instanceof DotModifyFragment) {
            transaction.setCustomAnimations(R.anim.anim_activity_hold, R.anim.slide_bottom_out);
        }
        transaction.replace(containerId, ScanFragment.newInstance(scanInfo)).commit();
    }

    public void showNewScan() {
        Fragment currentFm = fragmentManager.findFragmentById(containerId);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (currentFm instanceof EditFragment) {
            transaction.setCustomAnimations(R.anim.activity_fade_in, R.anim.activity_fade_out);
        } else if (currentFm instanceof DotModifyFragment) {
            transaction.setCustomAnimations(R.anim.anim_activity_hold, R.anim.slide_bottom_out);
        }
        // Same animation choice as showScan, but the scan screen starts with no ScanInfo argument.
        transaction.replace(containerId, new ScanFragment()).commit();
    }

    public void showDotModify(ScanInfo currScanInfo) {
        boolean isMarked = false;
        List<ScanInfo> scanInfos = getScanInfos();
        int index = -1;
        if (currScanInfo != null) {
            index = scanInfos.indexOf(currScanInfo);
            isMarked = currScanInfo.isMarked();
        }
        // An unknown or null scan falls back to the last one: with three scans that is index 2;
        // with an empty list it stays -1.
        if (index < 0) {
            index = scanInfos.size() - 1;
        }
        // A marked scan's corner screen is added over the current fragment, sliding up, so the
        // fragment underneath stays; otherwise it replaces the container with a fade.
        if (isMarked) {
//            打开底部滑动exchangeDot
            fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.slide_bottom_in, R.anim.anim_activity_hold).add(containerId, DotModifyFragment.newInstance(index))
                    .commit();
        } else {
            fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.activity_fade_in, R.anim.activity_fade_out).replace(containerId, DotModifyFragment.newInstance(index))
                    .commit();
        }
    }

    public void showEdit(ScanInfo currScanInfo) {
        List<ScanInfo> scanInfos = getScanInfos();
        int index = -1;
        if (currScanInfo != null) {
            index = scanInfos.indexOf(currScanInfo);
        }
        if (index < 0) {
            index = scanInfos.size() - 1;
        }
        Fragment currentFm = fragmentManager.findFragmentById(containerId);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Coming back from the corner screen fades; from anything else the edit screen slides in
        // from the right.
        if (currentFm instanceof DotModifyFragment) {
            transaction.setCustomAnimations(R.anim.activity_fade_in, R.anim.activity_fade_out);
        } else {
            transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out);
        }
        transaction.replace(containerId, EditFragment.newInstance(index)).commit();
    }

    public boolean isAutoScan() {
        return autoScan;
    }

    /**
     * Notifies observers even when the value is unchanged.
     */
    public void setAutoScan(boolean autoScan) {
        this.autoScan = autoScan;
        setChanged();
        notifyObservers("auto_scan_changed");
    }

    public int getCount() {
        return scanInfos.size();
    }
}
