/*
 * Edits a single note. The presenter fills the text box through setNoteContent and reads it back
 * through getNoteContent when the host's "完成" button calls updateNote. finishView posts
 * "refresh_note_state" on EventBus, sets result code 200 and closes the activity.
 */
package com.lorlezo.module_tiku_online.fragment

import android.content.Intent
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.lorlezo.lib_model.base.fragment.BasePresenterFragment
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.module_tiku_online.R
import com.lorlezo.module_tiku_online.activity.WriteNoteActivity
import com.lorlezo.module_tiku_online.contract.WriteNoteContract
import com.lorlezo.module_tiku_online.presenter.WriteNotePresenter
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus

class WriteNoteFragment : BasePresenterFragment<String, WriteNoteContract.View, WriteNoteContract.Presenter>(),
    WriteNoteContract.View {
    private var mPresenter = WriteNotePresenter()

    override fun getPresenter(): WriteNotePresenter {
        return mPresenter
    }

    override fun getIntent(): Intent? {
        return mActivity.intent
    }

    override fun initLayoutId(): Int {
        return R.layout.activity_write_note
    }

    override fun getNoteContent(): String {
        // The text is trimmed, so input made only of whitespace comes back as an empty string.
        return mView.findViewById<EditText>(R.id.et_tg_content).text.toString().trim()
    }

    override fun initView() {
        super.initView()
        (mActivity as WriteNoteActivity).setDefaultRightText("完成",R.color.blue_3982f7, Consumer {
            // This runs when the host's right button is tapped; the cast above throws unless the
            // host is WriteNoteActivity.
            mPresenter.updateNote()
        })
        Glide.with(mActivity).load(UserUtils.getUserIcon()).into(mView.findViewById<ImageView>(R.id.iv_head))
        mView.findViewById<TextView>(R.id.tv_name).text = UserUtils.getUserName()
    }

    override fun setNoteContent(noteContent: String) {
        mView.findViewById<EditText>(R.id.et_tg_content).setText(noteContent)
    }

    override fun finishView() {
        EventBus.getDefault().post("refresh_note_state")
        // QuestionNoteListFragment refreshes its list when it receives this 200 result.
        mActivity.setResult(200)
        mActivity.finish()
    }

}
