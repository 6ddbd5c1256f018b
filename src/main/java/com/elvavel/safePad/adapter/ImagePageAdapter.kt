/*
 * Pages through full image URLs in a ViewPager. Each page gets a fit-centred ImageView that is
 * created on demand and filled by a Glide load. The view is removed when the pager drops the page.
 * The view itself is the page key, which isViewFromObject checks by identity.
 */
package com.elvavel.safePad.adapter

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.RequestManager

/**
 * 图片浏览：每页一张网络图片（完整地址），用 Glide 加载
 */
class ImagePageAdapter(
    private val context: Context,
    private var imageList: List<String>,
    private var glide: RequestManager
) : PagerAdapter() {

    override fun getCount(): Int {
        return imageList.size
    }

    override fun isViewFromObject(view: View, any: Any): Boolean {
        return view === any
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = ImageView(context)
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        glide.load(imageList[position]).into(imageView)
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        container.removeView(any as View)
    }
}
