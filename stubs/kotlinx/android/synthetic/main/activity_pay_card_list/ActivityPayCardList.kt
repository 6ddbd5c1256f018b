// Stand-in for the Kotlin Android Extensions synthetic properties of layout activity_pay_card_list (the plug-in no longer
// exists): each view the app uses, looked up by its id in the activity's content view.
package kotlinx.android.synthetic.main.activity_pay_card_list

import android.app.Activity
import android.support.v7.widget.RecyclerView
import com.elvavel.safePad.R

val Activity.bankCards: RecyclerView get() = findViewById(R.id.bankCards)
