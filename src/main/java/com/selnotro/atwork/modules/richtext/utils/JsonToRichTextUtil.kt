/*
 * Converts rich text between two JSON shapes and renders the second shape into Android views.
 * jsonToRichTextJson walks editor blocks character by character, splitting each paragraph into
 * runs of equal inline styles and @ mentions; generateFinalJson serializes those rows,
 * filterEmptyLineAtLast trims trailing blank rows and handleJsonObject merges consecutive text
 * rows into one row whose later lines start with a newline. showContentView parses the server JSON
 * and builds a title plus one view group per row in a detached container and a hidden translation
 * twin, and handleTextView and handleImageView move both into the caller's container once the last
 * row, or a list's last item, is set up. The text and @ helpers near the end read the same server
 * JSON to produce previews and mention lists.
 */
package com.selnotro.atwork.modules.richtext.utils

import android.annotation.SuppressLint
import android.content.Context
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.velbevan.ktx.string.isNotNullAndEmpty
import com.velbevan.workplus.ui.component.IListItemRefreshProvider
import com.velbevan.workplus.ui.component.refreshListItem
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.discussion.DiscussionMember
import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo
import com.selnotro.atwork.infrastructure.newmessage.model.AtUser
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.modules.chat.util.AutoLinkHelper
import com.selnotro.atwork.modules.chat.util.TextMsgHelper
import com.selnotro.atwork.modules.filePermission.manager.FilePermissionManager
import com.selnotro.atwork.modules.richtext.component.EmojiconRichTextView
import com.selnotro.atwork.modules.richtext.component.moretextview.MoreTextView
import com.selnotro.atwork.modules.richtext.helper.RichFuncHelper
import com.selnotro.atwork.modules.richtext.model.AtPosition
import com.selnotro.atwork.modules.richtext.model.ImageEntity
import com.selnotro.atwork.utils.ImageCacheHelper
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.w6s.base.BasicApplication
import com.w6s.ctxApp
import com.elririx.richeditor.model.RichEditorBlock
import com.elririx.richeditor.model.RichTextJsonEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds no fields of its own: every method works only on its arguments, the views it inflates and
 * the helpers it calls, so callers pass in all accumulators, such as the image list and the
 * translation builders.
 */
object JsonToRichTextUtil {

    /**
     * Callbacks raised by the rendered views: onClickText on taps of the container or a text view,
     * and onLongClickText or onLongClickImg on long presses, which are wired only when the content
     * is shown in chat.
     */
    interface TextAndImgOnLongClickLister{
        fun onLongClickText()
        fun onLongClickImg()
        fun onTitleExpand()
        fun onClickText()
    }

