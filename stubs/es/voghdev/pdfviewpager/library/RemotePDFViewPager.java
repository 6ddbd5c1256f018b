// Stand-in for pdfviewpager's RemotePDFViewPager: only declared by the app (TestPDF.kt), never used.
package es.voghdev.pdfviewpager.library;

import android.content.Context;
import android.support.v4.view.ViewPager;

public class RemotePDFViewPager extends ViewPager {

    public RemotePDFViewPager(Context context) {
        super(context);
    }
}
