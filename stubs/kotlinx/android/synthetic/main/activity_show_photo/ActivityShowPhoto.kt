// Stand-in for the Kotlin Android Extensions synthetic properties of layout activity_show_photo (the plug-in no longer
// exists): each view the app uses, looked up by its id in the activity's content view.
package kotlinx.android.synthetic.main.activity_show_photo

import android.app.Activity
import android.support.v4.view.ViewPager
import com.elvavel.safePad.R

val Activity.viewPager: ViewPager get() = findViewById(R.id.viewPager)