    /**
     * 生成服务器所需的富文本Json，并返回@列表及是否@全体成员
     */
    fun jsonToRichTextJson(title: String, json: String, discussionMemberList: CopyOnWriteArrayList<DiscussionMember>): Triple<String, ArrayList<UserHandleInfo>, Boolean> {
        // atList receives the resolved handle of every completed mention except the @all name;
        // isAtAllUser becomes true when that name appears, and both are returned unchanged in the
        // Triple.
        val atList = arrayListOf<UserHandleInfo>()
        var isAtAllUser = false
        //json格式
        val jsonArrayBase = JSONArray(json)
        //最终所有的内容RichTextEntity
        val allRichTextEntityList = arrayListOf<ArrayList<RichTextJsonEntity>>()
        //每一行RichTextJsonEntity
        for(index in 0 until(jsonArrayBase.length())){
            //每一段RichTextEntity
            val richTextEntityList = arrayListOf<RichTextJsonEntity>()
            // The row list is added before it is filled, so every input block yields exactly one
            // output row in input order; blocks of any type other than "image" or
            // "block_normal_text" leave their row empty.
            allRichTextEntityList.add(richTextEntityList)

            val itemObj = jsonArrayBase.optJSONObject(index)
            val blockType = itemObj.optString("blockType")
            //如果是图片
            if("image" == blockType){
                generateImageObject(itemObj, richTextEntityList)
            } else {
                //否则是文本
                val text = itemObj.optString("text")
                // The second value is the list of mention positions with names. The loop below
                // reads entry 0 as the current mention and removes it once its end is reached, so
                // it relies on the entries being in text order.
                val atResult = RichFuncHelper.findAtList(text)
                val atPairList = atResult.second as ArrayList<Pair<AtPosition, String>>
                //单段RichTextEntity
                var singleRichTextEntity = RichTextJsonEntity()
                // Only normal text blocks produce text and mention elements.
                if(blockType == "block_normal_text"){
                    // An empty paragraph becomes one unstyled "\n" text element, so the blank line
                    // keeps its own row.
                    if(text.isEmpty()){
                        singleRichTextEntity.text = "\n"
                        singleRichTextEntity.tag = "text"
                        singleRichTextEntity.style = arrayListOf()
                        richTextEntityList.add(singleRichTextEntity)
                    } else {
                        //开始
                        val preChatFontStyleHashSet = hashSetOf<String>()
                        // Style names that cover the current character; compared with the run's
                        // set to decide whether the character extends the run or starts a new one.
                        val currentChatFontStyleHashSet = hashSetOf<String>()

                        // Each inline entity names a style and covers characters offset through
                        // offset + length - 1.
                        val inlineStyleEntitiesObj = itemObj.optJSONArray("inlineStyleEntities")
                        if(inlineStyleEntitiesObj != null){
                            val inlineStyleEntities = arrayListOf<RichEditorBlock.InlineStyleEntity>()
                            initInlineEntityList(inlineStyleEntitiesObj, inlineStyleEntities)
                            val preChatMsgBuilder = StringBuilder()
                            val atBuilder = StringBuilder()
                            // Stays true until a text character is seen at position 0; it lets the
                            // first text run after a leading mention take its styles from its own
                            // first character.
                            var isFirstChat = true
                            var isAtStart = false
                            val showAtChatStyle = hashSetOf<String>()
                            // The mention element being filled; it is added to the row as soon as
                            // its '@' is seen, so it keeps its place before the text that follows
                            // it.
                            var atEntity: RichTextJsonEntity? = null
                            // Character index into text, moved forward exactly once per character
                            // by either branch below.
                            var currentPos = 0
                            for(c in text){
                                val nextChar = c
                                var shouldContinue = false
                                //如果是@开始
                                if(atPairList.size > 0 && atPairList[atPairList.size - 1].first.endPos >= currentPos){
                                    val currentAtStartPos = atPairList[0].first.startPos
                                    val currentAtEndPos = atPairList[0].first.endPos
                                    //起始位置如果符合要求，则为@开始
                                    if(currentPos == currentAtStartPos){
                                        //保存之前的普通文本
                                        if(preChatMsgBuilder.isNotEmpty()){
                                            // Styles are added after the element is put in the
                                            // row; the row holds the same object, so they still
                                            // appear in the output.
                                            singleRichTextEntity.text = preChatMsgBuilder.toString()
                                            singleRichTextEntity.tag = "text"
                                            richTextEntityList.add(singleRichTextEntity)
                                            preChatFontStyleHashSet.forEach {
                                                singleRichTextEntity.style.add(it)
                                            }
                                            //清空所有的节点
                                            singleRichTextEntity = RichTextJsonEntity()
                                            preChatMsgBuilder.clear()
                                            preChatFontStyleHashSet.clear()
                                            currentChatFontStyleHashSet.clear()
                                        }
                                        //@开始
                                        atBuilder.append(nextChar)
                                        atEntity = RichTextJsonEntity()
                                        atEntity.tag = "at"
                                        richTextEntityList.add(atEntity)
                                        isAtStart = true
                                        shouldContinue = true
                                    } else {
                                        //在@系列中
                                        if(isAtStart){
                                            //　添加字符
                                            if(currentPos <= currentAtEndPos){
                                                atBuilder.append(nextChar)
                                                //@完成，判断@是否符合要求
                                                if(currentPos == currentAtEndPos){
                                                    //获得@名字
                                                    val atFullName = atBuilder.toString()
                                                    //完整@名
                                                    val atName = atFullName.substring(1).trim()
                                                    atEntity!!.text = atName

                                                    //是否是@全体成员
                                                    val atUserPair = RichFuncHelper.findAtUser(discussionMemberList, atName)
                                                    atEntity?.userId = atUserPair.first
                                                    // The @all check compares with a localized string
                                                    // resource, so it matches only the text of the
                                                    // current language.
                                                    if(atName == BasicApplication.getResourceString(R.string.at_all_group)){
                                                        isAtAllUser = true
                                                    } else {
                                                        //根据当前@的起始位移，获得名字，进而获得@的UserHandleInfo对象
                                                        val atUser = atUserPair.second!!
                                                        atList.add(atUser)
                                                    }
                                                    // The builder is cleared and the finished mention
                                                    // removed, so entry 0 now refers to the next mention
                                                    // in the text.
                                                    atBuilder.clear()
                                                    atPairList.removeAt(0)
                                                    // Mentions carry the "foreground_color_blue" style,
                                                    // which resultStyle turns into the color "blue".
                                                    showAtChatStyle.add("foreground_color_blue")

                                                    showAtChatStyle.forEach {
                                                        atEntity?.style?.add(it)
                                                    }

                                                    // Following characters are handled as text again.
                                                    isAtStart = false
                                                }
                                                // Every character inside a mention skips the style
                                                // handling below.
                                                shouldContinue = true
                                            }
                                        }
                                    }

                                }
                                //如果还处于＠操作中，不走下面字符判定类型的流程，直接触发下一次循环
                                if(shouldContinue){
                                    currentPos++
                                } else {
                                    //处于文本状态
                                    if(currentPos == 0){
                                        //拿到所有的风格
                                        for(entity in inlineStyleEntities){
                                            val startIndex = entity.offset
                                            // Inclusive end: an entity with offset 2 and length 3
                                            // covers positions 2, 3 and 4.
                                            val endIndex = startIndex + entity.length - 1
                                            if(findChatBetween(currentPos, startIndex, endIndex)){
                                                preChatFontStyleHashSet.add(entity.inlineType)
                                            }
                                        }
                                        preChatMsgBuilder.append(nextChar)
                                        //如果长度只有这一个文字，则直接添加
                                        if(text.length - 1 == currentPos){
                                            //设置风格
                                            singleRichTextEntity.text = preChatMsgBuilder.toString()
                                            singleRichTextEntity.tag = "text"
                                            richTextEntityList.add(singleRichTextEntity)
                                            preChatFontStyleHashSet.forEach {
                                                singleRichTextEntity.style.add(it)
                                            }
                                        }
                                        isFirstChat = false
                                    } else {
                                        //拿到所有的风格
                                        for(entity in inlineStyleEntities){
                                            val startIndex = entity.offset
                                            val endIndex = startIndex + entity.length - 1
                                            if(findChatBetween(currentPos, startIndex, endIndex)){
                                                currentChatFontStyleHashSet.add(entity.inlineType)
                                            }
                                        }
                                        //首位定为初始风格
                                        if(preChatFontStyleHashSet.size == 0 && isFirstChat){
                                            preChatFontStyleHashSet.addAll(currentChatFontStyleHashSet)
                                        }
                                        //判断风格是否一致
                                        if(isSameCollection(preChatFontStyleHashSet, currentChatFontStyleHashSet)){
                                            preChatMsgBuilder.append(nextChar)
                                            // The element's text is refreshed on every character,
                                            // but the element joins the row only at the last
                                            // character or when a later flush writes it out.
                                            singleRichTextEntity.text = preChatMsgBuilder.toString()
                                            singleRichTextEntity.tag = "text"
                                            currentChatFontStyleHashSet.clear()
                                            //如果已经走到最后一个字符，拿当前风格
                                            if(currentPos == text.length - 1){
                                                preChatFontStyleHashSet.forEach {
                                                    singleRichTextEntity.style.add(it)
                                                }
                                                richTextEntityList.add(singleRichTextEntity)
                                            }
                                        } else {
                                            //风格不一致，此时需要把当前文字状态保存并清空builder，然后继续append
                                            if(preChatMsgBuilder.isNotEmpty()){
                                                // Any run with buffered text is flushed.
                                                singleRichTextEntity.text = preChatMsgBuilder.toString()
                                                singleRichTextEntity.tag = "text"
                                                richTextEntityList.add(singleRichTextEntity)
                                                preChatFontStyleHashSet.forEach {
                                                    singleRichTextEntity.style.add(it)
                                                }
                                            }
                                            //清理文字状态
                                            singleRichTextEntity = RichTextJsonEntity()
                                            preChatMsgBuilder.clear()
                                            preChatMsgBuilder.append(nextChar)
                                            preChatFontStyleHashSet.clear()
                                            preChatFontStyleHashSet.addAll(currentChatFontStyleHashSet)
                                            currentChatFontStyleHashSet.clear()
                                            //如果已经走到最后一个字符，拿当前风格
                                            if(currentPos == text.length - 1 && preChatMsgBuilder.toString().length == 1){
                                                singleRichTextEntity.text = preChatMsgBuilder.toString()
                                                singleRichTextEntity.tag = "text"
                                                preChatFontStyleHashSet.forEach {
                                                    singleRichTextEntity.style.add(it)
                                                }
                                                richTextEntityList.add(singleRichTextEntity)
                                            }
                                        }
                                    }
                                    currentPos++
                                }
                            }
                        }
                    }
                }
            }
        }
        // All rows, the collected handles and the @all flag are serialized into the server format.
        return generateFinalJson(title, allRichTextEntityList, atList, isAtAllUser)
    }


    /**
     * 生成服务器所需的最终格式Json
     */
    private fun generateFinalJson(title: String, allRichTextEntityList: ArrayList<ArrayList<RichTextJsonEntity>>, atList: ArrayList<UserHandleInfo>, isAtAllUser: Boolean): Triple<String, ArrayList<UserHandleInfo>, Boolean>{
        // Output shape is {"title": ..., "content": [[element, ...], ...]}, one inner array per
        // row.
        val rootJsonObj = JSONObject()
        rootJsonObj.put("title", title)
        val contentJsonArray = JSONArray()
        rootJsonObj.put("content", contentJsonArray)

        //遍历每一行
        for(everyRichTextEntityList in allRichTextEntityList){
            //单个每一行
            val singleContentJsonArray = JSONArray()
            // Every row gets an inner array, even when it is empty; filterEmptyLineAtLast and
            // handleJsonObject deal with those later.
            contentJsonArray.put(singleContentJsonArray)

            //遍历所有元素
            for(everyRichTextEntity in everyRichTextEntityList){
                val everyContentJsonObj = JSONObject()
                everyContentJsonObj.put("tag", everyRichTextEntity.tag)
                // Text elements carry their text and a full style object built from the collected
                // style names.
                if(everyRichTextEntity.tag == "text"){
                    everyContentJsonObj.put("text", everyRichTextEntity.text)
                    val style = everyRichTextEntity.style
                    val styleObj = resultStyle(style)
                    everyContentJsonObj.put("style", styleObj)
                }
                // Mention elements carry the display name, the user id found for it and a style
                // object.
                if(everyRichTextEntity.tag == "at"){
                    //@的名字
                    everyContentJsonObj.put("name", everyRichTextEntity.text)
                    //@uid
                    everyContentJsonObj.put("user_id", everyRichTextEntity.userId)
                    everyContentJsonObj.put("style", resultStyle(everyRichTextEntity.style))
                }
                // Image elements carry the size, gif flag and media ids that generateImageObject
                // copied from the editor block.
                if(everyRichTextEntity.tag == "img"){
                    everyContentJsonObj.put("width", everyRichTextEntity.width)
                    everyContentJsonObj.put("height", everyRichTextEntity.height)
                    everyContentJsonObj.put("is_gif", everyRichTextEntity.isGif)
                    everyContentJsonObj.put("media_id", everyRichTextEntity.mediaId)
                    everyContentJsonObj.put("original_media_id", everyRichTextEntity.originalMediaId)
                    everyContentJsonObj.put("thumbnail_id", everyRichTextEntity.thumbnailId)
                    everyContentJsonObj.put("size", everyRichTextEntity.size)
                }
                singleContentJsonArray.put(everyContentJsonObj)
            }
        }
        //掉去最后的空行
        rootJsonObj.put("content", filterEmptyLineAtLast(rootJsonObj))

        // Consecutive text rows become one row whose later lines begin with "\n", and image rows
        // stay separate.
        val dataJsonObject = handleJsonObject(rootJsonObj)
        // The first value is the serialized JSON string sent to the server.
        return Triple(dataJsonObject.toString(), atList, isAtAllUser)
    }

