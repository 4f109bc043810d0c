// Stand-in for com.itextpdf.text.DocumentException (iText 5 is AGPL; this family hands on to OpenPDF).
package com.itextpdf.text;

public class DocumentException extends Exception {

    public DocumentException(Exception cause) {
        super(cause);
    }
}
