/*
 * Shows a video's note dialogs at the bottom of the screen with the kongzue CustomDialog. The list
 * dialog loads the notes into AdapterDialogNoteList and reloads them after a delete or an edit.
 * Its add button closes the list and opens the write dialog, which saves through the course model
 * and reports the outcome as a toast. A new note may need a text save and a picture save, run one
 * after the other. An edit changes only the text of the existing note.
 */
package com.lorlezo.lib_model.help

import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.kongzue.dialog.util.BaseDialog
import com.kongzue.dialog.v3.CustomDialog
import com.lorlezo.lib_model.R
import com.lorlezo.lib_model.adapter.AdapterDialogNoteList
import com.lorlezo.lib_model.bean.linetiku.NoteListBean
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.ioToMainThread
import com.lorlezo.lib_model.model.AllModelSingleton
import io.reactivex.Observable
import java.io.File

/*
 * The note dialogs of a course video: the notes of the video, and writing one. A note is a text
 * (add_vod_note) and/or a picture from the album, uploaded and saved as a picture note
 * (screenshot_book). albumSelected receives the callback that takes the picked picture's path.
 */

internal fun showCourseNoteWriteDialog(
    context: AppCompatActivity,
    vodId: String,
    appId: String?,
    appType: String?,
    note: NoteListBean?,
    albumSelected: (((String) -> Unit) -> Unit)?,
    onSaved: (() -> Unit)?
) {
    // Path picked in this dialog; it stays "" for edits, because the picker is wired up only for
    // new notes.
    var imgPath = ""
    CustomDialog.build(context, R.layout.dialog_add_note) { dialog, v ->
        v.findViewById<TextView>(R.id.tv_note_question).gone()
        v.findViewById<TextView>(R.id.tv_delete_note).gone()
        val ivImg = v.findViewById<ImageView>(R.id.iv_note_img)
        val etNote = v.findViewById<EditText>(R.id.et_note)
        if (note != null) {
            // An existing note is edited as text only.
            ivImg.gone()
            etNote.setText(note.content ?: "")
            etNote.setSelection(etNote.text.length)
        } else {
            ivImg.setImageResource(android.R.drawable.ic_menu_gallery)
            ivImg.setOnClickListener {
                albumSelected?.invoke { path ->
                    imgPath = path
                    Glide.with(ivImg).load(File(path)).into(ivImg)
                }
            }
        }
        v.findViewById<TextView>(R.id.tv_save_note).setOnClickListener {
            val text = etNote.text.toString().trim()
            // A note needs text or a picture; for example, a picture with no text saves only the
            // picture note.
            if (text.isEmpty() && imgPath.isEmpty()) {
                ToastUtils.showShort("请输入笔记内容")
                return@setOnClickListener
            }
            dialog.doDismiss()
            val model = AllModelSingleton.getCourseModel()
            // Saves are collected first, and concat runs them in order. toList waits for all of
            // them, so the success toast and onSaved come once, after the last save; the first
            // error stops the rest.
            val saves = arrayListOf<Observable<out Any>>()
            if (note != null) {
                saves.add(model.editCourseNote(vodId, note.id ?: "", text, appId, appType))
            } else {
                if (text.isNotEmpty()) saves.add(model.addCourseNote(vodId, "0", "", text, appId, appType))
                if (imgPath.isNotEmpty()) {
                    // The first URL the upload returns, or "" when none comes back, becomes the
                    // picture note.
                    saves.add(AllModelSingleton.getUploadModel()
                        .uploadCourseVodPic(TiKuOnLineHelper.filesToMultipartBodyForCapture(File(imgPath)))
                        .flatMap { urls -> model.addVideoShotPic(vodId, urls.firstOrNull() ?: "", "0", appId, appType) })
                }
            }
            Observable.concat<Any>(saves).toList().toObservable()
                .ioToMainThread()
                .subscribe({
                    ToastUtils.showShort("保存成功")
                    onSaved?.invoke()
                }, { ToastUtils.showShort(WebManager.setThrowable(it)) })
        }
    }.setAlign(BaseDialog.ALIGN.BOTTOM).show()
}

internal fun showCourseNoteListDialog(
    context: AppCompatActivity,
    vodId: String,
    appId: String?,
    appType: String?,
    albumSelected: (((String) -> Unit) -> Unit)?
) {
    CustomDialog.build(context, R.layout.dialog_note_list) { dialog, v ->
        val adapter = AdapterDialogNoteList(context)
        val recyclerView = v.findViewById<RecyclerView>(R.id.rv_note_list)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        // Fetches the first page of up to 50 notes and replaces the adapter's data. It runs when
        // the dialog opens, after a delete, and after an edit is saved.
        val load = {
            AllModelSingleton.getIMModel()
                .getCourseNoteList("1", "", vodId, appId, appType, 1, 50)
                .ioToMainThread()
                .subscribe({ adapter.setNewInstance(it) }, { ToastUtils.showShort(WebManager.setThrowable(it)) })
        }
        load()
        adapter.setOnItemChildClickListener { _, view, position ->
            val note = adapter.data[position]
            when (view.id) {
                R.id.tv_delete -> AllModelSingleton.getCourseModel()
                    .deleteCourseNote(vodId, note.id ?: "", appId, appType)
                    .ioToMainThread()
                    .subscribe({
                        ToastUtils.showShort("删除成功")
                        load()
                    }, { ToastUtils.showShort(WebManager.setThrowable(it)) })
                R.id.tv_edit -> showCourseNoteWriteDialog(context, vodId, appId, appType, note, albumSelected) { load() }
            }
        }
        v.findViewById<TextView>(R.id.tv_add_note).setOnClickListener {
            dialog.doDismiss()
            // No onSaved is passed, so a note added here refreshes nothing; the list dialog is
            // already closed.
            showCourseNoteWriteDialog(context, vodId, appId, appType, null, albumSelected, null)
        }
        v.findViewById<TextView>(R.id.tv_close).setOnClickListener { dialog.doDismiss() }
    }.setAlign(BaseDialog.ALIGN.BOTTOM).show()
}
