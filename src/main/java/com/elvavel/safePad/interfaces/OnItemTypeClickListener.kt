/*
 * Callback contract that passes a clicked item's position plus an integer type.
 */
package com.elvavel.safePad.interfaces

interface OnItemTypeClickListener {
    fun setOnItemClickListener(position: Int, type: Int)
}
