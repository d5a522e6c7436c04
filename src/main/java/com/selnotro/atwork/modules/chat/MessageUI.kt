/*
 * Fills a title view and an avatar view for a chat message's sender. The branch is chosen by
 * sender kind: bot, app, webhook with a local icon, webhook, federation user, or regular user.
 * Either view may be null and is then skipped. The lambda overload builds a MessageDisplayInfo and
 * delegates to the other overload.
 */
package com.selnotro.atwork.modules.chat

import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.manager.model.SetReadableNameParams
import com.selnotro.atwork.modules.app.util.AppDisplayInfoHelper
import com.selnotro.atwork.modules.app.util.AppDisplayInfoParams
import com.selnotro.atwork.modules.bot.ui.BotMessageUI
import com.selnotro.atwork.modules.bot.ui.BotUI
import com.selnotro.atwork.modules.chat.MessageDisplayInfo.MessageDisplayInfoBuild
import com.selnotro.atwork.utils.AvatarHelper
import com.selnotro.atwork.utils.ContactShowNameHelper
import com.selnotro.atwork.utils.ImageCacheHelper

import java.util.UUID

object MessageUI {

    @JvmStatic
    fun displayMessageInfo(init: MessageDisplayInfoBuild.() -> Unit) {

        // Runs the caller's lambda on a fresh builder, so message must be set inside it.
        val messageDisplayInfo = MessageDisplayInfoBuild().apply(init).build()

        displayMessageInfo(messageDisplayInfo)
    }

    @JvmStatic
    fun displayMessageInfo(displayInfo: MessageDisplayInfo) {
        val message = displayInfo.message

        val tvTitle = displayInfo.tvTitle

        val ivAvatar = displayInfo.ivAvatar

        if (message.isFromBot()) {
            // Each call tags both views with a new UUID. The lambda returns true while either view
            // still carries this call's tag; a later call on the same views replaces the tags.
            val tag = UUID.randomUUID().toString()

            tvTitle?.setTag(R.id.key_name_loading, tag)
            ivAvatar?.setTag(R.id.key_image_loading, tag)

            BotMessageUI.displayBotInfo(message, tvTitle, ivAvatar, null) {
                tag == tvTitle?.getTag(R.id.key_name_loading) || tag == ivAvatar?.getTag(R.id.key_image_loading)
            }
        } else if (ParticipantType.App == message.mFromType) {
            AppDisplayInfoHelper.displayAppInfo(AppDisplayInfoParams(tvTitle, ivAvatar, null, message.from, null, null, message.mOrgId, message.mMyName))
        } else if (BotUI.isWebhookApp(message.mMyAvatar) && BotUI.isLocalWebhookIcon(message.mMyAvatar)) {
            ivAvatar?.let {
                BotUI.setWebhookIcon(it, message.mMyAvatar)
            }

        } else {
            // A webhook without a local icon gets its avatar by media id and returns early, so its
            // title is never set.
            if (ParticipantType.Webhook == message.mFromType) {
                ImageCacheHelper.displayImageByMediaId(message.mMyAvatar, displayInfo.ivAvatar, ImageCacheHelper.getAppImageOptions())
                return
            }


            ivAvatar?.apply {
                // This return is a non-local return from displayMessageInfo, because apply is
                // inline. The title is therefore skipped for federation users, unless ivAvatar is
                // null, in which case the title is still set.
                if (ParticipantType.FederationUser == message.mFromType) {
                    AvatarHelper.setFederationUserAvatarById(this, message.from, message.mFromDomain, true, true)
                    return
                } else {
                    AvatarHelper.setUserAvatarById(this, message.from, message.mFromDomain, true, true)

                }
            }

            tvTitle?.run {
                SetReadableNameParams.newSetReadableNameParams().setTextView(this)
                        .setDiscussionId(message.getDiscussionId()).setUserId(message.from)
                        .setDomainId(message.mFromDomain)
                        .apply {
                            // Falls back to the sender's discussion-specific name when it is not
                            // empty, otherwise to mMyName.
                            if (!StringUtils.isEmpty(message.mMyNameInDiscussion)) {
                                setFailName(message.mMyNameInDiscussion)
                            } else {
                                setFailName(message.mMyName)
                            }

                        }
                        .let {
                            ContactShowNameHelper.setReadableNames(it)
                        }

            }
        }
    }
}
