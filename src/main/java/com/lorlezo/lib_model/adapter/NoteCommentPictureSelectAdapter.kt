package com.lorlezo.lib_model.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.lorlezo.lib_model.R
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.help.GlideHelp
import com.lorlezo.library.adapter.base.BaseQuickAdapter
import com.lorlezo.library.adapter.base.viewholder.BaseViewHolder

/**
 * The picture picked for a comment or note, with a delete mark.
 */
class NoteCommentPictureSelectAdapter :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.adapter_note_comment_picture) {
    private var deleteListener: ((Int) -> Unit)? = null

    /**
     * The delete mark of a picture was tapped (its position).
     */
    fun setDeleteListener(listener: (position: Int) -> Unit) {
        deleteListener = listener
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        val image = holder.getView<ImageView>(R.id.iv_select_picture)
        Glide.with(image).load(item).apply(GlideHelp.roundedCornersOptions()).into(image)
        holder.getView<ImageView>(R.id.iv_delete_picture).clickWithTrigger {
            deleteListener?.invoke(holder.adapterPosition - headerLayoutCount)
        }
    }
}
