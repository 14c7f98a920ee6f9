package com.lorlezo.lib_model.help

import android.text.Editable
import android.text.TextWatcher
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
import com.lorlezo.lib_model.Event.EventEnum
import com.lorlezo.lib_model.R
import com.lorlezo.lib_model.adapter.AdapterDialogNoteList
import com.lorlezo.lib_model.bean.linetiku.NoteListBean
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.ioToMainThread
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.util.UserUtils
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus

/**
 * The question note dialogs: the list of the user's notes on a question, and writing or editing a
 * note. Sheet questions ("sheet" tabs with a sheet id) keep their notes on the sheet.
 */
class NoteDialogHelper(val context: AppCompatActivity) {

    /**
     * The notes of a question. addListener(content, note id) after a note was added,
     * changeListener(draft) while one is typed, deleteListener after one was deleted.
     */
    fun showNoteListDialog(
        tabKey: String,
        appId: String,
        appType: String,
        questionId: String,
        noteType: String,
        sheetId: String?,
        sheetType: String?,
        addListener: ((String, String) -> Unit)? = null,
        changeListener: ((String) -> Unit)? = null,
        deleteListener: (() -> Unit)? = null
    ) {
        val userId = UserUtils.getUserIDByAppId(appId)
        CustomDialog.build(context, R.layout.dialog_note_list) { dialog, v ->
            val adapter = AdapterDialogNoteList(context)
            adapter.setTabKey(tabKey)
            val recyclerView = v.findViewById<RecyclerView>(R.id.rv_note_list)
            recyclerView.layoutManager = LinearLayoutManager(context)
            recyclerView.adapter = adapter
            val load = {
                AllModelSingleton.getIiKuLineModel()
                    .getNoteListByQuestionID(userId, appId, appType, tabKey, questionId, noteType, 1, 50)
                    .ioToMainThread()
                    .subscribe({ adapter.setNewInstance(it) }, { ToastUtils.showShort(it.message ?: "笔记加载失败") })
            }
            load()
            adapter.setOnItemChildClickListener { _, view, position ->
                val note = adapter.data[position]
                when (view.id) {
                    R.id.tv_delete -> deleteNote(tabKey, appId, appType, note) {
                        load()
                        deleteListener?.invoke()
                    }
                    R.id.tv_edit -> showWriteDialog(tabKey, note.content, note.comment_content, appId, appType, questionId,
                        noteType, sheetId, sheetType, note.id ?: "", note.comment_id ?: "", note.note_img_url ?: "", false,
                        { _, _, _ -> load() }, changeListener, null, null)
                }
            }
            v.findViewById<TextView>(R.id.tv_add_note).setOnClickListener {
                dialog.doDismiss()
                showWriteDialog(tabKey, "", "", appId, appType, questionId, noteType, sheetId, sheetType, "", "", "", false,
                    { content, noteId, _ -> addListener?.invoke(content, noteId) }, changeListener, null, null)
            }
            v.findViewById<TextView>(R.id.tv_close).setOnClickListener { dialog.doDismiss() }
        }.setAlign(BaseDialog.ALIGN.BOTTOM).show()
    }

    /**
     * Write (or, with a [noteID], edit) a note: [content] is the note's text, [noteContent] the text
     * it is on (a comment, a part of the explanation), shown above it. addListener(content, note id, picture) after it was
     * saved; changeListener(draft) while typing when [isSaveLocal]; deleteListener after an edited
     * note was deleted; outFinish when the dialog closes.
     */
    fun showAddNewNoteDialog(
        tabKey: String,
        content: String?,
        noteContent: String?,
        appID: String,
        appType: String,
        questionID: String,
        noteType: String,
        sectionID: String?,
        mTypeId: String?,
        noteID: String = "",
        commentID: String = "",
        initFoldImg: String = "",
        replyName: String? = null,
        replyContent: String? = null,
        isSaveLocal: Boolean = false,
        addListener: ((String, String, String) -> Unit)? = null,
        changeListener: ((String) -> Unit)? = null,
        deleteListener: (() -> Unit)? = null,
        errorListener: (() -> Unit)? = null,
        outFinish: (() -> Unit)? = null
    ) {
        showWriteDialog(tabKey, content, noteContent, appID, appType, questionID, noteType, sectionID, mTypeId, noteID,
            commentID, initFoldImg, isSaveLocal, addListener, changeListener, deleteListener, outFinish)
    }

