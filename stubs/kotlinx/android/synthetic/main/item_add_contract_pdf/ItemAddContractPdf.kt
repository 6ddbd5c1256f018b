// Stand-in for the Kotlin Android Extensions synthetic properties of layout item_add_contract_pdf (the plug-in no longer
// exists): each view the app uses, looked up by its id in the activity's content view.
package kotlinx.android.synthetic.main.item_add_contract_pdf

import android.app.Activity
import android.webkit.WebView
import android.widget.Button
import com.elvavel.safePad.R

val Activity.webView: WebView get() = findViewById(R.id.webView)
val Activity.button2: Button get() = findViewById(R.id.button2)