    /**
     * 生成图片部分的view并添加到容器中
     */
    @SuppressLint("MissingInflatedId")
    private fun handleImageViewLayout(context: Context, jsonArray: JSONArray, tempContainer: LinearLayout, container: LinearLayout, isLastIndex: Boolean, isFromChat: Boolean, onLongClickListener: TextAndImgOnLongClickLister?, imageList: ArrayList<ImageEntity>, messageAuthorId: String, message: ChatPostMessage, translateContainer: LinearLayout){
        // Every element of an image row becomes its own inflated view, added in order to
        // tempContainer.
        for(index in 0 until jsonArray.length()){
            val item = jsonArray.optJSONObject(index)

            // The JSON "thumbnail_id" is read into mediaId and "media_id" into thumbnailId; the
            // names are kept as they stand.
            var mediaId = item.optString("thumbnail_id")
            val thumbnailId = item.optString("media_id")
            val originalId = item.optString("original_media_id")
            val size = item.optLong("size")
            val isGif = item.optBoolean("is_gif")
            val width = item.optInt("width")
            val height = item.optInt("height")

            // The first value supplies the layout width and height; the second decides whether the
            // gif or long-image mark is shown.
            val imageWH = RichFuncHelper.imageSize(item)

            val renderView = LayoutInflater.from(context).inflate(R.layout.view_rich_text_img_part, null)
            val ivImg = renderView.findViewById<ImageView>(R.id.ivImg)
            val ivGif = renderView.findViewById<ImageView>(R.id.ivGif)

            // The layout has separate views for gifs and still images; the one in use is chosen by
            // the flag and the other is hidden.
            val currentImgView = if(isGif) ivGif else ivImg
            //是否显示gif
            ivGif.visibility = if(isGif) View.VISIBLE else View.GONE
            ivImg.visibility = if(!isGif) View.VISIBLE else View.GONE

            val tvGifOrLongImageMark = renderView.findViewById<TextView>(R.id.tvGifOrLongImageMark)
            val ivTagGif = renderView.findViewById<ImageView>(R.id.iv_tag_gif)

            // Sizing, crop mode and the mark are applied only when the message allows receiving
            // images; otherwise the view keeps its default layout and shows the placeholder set
            // below.
            if(message.canReceiveImage){
                //设置最大宽度
                currentImgView.maxWidth = maxShowViewWidth
                currentImgView.scaleType = ImageView.ScaleType.CENTER_CROP

                //展示gif或者长图
                tvGifOrLongImageMark.visibility = if(imageWH.second) View.VISIBLE else View.GONE
                val imageParams = LinearLayout.LayoutParams(imageWH.first.imageWith.toInt(), imageWH.first.imageHeight.toInt())
                currentImgView.layoutParams = imageParams
            }
            //图片配置
            val optionsBuilder: DisplayImageOptions.Builder = DisplayImageOptions.Builder()
            optionsBuilder.resetViewBeforeLoading(true)
            optionsBuilder.cacheOnDisk(true)
            optionsBuilder.cacheInMemory(true)
            tempContainer.addView(renderView)

            // The id used for display and for opening is the "media_id" value, falling back to the
            // "thumbnail_id" value when that is empty.
            mediaId = if(thumbnailId.isNullOrEmpty()) mediaId else thumbnailId

            // Each image is appended to the shared imageList, so the list holds the images of all
            // rows in order; the click handler passes the whole list with the tapped id to the
            // viewer.
            val imageEntity = ImageEntity()
            imageEntity.mediaId = mediaId
            imageEntity.fullMediaId = originalId
            imageEntity.size = size
            imageEntity.isGif = isGif
            imageEntity.width = width
            imageEntity.height = height
            imageEntity.messageAuthorId = messageAuthorId
            imageList.add(imageEntity)

            currentImgView.setOnClickListener{
                // The viewer opens only when the permission check returns false, and the message's
                // burn flag is passed along.
                if(!FilePermissionManager.noPermissionImageReceive(message, true)) {
                    RichFuncHelper.openImg(context, mediaId, imageList, message?.isBurn ?: false)
                }
            }
            // The long-press callback is set only in chat; elsewhere the view is long-clickable
            // but has no listener here.
            if(isFromChat){
                currentImgView.setOnLongClickListener {
                    onLongClickListener?.onLongClickImg()
                    true
                }
            }
            currentImgView.isFocusable = false
            currentImgView.isLongClickable = true
            //如果没有权限
            if(!message.canReceiveImage){
                currentImgView.setImageResource(R.mipmap.icon_no_image_permission)
            } else {
                // Gifs go through RichFuncHelper.showGif with both ids and the size data; still
                // images hide the gif tag and load by id with the options built above.
                if(isGif){
                    RichFuncHelper.showGif(context, ivTagGif, tvGifOrLongImageMark, thumbnailId, mediaId, size, width, height, currentImgView)
                } else {
                    ivTagGif.visibility = View.GONE
                    ImageCacheHelper.displayImageByMediaId(mediaId, currentImgView, optionsBuilder.build())
                }
            }
        }
    }

