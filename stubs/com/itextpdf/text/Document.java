// Stand-in for iText's Document, handing on to OpenPDF.
package com.itextpdf.text;

import com.lowagie.text.Rectangle;

public class Document {

    final com.lowagie.text.Document document;

    public Document(Rectangle pageSize) {
        document = new com.lowagie.text.Document(pageSize);
    }

    public void open() {
        document.open();
    }

    /**
     * Accepts only a Paragraph, where iText's add takes any Element.
     */
    public boolean add(Paragraph paragraph) throws DocumentException {
        try {
            return document.add(paragraph.paragraph);
        } catch (RuntimeException e) {
            throw new DocumentException(e);
        }
    }

    public static com.lowagie.text.Document unwrap(Document document) {
        return document.document;
    }

    public void close() {
        document.close();
    }
}
