// Stand-in for com.itextpdf.text.Document (iText 5): wraps OpenPDF's com.lowagie.text.Document (A4).
package com.itextpdf.text;

public class Document {

    private final com.lowagie.text.Document document = new com.lowagie.text.Document();

    /** The OpenPDF document behind this one, for PdfWriter. */
    public com.lowagie.text.Document unwrap() {
        return document;
    }

    public void open() {
        document.open();
    }

    public void close() {
        document.close();
    }

    public Rectangle getPageSize() {
        return new Rectangle(document.getPageSize());
    }

    public boolean add(Image image) throws DocumentException {
        try {
            return document.add(image.image);
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
    }
}
