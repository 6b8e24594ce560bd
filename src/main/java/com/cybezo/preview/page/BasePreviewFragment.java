/*
 * Shows one file's preview on a page. onCreate takes the item and request from the arguments.
 * Whichever of onViewCreated or onLoadData runs first calls showPreview, which shows the spinner
 * and hands the request to the subclass's loadPreview. Results come back through
 * onPreviewParamsReady, onStatusUpdate and onPreviewError, possibly off the UI thread, so each
 * posts its view work with runOnUiThread. A local result with a version key is first decrypted
 * into the temp cache. showPreviewer then creates the previewer child fragment once and passes it
 * the listeners and params; previewRequested stops the two lifecycle entry points from loading
 * twice.
 */
package com.cybezo.preview.page;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.PreviewCallback;
import com.cybezo.conceal.ConcealUtils;
import com.cybezo.conceal.OnDecryptingStateUpdateListener;
import com.cybezo.decoder.Previewable;
import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.decoder.listener.OnPreviewStateListener;
import com.cybezo.decoder.listener.OnTouchPageListener;
import com.cybezo.fileload.LoadPreviewRequest;
import com.cybezo.framework.BaseFragment;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FileItem;
import com.cybezo.ruijie.R;

import java.io.File;

/**
 * One page of the preview screen: one file. It asks for the file's preview (loadPreview), shows
 * the progress while the server prepares it, then puts the matching previewer (a Previewable
 * child fragment, chosen by createPreviewFragment) on the page and hands it the PreviewParams.
 * Arguments: "ItemInfo" (the file) and optionally "preview_request" (a LoadPreviewRequest).
 */
public abstract class BasePreviewFragment extends BaseFragment implements PreviewPageInterface {

    /**
     * Tag of the previewer child fragment; createContentView looks it up so that a previewer
     * restored by the child FragmentManager after recreation is reused rather than created again.
     */
    private static final String PREVIEWER_TAG = "previewer";

    private FileItem currentItem;
    private LoadPreviewRequest currentRequest;
    private Previewable previewable;
    private FrameLayout previewContainer;
    private LinearLayout statusArea;
    private ProgressBar progressBar;
    private TextView statusText;
    /**
     * Set by showPreview and never cleared in this class, so onLoadData and onViewCreated start
     * the automatic load at most once per fragment instance.
     */
    private boolean previewRequested;
    /**
     * Both listeners are stored so that a previewer created later in showPreviewer can be given
     * them; the setters also forward them to a previewer that already exists.
     */
    protected OnTouchPageListener touchPageListener;
    protected OnPreviewStateListener previewStateListener;

    /** The previewer for the file (image, video, audio, web, PDF). */
    protected abstract Previewable createPreviewFragment(FileItem fileItem, LoadPreviewRequest loadPreviewRequest);

    protected abstract String getFragmentTag();

    /** Starts getting the preview of the request; the result comes to onPreviewParamsReady. */
    protected abstract void loadPreview(LoadPreviewRequest loadPreviewRequest);

    /** Shows another file on this page. */
    public abstract void previewItem(FileItem fileItem);

    public FileItem getCurrentItem() {
        return currentItem;
    }

    public LoadPreviewRequest getCurrentRequest() {
        return currentRequest;
    }

    public void setOnTouchPageListener(OnTouchPageListener touchPageListener) {
        this.touchPageListener = touchPageListener;
        // With no previewer yet, the listener is only stored and showPreviewer applies it when the
        // previewer is created.
        if (previewable != null) previewable.setOnTouchPageListener(touchPageListener);
    }

    public void setOnPreviewStateListener(OnPreviewStateListener previewStateListener) {
        this.previewStateListener = previewStateListener;
        if (previewable != null) previewable.setOnPreviewStateListener(previewStateListener);
    }

    /** Pages of the file on screen (1 until a paged previewer says more). */
    public int getPageCount() {
        return previewable != null ? previewable.getPageCount() : 1;
    }

