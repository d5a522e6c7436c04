/*
 * Shows one document or directory as a list row. The init block inflates view_docs_item into this
 * RelativeLayout and binds its child views through initView. setDocData then fills the row for one
 * DocShower: selection and favourite controls, type icon, name, expiry line, optional path,
 * description and click handlers. The docItemParams given at construction (moveMode,
 * showShareType, adapterType, showDocPath) drive most of these choices, while listener can be
 * swapped at any time and is read only when a click happens.
 */
package com.prirator.ui.protal.component

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.velbevan.workplus.ui.component.utils.FileMediaTypeUtil
import com.prirator.R
import com.prirator.api.request.DocItemParams
import com.prirator.model.DocShower
import com.prirator.model.getDocLegalLocalPath
import com.prirator.ui.inter.IDocItemFunctionListener
import com.prirator.utli.docDirShowMore
import com.prirator.utli.getDeadlineText
import com.prirator.utli.getDocCreateDateViewTime
import com.prirator.utli.getDocRemotePath
import com.prirator.utli.isSmartType

import java.io.File

class CommonDocItemView(context: Context, var listener: IDocItemFunctionListener?,
                        val docItemParams: DocItemParams): RelativeLayout(context) {

    private lateinit var viewSelectMode: View
    private lateinit var cbSelectIcon: CheckBox
    private lateinit var cbFlagIcon: CheckBox
    private lateinit var ivDocType: ImageView
    private lateinit var ivFollowDoc: ImageView
    private lateinit var ivSharedIndicator: ImageView
    private lateinit var ivMore: ImageView
    private lateinit var tvDocName: TextView
    private lateinit var tvDocDesc: TextView
    private lateinit var tvOverdueDate: TextView
    private lateinit var viewOverdue: View
    private lateinit var tvDocPath: TextView
    private lateinit var tvShareMember: TextView


    init {
        // Inflating with this as root attaches the layout to this view, so initView can look up
        // children on it. This must run before setDocData because every view field is lateinit.
        initView((context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.view_docs_item, this))
    }


    /**
     * Can be called again on the same instance. Most views are set in both branches so that values
     * from an earlier call do not carry over.
     */
    fun setDocData(shower: DocShower, selectMode: Boolean, isSelected: Boolean) {

        // The select-mode area also shows outside selection when moveMode equals 4.
        viewSelectMode.visibility = if(selectMode || docItemParams.moveMode == 4) View.VISIBLE else View.GONE
        cbFlagIcon.visibility =  if(!selectMode &&  "favorite" == shower.collectionType) View.VISIBLE else View.GONE
        // Requires no select mode and moveMode 0. After that, files always qualify, but
        // directories need docDirShowMore(acl). For example, a directory whose acl fails
        // docDirShowMore gives INVISIBLE, which keeps the icon's space in the row.
        ivMore.visibility = if(!selectMode && docItemParams.moveMode == 0 && ( docDirShowMore(shower.acl) || !"directory".equals(shower.docType, true))) View.VISIBLE else View.INVISIBLE
        if("DocType" == docItemParams.showShareType){
            ivMore.setImageResource(R.mipmap.icon_doc_set_overdue)
        }

        if("file".equals(shower.docType, true)){
            // The third argument is true for the RecentUse and Favorite adapters. The fourth is
            // true only when smartTableProvider is "beeworks".
            ivDocType.setImageResource(FileMediaTypeUtil.getFileTypeByExtension(shower.fileExtension, shower.fileType, "RecentUse" == docItemParams.adapterType || "Favorite" == docItemParams.adapterType, "beeworks" == shower.smartTableProvider))
        }

        if("directory".equals(shower.docType, true)){
            ivDocType.setImageResource(com.velbevan.workplus.ui.component.R.mipmap.icon_doc_folder)
            // A directory gets a checkbox only in select mode. A file also gets one when moveMode
            // is 4, matching the select-mode area above.
            cbSelectIcon.visibility = if (selectMode) View.VISIBLE else View.GONE
        } else {
            cbSelectIcon.visibility = if (selectMode || docItemParams.moveMode == 4) View.VISIBLE else View.GONE

        }

        ivSharedIndicator.visibility = View.GONE

        tvDocName.text = StringUtils.middleEllipse(shower.docDisplayName, 35, 8, 8, 8)


        //小于该值表示设置了过期时间
        if (shower.expireTime < 9999999999999L) {
            // Once an expiry is set, the more icon is forced VISIBLE. This overrides the
            // select-mode and moveMode rule applied earlier in this method.
            viewOverdue.visibility = View.VISIBLE
            tvOverdueDate.visibility = View.VISIBLE
            ivMore.visibility = View.VISIBLE
            val deadlineText = getDeadlineText(shower.expireTime)
            tvOverdueDate.text = deadlineText
            // Only an exact match with the doc_file_expires_tips string takes this branch. It
            // turns the date red and dims the name, and in DocType mode it hides the more icon.
            if (context.getString(R.string.doc_file_expires_tips) == deadlineText) {
                if("DocType"  == docItemParams.showShareType){
                    ivMore.visibility = View.INVISIBLE
                }
                tvOverdueDate.setTextColor(ContextCompat.getColor(context, com.velbevan.workplus.resources.R.color.red))
                tvDocName.setTextColor(ContextCompat.getColor(context, com.velbevan.workplus.resources.skin.R.color.skin_secondary_text))
            } else {
                tvOverdueDate.setTextColor(ContextCompat.getColor(context, com.velbevan.workplus.resources.skin.R.color.skin_secondary))
                tvDocName.setTextColor(ContextCompat.getColor(context, com.velbevan.workplus.resources.skin.R.color.skin_primary_text))
            }
        } else {
            // With no expiry the date views are hidden and the name colour is reset, so a red or
            // dimmed name from an earlier call does not persist.
            viewOverdue.visibility = View.GONE
            tvOverdueDate.visibility = View.GONE
            tvDocName.setTextColor(ContextCompat.getColor(context, com.velbevan.workplus.resources.skin.R.color.skin_primary_text))
        }

        if (docItemParams.showDocPath) {
            tvDocPath.visibility = View.VISIBLE
            tvDocPath.text = getDocRemotePath(shower.docRemotePath)
        }

        // The description comes from getDocDesc, which may also change tvShareMember or the
        // drawable on tvDocDesc.
        tvDocDesc.text = getDocDesc(shower)

        //设置选中
        cbSelectIcon.isChecked = isSelected

        //设置是否被关注
        ivFollowDoc.visibility = if (!shower.isFollowed) View.GONE else View.VISIBLE

        // Handlers are rebound on every call, so clicks report the shower passed to the latest
        // call.
        initListener(shower)

    }

    /**
     * The Share adapter gets the share summary; every other adapterType gets the common owner and
     * time summary.
     */
    private fun getDocDesc(doc: DocShower): String{
        val builder = StringBuilder()
        if ("Share" == docItemParams.adapterType) {
            getShareTypeDesc(doc, builder)
        } else {
            getCommonDesc(doc, builder)
        }
        return builder.toString()
    }

    /**
     * Example: size "2 MB", visits 3, downloads 5, expiry in the future gives "2 MB " + rest-times
     * text + "3 " + total-downloads text + "5". A visits value of -1 leaves out the rest-times
     * part.
     */
    private fun getShareTypeDesc(doc: DocShower, desc: StringBuilder){
        tvShareMember.visibility = View.VISIBLE
        tvShareMember.text = "${context.getString(R.string.doc_share_editor) } ${doc.owner.displayName}"
        val formatFromSize = FileUtil.formatFromSize(doc.fileSize)
        if (!TextUtils.isEmpty(formatFromSize)) {
            desc.append(formatFromSize)
            desc.append(" ")
        }
        // When expireTime is now or earlier, only the total downloads follow the size. The
        // no-expiry value used above is far in the future, so it never takes this branch.
        if (doc.expireTime - TimeUtil.getCurrentTimeInMillis() <= 0) {
            desc.append(context.getString(R.string.doc_total_downloads))
            desc.append(doc.downloads)
            return
        }
        if (doc.visits != -1) {
            desc.append(context.getString(R.string.doc_download_rest_times))
            desc.append(doc.visits)
        }
        desc.append(" ")
        desc.append(context.getString(R.string.doc_total_downloads))
        desc.append(doc.downloads)
    }

    private fun getCommonDesc(doc: DocShower, desc: StringBuilder){
        // An unreachable doc shows only the not-authorised text and no downloaded icon.
        if (!doc.reachable) {
            tvDocDesc.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            desc.append(context.getString(R.string.doc_not_auth_or_deleted))
            return
        }

        val legalLocalPath = getDocLegalLocalPath(doc)
        val file = File(legalLocalPath)
        // The downloaded icon needs a local file at least as long as fileSize. A shorter, partial
        // file shows no icon.
        if (file.exists() && file.length() >= doc.fileSize) {
            tvDocDesc.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.mipmap.icon_doc_downloaded), null, null, null)
        } else {
            tvDocDesc.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }

        if (doc.docType == "file") {
            // Smart-type files get no size prefix. Other files get size followed by " · " before
            // the owner.
            if (!isSmartType(doc.fileType)) {
                desc.append(FileUtil.formatFromSize(doc.fileSize))
                desc .append(" ")
                desc .append("·")
                desc .append(" ")
            }

        }
        desc.append(doc.displayOwnerName)
        desc .append(" ")

        desc.append(getDocCreateDateViewTime(doc.modifyTime, "yyyy-MM-dd HH:mm"))
        desc .append(" ")
        // The update label is used only when modifyTime is later than createTime. Equal times, for
        // example, give the create label.
        desc.append(if (doc.modifyTime > doc.createTime) context.getString(R.string.doc_update) else context.getString(R.string.doc_create))
    }


    /**
     * Binds each lateinit field to its view in the inflated layout. ivMore and the other views
     * used later must exist there, or findViewById returns null.
     */
    private fun initView(view: View){
        viewSelectMode = view.findViewById(R.id.fl_select_mode_layout)
        cbSelectIcon = view.findViewById(R.id.ck_docs_select)
        cbFlagIcon = view.findViewById(R.id.ck_docs_flag)
        ivDocType = view.findViewById(R.id.iv_docs_type)
        ivSharedIndicator = view.findViewById(R.id.iv_docs_shared_indicate)
        ivMore = view.findViewById(R.id.iv_docs_more)
        tvDocName = view.findViewById(R.id.tv_docs_name)
        tvDocDesc = view.findViewById(R.id.tv_desc)
        viewOverdue = view.findViewById(R.id.fl_doc_other_tip_layout)
        tvOverdueDate = view.findViewById(R.id.tv_overdue_tip)
        tvDocPath = view.findViewById(R.id.tv_docs_path)
        tvShareMember = view.findViewById(R.id.tv_share_member)
        ivFollowDoc = view.findViewById(R.id.iv_follow_doc)
    }

    /**
     * Each handler captures doc at bind time. A null listener makes the clicks do nothing.
     */
    private fun initListener(doc: DocShower){
        cbFlagIcon.setOnClickListener {
            listener?.onDocFavoriteClick(doc)
        }

        ivMore.setOnClickListener {
            listener?.onDocItemMoreClick(doc, docItemParams)
        }
    }

}
