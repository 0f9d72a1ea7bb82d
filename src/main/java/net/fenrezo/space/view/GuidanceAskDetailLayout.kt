/*
 * Shows a question's title, with its body and attached files hidden until the user taps the expand
 * control. The constructor inflates the layout into this vertical LinearLayout and looks up its
 * child views. bindData fills them and collapses the view again. The click listener then reveals
 * the body, and the file section only if the bound item has files, before hiding itself. The file
 * check reads mData, so files stay hidden if bindData was never called.
 */
package net.fenrezo.space.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import net.fenrezo.android.common.tools.CommonUtil
import net.fenrezo.app.space.R
import net.fenrezo.space.model.RE_GuidanceAskDetail

class GuidanceAskDetailLayout(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val mTvTitle: TextView
    private val mTvExpand: TextView
    private val mTvContentPrefix: TextView
    private val mTvContent: TextView

    private val mRvFiles: GuidanceItemFileLayout

    private val mTvFilePrefix: TextView
    /**
     * Last bound item, which the expand listener reads; while it is null the file section is never
     * shown.
     */
    private var mData: RE_GuidanceAskDetail.GuidanceAskDetailDTO? = null

    init {
        orientation = LinearLayout.VERTICAL
        LayoutInflater.from(context)
                .inflate(R.layout.guidance_ask_detail_layout, this)

        mTvTitle = findViewById<TextView>(R.id.tv_guidanceAsk_questionTitle)!!
        mTvExpand = findViewById<TextView>(R.id.tv_guidanceAsk_expand)!!
        mTvContentPrefix = findViewById<TextView>(R.id.tv_guidanceAsk_contentPrefix)!!
        mTvContent = findViewById<TextView>(R.id.tv_guidanceAsk_questionContent)!!

        mRvFiles = findViewById<GuidanceItemFileLayout>(R.id.fl_guidanceItem_fileLayout)!!
        mTvFilePrefix = findViewById<TextView>(R.id.tv_guidanceAsk_filePrefix)!!

        // Expanding reveals the content, and the attachments when there are any
        mTvExpand.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mTvContentPrefix.visibility = View.VISIBLE
                mTvContent.visibility = View.VISIBLE
                // Shows the file prefix and list only when the bound askFile is not empty by
                // CommonUtil.isEmpty, so an item without files expands to just its body.
                if (mData != null && !CommonUtil.isEmpty(mData!!.askFile)) {
                    mTvFilePrefix.visibility = View.VISIBLE
                    mRvFiles.visibility = View.VISIBLE
                }
                // Hiding the control makes expanding one-way until the next bindData shows it
                // again.
                v.visibility = View.GONE
            }
        })


    }

    fun bindData(data: RE_GuidanceAskDetail.GuidanceAskDetailDTO) {
        mData = data
        mTvTitle.text = data.askTitle
        mTvContent.text = data.askContent
        // Files are bound even while hidden, so expanding later only has to change visibility.
        mRvFiles.bindData(data.askFile, false)

        // Each bind returns to the collapsed state, so a reused view that was expanded for an
        // earlier item starts collapsed again.
        mTvExpand.visibility = View.VISIBLE
        mTvContentPrefix.visibility = View.GONE
        mTvContent.visibility = View.GONE
        mTvFilePrefix.visibility = View.GONE
        mRvFiles.visibility = View.GONE
    }
}
