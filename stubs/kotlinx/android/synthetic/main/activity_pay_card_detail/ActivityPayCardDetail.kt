// Stand-in for the Kotlin Android Extensions synthetic properties of layout activity_pay_card_detail (the plug-in no longer
// exists): each view the app uses, looked up by its id in the activity's content view.
package kotlinx.android.synthetic.main.activity_pay_card_detail

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView
import com.elvavel.safePad.R

val Activity.cardImage: ImageView get() = findViewById(R.id.cardImage)
val Activity.recyclerview_pay_card_detail: RecyclerView get() = findViewById(R.id.recyclerview_pay_card_detail)
val Activity.payCardNo: TextView get() = findViewById(R.id.payCardNo)
val Activity.tvBankName: TextView get() = findViewById(R.id.tvBankName)
