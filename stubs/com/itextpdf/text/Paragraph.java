// Stand-in for iText's Paragraph, handing on to OpenPDF.
package com.itextpdf.text;

public class Paragraph {

    final com.lowagie.text.Paragraph paragraph;

    public Paragraph(String text) {
        paragraph = new com.lowagie.text.Paragraph(text);
    }
}
