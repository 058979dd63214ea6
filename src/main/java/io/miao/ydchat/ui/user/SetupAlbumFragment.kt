/*
 * Displays a temporary album image in a full-screen dialog. newInstance puts the album into the
 * arguments bundle, init reads it back, and initView marks it as burning before loading its file
 * into the image view.
 */
package io.miao.ydchat.ui.user

import android.app.Dialog
import android.os.Bundle
import android.widget.ImageView

import io.miao.ydchat.R
import io.miao.ydchat.kotlin.support.getScreenHeight
import io.miao.ydchat.kotlin.support.load
import io.miao.ydchat.ui.user.beans.TempAlbum

import org.torletor.core.base.BaseDialogFragment

class SetupAlbumFragment : BaseDialogFragment() {

    private lateinit var tempAlbum: TempAlbum

    companion object {

        @JvmStatic
        fun newInstance(tempAlbum: TempAlbum) = SetupAlbumFragment().apply {
            this.arguments = Bundle().apply {
                putParcelable("io.miao.ydchat.ARGUMENT.OBJECT", tempAlbum)
            }
        }
    }

    override fun init() {
        this.arguments?.also {
            // The double-bang throws if arguments exist but hold no album under this key.
            this.tempAlbum = it.getParcelable("io.miao.ydchat.ARGUMENT.OBJECT")!!
        }
    }

    override fun initData() {

    }

    override fun initView() {
        this.tempAlbum.isBurning = true
        view!!.findViewById<ImageView>(R.id.image).load(this.tempAlbum.file)

    }

    override fun setLayoutResource(): Int {
        return R.layout.fragment_setup_album
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // -1 is MATCH_PARENT, so the window spans the screen width; the height is set to the
        // screen height once the dialog exists.
        this.dialog?.window?.attributes?.width = -1
        this.dialog?.window?.attributes?.height = getScreenHeight()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The dialog's look comes from the CustomDialog style rather than the default dialog
        // theme.
        return Dialog(requireContext(), R.style.CustomDialog)
    }
}
