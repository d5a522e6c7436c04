/*
 * Builds one row of a document list and fills it from a DocShower. The init block inflates
 * view_docs_item into this layout, and initView caches its child views. After that, setDocData
 * binds a document and can be called again to rebind the row. It sets visibility, icons, name,
 * expiry state and path. It then builds the description text: the share branch when adapterType is
 * "Share", the common branch otherwise. Finally it reattaches click listeners that pass the bound
 * document to the listener.
 */
package com.selnotro.atwork.modules.conversationTab.component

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
import com.prirator.utli.getDeadlineText
import com.prirator.utli.getDocCreateDateViewTime
import com.prirator.utli.getDocRemotePath
import com.prirator.utli.isSmartType
import java.io.File

class ConversationTabDocItemView(context: Context, var listener: IDocItemFunctionListener?, val docItemParams: DocItemParams) : RelativeLayout(context) {
    init {
        // getSystemService returns an untyped object, so the result is cast to LayoutInflater.
        val inflate = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE).run { this as LayoutInflater }
        // Inflating with this as root attaches the layout to this view and returns it, so initView
        // searches only this row's children.
        inflate.inflate(R.layout.view_docs_item, this).run {
            initView(this)
        }
    }

    /**
     * These lateinit properties have no initializer, so the init block above can assign them even
     * though it runs before these declarations in textual order.
     */
    private lateinit var viewSelectMode: View
    private lateinit var cbSelectIcon: CheckBox
    private lateinit var cbFlagIcon: CheckBox
    private lateinit var ivDocType: ImageView
    private lateinit var ivSharedIndicator: ImageView

    private lateinit var tvDocName: TextView
    private lateinit var tvOverdueDate: TextView
    private lateinit var tvDocPath: TextView
    private lateinit var tvDocDesc: TextView

    private lateinit var viewOverdue: View
    private lateinit var ivMore: ImageView

    private lateinit var tvShareMember: TextView

    /**
     * With selectMode false and moveMode 4, the selection column shows for every row, but only
     * non-directory rows show their checkbox. Directories get a checkbox only in selectMode.
     */
    fun setDocData(shower: DocShower, selectMode: Boolean, isSelected: Boolean) {
        //多选
        viewSelectMode.visibility = if (selectMode || docItemParams.moveMode == 4) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // The favorite flag appears only outside select mode and only for the "favorite"
        // collection type.
        cbFlagIcon.visibility = if (!selectMode && "favorite" == shower.collectionType()) View.VISIBLE else View.GONE
        // The more button starts hidden on every bind and is shown again only in the expiry branch
        // below.
        ivMore.visibility = View.GONE
        if ("DocType" == docItemParams.showShareType) {
            ivMore.setImageResource(R.mipmap.icon_doc_set_overdue)
        }
        // Both type checks ignore case; a docType that is neither "file" nor "directory" leaves
        // whatever image the icon already had.
        if (shower.docType().equals("file", true)) {
            ivDocType.setImageResource(FileMediaTypeUtil.getFileTypeByExtension(shower.fileExtension(), shower.fileType()))
        }
        if (shower.docType().equals("directory", true)) {
            ivDocType.setImageResource(com.velbevan.workplus.ui.component.R.mipmap.icon_doc_folder)
            cbSelectIcon.visibility = if (selectMode) View.VISIBLE else View.GONE
        } else {
            cbSelectIcon.visibility = if (selectMode || docItemParams.moveMode == 4) View.VISIBLE else View.GONE
        }
        ivSharedIndicator.visibility = View.GONE

        tvDocName.text = StringUtils.middleEllipse(shower.docDisplayName(), 35, 8, 8, 8)
        // The deadline row and the more button are shown only when expireTime is below
        // 9999999999999L.
        if (shower.expireTime() < 9999999999999L) {
            viewOverdue.visibility = View.VISIBLE
            tvOverdueDate.visibility = View.VISIBLE
            ivMore.visibility = View.VISIBLE
            val expireTips = getDeadlineText(shower.expireTime())
            tvOverdueDate.text = expireTips
            // Expiry is detected by comparing the returned text with the expired-tips string, so
            // getDeadlineText must return exactly that resource text for expired documents.
            if (context.getString(R.string.doc_file_expires_tips) == expireTips) {
                //超时，灰色处理
                if ("DocType" == docItemParams.showShareType) {
                    // INVISIBLE rather than GONE keeps the button's space, so the row layout does
                    // not shift.
                    ivMore.visibility = View.INVISIBLE // 限制状态的文件不能再次设置有效期
                }
                tvOverdueDate.setTextColor(ContextCompat.getColor(context, com.velbevan.workplus.resources.R.color.red))
                tvDocName.setTextColor(ContextCompat.getColor(context, com.velbevan.workplus.resources.skin.R.color.skin_secondary_text))
            } else {
                tvOverdueDate.setTextColor(ContextCompat.getColor(context, com.velbevan.workplus.resources.skin.R.color.skin_secondary))
                tvDocName.setTextColor(ContextCompat.getColor(context, com.velbevan.workplus.resources.skin.R.color.skin_primary_text))
            }
        } else {
            // The more button is not touched here, so it stays GONE from the earlier reset.
            viewOverdue.visibility = View.GONE
            tvOverdueDate.visibility = View.GONE
            tvDocName.setTextColor(ContextCompat.getColor(context, com.velbevan.workplus.resources.skin.R.color.skin_primary_text))
        }

        if (docItemParams.showDocPath) {
            tvDocPath.visibility = View.VISIBLE
            tvDocPath.text = getDocRemotePath(shower.docRemotePath())
        }

        tvDocDesc.text = getDocDesc(shower)

        // The checked state is set after the checkbox visibility, and it is set even when the
        // checkbox is hidden.
        cbSelectIcon.isChecked = isSelected

        initListener(shower)
    }

    /**
     * Fills a single builder through one of two branches; both branches also change sibling views,
     * not just the returned text.
     */
    private fun getDocDesc(doc: DocShower): String {
        val desc = StringBuilder()
        if ("Share" == docItemParams.adapterType) {
            getShareTypeDesc(doc, desc)
        } else {
            getCommonDesc(doc, desc)
        }
        return desc.toString()
    }

    private fun getShareTypeDesc(doc: DocShower, desc: StringBuilder) {
        tvShareMember.visibility = View.VISIBLE
        tvShareMember.text = context.getString(R.string.doc_share_editor) + " " + doc.owner().displayName

        val sb = FileUtil.formatFromSize(doc.fileSize())
        if (!TextUtils.isEmpty(sb)) {
            desc.append(sb)
            desc.append(" ")
        }
        // An expiry at or before now stops after the size and the total download count. Example:
        // an expired document gives "<size> <total label><downloads>" with no remaining-count
        // part.
        if ((doc.expireTime() - TimeUtil.getCurrentTimeInMillis()) <= 0) {
            desc.append(context.getString(R.string.doc_total_downloads))
            desc.append(doc.downloads())
            return
        }
        // The remaining-visits part is left out when visits() is -1.
        if (doc.visits() != -1) {
            desc.append(context.getString(R.string.doc_download_rest_times))
            desc.append(doc.visits())
        }
        desc.append(" ")
        desc.append(context.getString(R.string.doc_total_downloads))
        desc.append(doc.downloads())
    }

    private fun getCommonDesc(doc: DocShower, desc: StringBuilder) {
        //已下架
        if (!doc.reachable()) {
            // The drawable is cleared so a rebound row does not keep the downloaded icon from an
            // earlier document.
            tvDocDesc.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            desc.append(context.getString(R.string.doc_not_auth_or_deleted))
            return
        }
        val file = File(doc.getDocLegalLocalPath())
        // The downloaded icon needs the local file to exist and be at least the expected size; a
        // partial download shows no icon.
        if (file.exists() && file.length() >= doc.fileSize()) {
            tvDocDesc.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.mipmap.icon_doc_downloaded), null, null, null)
        } else {
            tvDocDesc.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }
        // Size appears only for plain files that isSmartType rejects; directories and smart types
        // start with the owner name.
        if ("file" == doc.docType() && !isSmartType(doc.fileType())) {
            desc.append(FileUtil.formatFromSize(doc.fileSize()))
            desc.append(" · ")
        }
        desc.append(doc.displayOwnerName())
        desc.append(" ")
        // The timestamp always comes from modifyTime. The label after it is chosen separately:
        // "update" only when modifyTime is later than createTime, so equal times read as "create".
        desc.append(getDocCreateDateViewTime(doc.modifyTime(), "yyyy-MM-dd HH:mm"))
        desc.append(" ")
        val docUpdate =
            if (doc.modifyTime() > doc.createTime()) R.string.doc_update else R.string.doc_create
        desc.append(context.getString(docUpdate))
    }

    private fun initView(view: View) {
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
    }

    /**
     * Listeners are replaced on every bind and capture the current doc, so a rebound row reports
     * its latest document; a null listener makes the clicks do nothing.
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
