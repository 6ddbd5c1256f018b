/*
 * Gives the upload thread a one-element file list, built from the stored path, just before
 * uploading.
 */
package com.elvavel.safePad.ui.newui

import com.elvavel.safePad.http.HttpUploadThread

import java.io.File
import java.util.ArrayList

internal class AddContractActivityUploadPicPrepareUpload1Closure(private val faceFile:String) : HttpUploadThread.PrepareUpload {

    override fun doBeforeUpload(): List<File> {
        val fileList = ArrayList<File>()
        fileList.add(File(faceFile))
        return fileList
    }
}
