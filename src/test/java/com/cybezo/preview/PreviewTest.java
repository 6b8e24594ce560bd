/*
 * Tests the previewer, against a local test server. Each test builds a file on disk, uploads it
 * into folder 100 with UploadItemHelper, and opens PreviewBrowserActivity through
 * CybezoRedirector. It then waits for the matching viewer fragment, which sits as a child of one
 * of the activity's fragments. Most assertions compare what the viewer loaded, streamed, printed
 * or showed with the bytes or text of the generated file. All waits use the same polling idle().
 * findText matches a TextView by prefix, and texts flattens a tree's text for failure messages.
 */
package com.cybezo.preview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.IPrintManager;
import android.print.PageRange;
import android.print.PrintDocumentAdapter;
import android.webkit.WebView;
import android.widget.VideoView;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.TestServer;
import com.cybezo.Views;
import com.cybezo.CybezoRedirector;
import com.cybezo.decoder.imageContainer.ImageDecoderFragment;
import com.cybezo.decoder.mediaContainer.AudioPreviewFragment;
import com.cybezo.decoder.mediaContainer.VideoPreviewFragment;
import com.cybezo.decoder.pdf.HorizontalPDFFragment;
import com.cybezo.decoder.pdf.VerticalPDFFragment;
import com.cybezo.decoder.pdf.horizontal.PDFViewPager;
import com.cybezo.decoder.pdf.horizontal.SinglePdfView;
import com.cybezo.decoder.pdf.horizontal.model.DefaultPDFPage;
import com.cybezo.decoder.webcontainer.WebPreviewFragment;
import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.folderlist.originversion.FileHistoryVersionActivity;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.network.NetworkManager;
import com.cybezo.network.helper.BasePreviewHelper;
import com.cybezo.network.helper.UploadItemHelper;
import com.cybezo.network.helper.transfer.DownloadFileTool;
import com.cybezo.network.restful.FileFolderApi;
import com.cybezo.network.scene.NetEngine;
import com.network.fransfer.base.OnUpdateChangeListener;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/** Previewing files of a folder, against the server's replacement. */
@RunWith(RobolectricTestRunner.class)
public class PreviewTest {


    /**
     * Set in logIn. It is used by upload and by the version test to list folder 100.
     */
    private NetworkManager network;

    @Before
    public void logIn() throws Exception {
        TestServer.start();
        // the storage that holds the app's cache has room
        ShadowStatFs.registerStats(CybezoFileCache.getBaseCacheDir(), 1 << 20, 1 << 19, 1 << 19);
        network = NetworkManager.init(RuntimeEnvironment.getApplication());
        assertTrue(network.login("alice@example.com", "alice-pass", null));
    }