    /**
     * Of the translates callbacks, only the first is invoked, once every row has been built, with
     * the joined text, the view and span count lists, the per-row text maps, the title flag, a
     * spare title view and the translation container.
     */
    fun showContentView(context: Context, container: LinearLayout, content: String, isFromChat: Boolean, richExpand: Boolean, messageAuthorId: String, message: ChatPostMessage, onLongClickListener: TextAndImgOnLongClickLister?, vararg translates: (String, List<View>, List<Int>, ArrayList<LinkedHashMap<String, String>>, Boolean, View, LinearLayout) -> Unit){
        // Collects the text of the title and every row, each segment followed by the
        // "<rich-text-segment>" separator, for the translation callback.
        val curTranslateText = StringBuilder()
        val translateTextViews = arrayListOf<View>()
        val textViewSpanCountList = arrayListOf<Int>()
        // Receives one ordered map per text row, filled with the row's running text by
        // buildTextTypeHashMap.
        val textTypeList = arrayListOf<LinkedHashMap<String, String>>()
        // Shared across all rows, so every image view can open the viewer over all images of the
        // message.
        val imageList = arrayListOf<ImageEntity>()

        container.isFocusable = false
        container.isLongClickable = true
        container.setOnClickListener {
            onLongClickListener?.onClickText()
        }

        // Views are built into this detached container and swapped into container only when the
        // last row or a list's last item is set up; if no row reaches that point, container keeps
        // its old children.
        val tempContainer = LinearLayout(ctxApp)
        tempContainer.orientation = LinearLayout.VERTICAL

        val translateContainer = LinearLayout(ctxApp)
        translateContainer.orientation = LinearLayout.VERTICAL
        // The translation twin starts hidden; nothing here makes it visible.
        translateContainer.visibility = View.GONE
        //json格式
        val jsonObj = try{
            JSONObject(content)
        }catch (e: Exception){
            e.printStackTrace()
            return
        }
        val titleTxt = jsonObj.optString("title")
        var hasTitle = false

        // Inflated whether or not a title exists and never attached here; it is only handed to the
        // translation callback.
        val translateTextPartRoot = LayoutInflater.from(context).inflate(R.layout.view_rich_text_title_part, null)

        //生成标题
        if(titleTxt.isNotEmpty() && titleTxt != "null"){
            val titlePartRoot = LayoutInflater.from(context).inflate(R.layout.view_rich_text_title_part, null)
            val tvTitle = titlePartRoot.findViewById<MoreTextView>(R.id.tvTitle)
            tvTitle.maxWidth = if(isFromChat) maxShowViewWidth else screenWidth
            // When expanded, the title is allowed ten lines.
            if(richExpand) {
                tvTitle.setMaxLine(10)
            }
            tvTitle.text = titleTxt
            tempContainer.addView(titlePartRoot)

            // The translation container gets its own title view with the same text, so both
            // containers share the same layout.
            val translateTitlePartRoot = LayoutInflater.from(context).inflate(R.layout.view_rich_text_title_part, null)
            val translateTvTitle = translateTitlePartRoot.findViewById<MoreTextView>(R.id.tvTitle)
            translateTvTitle.maxWidth = if(isFromChat) maxShowViewWidth else screenWidth
            if(richExpand) {
                translateTvTitle.setMaxLine(10)
            }
            translateTvTitle.text = titleTxt
            translateContainer.addView(translateTitlePartRoot)

            // The title becomes the first segment of the translation text.
            curTranslateText.append(titleTxt)
            curTranslateText.append("<rich-text-segment>")
            // The long-press guard and listener are bound only in chat.
            if(isFromChat){
                AutoLinkHelper.getInstance().bindLongClickGuard(tvTitle)
                tvTitle.setOnLongClickListener {
                    onLongClickListener?.onLongClickText()
                    true
                }
            }
            tvTitle.setOnAllSpanClickListener(ShowContentViewSpanClickListener(tvTitle, titleTxt, onLongClickListener))
            hasTitle = true
        }

        //生成内容
        val contentJsonArray = jsonObj.optJSONArray("content")
        for(index in 0 until contentJsonArray.length()){
            //文字string
            val textStringBuilder = StringBuilder()
            //文字
            val textSpanJsonObjectList = ArrayList<JSONObject>()
            //获取当前段落（每一行）
            val itemJsonArray = contentJsonArray.optJSONArray(index)

            // Rows that are missing or empty are skipped and build no views.
            if(itemJsonArray != null && itemJsonArray.length() > 0){
                //判断是否是图片还是文本
                val isImgMsg = itemJsonArray.optJSONObject(0).optString("tag") == "img"
                //是否是最后一个元素
                val isLastIndex = index == contentJsonArray.length() - 1
                if(!isImgMsg){
                    //生成所有的文字部分
                    handleTextView(context, itemJsonArray, tempContainer, container, message, isLastIndex, isFromChat, onLongClickListener, textStringBuilder, textSpanJsonObjectList, curTranslateText, translateTextViews, textViewSpanCountList, textTypeList, hasTitle, translateTextPartRoot, translateContainer)
                } else {
                    //生成所有的图片部分
                    handleImageView(context, itemJsonArray, tempContainer, container, isLastIndex, isFromChat, onLongClickListener, imageList, messageAuthorId, message, translateContainer)
                }
            }
        }
        // Called after all rows, so the accumulators hold the whole message.
        if(translates.isNotEmpty()){
            translates[0].invoke(curTranslateText.toString(), translateTextViews, textViewSpanCountList, textTypeList, hasTitle, translateTextPartRoot, translateContainer)
        }
    }

    /**
     * 对调整的json进行重组，把换行符调整到text开头
     */
    fun handleJsonObject(dataJsonObjet: JSONObject): JSONObject{
        // Builds a new object; only the title is copied directly, and the content is rebuilt row
        // by row.
        val resultJsonObject = JSONObject()
        resultJsonObject.put("title", dataJsonObjet.optString("title"))
        val contentJsonArray = JSONArray()
        resultJsonObject.put("content", contentJsonArray)

        val originContentJsonArray = dataJsonObjet.optJSONArray("content")
        // Collects consecutive text rows into one merged row; canAddPreText records that it holds
        // elements not yet written to the output.
        var currentRowJsonArray = JSONArray()
        var canAddPreText = false

        for(index in 0 until originContentJsonArray.length()){
            //获取当前段落（每一行）
            val itemJsonArray = originContentJsonArray.optJSONArray(index)

            //判断是否是图片还是文本
            val isImg = itemJsonArray.optJSONObject(0)?.optString("tag") == "img"
            // An empty row has no first element; it reads as text and adds no elements.
            if(isImg){
                //上一组有内容
                if(canAddPreText){
                    contentJsonArray.put(currentRowJsonArray)
                    currentRowJsonArray = JSONArray()
                    canAddPreText = false
                }
                // Image rows are copied as they are, never merged.
                contentJsonArray.put(itemJsonArray)
            } else {
                //文字
                val singleRowObjList = itemJsonArray.length()
                for(childIndex in 0 until singleRowObjList){
                    if(childIndex == 0){
                        val itemObj = itemJsonArray.optJSONObject(childIndex)
                        // When the merged row already holds elements, the first element of each
                        // further text row carries the line break. Example: rows ["a"] and ["b"]
                        // become one row ["a", "\nb"], and a row holding only "\n" contributes a
                        // single "\n", not two.
                        if(currentRowJsonArray.length() > 0){
                            when(itemObj.optString("tag")){
                                "text" -> {
                                    var preText = "\n"
                                    if(itemObj.optString("text") != "\n") preText += itemObj.optString("text")
                                    itemObj.put("text", preText)
                                }
                                "at" -> {
                                    // A mention cannot carry the break in its name, so a separate
                                    // unstyled "\n" text element is inserted before it.
                                    val breakLineJsonObj = JSONObject()
                                    breakLineJsonObj.put("tag", "text")
                                    breakLineJsonObj.put("text", "\n")
                                    breakLineJsonObj.put("style", resultStyle(arrayListOf()))
                                    currentRowJsonArray.put(breakLineJsonObj)
                                    val nameStr = itemObj.optString("name")
                                    itemObj.put("name", nameStr)
                                }
                            }
                        }
                        // The element objects are shared with the input, so the newline added to a
                        // text element also changes the input's element.
                        currentRowJsonArray.put(itemObj)
                    } else {
                        val itemObj = itemJsonArray.optJSONObject(childIndex)
                        currentRowJsonArray.put(itemObj)
                    }
                    canAddPreText = true
                }
                // A merged row is written when a text row, empty or not, is the last input row;
                // one followed by an image row was already written before it.
                if(index == originContentJsonArray.length() - 1){
                    contentJsonArray.put(currentRowJsonArray)
                }
            }

        }
        return resultJsonObject
    }

    fun filterEmptyLineAtLast(jsonObject: JSONObject): JSONArray{
        try{
            // Without content an empty array is returned.
            val contentJsonArray = jsonObject.optJSONArray("content") ?: return JSONArray()
            // Scans rows from the end, so removing a row leaves the indices still to visit
            // unchanged.
            for(index in contentJsonArray.length() - 1 downTo 0){
                val itemJsonArray: JSONArray = contentJsonArray.optJSONArray(index)
                // Only rows with exactly one element are examined; other rows are passed over and
                // the scan goes on to earlier rows.
                if(itemJsonArray.length() == 1){
                    val itemObj = itemJsonArray.optJSONObject(0)
                    var textStr = itemObj.optString("text")
                    // A row whose single text is a newline variant is removed. An image or other
                    // element without text reads as "" and ends the scan at the else branch.
                    if(textStr == "\n" || textStr == "\r\n" || textStr == "\n\n"){
                        contentJsonArray.remove(index)
                    } else {
                        // replace removes every "\n" in the text, not only the final one, so
                        // "a\nb\n" becomes "ab".
                        if(textStr.endsWith("\n")){
                            textStr = textStr.replace("\n", "")
                            itemObj.put("text", textStr)
                        }
                        if(textStr.endsWith("\r\n")){
                            textStr = textStr.replace("\r\n", "")
                            itemObj.put("text", textStr)
                        }
                        // The scan stops at the first single-element row that is not a bare
                        // newline.
                        break
                    }
                }
            }
            return contentJsonArray
        }catch (e: Exception){
            e.printStackTrace()
        }
        return jsonObject.optJSONArray("content") ?: JSONArray()
    }

