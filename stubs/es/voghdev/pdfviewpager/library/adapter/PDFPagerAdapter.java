// Stand-in for pdfviewpager's PDFPagerAdapter: only declared by the app (TestPDF.kt), never used.
package es.voghdev.pdfviewpager.library.adapter;

public class PDFPagerAdapter {
}
