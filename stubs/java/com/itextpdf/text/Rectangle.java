// Stand-in for com.itextpdf.text.Rectangle (iText 5): wraps OpenPDF's com.lowagie.text.Rectangle.
package com.itextpdf.text;

public class Rectangle {

    private final com.lowagie.text.Rectangle rectangle;

    Rectangle(com.lowagie.text.Rectangle rectangle) {
        this.rectangle = rectangle;
    }

    public float getWidth() {
        return rectangle.getWidth();
    }

    public float getHeight() {
        return rectangle.getHeight();
    }
}