    @Test
    public void aPngOpensInTheImageViewer() throws Exception {
        File png = new File(Files.createTempDirectory("p").toFile(), "chart.png");
        // A blank 40x30 RGB image is enough for the image viewer to decode.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);

        PreviewBrowserActivity screen = openPreview(upload(png));

        ImageDecoderFragment viewer = (ImageDecoderFragment) waitFor(screen, ImageDecoderFragment.class);
        // The viewer fragment's root view is the ImageView itself.
        ImageView image = (ImageView) viewer.getView();
        for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
            idle();
        }
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        File shown = new File(viewer.getPreviewParams().getUri().getPath());
        // The file behind the preview's URI must equal the uploaded PNG byte for byte.
        assertArrayEquals(Files.readAllBytes(png.toPath()), Files.readAllBytes(shown.toPath()));
    }

    @Test
    public void aPdfOfThreePagesOpensInThePdfViewerWithItsThreePages() throws Exception {
        File pdf = new File(Files.createTempDirectory("p").toFile(), "report.pdf");
        try (PDDocument document = new PDDocument()) {
            // Each of the three pages gets a filled rectangle of a different width (200, 250,
            // 300), so the pages differ.
            for (int i = 0; i < 3; i++) {
                PDPage page = new PDPage();
                document.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    content.addRect(100, 100, 200 + 50 * i, 300);
                    content.fill();
                }
            }
            document.save(pdf);
        }

        PreviewBrowserActivity screen = openPreview(upload(pdf));

        VerticalPDFFragment viewer = (VerticalPDFFragment) waitFor(screen, VerticalPDFFragment.class);
        // The page indicator reads " 1 / 3", with a leading space. findText matches it as a
        // prefix.
        for (int i = 0; i < 100 && findText(viewer.getView(), " 1 / 3") == null; i++) {
            idle();
        }
        TextView pageNumber = findText(viewer.getView(), " 1 / 3");
        assertTrue(texts(viewer.getView()), pageNumber != null && pageNumber.isShown());
        assertEquals(3, viewer.getPageCount());

        // The viewer's own bar, with the file's name and Back, is its only bar: no window title covers it.
        String bar = Views.texts(screen.getWindow().getDecorView());
        // Each text is matched in square brackets, so only whole texts count and not parts of
        // longer ones.
        assertTrue(bar, bar.contains("[report.pdf]") && bar.contains("[" + screen.getString(com.cybezo.ruijie.R.string.back) + "]")
                && !bar.contains("[" + screen.getString(com.cybezo.ruijie.R.string.app_name) + "]"));
    }

    @Test
    public void aDownloadReportsTheBytesSoFarThenTheLength() throws Exception {
        File text = new File(Files.createTempDirectory("p").toFile(), "long-notes.txt");
        // A char array starts filled with '\0'; replacing that gives 5000 'x' characters, which
        // encode to 5000 UTF-8 bytes.
        Files.write(text.toPath(), new String(new char[5000]).replace('\0', 'x').getBytes(StandardCharsets.UTF_8));
        // Asks the server for the uploaded item's representation info, and takes its download_url.
        String url = NetEngine.get().request(FileFolderApi.getRepresentationInfo(upload(text).id, -1, -1, -1, null)).execute().download_url;
        List<long[]> reports = new ArrayList<>();
        // Each progress call records its (current, total) pair in order.
        new DownloadFileTool().download(url, new File(text.getParent(), "copy.txt").getPath(), null, new OnUpdateChangeListener() {
            @Override public void onProgress(long currentLength, long totalLength) { reports.add(new long[]{currentLength, totalLength}); }
            @Override public void onError(Exception e) { }
            @Override public void onComplete(String url, String path, String response) { }
        });
        // There must be at least two reports, and the first must be partial. For example, [[2048,
        // 5000], [5000, 5000]] passes, because the last report's current equals the first report's
        // total.
        assertTrue(reports.size() > 1 && reports.get(0)[0] < reports.get(0)[1]);
        assertEquals(reports.get(0)[1], reports.get(reports.size() - 1)[0]);
    }

    @Test
    public void aFileThatCannotBePreviewedGetsTheAppsMessage() throws Exception {
        File bin = new File(Files.createTempDirectory("p").toFile(), "setup.bin");
        // Three bytes with a .bin name give a file the previewer has no viewer for.
        Files.write(bin.toPath(), new byte[]{1, 2, 3});

        PreviewBrowserActivity screen = openPreview(upload(bin));

        String message = RuntimeEnvironment.getApplication().getString(com.cybezo.ruijie.R.string.loadingFault);
        for (int i = 0; i < 100 && findText(screen.getWindow().getDecorView(), message) == null; i++) {
            idle();
        }
        TextView shown = findText(screen.getWindow().getDecorView(), message);
        assertTrue(shown != null && shown.isShown());
    }

    @Test
    public void aPreviewWhoseCachedCopyIsCutShortGetsTheAppsMessage() throws Exception {
        File pdf = new File(Files.createTempDirectory("p").toFile(), "minutes.pdf");
        try (PDDocument document = new PDDocument()) {
            document.addPage(new PDPage());
            document.save(pdf);
        }
        FileItem item = upload(pdf);
        VerticalPDFFragment viewer = (VerticalPDFFragment) waitFor(openPreview(item), VerticalPDFFragment.class);
        // the kept copy loses its end, and its decrypted copy is gone
        new File(viewer.getPreviewParams().getUri().getPath()).delete();
        // The encrypted copy kept in the preview cache dir is found by the same cache-name rule
        // the app uses.
        File kept = new File(CybezoFileCache.getFileDir(), BasePreviewHelper.getCacheFileName(item, BasePreviewHelper.getPreviewCategory(item)));
        byte[] bytes = Files.readAllBytes(kept.toPath());
        // Keeps only the first half, for example 500 of 1000 bytes. Reopening must then fail on
        // the cut copy.
        Files.write(kept.toPath(), Arrays.copyOf(bytes, bytes.length / 2));

        // The decrypted copy was deleted above, so this open has to read the cut copy again.
        PreviewBrowserActivity screen = openPreview(item);

        String message = RuntimeEnvironment.getApplication().getString(com.cybezo.ruijie.R.string.loadingFault);
        for (int i = 0; i < 100 && findText(screen.getWindow().getDecorView(), message) == null; i++) {
            idle();
        }
        TextView shown = findText(screen.getWindow().getDecorView(), message);
        assertTrue(texts(screen.getWindow().getDecorView()), shown != null && shown.isShown());
    }

    @Test
    public void aFileUploadedTwiceListsItsTwoVersionsAndTheOlderOneOpensInItsViewer() throws Exception {
        File first = new File(Files.createTempDirectory("p").toFile(), "plan.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", first);
        File second = new File(Files.createTempDirectory("p").toFile(), "plan.png");
        // Both files are named plan.png but have different sizes (40x30 and 80x60), so the
        // versions can be told apart by their bytes.
        ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "png", second);
        String firstKey = upload(first).getFile_version_key();
        FileItem item = upload(second);
        // upload returns the first listed item with a matching name, which may still carry the
        // first version's key. The loop relists folder 100 until plan.png shows a different key.
        for (int i = 0; i < 100 && item.getFile_version_key().equals(firstKey); i++) {
            idle();
            for (BaseItem listed : network.getFolderItemsByType(100, null, -1, -1).items) {
                if (listed.getName().equals("plan.png")) {
                    item = (FileItem) listed;
                }
            }
        }

        // the item menu's "originversion" entry (ItemEventProcesser)
        Activity folder = Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric does not launch the history screen. It is built from the intent the
        // redirector started.
        CybezoRedirector.openFileHistoryVersion(folder, item, item.getFile_version_key());
        Intent open = shadowOf(folder).getNextStartedActivity();
        Activity history = Robolectric.buildActivity(FileHistoryVersionActivity.class, open).setup().get();
        View screen = history.getWindow().getDecorView();
        for (int i = 0; i < 100 && findText(screen, "V1") == null; i++) {
            idle();
        }
        assertTrue(texts(screen), findText(screen, "V2") != null && findText(screen, "V1") != null);

        // V1, the older version, opens in the previewer
        View row = findText(screen, "V1");
        // Climbs from the "V1" text to the row, the view whose parent is the RecyclerView, and
        // clicks the row.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent older = shadowOf(history).getNextStartedActivity();
        // The older version opens in SimpleBrowserActivity. Assigning it to PreviewBrowserActivity
        // compiles only because it is a subclass.
        assertEquals(SimpleBrowserActivity.class.getName(), older.getComponent().getClassName());
        PreviewBrowserActivity preview = Robolectric.buildActivity(SimpleBrowserActivity.class, older).setup().get();
        idle();
        // The title must start with the version label and then the name.
        assertTrue(texts(preview.getWindow().getDecorView()), findText(preview.getWindow().getDecorView(), "V1 plan.png") != null);
        ImageDecoderFragment viewer = (ImageDecoderFragment) waitFor(preview, ImageDecoderFragment.class);
        for (int i = 0; i < 100 && ((ImageView) viewer.getView()).getDrawable() == null; i++) {
            idle();
        }
        File shown = new File(viewer.getPreviewParams().getUri().getPath());
        // The older version shown must be the first, 40x30 upload.
        assertArrayEquals(Files.readAllBytes(first.toPath()), Files.readAllBytes(shown.toPath()));
    }

    @Test
    public void aSlideDeckOpensInTheHorizontalPdfViewerWithItsThreeSlidesAsPages() throws Exception {
        // the app pages slides (ppt, pptx) horizontally; the server renders a deck's slides as PDF pages
        File pptx = new File(Files.createTempDirectory("p").toFile(), "deck.pptx");
        // The archive holds only three slide entries, ppt/slides/slide1.xml to slide3.xml, each
        // with the text "Slide i".
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(pptx))) {
            for (int i = 1; i <= 3; i++) {
                zip.putNextEntry(new ZipEntry("ppt/slides/slide" + i + ".xml"));
                zip.write(("<p:sld><p:cSld><p:spTree><p:sp><p:txBody><a:p><a:r><a:t>Slide " + i
                        + "</a:t></a:r></a:p></p:txBody></p:sp></p:spTree></p:cSld></p:sld>").getBytes(StandardCharsets.UTF_8));
            }
        }

        PreviewBrowserActivity screen = openPreview(upload(pptx));

        HorizontalPDFFragment viewer = (HorizontalPDFFragment) waitFor(screen, HorizontalPDFFragment.class);
        for (int i = 0; i < 100 && findText(viewer.getView(), " 1 / 3") == null; i++) {
            idle();
        }
        TextView pageNumber = findText(viewer.getView(), " 1 / 3");
        assertTrue(texts(viewer.getView()), pageNumber != null && pageNumber.isShown());
        assertEquals(3, viewer.getPageCount());
        PDFViewPager pager = (PDFViewPager) Views.find(viewer.getView(), PDFViewPager.class);
        // The pager's adapter must offer one page per slide.
        assertEquals(3, pager.getAdapter().getCount());
        // the first slide's page is drawn from its rendered bitmap
        SinglePdfView first = (SinglePdfView) pager.getChildAt(0);
        // The private "page" field is read by reflection. It stays null until the first page has
        // loaded, so the loop polls it.
        for (int i = 0; i < 100 && ReflectionHelpers.getField(first, "page") == null; i++) {
            idle();
        }
        assertEquals(0, first.getPageNumber());
        assertTrue(((DefaultPDFPage) ReflectionHelpers.getField(first, "page")).getBitmap().getWidth() > 0);
    }

    @Test
    public void aWebPageShowsInTheWebPreviewFromTheServersAddress() throws Exception {
        File html = new File(Files.createTempDirectory("p").toFile(), "welcome.html");
        Files.write(html.toPath(), "<html><body><h1>Welcome</h1></body></html>".getBytes(StandardCharsets.UTF_8));

        PreviewBrowserActivity screen = openPreview(upload(html));

        WebPreviewFragment viewer = (WebPreviewFragment) waitFor(screen, WebPreviewFragment.class);
        WebView web = (WebView) Views.find(viewer.getView(), WebView.class);
        String page = shadowOf(web).getLastLoadedUrl();
        // The WebView must load from the test server's address and not from a local file.
        assertTrue(page, page.startsWith("http://127.0.0.1:18080/"));
        // The loaded request must carry the session's token in its Auth-Token header.
        assertEquals(NetworkManager.getAuthToken(), shadowOf(web).getLastAdditionalHttpHeaders().get("Auth-Token"));
        // Fetching that same URL must return the uploaded HTML.
        assertArrayEquals(Files.readAllBytes(html.toPath()), read(page));
    }

    @Test
    public void anAudioFileOpensItsPlayerAndPlaysTheServersStream() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects the shadow of each MediaPlayer created, so the test can inspect the one the
        // player screen uses.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // the host's player knows the stream as a track of 1:01
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(61000, 0));
        File mp3 = new File(Files.createTempDirectory("p").toFile(), "tune.mp3");
        // Ten bytes are enough for the upload. The player's duration comes from the provider
        // above, not from the file.
        Files.write(mp3.toPath(), new byte[]{'I', 'D', '3', 4, 0, 0, 0, 0, 0, 0});

        PreviewBrowserActivity screen = openPreview(upload(mp3));

        AudioPreviewFragment viewer = (AudioPreviewFragment) waitFor(screen, AudioPreviewFragment.class);
        // The duration label shows as "01:01" once the player is prepared.
        for (int i = 0; i < 100 && findText(viewer.getView(), "01:01") == null; i++) {
            idle();
        }
        assertTrue(texts(viewer.getView()), findText(viewer.getView(), "01:01") != null);
        // The first ImageView in the player's view is clicked as the play control, and the player
        // must then be STARTED.
        Views.click(Views.find(viewer.getView(), ImageView.class));
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        Uri stream = viewer.getPreviewParams().getUri();
        // The player must play the preview's URI, and that URI must serve the uploaded bytes.
        assertEquals(DataSource.toDataSource(screen, stream), players.get(0).getDataSource());
        assertArrayEquals(Files.readAllBytes(mp3.toPath()), read(stream.toString()));
    }

    @Test
    public void aVideoFileOpensItsPlayerOnTheServersStream() throws Exception {
        File mp4 = new File(Files.createTempDirectory("p").toFile(), "clip.mp4");
        Files.write(mp4.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});

        PreviewBrowserActivity screen = openPreview(upload(mp4));

        VideoPreviewFragment viewer = (VideoPreviewFragment) waitFor(screen, VideoPreviewFragment.class);
        VideoView video = (VideoView) Views.find(viewer.getView(), VideoView.class);
        // The VideoView must be started on its own.
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        // The private mUri field holds the URI the VideoView was given. It must match the
        // preview's URI and serve the uploaded bytes.
        Uri stream = ReflectionHelpers.getField(video, "mUri");
        assertEquals(viewer.getPreviewParams().getUri(), stream);
        assertArrayEquals(Files.readAllBytes(mp4.toPath()), read(stream.toString()));
    }

    @Test
    public void aPdfPrintsFromThePreviewsMenuThroughTheHostsPrintService() throws Exception {
        // the host's print service, which takes the jobs that PrintManager hands it
        List<Object[]> jobs = new ArrayList<>();
        // The printing feature must be turned on, or PrintManager will not print.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_PRINTING, true);
        // The proxy stands in for the print service. It records the arguments of each print call
        // and returns null for every method.
        ShadowServiceManager.addBinderService(Context.PRINT_SERVICE, IPrintManager.class, (IPrintManager) Proxy.newProxyInstance(
                IPrintManager.class.getClassLoader(), new Class<?>[]{IPrintManager.class}, (proxy, method, args) -> {
                    if (method.getName().equals("print")) jobs.add(args);
                    return null;
                }));
        File pdf = new File(Files.createTempDirectory("p").toFile(), "invoice.pdf");
        try (PDDocument document = new PDDocument()) {
            document.addPage(new PDPage());
            document.save(pdf);
        }
        FileItem item = upload(pdf);
        // the screen gets a context of its own, as on a device (PrintManager prints only from an activity's)
        System.setProperty("robolectric.createActivityContexts", "true");
        PreviewBrowserActivity screen;
        try {
            screen = openPreview(item);
        } finally {
            System.clearProperty("robolectric.createActivityContexts");
        }
        waitFor(screen, VerticalPDFFragment.class);

        // Opens the preview's "more" menu by its label.
        Views.click(Views.find(screen.getWindow().getDecorView(), screen.getString(com.cybezo.ruijie.R.string.more)));
        idle();
        // the menu's operations, print among them, are at its end
        View entry = Views.find(screen.getWindow().getDecorView(), screen.getString(com.cybezo.ruijie.R.string.see_feeds));
        // Climbs from a known menu entry to the menu's RecyclerView. Scrolling to the last
        // position brings the print entry into view so it can be found.
        while (!(entry instanceof RecyclerView)) {
            entry = (View) entry.getParent();
        }
        ((RecyclerView) entry).scrollToPosition(((RecyclerView) entry).getAdapter().getItemCount() - 1);
        idle();
        Views.click(Views.find(screen.getWindow().getDecorView(), screen.getString(com.cybezo.ruijie.R.string.print)));
        // Printing is asynchronous, so the loop polls until the stub has recorded a job.
        for (int i = 0; i < 100 && jobs.isEmpty(); i++) {
            idle();
        }

        // The first argument of print is the job name, which must be the file's name.
        assertEquals("invoice.pdf", jobs.get(0)[0]);
        // the print spooler has the app's document written to its file
        PrintDocumentAdapter document = ReflectionHelpers.getField(jobs.get(0)[1], "mDocumentAdapter");
        File spooled = File.createTempFile("spool", ".pdf");
        try (ParcelFileDescriptor out = ParcelFileDescriptor.open(spooled, ParcelFileDescriptor.MODE_READ_WRITE)) {
            document.onWrite(new PageRange[]{PageRange.ALL_PAGES}, out, new CancellationSignal(), new PrintDocumentAdapter.WriteResultCallback() {
            });
        }
        assertArrayEquals(Files.readAllBytes(pdf.toPath()), Files.readAllBytes(spooled.toPath()));
    }

    private static byte[] read(String url) throws Exception {
        // Opens the URL directly, outside the app, to check what the server serves there.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** Uploads a file into Documents through the app and returns the server's item for it. */
    private FileItem upload(File file) throws Exception {
        // Folder 100 is the Documents folder the javadoc names. The loop polls its listing for up
        // to 100 rounds and returns the first item whose name matches.
        UploadItemHelper.getInstance().addFile(100, new UploadFileBeen(file.getPath()));
        for (int i = 0; i < 100; i++) {
            idle();
            for (BaseItem item : network.getFolderItemsByType(100, null, -1, -1).items) {
                if (item.getName().equals(file.getName())) {
                    return (FileItem) item;
                }
            }
        }
        // Reached only when no item of that name appeared within 100 rounds.
        throw new AssertionError("not uploaded: " + file.getName());
    }

    /** Opens the previewer the way a folder's file list does. */
    private PreviewBrowserActivity openPreview(FileItem item) {
        // A plain activity stands in for the folder screen. The list holds only this item, so the
        // previewer has one page.
        Activity folder = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<FileItem> list = new ArrayList<>();
        list.add(item);
        CybezoRedirector.openPreviewBrowser(folder, item, false, list, null);
        Intent open = shadowOf(folder).getNextStartedActivity();
        // The redirector's intent must target PreviewBrowserActivity before it is built.
        assertEquals(PreviewBrowserActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(PreviewBrowserActivity.class, open).setup().get();
    }

    private static Fragment waitFor(PreviewBrowserActivity screen, Class<?> type) throws Exception {
        // Polls for up to 300 rounds. The viewer fragment is a child of one of the activity's
        // added fragments, so both levels are searched, and the first instance of the type found
        // is returned.
        for (int i = 0; i < 300; i++) {
            idle();
            for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
                if (page.isAdded()) {
                    for (Fragment child : page.getChildFragmentManager().getFragments()) {
                        if (type.isInstance(child)) {
                            return child;
                        }
                    }
                }
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown; screen: " + texts(screen.getWindow().getDecorView()));
    }

    /**
     * Searches depth first, in child order, and returns the first TextView whose text starts with
     * the prefix. It returns null if none matches.
     */
    private static TextView findText(View view, String prefix) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(prefix)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), prefix);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Joins each TextView's text followed by "|", in tree order. For example, a bar with "Back"
     * and "report.pdf" gives "Back|report.pdf|".
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /**
     * Runs the main looper's tasks that fall due within 100 ms of virtual time. It then sleeps 50
     * ms of real time so uploads and downloads on other threads can move on.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(50);
    }
}