    /** Note list screen form (editing a listed note). */
    fun showAddNewNoteDialog(
        tabKey: String,
        content: String?,
        noteContent: String?,
        appID: String,
        appType: String,
        questionID: String,
        noteType: String,
        sectionID: String?,
        mTypeId: String?,
        noteID: String,
        commentID: String,
        initFoldImg: String,
        editClickCallback: ((String, String, String) -> Unit)?,
        outDeleteNote: (() -> Unit)?,
        outFinishNote: (() -> Unit)?
    ) {
        showWriteDialog(tabKey, content, noteContent, appID, appType, questionID, noteType, sectionID, mTypeId, noteID,
            commentID, initFoldImg, false, editClickCallback, null, outDeleteNote, outFinishNote)
    }

    private fun isSheet(tabKey: String, sheetId: String?) = tabKey.startsWith("sheet") && !sheetId.isNullOrEmpty()

    private fun showWriteDialog(
        tabKey: String,
        content: String?,
        noteContent: String?,
        appId: String,
        appType: String,
        questionId: String,
        noteType: String,
        sheetId: String?,
        sheetType: String?,
        noteId: String,
        commentId: String,
        img: String,
        isSaveLocal: Boolean,
        onSaved: ((String, String, String) -> Unit)?,
        onChange: ((String) -> Unit)?,
        onDeleted: (() -> Unit)?,
        onFinish: (() -> Unit)?
    ) {
        if (!UserUtils.isLogin()) {
            ToastUtils.showShort("请先登录")
            return
        }
        CustomDialog.build(context, R.layout.dialog_add_note) { dialog, v ->
            v.findViewById<TextView>(R.id.tv_note_question).apply {
                if (noteContent.isNullOrEmpty()) gone() else text = noteContent
            }
            v.findViewById<ImageView>(R.id.iv_note_img).apply {
                if (img.isEmpty()) gone() else Glide.with(this).load(img).into(this)
            }
            val etNote = v.findViewById<EditText>(R.id.et_note)
            etNote.setText(content ?: "")
            etNote.setSelection(etNote.text.length)
            if (isSaveLocal) {
                etNote.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                    override fun afterTextChanged(s: Editable?) {
                        onChange?.invoke(s?.toString() ?: "")
                    }
                })
            }
            v.findViewById<TextView>(R.id.tv_delete_note).apply {
                if (noteId.isEmpty()) gone() else visible()
                setOnClickListener {
                    dialog.doDismiss()
                    deleteNote(tabKey, appId, appType, NoteListBeanRef(noteId)) { onDeleted?.invoke() }
                }
            }
            v.findViewById<TextView>(R.id.tv_save_note).setOnClickListener {
                val text = etNote.text.toString().trim()
                if (text.isEmpty()) {
                    ToastUtils.showShort("请输入笔记内容")
                    return@setOnClickListener
                }
                dialog.doDismiss()
                saveNote(tabKey, appId, appType, questionId, noteType, sheetId, sheetType, noteId, commentId, text)
                    .ioToMainThread()
                    .subscribe({
                        ToastUtils.showShort("保存成功")
                        // the question screen marks the question as having a note
                        if (noteId.isEmpty()) EventBus.getDefault().post(EventEnum.REFRESH_QUESTION_NOTE.apply { value = questionId })
                        onSaved?.invoke(text, noteId, img)
                    }, { ToastUtils.showShort(it.message ?: "保存失败") })
            }
        }.setAlign(BaseDialog.ALIGN.BOTTOM)
            .setOnDismissListener { onFinish?.invoke() }
            .show()
    }

    private fun saveNote(
        tabKey: String, appId: String, appType: String, questionId: String, noteType: String,
        sheetId: String?, sheetType: String?, noteId: String, commentId: String, text: String
    ): Observable<Any> {
        val model = AllModelSingleton.getIiKuLineModel()
        val userId = UserUtils.getUserIDByAppId(appId)
        return when {
            noteId.isNotEmpty() -> model.updateNote(userId, appId, appType, tabKey, text, commentId, questionId, noteType, noteId)
            isSheet(tabKey, sheetId) -> model.addSheetNote(userId, sheetId ?: "", sheetType ?: "", questionId, noteType, commentId, text, appId, appType)
            else -> model.addNote(userId, appId, appType, tabKey, text, commentId, questionId, noteType)
        }
    }

    /** Just the id of a note to delete. */
    private class NoteListBeanRef(val id: String)

    private fun deleteNote(tabKey: String, appId: String, appType: String, note: NoteListBean, done: () -> Unit) {
        deleteNote(tabKey, appId, appType, NoteListBeanRef(note.id ?: ""), done)
    }

    private fun deleteNote(tabKey: String, appId: String, appType: String, note: NoteListBeanRef, done: () -> Unit) {
        AllModelSingleton.getIiKuLineModel()
            .deleteNote(UserUtils.getUserIDByAppId(appId), appId, appType, tabKey, note.id)
            .ioToMainThread()
            .subscribe({
                ToastUtils.showShort("删除成功")
                done()
            }, { ToastUtils.showShort(it.message ?: "删除失败") })
    }
}
