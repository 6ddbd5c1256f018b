/*
 * Callback for reporting a click on the item at a position.
 */
package com.elvavel.safePad.interfaces;

public interface OnItemClickListener {
    public void setOnItemClickListener(int position);
}