    fun generateImageObject(jsonObject: JSONObject, richTextEntityList: ArrayList<RichTextJsonEntity>){
        // getJSONObject throws when the block has no "image" object, and the exception leaves
        // jsonToRichTextJson.
        val imageJsonObject = jsonObject.getJSONObject("image")
        val width = imageJsonObject.optInt("width")
        val height = imageJsonObject.optInt("height")
        val isGif = imageJsonObject.optBoolean("isGif")
        val mediaId = imageJsonObject.optString("mediaId")
        val originalMediaId = imageJsonObject.optString("originalMediaId")
        val thumbnailId = imageJsonObject.optString("thumbnailId")
        val size = imageJsonObject.optLong("size")

        // The editor's camelCase keys are copied onto an "img" element, which generateFinalJson
        // writes back out with snake_case keys.
        val richTextEntity = RichTextJsonEntity()
        richTextEntity.tag = "img"
        richTextEntity.width = width
        richTextEntity.height = height
        richTextEntity.size = size
        richTextEntity.isGif = isGif
        richTextEntity.mediaId = mediaId
        richTextEntity.originalMediaId = originalMediaId
        richTextEntity.thumbnailId = thumbnailId

        richTextEntityList.add(richTextEntity)
    }


    /**
     * style选择
     */
    fun resultStyle(style: ArrayList<String>):JSONObject{
        // All four keys always get a default value, so every style object has the same shape even
        // for an empty style list.
        val resultJsonObj = JSONObject()
        resultJsonObj.put("lineThrough", false)
        resultJsonObj.put("bold", false)
        resultJsonObj.put("italic", false)
        resultJsonObj.put("color", "default")

        if(style.size != 0) {
            // Later names override earlier ones and unknown names are ignored. Example:
            // ["foreground_color_red", "bold"] gives color "red", bold true, italic false,
            // lineThrough false.
            style.forEach {
                when (it) {
                    "foreground_color_black" -> {
                        resultJsonObj.put("color", "default")
                    }

                    "foreground_color_red" -> {
                        resultJsonObj.put("color", "red")
                    }

                    "foreground_color_gray" -> {
                        resultJsonObj.put("color", "grey")
                    }

                    "foreground_color_blue" -> {
                        resultJsonObj.put("color", "blue")
                    }

                    "bold" -> {
                        resultJsonObj.put("bold", true)
                    }

                    "italic" -> {
                        resultJsonObj.put("italic", true)
                    }

                    "strike_through" -> {
                        resultJsonObj.put("lineThrough", true)
                    }
                }
            }
        }
        return resultJsonObj
    }

    fun initInlineEntityList(inlineStyleEntities: JSONArray, inlineEntityList: ArrayList<RichEditorBlock.InlineStyleEntity>){
        // Missing fields default to 0 for offset and length and "" for inlineType, as optInt and
        // optString supply.
        for (styleIndex in 0 until inlineStyleEntities.length()) {
            val oneInlineStyleObj = inlineStyleEntities.optJSONObject(styleIndex)
            val offset = oneInlineStyleObj.optInt("offset")
            val length = oneInlineStyleObj.optInt("length")
            val inlineType = oneInlineStyleObj.optString("inlineType")

            val entity = RichEditorBlock.InlineStyleEntity()
            entity.inlineType = inlineType
            entity.length = length
            entity.offset = offset
            inlineEntityList.add(entity)
        }
    }

    private fun isSameCollection(preChatFontStyleHashSet: HashSet<String>, currentChatFontStyleHashSet: HashSet<String>): Boolean {
        // Mutual containsAll equals set equality: {bold} against {bold, italic} is false, and two
        // empty sets are equal.
        return preChatFontStyleHashSet.containsAll(currentChatFontStyleHashSet) && currentChatFontStyleHashSet.containsAll(preChatFontStyleHashSet)
    }


    private fun findChatBetween(currentPos: Int, startIndex: Int, endIndex: Int): Boolean{
        // Both ends are inclusive: with start 2 and end 4, positions 2, 3 and 4 match.
        return (startIndex <= currentPos && endIndex >= currentPos)
    }

