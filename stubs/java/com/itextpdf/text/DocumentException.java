// Stand-in for the iText PDF library's com.itextpdf.text.DocumentException (iText is not on the
// class path). Here it only lets the task executor (lanronia.execute.process) declare that a task
// may fail while building a PDF document; nothing in this build throws it.
package com.itextpdf.text;

public class DocumentException extends Exception {
    public DocumentException() {
        super();
    }

    public DocumentException(String message) {
        super(message);
    }

    public DocumentException(Exception ex) {
        super(ex);
    }
}
