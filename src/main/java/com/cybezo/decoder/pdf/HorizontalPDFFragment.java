/*
 * Shows a PDF one page at a time in a horizontal view pager, with a thumbnail scroll handle and a
 * "page / count" label. openDocument uses the views created in onCreateView: it builds a
 * Configurator, installs a PDFAdapter on the pager and starts decoding on the AsyncTask thread
 * pool. When decoding finishes, DecodeListener posts to the pager to build the HorizontalPDFFile
 * sized to the pager, open it in the adapter, restore the current page and pass the file to the
 * scroll handle. Until then pdfFile is null, so the page count is 0, createAdapter returns null
 * and setControlsVisible does nothing. Pager selection, pager scrolling and scroll-handle drags
 * keep the adapter, handle and pager in step, and onDestroyView releases both adapters.
 */
package com.cybezo.decoder.pdf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.PreviewCallback;
import com.cybezo.decoder.R;
import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.decoder.pdf.decode.DecodingAsyncTask;
import com.cybezo.decoder.pdf.decode.PDFDecodeListener;
import com.cybezo.decoder.pdf.horizontal.PDFAdapter;
import com.cybezo.decoder.pdf.horizontal.PDFViewPager;
import com.cybezo.decoder.pdf.horizontal.model.HorizontalPDFFile;
import com.cybezo.decoder.pdf.listener.OnHandlerLinkListener;
import com.cybezo.decoder.pdf.listener.OnPageChangeListener;
import com.cybezo.decoder.pdf.listener.OnPageErrorListener;
import com.cybezo.decoder.pdf.listener.OnTapListener;
import com.cybezo.decoder.pdf.navigation.ThumbSeekScrollHandle;
import com.cybezo.decoder.pdf.source.UriSource;
import com.cybezo.decoder.pdf.util.Util;
import com.cybezo.decoder.thumb.PreviewItemViewHolder;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;
import com.shockwave.pdfium.util.SizeF;

public class HorizontalPDFFragment extends PDFDecodeFragment implements OnPageChangeListener, OnPageErrorListener
{
    View rootView;
    PDFViewPager viewPager;
    ThumbSeekScrollHandle scrollHandle;
    TextView pageNumberView;
    HorizontalPDFFile pdfFile;
    PdfiumCore pdfiumCore;
    PDFAdapter adapter;

    /**
     * Builds a grid of page thumbnails only after the document is decoded, forwarding item clicks
     * to the given listener; the adapter is kept so onDestroyView can release it.
     */
    @Override
    public RecyclerView.Adapter createAdapter(final PreviewItemViewHolder.OnItemClickListener listener,int width,int height)
    {
        if(pdfFile == null){
            return null;
        }else{
            gridAdapter = new PDFGridPagerAdapter(getActivity(), pdfFile);
            gridAdapter.setItemSize(width, height);
            gridAdapter.setOnItemClickListener(new PreviewItemViewHolder.OnItemClickListener()
            {
                @Override
                public void onItemClick(RecyclerView.ViewHolder viewHolder, int position)
                {
                    listener.onItemClick(viewHolder,position);
                }
            });
            return gridAdapter;
        }
    }

    private PDFGridPagerAdapter gridAdapter;

    @Override
    public void onPageChanged(int page, int pageCount)
    {
        // Pages are zero-based internally and shown one-based, so page 0 of 12 reads " 1 / 12 ".
        String text = String.format(" %d / %d ", page + 1, pageCount);
        pageNumberView.setText(text);
        // Remembered so that, if decoding finishes later, onDecoded moves the pager back to this
        // page.
        currentPage = page;
    }

    @Override
    public void onPageError(int page, Throwable t)
    {

    }