    private fun handleTextView(context: Context, jsonArray: JSONArray, tempContainer: LinearLayout, container: LinearLayout, message: ChatPostMessage, isLastIndex: Boolean, isFromChat: Boolean, onLongClickListener: TextAndImgOnLongClickLister?, textStringBuilder: StringBuilder, textSpanJsonObjectList: ArrayList<JSONObject>, curTranslateText: StringBuilder, translateTextViews: ArrayList<View>, textViewSpanCountList: ArrayList<Int>, textTypeList: ArrayList<LinkedHashMap<String, String>>, hasTitle: Boolean, translateTextPartRoot: View, translateContainer: LinearLayout){
        // This view is used only if the row contains no list or quote; those build one view per
        // line instead.
        val rootView = LayoutInflater.from(context).inflate(R.layout.view_rich_text_content_part, null)
        val tvContent = rootView.findViewById<EmojiconRichTextView>(R.id.tvContent)

        //设置最大宽度
        tvContent.maxWidth = if(isFromChat) maxShowViewWidth else screenWidth

        // Twin view for the translation container, with the same width limit.
        val curTranslateRootView = LayoutInflater.from(context).inflate(R.layout.view_rich_text_content_part, null)
        val curTranslateTvContent = curTranslateRootView.findViewById<EmojiconRichTextView>(R.id.tvContent)
        //设置最大宽度
        curTranslateTvContent.maxWidth = if(isFromChat) maxShowViewWidth else screenWidth

        // One ordered map per row, registered in textTypeList and filled by buildTextTypeHashMap
        // through setTextStyle.
        val textTypeContentList = linkedMapOf<String, String>()
        // Set when the row contains a list or quote, so the row-wide view is not added at the end.
        var isOrderedIsBullet = false

        //生成当前段落中每一个元素的内容
        for(rowIndex in 0 until(jsonArray.length())){
            val itemObj = jsonArray.optJSONObject(rowIndex)
            // Each top-level text, mention or link element is wrapped in tags into
            // textStringBuilder; list and quote elements add nothing there.
            parseTextTag("", itemObj, textStringBuilder, textSpanJsonObjectList, curTranslateText, false)
            when(itemObj.optString("tag")){
                "text" -> {
                    curTranslateText.append(itemObj.getString("text"))
                    curTranslateText.trim()
                    // The separator follows only the row's last element, so a row forms one
                    // translation segment.
                    if(rowIndex == jsonArray.length() - 1){
                        //拼接固定字符
                        curTranslateText.append("<rich-text-segment>")
                    }
                }
                "a" -> {
                    curTranslateText.append(itemObj.getString("text"))
                    curTranslateText.trim()
                    if(rowIndex == jsonArray.length() - 1){
                        //拼接固定字符
                        curTranslateText.append("<rich-text-segment>")
                    }
                }
                "at" -> {
                    // The mention text in the translation is "@name", with the trailing space
                    // trimmed off.
                    curTranslateText.append("@${itemObj.getString("name")} ".trim())
                    if(rowIndex == jsonArray.length() - 1){
                        //拼接固定字符
                        curTranslateText.append("<rich-text-segment>")
                    }
                }
            }
            when(itemObj.optString("tag")){
                "bulletList" -> {
                    // The row's map is registered once per list element it contains.
                    textTypeList.add(textTypeContentList)

                    val bulletList = itemObj.optJSONArray("list")
                    itemObj.optString("marker")
                    //遍历每一行
                    if(bulletList != null){
                        // Nesting is list → items → lines → elements; each line becomes its own
                        // pair of views.
                        for(listIndex in 0 until bulletList.length()){

                            val listArray = bulletList.optJSONArray(listIndex)
                            if(listArray != null){
                                // Translation text is collected per item and written to
                                // curTranslateText with a separator at the end of each line.
                                val curListTranslateText = StringBuilder()
                                //遍历listArray
                                for(listArrayIndex in 0 until listArray.length()){
                                    val listArrayContentIndex = listArray.optJSONArray(listArrayIndex)
                                    //只有每一项的第一行显示圆点
                                    var showDot = true
                                    for(listArrayContentArrayIndex in 0 until listArrayContentIndex.length()){
                                        val itemObj = listArrayContentIndex.optJSONObject(listArrayContentArrayIndex)
                                        parseTextTag("", itemObj, textStringBuilder, textSpanJsonObjectList, curTranslateText)
                                        if(listArrayContentArrayIndex == 0){
                                            showDot = listArrayIndex == 0
                                        }

                                        val resultStr = when(itemObj.optString("tag")){
                                            "text" -> {
                                                itemObj.optString("text").trim()
                                            }
                                            "a" -> {
                                                itemObj.optString("text").trim()
                                            }
                                            "at" -> {
                                                "@${itemObj.optString("name")}".trim()
                                            }
                                            else -> ""
                                        }
                                        curListTranslateText.append(resultStr)

                                        if(listArrayContentArrayIndex == listArrayContentIndex.length() - 1){
                                            curTranslateText.append(curListTranslateText.toString())
                                            //拼接固定字符
                                            curTranslateText.append("<rich-text-segment>")
                                        }
                                    }

                                    //生成当前每一行文字的view
                                    val tempRootView = LayoutInflater.from(context).inflate(R.layout.view_rich_text_content_part, null)
                                    val tempTvContent = tempRootView.findViewById<EmojiconRichTextView>(R.id.tvContent)
                                    if(showDot){
                                        tempRootView.findViewById<ImageView>(R.id.ivDot).visibility = View.VISIBLE
                                    } else {
                                        tempRootView.findViewById<ImageView>(R.id.ivDot).visibility = View.INVISIBLE
                                    }
                                    tempTvContent.maxWidth = if(isFromChat) maxShowViewWidth else screenWidth
                                    val curTempTranslateRootView = LayoutInflater.from(context).inflate(R.layout.view_rich_text_content_part, null)
                                    val curTempTranslateContent = curTempTranslateRootView.findViewById<EmojiconRichTextView>(R.id.tvContent)

                                    if(showDot){
                                        curTempTranslateRootView.findViewById<ImageView>(R.id.ivDot).visibility = View.VISIBLE
                                    } else {
                                        curTempTranslateRootView.findViewById<ImageView>(R.id.ivDot).visibility = View.INVISIBLE
                                    }

                                    curTempTranslateContent.maxWidth = if(isFromChat) maxShowViewWidth else screenWidth
                                    //生成到viewGroup
                                    translateContainer.addView(curTempTranslateRootView)
                                    //配置文字样式及长按等事件
                                    setTextStyle(tempTvContent, tempRootView, tempContainer, container, message, isLastIndex, isFromChat, onLongClickListener, textStringBuilder, textSpanJsonObjectList, listIndex == bulletList.length() - 1, false, translateTextViews, textViewSpanCountList, true, bulletList.length(), textTypeContentList, hasTitle, translateTextPartRoot, translateContainer)
                                    // The builders are shared with the whole row, so they are
                                    // cleared after each line for the next line to start empty.
                                    textStringBuilder.clear()
                                    textSpanJsonObjectList.clear()
                                }
                            }
                        }
                    }
                    isOrderedIsBullet = true
                }

                "orderedList" -> {
                    textTypeList.add(textTypeContentList)
                    //遍历每一行
                    val orderList = itemObj.optJSONArray("list")
                    // Number of the first item; optInt gives 0 when it is missing.
                    val start = itemObj.optInt("start")
                    if(orderList != null){
                        for(listIndex in 0 until orderList.length()){
                            val listArray = orderList.optJSONArray(listIndex)
                            if(listArray != null){
                                val curListTranslateText = StringBuilder()
                                //遍历listArray
                                for(listArrayIndex in 0 until listArray.length()){
                                    val listArrayContentIndex = listArray.optJSONArray(listArrayIndex)
                                    for(listArrayContentArrayIndex in 0 until listArrayContentIndex.length()){
                                        var preOrderedText = ""
                                        // Only a line's first element is prefixed: the first line
                                        // gets "N." with N = start + item index, and later lines
                                        // get blank space of matching width. Example: start 1,
                                        // item index 2 gives "3.", and its second line gets four
                                        // spaces.
                                        if(listArrayContentArrayIndex == 0){
                                            preOrderedText = if(listArrayIndex == 0){
                                                "${start + listIndex}."
                                            } else {
                                                generateOrderListSpace("${start + listIndex}.")
                                            }
                                        }
                                        val itemObj = listArrayContentIndex.optJSONObject(listArrayContentArrayIndex)
                                        val resultStr = when(itemObj.optString("tag")){
                                            "text" -> {
                                                "$preOrderedText${itemObj.optString("text")}".trim()
                                            }
                                            "a" -> {
                                                "$preOrderedText${itemObj.optString("text")}".trim()
                                            }
                                            "at" -> {
                                                "$preOrderedText@${itemObj.optString("name")}".trim()
                                            }
                                            else -> ""
                                        }
                                        curListTranslateText.append(resultStr)
                                        if(listArrayContentArrayIndex == listArrayContentIndex.length() - 1){
                                            curTranslateText.append(curListTranslateText.toString())
                                            //拼接固定字符
                                            curTranslateText.append("<rich-text-segment>")
                                        }
                                        // The prefix goes into the tagged markup, so the number is
                                        // displayed as part of the line's text.
                                        parseTextTag(preOrderedText, itemObj, textStringBuilder, textSpanJsonObjectList, curTranslateText)
                                    }

                                    //生成当前每一行文字的view
                                    val tempRootView = LayoutInflater.from(context).inflate(R.layout.view_rich_text_content_part, null)
                                    val tempTvContent = tempRootView.findViewById<EmojiconRichTextView>(R.id.tvContent)
                                    tempTvContent.maxWidth = if(isFromChat) maxShowViewWidth else screenWidth

                                    val curTempTranslateRootView = LayoutInflater.from(context).inflate(R.layout.view_rich_text_content_part, null)
                                    val curTempTranslateContent = curTempTranslateRootView.findViewById<EmojiconRichTextView>(R.id.tvContent)
                                    curTempTranslateContent.maxWidth = if(isFromChat) maxShowViewWidth else screenWidth

                                    //生成到viewGroup
                                    translateContainer.addView(curTempTranslateRootView)
                                    //配置文字样式及长按等事件
                                    setTextStyle(tempTvContent, tempRootView, tempContainer, container, message, isLastIndex, isFromChat, onLongClickListener, textStringBuilder, textSpanJsonObjectList, listIndex == orderList.length() - 1, true, translateTextViews, textViewSpanCountList, true, orderList.length(), textTypeContentList, hasTitle, translateTextPartRoot, translateContainer)
                                    textStringBuilder.clear()
                                    textSpanJsonObjectList.clear()
                                }
                            }
                        }
                    }
                    isOrderedIsBullet = true
                }


                "blockquote" -> {
                    textTypeList.add(textTypeContentList)
                    //遍历每一行
                    val quoteArray = itemObj.optJSONArray("quote")
                    if(quoteArray != null){
                        for(quoteArrayIndex in 0 until quoteArray.length()){
                            val itemArray = quoteArray.optJSONArray(quoteArrayIndex)
                            if(itemArray != null){
                                var curListTranslateText = StringBuilder()
                                //遍历listArray
                                for(listArrayIndex in 0 until itemArray.length()){
                                    val quoteArrayContentIndex = itemArray.optJSONArray(listArrayIndex)
                                    for(quoteArrayContentArrayIndex in 0 until quoteArrayContentIndex.length()){
                                        val itemObj = quoteArrayContentIndex.optJSONObject(quoteArrayContentArrayIndex)
                                        parseTextTag("", itemObj, textStringBuilder, textSpanJsonObjectList, curTranslateText)

                                        val resultStr = when(itemObj.optString("tag")){
                                            "text" -> {
                                                itemObj.optString("text").trim()
                                            }
                                            "a" -> {
                                                itemObj.optString("text").trim()
                                            }
                                            "at" -> {
                                                "@${itemObj.optString("name")}".trim()
                                            }
                                            else -> ""
                                        }
                                        curListTranslateText.append(resultStr)
                                        if(quoteArrayContentArrayIndex == quoteArrayContentIndex.length() - 1){
                                            curTranslateText.append(curListTranslateText.toString())
                                            //拼接固定字符
                                            curTranslateText.append("<rich-text-segment>")
                                        }
                                    }

                                    //生成当前每一行文字的view
                                    val tempRootView = LayoutInflater.from(context).inflate(R.layout.view_rich_text_content_part, null)
                                    val tempTvContent = tempRootView.findViewById<EmojiconRichTextView>(R.id.tvContent)
                                    // Shows the quote bar on every quote line view and its twin.
                                    tempRootView.findViewById<View>(R.id.viewQuote).visibility = View.VISIBLE
                                    tempTvContent.maxWidth = if(isFromChat) maxShowViewWidth else screenWidth

                                    // The top spacer is kept only for the first quote item.
                                    if(quoteArrayIndex != 0){
                                        tempRootView.findViewById<View>(R.id.view_space).visibility = View.GONE
                                    }

                                    val curTempTranslateRootView = LayoutInflater.from(context).inflate(R.layout.view_rich_text_content_part, null)
                                    val curTempTranslateContent = curTempTranslateRootView.findViewById<EmojiconRichTextView>(R.id.tvContent)
                                    curTempTranslateRootView.findViewById<View>(R.id.viewQuote).visibility = View.VISIBLE
                                    curTempTranslateContent.maxWidth = if(isFromChat) maxShowViewWidth else screenWidth

                                    if(quoteArrayIndex != 0){
                                        curTempTranslateRootView.findViewById<View>(R.id.view_space).visibility = View.GONE
                                    }

                                    //生成到viewGroup
                                    translateContainer.addView(curTempTranslateRootView)
                                    setTextStyle(tempTvContent, tempRootView, tempContainer, container, message, isLastIndex, isFromChat, onLongClickListener, textStringBuilder, textSpanJsonObjectList, quoteArrayIndex == quoteArray.length() - 1, false, translateTextViews, textViewSpanCountList, true, quoteArray.length(), textTypeContentList, hasTitle, translateTextPartRoot, translateContainer)
                                    textStringBuilder.clear()
                                    textSpanJsonObjectList.clear()
                                }
                            }
                        }
                    }
                    isOrderedIsBullet = true
                }
            }
        }

        //非有序列表/无须列表/引用文本
        if(!isOrderedIsBullet){
            textTypeList.add(textTypeContentList)
            //生成到viewGroup
            translateContainer.addView(curTranslateRootView)
            //配置文字样式及长按等事件
            setTextStyle(tvContent, rootView, tempContainer, container, message, isLastIndex, isFromChat, onLongClickListener, textStringBuilder, textSpanJsonObjectList, false, false, translateTextViews, textViewSpanCountList, false,1, textTypeContentList, hasTitle, translateTextPartRoot, translateContainer)
        }
    }

