package com.cybezo.cv.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.cv.DocumentScan;
import com.cybezo.cv.ResType;
import com.cybezo.cv.ScanDataInterface;
import com.cybezo.cv.ScanDataManager;
import com.cybezo.cv.model.ScanInfo;
import com.cybezo.cv.tools.SysUtils;
import com.cybezo.cv.tools.Utils;
import com.cybezo.cv.work.Worker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The list of pages taken, one per swipe, with the tools to crop (the corner editor), optimize,
 * rotate, restore and delete the page shown. Back goes on scanning; the finish button writes all
 * pages into one PDF and hands it to the host.
 */
public class EditFragment extends BaseScanFragment {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ScanDataManager dataManager;
    private ScanDataInterface scanDataInterface;
    private int startIndex;
    private ViewPager viewPager;
    private PagesAdapter adapter;
    private TextView indexView;
    private TextView optimizeView;
    private Worker pdfWorker;

    public static Fragment newInstance(int index) {
        Fragment fragment = new EditFragment();
        Bundle args = new Bundle();
        args.putInt("INDEX", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scanDataInterface = getScanDataInterface();
        dataManager = getDataManager();
        Bundle args = getArguments();
        startIndex = args == null ? 0 : args.getInt("INDEX", 0);
        // Pages reaching the list are confirmed, so none stays marked as freshly taken.
        for (ScanInfo scanInfo : dataManager.getScanInfos()) {
            scanInfo.setMarked(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        int padding = Utils.dpToPx(context, 14);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#FF1E1E1E"));

        LinearLayout top = new LinearLayout(context);
        top.setOrientation(LinearLayout.HORIZONTAL);
        top.setGravity(Gravity.CENTER_VERTICAL);
        top.setPadding(padding, padding, padding, padding);
        TextView cancelView = newAction(context, ResType.string_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        top.addView(cancelView);
        indexView = newText(context);
        indexView.setGravity(Gravity.CENTER);
        top.addView(indexView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView finishView = newAction(context, ResType.string_edit_over);
        finishView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createPdf();
            }
        });
        top.addView(finishView);
        root.addView(top, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        adapter = new PagesAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndex();
            }
        });
        root.addView(viewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout bottom = new LinearLayout(context);
        bottom.setOrientation(LinearLayout.HORIZONTAL);
        bottom.setPadding(0, padding, 0, padding);
        TextView cropView = newAction(context, ResType.string_crop);
        cropView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScanInfo current = currentScanInfo();
                if (current != null) {
                    dataManager.showDotModify(current);
                }
            }
        });
        optimizeView = newAction(context, ResType.string_optimize);
        optimizeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScanInfo current = currentScanInfo();
                if (current != null) {
                    current.setEnabled(!current.isEnabled());
                    reloadCurrent(true);
                }
            }
        });
        TextView rotateView = newAction(context, ResType.string_rotate);
        rotateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScanInfo current = currentScanInfo();
                if (current != null) {
                    current.setAngle(current.getAngle().getValue() + 90);
                    reloadCurrent(false);
                }
            }
        });
        TextView restoreView = newAction(context, ResType.string_restore);
        restoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScanInfo current = currentScanInfo();
                if (current != null) {
                    current.restore();
                    reloadCurrent(true);
                }
            }
        });
        TextView deleteView = newAction(context, ResType.string_delete);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteCurrent();
            }
        });
        for (TextView action : new TextView[]{cropView, optimizeView, rotateView, restoreView, deleteView}) {
            action.setGravity(Gravity.CENTER);
            bottom.addView(action, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(bottom, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        int count = dataManager.getCount();
        if (count > 0) {
            viewPager.setCurrentItem(Math.max(0, Math.min(startIndex, count - 1)), false);
        }
        updateIndex();
        return root;
    }

    private TextView newText(Context context) {
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setTextSize(15);
        return text;
    }

    private TextView newAction(Context context, ResType resType) {
        TextView text = newText(context);
        text.setText(getResString(resType));
        int padding = Utils.dpToPx(context, 8);
        text.setPadding(padding, padding, padding, padding);
        return text;
    }

    @Override
    public void onResume() {
        super.onResume();
        SysUtils.clearFullscreen(getActivity());
        SysUtils.setLightStatusBar(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pdfWorker != null) {
            pdfWorker.cancel();
        }
    }

    /**
     * Back goes on scanning, unless the page limit is reached.
     */
    @Override
    public boolean onBackPressed() {
        if (dataManager.getCount() >= DocumentScan.maxPages) {
            showMessage(getResString(ResType.string_max_page_tip, DocumentScan.maxPages));
            return false;
        }
        dataManager.showNewScan();
        return true;
    }

    private void showMessage(String message) {
        if (scanDataInterface != null && message != null && !message.isEmpty()) {
            scanDataInterface.showMessage(message);
        }
    }

    private ScanInfo currentScanInfo() {
        int index = viewPager == null ? -1 : viewPager.getCurrentItem();
        return index >= 0 && index < dataManager.getCount() ? dataManager.getScanInfo(index) : null;
    }

    private void updateIndex() {
        int count = dataManager.getCount();
        indexView.setText(count == 0 ? "" : (viewPager.getCurrentItem() + 1) + "/" + count);
        ScanInfo current = currentScanInfo();
        optimizeView.setSelected(current != null && current.isEnabled());
        optimizeView.setAlpha(current != null && current.isEnabled() ? 1f : 0.6f);
    }

    /**
     * Shows the current page again: with full, its picture is cut out anew (crop or optimization
     * changed); otherwise only its rotation is refreshed.
     */
    private void reloadCurrent(boolean full) {
        ScanInfo current = currentScanInfo();
        ImagePreviewFragment page = adapter.getPage(viewPager.getCurrentItem());
        if (current != null && page != null) {
            if (full) {
                page.setScanInfo(current);
            } else {
                page.updateScanInfo(current);
            }
        }
        updateIndex();
    }

    private void deleteCurrent() {
        int index = viewPager.getCurrentItem();
        if (index < 0 || index >= dataManager.getCount()) return;
        dataManager.removeScanInfo(index);
        if (dataManager.getCount() == 0) {
            dataManager.showNewScan();
            return;
        }
        adapter.notifyDataSetChanged();
        viewPager.setCurrentItem(Math.min(index, dataManager.getCount() - 1), false);
        updateIndex();
    }

    /**
     * Writes every page into one PDF off the main thread while the loading message shows, then
     * hands its path to the host.
     */
    private void createPdf() {
        if (pdfWorker != null || dataManager.getCount() == 0) return;
        if (scanDataInterface != null) {
            scanDataInterface.setLoading(true, getResString(ResType.string_generating));
        }
        final List<ScanInfo> pages = new ArrayList<>(dataManager.getScanInfos());
        String prefix = getResString(ResType.string_pdf_name);
        String name = (prefix.isEmpty() ? "scan" : prefix) + "_"
                + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".pdf";
        final String path = Utils.getPdfPath(getActivity(), name);
        pdfWorker = new Worker() {
            @Override
            public void doWork() {
                final boolean written = Utils.createPdf(pages, path);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        pdfWorker = null;
                        if (scanDataInterface != null) {
                            scanDataInterface.setLoading(false, null);
                            if (written && isAdded()) {
                                scanDataInterface.onPdfCreated(path);
                            }
                        }
                    }
                });
            }
        };
        pdfWorker.start();
    }

    /**
     * One ImagePreviewFragment per page; pages are looked up by position, so a deleted page makes
     * every page be rebuilt.
     */
    private class PagesAdapter extends FragmentStatePagerAdapter {
        private final List<ImagePreviewFragment> pages = new ArrayList<>();

        PagesAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return ImagePreviewFragment.newInstance(dataManager.getScanInfo(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            while (pages.size() <= position) {
                pages.add(null);
            }
            pages.set(position, (ImagePreviewFragment) item);
            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            if (position < pages.size() && pages.get(position) == object) {
                pages.set(position, null);
            }
        }

        ImagePreviewFragment getPage(int position) {
            return position >= 0 && position < pages.size() ? pages.get(position) : null;
        }

        @Override
        public int getCount() {
            return dataManager.getCount();
        }

        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }
    }
}
