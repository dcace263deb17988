// Stand-in for iText's PageSize, handing on to OpenPDF.
package com.itextpdf.text;

import com.lowagie.text.Rectangle;

public class PageSize {

    public static final Rectangle A4 = com.lowagie.text.PageSize.A4;
}