    /**
     * Appends one tagged segment per element and records the element at the same position in
     * textSpanJsonObjectList, so segments and objects pair by index for span generation. preText
     * goes inside the tag; "hi" gives "<text>hi</text>". Mentions become "@", the prefix, the name
     * and a no-break space, passed through TextMsgHelper.getShowText. Other tags add nothing.
     */
    private fun parseTextTag(preText: String, jsonObject: JSONObject, textStringBuilder: StringBuilder, textSpanJsonObjectList: ArrayList<JSONObject>, curTranslateText: StringBuilder, isList: Boolean = true) {
        when(jsonObject.optString("tag")){
            "text" -> {
                textStringBuilder.append("<text>$preText${jsonObject.optString("text")}</text>")
                textSpanJsonObjectList.add(jsonObject)
            }
            "at" -> {
                textStringBuilder.append("<at>${TextMsgHelper.getShowText("@$preText${jsonObject.optString("name")}\u00A0")}</at>")
                textSpanJsonObjectList.add(jsonObject)
            }
            "a" -> {
                textStringBuilder.append("<a>$preText${jsonObject.optString("text")}</a>")
                textSpanJsonObjectList.add(jsonObject)
            }
        }
    }

    /**
     * 配置文字样式及长按等事件
     */
    @SuppressLint("ResourceType")
    private fun setTextStyle(textView: TextView, contentRootView: View, tempContainer: LinearLayout, container: LinearLayout, message: ChatPostMessage, isLastIndex: Boolean, isFromChat: Boolean, onLongClickListener: TextAndImgOnLongClickLister?, textStringBuilder: StringBuilder, textSpanJsonObjectList: ArrayList<JSONObject>, sortLast: Boolean, isOrderedList: Boolean, translateTextViews: ArrayList<View>, textViewSpanCountList: ArrayList<Int>, isList: Boolean, listCount: Int, textTypeContentList: LinkedHashMap<String, String>, hasTitle: Boolean, translateTextPartRoot: View, translateContainer: LinearLayout) {
        // LinkMovementMethod makes clickable spans respond to taps; the view is not focusable but
        // accepts long clicks.
        textView.isFocusable = false
        textView.isLongClickable = true
        textView.movementMethod = LinkMovementMethod.getInstance()

        AutoLinkHelper.getInstance().bindLongClickGuard(textView)

        //生成最终的文字内容
        setTextViewRichText(textView, textStringBuilder, textSpanJsonObjectList, isOrderedList, message)

        //生成到viewGroup
        tempContainer.addView(contentRootView)

        // Plain rows record their element count; list and quote lines record the item count only
        // when they belong to the last item.
        if(!isList){
            textViewSpanCountList.add(textSpanJsonObjectList.size)
        } else {
            if(sortLast){
                textViewSpanCountList.add(listCount)
            }
        }
        //生成所有的文本信息
        buildTextTypeHashMap(textTypeContentList, textSpanJsonObjectList)

        if(isFromChat){
            textView.setOnLongClickListener {
                onLongClickListener?.onLongClickText()
                true
            }
        }
        textView.setOnClickListener {
            onLongClickListener?.onClickText()
        }
        // Swaps the built content into the caller's container; it can run more than once, and
        // later additions to tempContainer still show because it is already attached.
        if (isLastIndex || sortLast) {
            container.removeAllViews()
            container.addView(tempContainer)
            container.addView(translateContainer)
        }
    }

    /**
     * 根据不同类型过滤文字方式，并添加到TextView中
     */
    private fun setTextViewRichText(textView: TextView, textStringBuilder: StringBuilder, textSpanJsonObjectList: ArrayList<JSONObject>, isOrderedList: Boolean, message: ChatPostMessage) {

        // Parses the tagged markup, builds spans for each segment from its paired JSON object,
        // then lets AutoLinkHelper mark web URLs, e-mail addresses and phone numbers in the
        // result.
        fun fetchTextSpannableString(): SpannableString {
            return RichFuncHelper.generateRichTexts(textStringBuilder.toString()).let { rt ->
                RichFuncHelper.generateSpans(textView.context, textStringBuilder.toString(),rt, textSpanJsonObjectList, isOrderedList).apply {
                    AutoLinkHelper.getInstance().filterWebUrlEmailPhone(textView, this, "", null)
                }
            }
        }

        // Under 10000 characters the spans are built on the calling thread; longer text shows a
        // plain SpannableString of the builder first, with no spans, and the spanned version is
        // built on the IO dispatcher, keyed by the message's deliveryId.
        if (textStringBuilder.length < 10000) {
            //文本较短时直接生成
            textView.text = fetchTextSpannableString()
        } else {
            LogUtil.d("[refreshText][JsonToRichTextUtil] start refreshText for long text, length=${textStringBuilder.length}")
            // Start time used only for the duration log.
            val startTs = System.currentTimeMillis()
            textView.refreshListItem(object : IListItemRefreshProvider<SpannableString> {
                override fun key() = message.deliveryId

                override fun itemFetchFast(): SpannableString? = SpannableString(textStringBuilder)

                override suspend fun itemFetchSlow(): SpannableString?= withContext(Dispatchers.IO) {
                    fetchTextSpannableString()
                }

                override fun onItemRefresh(item: SpannableString?, fromFast: Boolean): Boolean {
                    // A null result leaves the current text in place.
                    if (item != null) {
                        textView.text = item
                        LogUtil.d("[refreshText][JsonToRichTextUtil] end refreshText for long text, length=${textStringBuilder.length}, fromFast=$fromFast duration: ${System.currentTimeMillis() - startTs}ms")
                    }
                    return false
                }
            })
        }
    }

