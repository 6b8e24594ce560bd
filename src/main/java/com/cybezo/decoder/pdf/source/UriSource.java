/*
 * Opens a PdfDocument from the URI through PdfiumCore. A URI without a scheme is read as a plain
 * file path; any other URI goes through the content resolver. Either way a read-only file
 * descriptor is passed to pdfium with the optional password.
 */
package com.cybezo.decoder.pdf.source;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.File;
import java.io.IOException;

/**
 * A PDF document behind a URI: a file or content URI, or a bare file path.
 */
public class UriSource {

    private final Context context;
    private final Uri uri;

    public UriSource(Context context, Uri uri) {
        // Keeps the application context, so the source does not hold on to a shorter-lived
        // context.
        this.context = context != null ? context.getApplicationContext() : null;
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    /** Opens the document; slow, so it runs off the UI thread. */
    public PdfDocument createDocument(PdfiumCore core, String password) throws IOException {
        if (uri == null) {
            throw new IOException("No document");
        }
        ParcelFileDescriptor pfd;
        // A bare path such as one with no "file:" or "content:" prefix has no scheme and is opened
        // directly as a file.
        if (uri.getScheme() == null) {
            pfd = ParcelFileDescriptor.open(new File(uri.toString()), ParcelFileDescriptor.MODE_READ_ONLY);
        } else {
            pfd = context.getContentResolver().openFileDescriptor(uri, "r");
        }
        // openFileDescriptor can return null, which is turned into an IOException here.
        if (pfd == null) {
            throw new IOException("Cannot open " + uri);
        }
        return core.newDocument(pfd, password);
    }
}
