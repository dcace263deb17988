// Stand-in for iText's PdfWriter, handing on to OpenPDF.
package com.itextpdf.text.pdf;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;

import java.io.OutputStream;

public class PdfWriter {

    /**
     * Returns nothing, unlike iText, which returns the new PdfWriter.
     */
    public static void getInstance(Document document, OutputStream out) throws DocumentException {
        try {
            com.lowagie.text.pdf.PdfWriter.getInstance(Document.unwrap(document), out);
        } catch (RuntimeException e) {
            throw new DocumentException(e);
        }
    }
}