    /**
     * 生成所有的图片样式view.
     */
    @SuppressLint("MissingInflatedId")
    private fun handleImageView(context: Context, jsonArray: JSONArray, tempContainer: LinearLayout, container: LinearLayout, isLastIndex: Boolean, isFromChat: Boolean, onLongClickListener: TextAndImgOnLongClickLister?, imageList: ArrayList<ImageEntity>, messageAuthorId: String, message: ChatPostMessage, translateContainer: LinearLayout){
        //对图片进行处理
        handleImageViewLayout(context, jsonArray, tempContainer, container, isLastIndex, isFromChat, onLongClickListener, imageList, messageAuthorId, message, translateContainer)

        // The list size is recorded before the copy pass, so only the copy's entries are trimmed.
        val imageCount = imageList.size
        handleImageViewLayout(context, jsonArray, translateContainer, container, isLastIndex, isFromChat, onLongClickListener, imageList, messageAuthorId, message, translateContainer)
        // The copy's images are already listed once, so its entries are not kept twice.
        imageList.subList(imageCount, imageList.size).clear()

        // As with text rows, only the last row attaches the containers.
        if (isLastIndex) {
            container.removeAllViews()
            container.addView(tempContainer)
            container.addView(translateContainer)
        }
    }


    /**
     * 展示简单的文本信息
     */
    fun showSimpleRichTextView( content: String, textView: TextView, showTitle: Boolean): String {
        //json格式
        val jsonObj = JSONObject(content)

        // Builds a one-line preview: the title with a trailing space when showTitle is set and the
        // title is not empty, then the flattened text of each row, with a label for each image.
        val contentStringBuilder: StringBuilder = StringBuilder()
        val titleTxt = jsonObj.optString("title")
        //生成标题
        if(showTitle){
            if(titleTxt.isNotEmpty()){
                contentStringBuilder.append("$titleTxt ")
            }
        }

        //生成内容
        val contentJsonArray = jsonObj.optJSONArray("content")
        for(index in 0 until contentJsonArray.length()){
            //获取当前段落（每一行）
            val itemJsonArray = contentJsonArray.optJSONArray(index)

            if(itemJsonArray != null && itemJsonArray.length() > 0){
                //判断是否是图片还是文本
                val isImgMsg = itemJsonArray.optJSONObject(0).optString("tag") == "img"
                if(!isImgMsg){
                    //生成所有的文字部分
                    handleText(itemJsonArray, contentStringBuilder)
                } else {
                    //生成所有的图片部分
                    handleImg(itemJsonArray, contentStringBuilder)
                }
            }
        }

        // The joined text is passed through RichFuncHelper.replaceSingleOrMultiChangeLine, and
        // that result is both set on the view and returned.
        val resultStr = RichFuncHelper.replaceSingleOrMultiChangeLine(contentStringBuilder.toString())
        textView.text = resultStr
        return resultStr
    }

    /**
     * Returns one AtUser per top-level mention element in text rows, with only the name set and
     * newlines removed; repeated names give repeated entries, and mentions inside lists or quotes
     * are not collected.
     */
    fun findAtFromRichText(content: String): ArrayList<AtUser>{
        val resultAtList: ArrayList<AtUser> = arrayListOf()
        //json格式
        val jsonObj = JSONObject(content)
        //内容区域json
        val contentJsonArray = jsonObj.optJSONArray("content")
        for(index in 0 until contentJsonArray.length()){
            //获取当前段落（每一行）
            val itemJsonArray = contentJsonArray.optJSONArray(index)

            if(itemJsonArray != null && itemJsonArray.length() > 0){
                //判断是否是图片还是文本
                val isImgMsg = itemJsonArray.optJSONObject(0).optString("tag") == "img"
                if(!isImgMsg){
                    for(i in 0 until itemJsonArray.length()){
                        val singleItem: JSONObject? = itemJsonArray.optJSONObject(i)
                        if(singleItem != null){
                            if(singleItem.optString("tag") == "at"){
                                val atName = singleItem.optString("name").replace("\n", "")
                                val atAllList = AtUser()
                                atAllList.mName = atName
                                resultAtList.add(atAllList)
                            }
                        }
                    }
                }
            }
        }
        return resultAtList
    }


    fun handleText(jsonArray: JSONArray, stringBuilder: StringBuilder){
        for(rowIndex in 0 until(jsonArray.length())){
            val itemObj = jsonArray.optJSONObject(rowIndex)
            when(itemObj.optString("tag")){
                "text" -> {
                    val textStr = itemObj.optString("text")
                    stringBuilder.append(textStr)
                }
                "a" -> {
                    val textStr = itemObj.optString("text")
                    stringBuilder.append(textStr)
                }
                "at" -> {
                    val textStr = "@${itemObj.optString("name")} "
                    stringBuilder.append(textStr)
                }
                "bulletList", "blockquote", "orderedList" -> {
                    var bulletList = itemObj.optJSONArray("list")
                    // Quotes store their items under "quote" instead of "list".
                    if(itemObj.optString("tag") == "blockquote") bulletList = itemObj.optJSONArray("quote")
                    if(bulletList != null){
                        for(listIndex in 0 until bulletList.length()){

                            val listArray = bulletList.optJSONArray(listIndex)
                            if(listArray != null){
                                //遍历listArray
                                for(listArrayIndex in 0 until listArray.length()){
                                    val listArrayContentIndex = listArray.optJSONArray(listArrayIndex)
                                    for(listArrayContentArrayIndex in 0 until listArrayContentIndex.length()){
                                        val itemObj = listArrayContentIndex.optJSONObject(listArrayContentArrayIndex)
                                        val resultStr = when(itemObj.optString("tag")){
                                            "text" -> {
                                                "-${itemObj.optString("text")}".trim()
                                            }
                                            "a" -> {
                                                "-${itemObj.optString("text")}".trim()
                                            }
                                            "at" -> {
                                                "-@${itemObj.optString("name")}".trim()
                                            }
                                            else -> ""
                                        }
                                        stringBuilder.append(resultStr)
                                    }
                                }
                            }
                        }
                    }
                }

            }
        }
    }

    fun handleImg(jsonArray: JSONArray, stringBuilder: StringBuilder){
        // Appends the image label once for every element of the row, so a row with two images adds
        // it twice.
        for(rowIndex in 0 until(jsonArray.length())){
            stringBuilder.append(ctxApp.getString(R.string.bing_pop_label_img))
        }
    }



    /**
     * 生成每一段累积的文本内容
     */
    fun buildTextTypeHashMap(textTypeContentList: LinkedHashMap<String, String>, jsonObjectList: ArrayList<JSONObject>){
        // currentText is not reset between elements, so each entry holds the row's text up to that
        // element. Example: elements "a", "@Bo" and "c" give the values "a", "a@Bo" and "a@Boc".
        val currentText = StringBuilder()
        for(textItem in jsonObjectList){
            when(textItem.optString("tag")){
                "text" -> {
                    currentText.append(textItem.optString("text"))
                }
                "at" -> {
                    currentText.append("@${textItem.optString("name")}")
                }
                "a" -> {
                    currentText.append(textItem.optString("text"))
                }
            }
            // Keys combine the clock with the entry count, so every entry keeps its own key.
            textTypeContentList["text" + System.currentTimeMillis() + "_" + textTypeContentList.size] = currentText.toString()
        }
    }

    /**
     * 生成有序列表的空间
     */
    private fun generateOrderListSpace(content: String): String{
        // Two spaces per character of the number text: "3." gives four spaces and "12." gives six,
        // so later lines of a numbered item line up under its first line.
        var nameStringBuilder = java.lang.StringBuilder()
        val serialNum = content.toCharArray()
        for (index: Int in serialNum.indices) {
            nameStringBuilder.append("  ")
        }
        return nameStringBuilder.toString()
    }

}
