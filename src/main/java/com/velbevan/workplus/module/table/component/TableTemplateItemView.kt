/*
 * Draws one template tile in one of two modes: an "add" tile when the template is a
 * NewTableTemplate, or a real template with its name, a more button and a cover image. The cover
 * URL is built and signed on the IO dispatcher, and the image is then shown on the main
 * dispatcher. boundTemplate holds the most recently bound template so that a slow cover load
 * cannot overwrite a newer binding. Clicks on the tile and on the more button are passed to the
 * listener with the template they were bound with.
 */
package com.velbevan.workplus.module.table.component

import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.velbevan.workplus.module.table.inter.OnTableTemplateMoreClickListener
import com.velbevan.workplus.module.table.model.NewTableTemplate
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.ViewTableTemplateItemBinding
import com.selnotro.atwork.api.sdk.util.assembleUrlWithPostParams
import com.selnotro.atwork.api.sdk.util.getClearBodyString
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.encryption.nonce
import com.selnotro.atwork.modules.wallet_1.util.WalletHelper
import com.selnotro.atwork.utils.ImageCacheHelper
import com.velbevan.workplus.module.table.manager.TableUrlConstantManager
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.w6s.ctxApp
import com.w6s.ioDispatcher
import com.w6s.mainDispatcher
import com.w6s.model.table.TableTemplate
import com.w6s.scope
import kotlinx.coroutines.launch

class TableTemplateItemView(val fragment: Fragment, val listener: OnTableTemplateMoreClickListener?) : LinearLayout(fragment.requireContext()) {

    val binding = inflate(ViewTableTemplateItemBinding::inflate)

    /**
     * Holds the last template passed to setTemplate. The async cover load compares against it to
     * detect that the view has been bound to another template in the meantime.
     */
    private var boundTemplate: TableTemplate? = null

    fun setTemplate(template: TableTemplate?) {
        // A null template leaves the previous visibility, text and click listeners as they were.
        if (template == null) return
        boundTemplate = template
        // The add tile shows only the add icon and its label. A real template shows the cover, the
        // name and the more button instead.
        val isAddItem = template is NewTableTemplate
        binding.ivTemplateAdd.visibility = if (isAddItem) VISIBLE else GONE
        binding.tvCreateSmartTableLabel.visibility = if (isAddItem) VISIBLE else GONE
        binding.ivTemplateCover.visibility = if (isAddItem) GONE else VISIBLE
        binding.tvTemplateName.visibility = if (isAddItem) GONE else VISIBLE
        binding.ivMore.visibility = if (isAddItem) GONE else VISIBLE
        binding.tvTemplateName.text = template.templateName
        if (!isAddItem) {
            // build the signed cover url off the main thread, then show it on the main thread
            scope.launch(ioDispatcher) {
                // Only the sign key is used here; the AES key is discarded.
                val (_, signKey) = WalletHelper.getAesKeyAndSignKeySync(ctxApp)
                val nonce = nonce()
                // The URL pattern's placeholders are filled in order with the template id, its
                // modified time and the user's access token.
                val tokenUrl = String.format(TableUrlConstantManager.getInstance().fetchTableTemplateCoverUrl(), template.templateId, template.modifiedTime, LoginUserInfo.getInstance().getLoginUserAccessToken(ctxApp))
                // One fresh nonce feeds both the clear body string and the URL assembly, so the
                // signature covers the same value.
                val urlWithParams = assembleUrlWithPostParams(nonce, signKey, getClearBodyString(nonce), tokenUrl)
                scope.launch(mainDispatcher) {
                    // This uses reference identity, so a load that finishes after the view was
                    // rebound to a different template object is dropped.
                    if (boundTemplate !== template) return@launch
                    ImageCacheHelper.displayImage(urlWithParams, binding.ivTemplateCover, rectOptions)
                }
            }
        }
        // The listeners are reassigned on every bind, so they always capture the template from the
        // latest call.
        binding.ivMore.setOnClickListener {
            listener?.onItemMoreClick(template)
        }
        binding.root.setOnClickListener {
            listener?.onItemClick(template)
        }
    }

    /**
     * A new options object is built on every read. It caches on disk and in memory, and it shows
     * the default template icon while loading, for an empty URI and on failure.
     */
    val rectOptions: DisplayImageOptions
        get() {
            val builder = DisplayImageOptions.Builder()
            builder.cacheOnDisk(true)
            builder.cacheInMemory(true)
            builder.showImageOnLoading(R.mipmap.icon_smart_template_default)
            builder.showImageForEmptyUri(R.mipmap.icon_smart_template_default)
            builder.showImageOnFail(R.mipmap.icon_smart_template_default)
            return builder.build()
        }

}
