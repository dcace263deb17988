// Stand-in for iText's DocumentException.
package com.itextpdf.text;

public class DocumentException extends Exception {

    public DocumentException(Throwable cause) {
        super(cause);
    }
}
