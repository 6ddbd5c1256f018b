// Stand-in for the Kotlin Android Extensions synthetic properties of layout activity_show_pdf (the plug-in no longer
// exists): each view the app uses, looked up by its id in the activity's content view.
package kotlinx.android.synthetic.main.activity_show_pdf

import android.app.Activity
import android.webkit.WebView
import io.netopen.hotbitmapgg.library.view.RingProgressBar
import com.elvavel.safePad.R

val Activity.webView_pdf: WebView get() = findViewById(R.id.webView_pdf)
val Activity.progress: RingProgressBar get() = findViewById(R.id.progress)