    public Previewable getPreviewable() {
        return previewable;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            currentItem = (FileItem) args.getSerializable("ItemInfo");
            currentRequest = (LoadPreviewRequest) args.getSerializable("preview_request");
        }
        // Without a "preview_request" argument the default preview request is built from the item;
        // with neither argument currentRequest stays null and no preview is started automatically.
        if (currentRequest == null && currentItem != null) {
            currentRequest = LoadPreviewRequest.getPreviewInstance(currentItem);
        }
    }

    /**
     * Converts dp to pixels for the screen's density and truncates through the int cast; for
     * example, 36 dp at density 2.0 gives 72 px.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        previewContainer = new FrameLayout(inflater.getContext());
        // The container needs an id for the child fragment transaction's replace; a generated id
        // keeps pages in the same activity from sharing one.
        previewContainer.setId(View.generateViewId());
        root.addView(previewContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        statusArea = new LinearLayout(inflater.getContext());
        statusArea.setOrientation(LinearLayout.VERTICAL);
        statusArea.setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(inflater.getContext());
        statusArea.addView(progressBar, new LinearLayout.LayoutParams(dp(36), dp(36)));
        statusText = new TextView(inflater.getContext());
        statusText.setGravity(Gravity.CENTER);
        statusText.setTextColor(ContextCompat.getColor(inflater.getContext(), R.color.white));
        statusText.setPadding(dp(24), dp(12), dp(24), 0);
        statusArea.addView(statusText);
        // The status area sits centred on top of the preview container and is hidden once a
        // previewer shows content.
        root.addView(statusArea, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // A tap on the page outside the previewer's own views is reported as a page click, but
        // only if a touch listener is set.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (touchPageListener != null) touchPageListener.onPageClick(v);
            }
        });
        // After recreation the child FragmentManager may already hold the previewer; adopting it
        // here keeps showPreviewer from adding a second one.
        Fragment existing = getChildFragmentManager().findFragmentByTag(PREVIEWER_TAG);
        if (existing instanceof Previewable) {
            previewable = (Previewable) existing;
        }
        return root;
    }

    @Override
    public void onLoadData(boolean firstLoad, Bundle bundle) {
        super.onLoadData(firstLoad, bundle);
        // Starts the load if onViewCreated has not already done so, for example when it skipped
        // because a restored previewer existed.
        if (!previewRequested && currentRequest != null) {
            showPreview(currentRequest);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The previewable check skips the automatic load when a restored previewer is present;
        // onLoadData can still start it later.
        if (!previewRequested && currentRequest != null && previewable == null) {
            showPreview(currentRequest);
        }
    }

    /** Shows the progress and asks for the preview of the request. */
    public void showPreview(LoadPreviewRequest request) {
        // A null request is ignored. Otherwise it replaces the current request and item, so later
        // callbacks fall back to this file.
        if (request == null) return;
        previewRequested = true;
        currentRequest = request;
        currentItem = request.fileItem;
        showStatus(getString(R.string.loading), true);
        loadPreview(request);
    }

    private void showStatus(String text, boolean loading) {
        // Views are built in createContentView, so a status shown before then is silently dropped.
        if (statusArea == null) return;
        statusArea.setVisibility(View.VISIBLE);
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        statusText.setText(text);
    }

    /** Shows that the preview could not be loaded. */
    public void showLoadError(String type, String message) {
        // Error callbacks can arrive after the page is detached, when getString would fail, so
        // they are dropped.
        if (!isAdded()) return;
        String text = getString(R.string.loadingFault);
        // A message of "timeout" shows the fault text, a newline, then "timeout"; a null or empty
        // message shows only the fault text.
        if (message != null && message.length() > 0) text = text + "\n" + message;
        showStatus(text, false);
    }

    @Override
    public void onPreviewParamsReady(final LoadPreviewRequest previewRequest, final PreviewParams previewParams) {
        // The request's own item is preferred; currentItem covers a request without one, and its
        // version key decides whether decryption is needed.
        FileItem fileItem = previewRequest != null && previewRequest.fileItem != null ? previewRequest.fileItem : currentItem;
        String key = fileItem != null ? fileItem.getFile_version_key() : null;
        // A downloaded file is kept encrypted with its version key (DownloadFileTool); the
        // previewer gets the decrypted copy in the temp cache.
        if (previewParams.isLocal() && !TextUtils.isEmpty(key)) {
            // The decryption listener runs on the decrypting thread, which is why showPreviewer
            // posts its work to the UI thread.
            ConcealUtils.decryptToTmpCache(previewParams.getPath(), key, new OnDecryptingStateUpdateListener() {
                @Override
                public void onProgressUpdate(long total, long current) {
                }

                @Override
                public void onDecryptFinished(String path) {
                    // The new params point at the decrypted copy. Only the file name is carried
                    // over from the server's params.
                    PreviewParams plain = PreviewParams.fromLocalUri(Uri.fromFile(new File(path)));
                    plain.setFileName(previewParams.getFileName());
                    showPreviewer(previewRequest, plain);
                }

                @Override
                public void onDecryptFailed(Exception error) {
                    // A decryption failure goes through the same error path as a failed load, with
                    // no representation.
                    onPreviewError(previewRequest, null, error);
                }
            });
        } else {
            showPreviewer(previewRequest, previewParams);
        }
    }

    private void showPreviewer(final LoadPreviewRequest previewRequest, final PreviewParams previewParams) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // By the time this runs, the page may be detached or its view destroyed, and then
                // nothing is shown.
                if (!isAdded() || previewContainer == null) return;
                FileItem fileItem = previewRequest != null && previewRequest.fileItem != null ? previewRequest.fileItem : currentItem;
                // The previewer is created only for the first result; later results for this page
                // reuse it and only call preview again.
                if (previewable == null) {
                    previewable = createPreviewFragment(fileItem, previewRequest);
                    getChildFragmentManager().beginTransaction()
                            .replace(previewContainer.getId(), previewable, PREVIEWER_TAG)
                            .commitNowAllowingStateLoss();
                }
                previewable.setOnTouchPageListener(touchPageListener);
                previewable.setOnPreviewStateListener(previewStateListener);
                // Hiding the status area also makes onStatusUpdate ignore later progress messages.
                statusArea.setVisibility(View.GONE);
                previewable.preview(previewParams, new PreviewCallback() {
                    @Override
                    public String getPassword() {
                        // No password is supplied to the previewer.
                        return null;
                    }

                    @Override
                    public void onPreviewLoaded(int pageCount) {
                        if (previewStateListener != null) previewStateListener.onPreviewStateChanged();
                    }

                    @Override
                    public void onPreviewFailed(Throwable error) {
                        // A previewer failure shows the fault text over the page again, with the
                        // error's message when it has one.
                        showLoadError(error != null ? error.getClass().getSimpleName() : "", error != null ? error.getMessage() : null);
                    }
                });
                // Listeners are told right after the params are handed over, and again from
                // onPreviewLoaded when the pages are ready.
                if (previewStateListener != null) previewStateListener.onPreviewStateChanged();
            }
        });
    }

    @Override
    public void onPreviewError(LoadPreviewRequest previewRequest, DataTypes.Representation representation, final Exception ne) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLoadError(ne != null ? ne.getClass().getSimpleName() : "", ne != null ? ne.getMessage() : null);
            }
        });
    }

    @Override
    public void onStatusUpdate(FileItem fileVersion, String status, final String process, final int progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Once a previewer exists and the status area is hidden, progress is dropped so
                // the spinner does not cover the preview.
                if (previewable != null && statusArea != null && statusArea.getVisibility() != View.VISIBLE) return;
                // A process of "Converting" with progress 40 shows "Converting 40%"; a negative
                // progress shows only the process text.
                showStatus(progress >= 0 ? process + " " + progress + "%" : process, true);
            }
        });
    }

    @Override
    protected String getPageName() {
        return getFragmentTag();
    }
}
