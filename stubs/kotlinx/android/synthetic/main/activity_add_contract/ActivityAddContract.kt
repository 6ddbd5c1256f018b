// Stand-in for the Kotlin Android Extensions synthetic properties of layout activity_add_contract (the plug-in no longer
// exists): each view the app uses, looked up by its id in the activity's content view.
package kotlinx.android.synthetic.main.activity_add_contract

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import com.elvavel.safePad.R

/**
 * Each property looks up its view by id with findViewById on every access, whereas Kotlin Android
 * Extensions caches each found view per activity; this stub caches nothing.
 */
val Activity.et_salary: EditText get() = findViewById(R.id.et_salary)
val Activity.recyclerview_contract_file: RecyclerView get() = findViewById(R.id.recyclerview_contract_file)
val Activity.tv_sign_date: TextView get() = findViewById(R.id.tv_sign_date)
val Activity.tv_start_date: TextView get() = findViewById(R.id.tv_start_date)
val Activity.tv_select_end_date: TextView get() = findViewById(R.id.tv_select_end_date)
val Activity.daily: RadioButton get() = findViewById(R.id.daily)
val Activity.monthly: RadioButton get() = findViewById(R.id.monthly)
val Activity.pieceWork: RadioButton get() = findViewById(R.id.pieceWork)
val Activity.metering: RadioButton get() = findViewById(R.id.metering)
val Activity.linear_salary: LinearLayout get() = findViewById(R.id.linear_salary)
val Activity.yuan: TextView get() = findViewById(R.id.yuan)
val Activity.definiteDate: RadioButton get() = findViewById(R.id.definiteDate)
val Activity.projectEnd: RadioButton get() = findViewById(R.id.projectEnd)
val Activity.linEndDate: LinearLayout get() = findViewById(R.id.linEndDate)
val Activity.editDay: EditText get() = findViewById(R.id.editDay)
val Activity.submitAddRequest: Button get() = findViewById(R.id.submitAddRequest)
