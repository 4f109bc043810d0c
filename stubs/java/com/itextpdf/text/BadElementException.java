// Stand-in for com.itextpdf.text.BadElementException (iText 5), backed by OpenPDF.
package com.itextpdf.text;

public class BadElementException extends DocumentException {

    public BadElementException(Exception cause) {
        super(cause);
    }
}
