/*
 * Shows a swipeable pager of images passed as the "image" string-list extra, opening on the index
 * from the "position" extra, which defaults to 0. Glide loading is handed to ImagePageAdapter.
 */
package com.elvavel.safePad.ui.newui

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import com.bumptech.glide.Glide
import com.elvavel.safePad.R
import com.elvavel.safePad.adapter.ImagePageAdapter
import kotlinx.android.synthetic.main.activity_show_photo.*

class ShowPhotoActivity : AppCompatActivity() {

    private lateinit var adapter: ImagePageAdapter;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_photo)

        val arrayList = intent.getStringArrayListExtra("image")

        adapter = ImagePageAdapter(this, arrayList, Glide.with(this));

        viewPager.adapter = adapter

        // Sets the off-screen limit to the list size so every page stays alive once created; with
        // 5 images, 5 pages are kept on each side.
        viewPager.offscreenPageLimit = arrayList.size

        viewPager.currentItem = intent.getIntExtra("position", 0)

    }

    // The View parameter fits an XML onClick handler; the method only closes the screen.
    fun backup(view: View) {
        finish()
    }
}