    @Override
    public void setControlsVisible(boolean isVisible)
    {
        // The scroll handle is never toggled for undecoded or single-page documents.
        if (pdfFile == null || pdfFile.getPageCount() <= 1)
        {
            return;
        }
        scrollHandle.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean openDocument(PreviewParams params, PreviewCallback preview)
    {
        // The base class call runs first, before the path is read and decoding starts.
        super.openDocument(params, preview);
        String path = params.getPath();
        Log.d(getLogTag(), "Trying to open path" + path);
        FragmentActivity context = getActivity();
        try
        {
            pdfiumCore = new PdfiumCore(context);
            UriSource uriSource = new UriSource(context, params.getUri());
            // Settings applied to every page: first page 0, the callback's password, no
            // antialiasing, 4 px spacing, and this fragment as page-change and page-error
            // listener.
            Configurator configurator = new Configurator(uriSource)
                    .defaultPage(0)
                    .onPageChange(this)
                    .password(preview.getPassword())
                    .enableAntialiasing(false)
                    .scrollHandle(scrollHandle)
                    .spacing(4)
                    .onPageError(this)
                    .onTap(new OnTapListener()
                    {
                        @Override
                        public boolean onTap(MotionEvent e)
                        {
                            // With a touch listener, the host decides toolbar visibility after the
                            // click and the handle and page label follow it; without one, each tap
                            // simply toggles them.
                            if (touchPageListener != null)
                            {
                                touchPageListener.onPageClick(rootView);
                                if (touchPageListener.isToolbarVisible())
                                {
                                    scrollHandle.show();
                                    pageNumberView.setVisibility(View.VISIBLE);
                                }
                                else
                                {
                                    scrollHandle.hide();
                                    pageNumberView.setVisibility(View.GONE);
                                }
                            }
                            else
                            {
                                if (scrollHandle.isShowing())
                                {
                                    scrollHandle.hide();
                                    pageNumberView.setVisibility(View.GONE);
                                }
                                else
                                {
                                    scrollHandle.show();
                                    pageNumberView.setVisibility(View.VISIBLE);
                                }
                            }
                            // Returning true marks every tap as handled.
                            return true;
                        }
                    }).linkHandler(new OnHandlerLinkListener()
                    {
                        @Override
                        public void onPageLink(int page)
                        {
                            // Links inside the document jump the pager straight to the target
                            // page.
                            viewPager.setCurrentItem(page);
                        }

                        @Override
                        public void onUriLink(String uri)
                        {
                            Uri webPage = Uri.parse(uri);
                            Intent intent = new Intent(Intent.ACTION_VIEW, webPage);
                            // External links open only when some activity can handle ACTION_VIEW
                            // for the URI; otherwise they are logged and ignored.
                            if (intent.resolveActivity(getContext().getPackageManager()) != null)
                            {
                                getContext().startActivity(intent);
                            }
                            else
                            {
                                Log.w("VerticalPDFFragment", "No activity found for URI: " + uri);
                            }
                        }
                    });

            adapter = new PDFAdapter(getContext(), configurator);
            viewPager.setAdapter(adapter);
            // Decoding runs in parallel on the thread-pool executor; true only means decoding was
            // started, and the result arrives through decodeListener.
            DecodingAsyncTask task = new DecodingAsyncTask(uriSource, configurator.password, decodeListener, pdfiumCore);
            task.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
            return true;
        }
        catch (Exception e)
        {
            // Any failure while setting up the core, source or adapter is printed and the method
            // returns false.
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public int getPageCount()
    {
        return pdfFile != null ? pdfFile.getPageCount() : 0;
    }


    int currentPage = 0;

    private PDFDecodeListener decodeListener = new DecodeListener(this);

    /**
     * Holds the fragment explicitly and applies decode results to it; success updates the views,
     * while failure goes only to the preview callback.
     */
    private static class DecodeListener implements PDFDecodeListener
    {
        final HorizontalPDFFragment fragment;

        DecodeListener(HorizontalPDFFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void onDecoded(final PdfDocument document)
        {
            // Posting to the pager runs the update on the UI thread that owns the views and reads
            // the pager's width and height there.
            fragment.viewPager.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // The pager's current size becomes the size pages are fitted to.
                    fragment.pdfFile = new HorizontalPDFFile(fragment.pdfiumCore, document, null, new SizeF(fragment.viewPager.getWidth(), fragment.viewPager.getHeight()));
                    fragment.adapter.open(fragment.pdfFile);
                    fragment.viewPager.setCurrentItem(fragment.currentPage);
                    fragment.pageNumberView.setVisibility(View.VISIBLE);
                    String text = String.format(" %d / %d ", fragment.currentPage + 1, fragment.pdfFile.getPageCount());
                    fragment.pageNumberView.setText(text);
                    fragment.scrollHandle.setPdfFile(fragment.pdfFile);
                    // Tells the host that pages are now available, so it can ask again for the
                    // page count or grid adapter.
                    if (fragment.previewStateListener != null)
                    {
                        fragment.previewStateListener.onPreviewStateChanged();
                    }
                }
            });
        }

        @Override
        public void onError(Throwable t)
        {
            // A decode error is dropped when no preview callback is set.
            if (fragment.getPreviewCallback() != null)
            {
                fragment.getPreviewCallback().onPreviewFailed(t);
            }
        }
    }

    public String getLogTag()
    {
        return HorizontalPDFFragment.class.getSimpleName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.layout_horizontal_pdf_view, container, false);
        viewPager = (PDFViewPager) rootView.findViewById(R.id.vp_pdf);
        scrollHandle = (ThumbSeekScrollHandle) rootView.findViewById(R.id.scroll_handler);
        pageNumberView = (TextView) rootView.findViewById(R.id.tv_number);
        // Leaves a 10 dp gap between pages.
        viewPager.setPageMargin(Util.dpToPx(getContext(), 10));
        viewPager.setPageListener(new PDFViewPager.SimpleOnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                // Selecting a page notifies the adapter and moves the scroll handle to match.
                adapter.notifyPageChanged(position);
                scrollHandle.setPosition(position);
            }

            @Override
            public void onScrolled(int positionX, int positionY, int pageX, int pageY)
            {
                // Scroll events that arrive before decoding or adapter setup are ignored.
                if (pdfFile == null || adapter == null)
                {
                    return;
                }
                adapter.scrollBy(positionX, positionY);
            }
        });
        scrollHandle.setOnScrollListener(new ThumbSeekScrollHandle.OnScrollListener()
        {
            @Override
            public void onScroll(int pos)
            {
                // Dragging the scroll handle jumps the pager to the chosen page.
                viewPager.scrollToPage(pos, false);
            }
        });
        return rootView;
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();

    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Both adapters are released with the view; either may still be null if the document never
        // opened or no grid was requested.
        if (adapter != null)
        {
            adapter.release();
        }
        if (gridAdapter != null)
        {
            gridAdapter.release();
        }
    }
}
