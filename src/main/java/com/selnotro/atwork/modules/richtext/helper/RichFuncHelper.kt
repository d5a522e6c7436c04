package com.selnotro.atwork.modules.richtext.helper

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.velbevan.db.service.repository.LocalFilePathDbRepository
import com.velbevan.workplus.resources.skin.R
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.commonDisplayTitle
import com.selnotro.atwork.infrastructure.model.discussion.DiscussionMember
import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo
import com.selnotro.atwork.infrastructure.newmessage.model.BodyType
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.utils.ContactHelper
import com.selnotro.atwork.infrastructure.utils.DensityUtil
import com.selnotro.atwork.infrastructure.utils.ScreenUtils
import com.selnotro.atwork.infrastructure.utils.statusbar.StatusBarUtil
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity
import com.selnotro.atwork.modules.richtext.model.AtPosition
import com.selnotro.atwork.modules.richtext.model.DraftEditorBlock
import com.selnotro.atwork.modules.richtext.model.ImageEntity
import com.selnotro.atwork.modules.richtext.model.ImageVm
import com.selnotro.atwork.modules.richtext.model.RichTextSpanPos
import com.selnotro.atwork.modules.richtext.model.Size
import com.selnotro.atwork.modules.richtext.utils.maxShowViewWidth
import com.selnotro.atwork.modules.richtext.utils.NavigationBarUtil
import com.selnotro.atwork.utils.ImageChatHelper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.w6s.ctxApp
import com.elririx.richeditor.RichEditText
import com.elririx.richeditor.model.RichEditorBlock
import com.elririx.richeditor.model.RichTextConstant
import com.elririx.richeditor.span.CustomForegroundColorBlueSpan
import java.util.concurrent.CopyOnWriteArrayList
import java.util.regex.Matcher
import java.util.regex.Pattern
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object RichFuncHelper {

    /**
     * Looks up local full-image paths in openImg.
     */
    private val repository = LocalFilePathDbRepository()
    /**
     * Computed once, when the object is first used: screen width minus 32dp, times 0.625.
     * richEditorImgSize uses it as the display width and as the fixed height for tall images.
     */
    private var maxImgWidth = (ScreenUtils.getScreenWidth(ctxApp) - DensityUtil.dip2px(32f)) * 0.625

    // 宽高比阈值：大于为宽图，小于为长图，等于为方图
    private const val maxImgSizeRatio = 1

    // 长图时最大显示宽度占比
    private const val longImgRatio = 0.625f

    /**
     * Replaces the viewer's shared static image list with one message per entity, then starts the
     * viewer at the entry whose deliveryId equals mediaId. Because deliveryId is set from each
     * entity's mediaId, the match is by mediaId.
     */
    fun openImg(context: Context, mediaId: String, imageList: ArrayList<ImageEntity>, isBurnMessage: Boolean) {
        ImageSwitchInChatActivity.sImageChatMessageList.clear()
        imageList.forEach {
            val imageChatMessage = ImageChatMessage().apply {
                mBodyType = BodyType.Image
                deliveryId = it.mediaId
                this.mediaId = it.mediaId
                fullMediaId = it.fullMediaId
                isGif = it.isGif
                from = it.messageAuthorId
                info = ImageChatMessage.ImageInfo().apply {
                    size = it.size
                    width = it.width
                    height = it.height
                }
                // The local full-image path is looked up only when the entity carries a
                // fullMediaId.
                if (it.fullMediaId.isNotEmpty()) {
                    fullImgPath = repository.queryLocalFilePathByMediaId(it.mediaId)
                }
            }
            ImageSwitchInChatActivity.sImageChatMessageList.add(imageChatMessage)
        }

        // Counts the entries before the first match. If nothing matches, the value ends up equal
        // to the list size.
        var imagePosition = 0

        // The labelled run block lets the return exit the forEach at the first match, leaving
        // imagePosition at that index.
        run pos@{
            ImageSwitchInChatActivity.sImageChatMessageList.forEach {
                if (mediaId == it.deliveryId) {
                    return@pos
                }
                imagePosition++
            }
        }

        val intent = Intent()
        // The start index travels under the "image_count" key.
        intent.putExtra("image_count", imagePosition)
        intent.setClass(context, ImageSwitchInChatActivity::class.java)
        // The viewer also receives a User-type Session whose identifier is the clicked mediaId.
        intent.putExtra("session", Session().apply {
            identifier = mediaId
            type = SessionType.User
        } as android.os.Parcelable)

        // 是否阅后即焚
        intent.putExtra("DATA_BURN_MESSAGE", isBurnMessage)

        context.startActivity(intent, null)

    }

    /**
     * Hides imageMark and delegates GIF playback to ImageChatHelper. The display id (mediaId) goes
     * into deliveryId and the real id into mediaId, with the MIME type fixed to image/gif.
     */
    fun showGif(context: Context, imageGif: ImageView, imageMark: TextView, mediaId: String,
        realMediaId: String, size: Long, width: Int, height: Int, imageView: ImageView) {

        imageMark.visibility = View.GONE

        val imageChatMessage = ImageChatMessage()
        imageChatMessage.isGif = true  //设定为动图
        imageChatMessage.deliveryId = mediaId //deliveryId 设置为传入的 mediaId
        imageChatMessage.mediaId = realMediaId
        imageChatMessage.info = ImageChatMessage.ImageInfo().apply {
            this.size = size
            this.width = width
            this.height = height
            this.type = "image/gif"
        }

        ImageChatHelper.showGif(context, imageView, imageGif, imageChatMessage)
    }

    /**
     * Works out the display size from the JSON "width" and "height", which read as 0 when missing.
     * If either is 0 or less, the result is maxShowViewWidth by the raw height. The Boolean is
     * true only in the very-tall branch below.
     */
    fun imageSize(imgElement: JSONObject): Pair<Size, Boolean> {

        var showWidth = maxShowViewWidth.toFloat()   // 图片宽
        var showHeight = imgElement.optInt("height").toFloat()   // 图片高
        val width = imgElement.optInt("width").toFloat()   // 原图片宽
        val height = imgElement.optInt("height").toFloat() // 原图片高

        var isGif = false

        // 判断图片类型
        if (width > 0 && height > 0) {
            val ratio = width / height

            // 宽图
            if (ratio > maxImgSizeRatio) {
                // Wide image: keeps the full width and scales the height. With a display width of
                // 300, a 600x300 image (ratio 2) shows at 300x150.
                showHeight = showWidth / ratio
                // 长图
            } else if (ratio < maxImgSizeRatio) {
                val maxHeight = showWidth * longImgRatio

                // 长图，与最大值比较，若宽 > 该最大值，则固定宽度，否则根据原长度减小
                if (ratio < 1 / 3.0 && width > maxHeight) {
                    showWidth = maxHeight
                    showHeight = maxShowViewWidth.toFloat()
                    isGif = true
                } else {
                    // Other tall images take the full display width as their height and keep their
                    // aspect ratio. With a display width of 300, a 300x600 image shows at 150x300.
                    showHeight = maxShowViewWidth.toFloat()
                    showWidth = ratio * showHeight
                }

                // 方型
            } else {
                // Since min(width, showWidth) equals showWidth here, a square image always shows
                // at showWidth by showWidth.
                if (width > showWidth) {
                    showWidth = Math.min(width, showWidth)
                }
                showHeight = showWidth
            }
        }

        return Pair(Size(showWidth, showHeight), isGif)
    }

    fun findAtList(content : String) : Pair<ArrayList<String>, ArrayList<Pair<AtPosition, String>>>{
        //查找@字段
        val atList = ArrayList<String>()
        val atPosList = ArrayList<Pair<AtPosition, String>>()

        val parten: Pattern = Pattern
                .compile("[@](.*?)\u00A0", Pattern.CASE_INSENSITIVE)
        val matcher: Matcher = parten.matcher(content)
        while (matcher.find()) {
            val group = matcher.group()
            atList.add(group.substring(0))
        }
        //存放at的位置，以方便删除
        var lastValue = 0
        atList.forEach {
            val startPos = content.indexOf("@", lastValue)
            val endPos = content.indexOf("\u00A0", lastValue)
            lastValue = endPos + 1
            atPosList.add(AtPosition(startPos,endPos) to it)
        }
        return Pair(atList, atPosList)
    }

    /**
     * Returns the first member whose displayName exactly equals name. If none matches, it returns
     * the id "all" with an empty UserHandleInfo.
     */
    fun findAtUser(discussionMemberList : CopyOnWriteArrayList<DiscussionMember>, name : String) : Pair<String, UserHandleInfo>{
        discussionMemberList.forEach {
            if(name == it.displayName){
                return it.userId to ContactHelper.toUserHandleInfo(it)
            }
        }
        return "all" to UserHandleInfo()
    }

    //富文本图片大小
    fun richEditorImgSize(width : Int, height : Int): Pair<Int, Int> {

        var showWidth = maxImgWidth.toInt()   // 图片宽
        var showHeight = 0 // 图片高

        if (width > 0 && height > 0) {
            val ratio = width / height.toFloat()

            // 宽图
            if (ratio > maxImgSizeRatio) {
                showHeight = (showWidth / ratio).toInt()

                // 长图
            } else if (ratio < maxImgSizeRatio) {
                val maxHeight = showWidth * longImgRatio

                // 长图，与最大值比较，若宽 > 该最大值，则固定宽度，否则根据原长度减小
                if (ratio < 1 / 3.0 && width > maxHeight) {
                    showWidth = maxHeight.toInt()
                    showHeight = (maxImgWidth).toInt()
                } else {
                    // If maxImgWidth is 400, a 300x600 image becomes 200x400.
                    showHeight = (maxImgWidth).toInt()
                    showWidth = (ratio * showHeight).toInt()
                }

                // 方型
            } else {
                // As in imageSize, the min leaves showWidth unchanged, so square images always use
                // maxImgWidth on both sides.
                if (width > showWidth) {
                    showWidth = Math.min(width, showWidth)
                }
                showHeight = showWidth
            }
        }

        return Pair(showWidth, showHeight)
    }

    //范围选择
    fun richSelection(richEditText : RichEditText, blockType : String) {
        try {
            val startPosition = richEditText.selectionStart
            if (blockType == "block_normal_text") {
                richEditText.editableText.delete(startPosition - 1, startPosition)
                richEditText.setSelection(startPosition - 1)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //删除换行并去掉首尾空白
    fun removeWhiteSpace(inputStr : String?): String {
        return inputStr?.run {
            replace("\n", "") // 根据需求，可以添加其他的过滤项
        }?.trim().orEmpty()
    }

    /**
     * Returns each tagged segment's start and end in the tag-free text, with its tag name. Text
     * outside the tags is never added to contentStr, so the positions count only tagged content.
     */
    fun generateRichTexts(str: String): ArrayList<RichTextSpanPos>{
        val list = ArrayList<RichTextSpanPos>()
        val regex = "<(text|a|at)>([\\s\\S]*?)</(text|a|at)>"
        val pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE)
        val matcher = pattern.matcher(str)
        var contentStr = ""
        while (matcher.find()) {
            val group = matcher.group()
            contentStr += group
            // 结束位置按去掉标签后的内容计算
            if((group.contains("<text>")) && (group.contains("</text>"))){
                // contentStr already has earlier tags stripped, so the start is the stripped
                // length before this group. The end subtracts both tag lengths. For
                // "<text>ab</text><at>@c</at>", the first segment gets 0..2 and the second gets
                // 13-11=2 .. 13-4-5=4.
                list.add(RichTextSpanPos(contentStr.length - group.length, contentStr.length - "<text>".length - "</text>".length, "text"))
            }else if((group.contains("<a>")) && (group.contains("</a>"))){
                list.add(RichTextSpanPos(contentStr.length - group.length, contentStr.length - "<a>".length - "</a>".length, "a"))
            }else if((group.contains("<at>")) && (group.contains("</at>"))){
                list.add(RichTextSpanPos(contentStr.length - group.length, contentStr.length - "<at>".length - "</at>".length, "at"))
            }
            // Stripping after each match keeps the next start measured against tag-free text.
            contentStr = deleteRichTag(contentStr)
        }

        return list
    }

    /**
     * Applies the positions from generateRichTexts to the tag-stripped content.
     * textSpanJsonObjectList must hold a style object at the same index as each position, or
     * indexing throws.
     */
    fun generateSpans(context: Context, content: String, dataList : ArrayList<RichTextSpanPos>, textSpanJsonObjectList : ArrayList<JSONObject>, isOrderedList : Boolean) : SpannableString{
        var spannableStr = deleteRichTag(content)
        val spanStr = SpannableString(spannableStr)

        dataList.forEachIndexed { index, item ->
            val jsonObject = textSpanJsonObjectList[index]
            if(isOrderedList)
                // For ordered-list items, the start is moved to just past the first "." so the
                // number prefix is left out of the item's style. With no "." the start becomes 0.
                item.startPos = spanStr.indexOf(".", 0) + 1
            when(item.type){
                "text" -> {
                    // The text style's colour and font come from its "style" object. Without one,
                    // the segment is left unstyled.
                    jsonObject.optString("text")
                    val style = jsonObject.optJSONObject("style")
                    style?.run {
                        RichUIHelper.setRichTextSpanByColor(optString("color"), spanStr, item.startPos, item.endPos)
                        RichUIHelper.setFontStyleV2(spanStr, this, item.startPos, item.endPos)
                    }
                }
                "at" -> {
                    //设置颜色 [Android 用 ForegroundColorSpan  iOS 用 blueColor]
                    spanStr.setSpan(ForegroundColorSpan(SkinThemeResource.getColor(ctxApp, R.color.skin_secondary)), item.startPos, item.endPos, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    // Mentions take the theme secondary colour, and their font style is read from
                    // the whole JSON object, not from a "style" child.
                    RichUIHelper.setFontStyleV2(spanStr, jsonObject, item.startPos, item.endPos)
                }

                "a" -> {
                    // 设置 clickableSpan href 跳转链接
                    val href = jsonObject.optString("href")
                    val clickableSpan = object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            // An empty href makes the click do nothing. Failures to start the
                            // viewing activity are caught and logged.
                            if (href.isNullOrEmpty()) return
                            try {
                                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(href)))
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                    spanStr.setSpan(ForegroundColorSpan(SkinThemeResource.getColor(ctxApp, R.color.skin_secondary)), item.startPos, item.endPos, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    spanStr.setSpan(clickableSpan, item.startPos, item.endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            if(isOrderedList)
                // Colours the list number through its "." with the theme colour. This repeats for
                // every segment over the same range.
                spanStr.setSpan(ForegroundColorSpan(SkinThemeResource.getColor(ctxApp, R.color.skin_secondary)), 0, spanStr.indexOf(".", 0) + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        return spanStr
    }

    /**
     * Removes only these exact lowercase tags, wherever they occur.
     */
    private fun deleteRichTag(str : String) : String{
        return str.replace("<text>", "", false)
                .replace("</text>", "", false)
                .replace("<a>", "", false)
                .replace("</a>", "", false)
                .replace("<at>", "", false)
                .replace("</at>", "", false)
    }

    /**
     * True for an empty string or one made only of whitespace.
     */
    fun isSpaceOrEmptyLine(content : String) : Boolean = content.replace("\\s+".toRegex(), "").isEmpty()

    /**
     * Makes the dialog full width and as tall as the screen minus the navigation and status bars,
     * with 60dp used when the status bar height is not available. It is bottom-aligned and offset
     * up by the navigation bar. With a 2000px screen, a 100px nav bar and a 60px status bar, the
     * height is 1840 and y is 100. A null dialog is ignored.
     */
    fun setDialogAttributes(context: Context, d: Dialog?) {
        d ?: return
        val screenHeight = ScreenUtils.getScreenHeight(context)
        val navigationBarHeight = NavigationBarUtil.getNavigationBarHeightIfRoom(context)
        val statusBarHeight: Int = if (StatusBarUtil.supportStatusBarMode()) {
            StatusBarUtil.getStatusBarHeight(context)
        } else {
            DensityUtil.dip2px(60f)
        }
        val realCreateHeight = screenHeight - navigationBarHeight - statusBarHeight
        val window = d.window
        val lp = window!!.attributes
        lp.run {
            y = navigationBarHeight
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = realCreateHeight
            d.window!!.attributes = this

            d.window!!.setGravity(Gravity.BOTTOM)
        }
    }

    //设置标题typeface
    fun setTitleTypeface(context: Context, etTitle : EditText) {
        // Loads the bold font from app assets on every call.
        val fontType = Typeface.createFromAsset(context.resources.assets, "skin-theme/default/theme/ExampleSans_Cond_Bold.ttf")
        etTitle.typeface = fontType
    }

    //设置内容typeface
    fun setContentTypeface(context: Context, richEditText: RichEditText) {
        // Loads the regular font from app assets on every call.
        val fontType = Typeface.createFromAsset(context.resources.assets, "skin-theme/default/theme/ExampleSans_Cond_Regular.ttf")
        richEditText.typeface = fontType
    }

    fun setAtColorSpan(spannableString: SpannableString, atAfterPic : Boolean) {
        spannableString.setSpan(CustomForegroundColorBlueSpan(RichTextConstant.foregroundColors["foreground_color_blue"]!!), 0, spannableString.length-1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    }

    fun setAtColorSpan(editTextString: SpannableString) {
        // Colours the whole string, so text typed at its start joins the span (INCLUSIVE start).
        editTextString.setSpan(CustomForegroundColorBlueSpan(RichTextConstant.foregroundColors["foreground_color_blue"]!!), 0, editTextString.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    }

    fun setAtColorSpan(richEditText: RichEditText) {
        // Colours from the last "@" up to, but not including, the final character. The text must
        // contain an "@", or the index is -1 and setSpan fails.
        val mIndex = richEditText.editableText.toString().lastIndexOf("@")
        richEditText.editableText.setSpan(CustomForegroundColorBlueSpan(RichTextConstant.foregroundColors["foreground_color_blue"]!!), mIndex, richEditText.editableText.length - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    }

    //处理删除键
    fun handleDelKey(richEditText : RichEditText) {
        val value = richEditText.text.toString()
        if (isDeleteAtValue(value, richEditText)) {
            val selectionStart = richEditText.selectionStart
            val toSelectionStart = value.substring(0, selectionStart)
            val atStartPos = toSelectionStart.lastIndexOf("@")
            // newStr is what the editor holds after the delete below. Its last character decides
            // what is put back.
            val newStr = StringBuilder(value.substring(0, atStartPos)).append(value.substring(selectionStart))
            richEditText.editableText.delete(atStartPos, selectionStart)
            if(newStr.toString().endsWith("\u00A0")) {
                richEditText.editableText.insert(atStartPos, "\u00A0")
                richEditText.setSelection(atStartPos+1)
            }else if(newStr.toString().isNotEmpty()) {
                if (newStr.toString() == "\n") {
                    // A remaining lone newline clears the editor entirely.
                    richEditText.clearContent()
                } else {
                    richEditText.editableText.insert(atStartPos, newStr.toString().substring(newStr.toString().length -1, newStr.toString().length))
                    richEditText.setSelection(atStartPos+1)
                }
            }else {
                richEditText.setSelection(atStartPos)
            }
        }
    }

    private fun isDeleteAtValue(value: String, richEditText : RichEditText): Boolean {

        return if (!TextUtils.isEmpty(value) && value.length > 1) {
            val selectionStart = richEditText.selectionStart

            (selectionStart != 0) && (value[selectionStart - 1].toString().equals("\u00A0", true) && value.contains("@"))
        } else false
    }

    // 将已选联系人转为 @名称 文本列表
    fun filterAtTextAndRefreshAtAgentList(contactListSelected : List<ShowListItem>, richEditText : RichEditText) : List<String> {
        val keepAtTextItemList: MutableList<String> = ArrayList()
        val text = richEditText.text!!
        val textString = StringBuilder(text)
        contactListSelected.forEach {
            keepAtTextItemList.add("@${it.commonDisplayTitle}\u00A0")
        }
        return keepAtTextItemList
    }

    //验证是否为数字
    fun isNumeric(str: String?): Boolean {
        // The * allows zero characters, so an empty string counts as numeric.
        val pattern: Pattern = Pattern.compile("[0-9]*")
        return pattern.matcher(str).matches()
    }

    //验证是否为字符
    fun isChar(str: String?): Boolean {
        // Only ASCII letters match, and an empty string also counts.
        val pattern: Pattern = Pattern.compile("[a-zA-Z]*")
        return pattern.matcher(str).matches()
    }


    //键盘输入时，将内容中 "@名称 " 形式（名称已在 @名称\u00A0 中出现）的文本转为 @名称\u00A0，并标为蓝色
    fun insertInputStr(content: String, richEditText: RichEditText, discussionMemberList : CopyOnWriteArrayList<DiscussionMember>) {
        try {
            val findAtList = findAtList(content)
            val atPosList = findAtList.second
            // With no finished mention, there are no names to convert, so the text is appended
            // unchanged.
            if (atPosList.isEmpty()) {
                richEditText.append(content)
                return
            }
            val tempList = ArrayList<String>()
            atPosList.forEach {
                tempList.add(it.second.substring(1, it.second.length - 1))
            }
            var newContent = content
            // Carries across names, so each name's first search starts after the previous name's
            // first hit.
            var posLastIndex = 0
            tempList.forEach {
                if (newContent.contains(it)) {
                    var lastAtPos = newContent.indexOf(it, posLastIndex)
                    posLastIndex = it.length + lastAtPos
                    var nextSearchPos = it.length + lastAtPos
                    newContent = findSingleAt(lastAtPos,newContent,it,posLastIndex)
                    while (lastAtPos > 0) {
                        lastAtPos = newContent.indexOf(it, nextSearchPos)
                        nextSearchPos = lastAtPos + it.length
                        newContent = findSingleAt(lastAtPos,newContent,it,nextSearchPos)
                    }
                }
            }
            // Detects mentions again on the converted text to get the ranges to colour.
            val findChangeAtList = findAtList(newContent)
            val changeAtPosList = findChangeAtList.second

            if(changeAtPosList.isEmpty()){
                richEditText.append(content)
            }else {
                val spannableStr = SpannableString(newContent)
                changeAtPosList.forEach {
                    spannableStr.setSpan(CustomForegroundColorBlueSpan(RichTextConstant.foregroundColors["foreground_color_blue"]!!), it.first.startPos, it.first.endPos, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                richEditText.append(spannableStr)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            richEditText.append(content)
        }
    }


    private fun findSingleAt(lastAtPos: Int,str : String, userName : String, posLastIndex: Int) : String {
        var targetStr = ""
        if(lastAtPos > 0){
            val prevChar = str.substring(lastAtPos - 1, lastAtPos)
            val nextChar = if(str.length > posLastIndex) str.substring(posLastIndex, posLastIndex + 1) else ""
            if(prevChar == "@" && nextChar == " "){
                targetStr = str.substring(lastAtPos - 1,lastAtPos + userName.length)
                targetStr = targetStr.trim()
                return str.replace("$targetStr ", "$targetStr\u00A0", false)
            }
        }
        return str
    }

    @Throws(JSONException::class)
    fun generateBlockList(content : String) : MutableList<DraftEditorBlock>{
        return try {
            Gson().fromJson<MutableList<DraftEditorBlock>>(content, object : TypeToken<MutableList<DraftEditorBlock>>() {}.type)
        }catch (e : Exception) {
            e.printStackTrace()
            val list = ArrayList<DraftEditorBlock>()
            JSONArray(content).run {
                repeat(length()) {
                    val block = DraftEditorBlock()
                    val inlineList = ArrayList<RichEditorBlock.InlineStyleEntity>()
                    optJSONObject(it).apply {
                        // Normal-text blocks keep their text and inline styles (type, offset,
                        // length). Every other block type is treated as an image block.
                        if(optString("blockType") == "block_normal_text"){
                            block.text = optString("text")
                            block.blockType = optString("blockType")
                            optJSONArray("inlineStyleEntities")?.run {
                                repeat(length()){ pos ->
                                    val inlineStyle = RichEditorBlock.InlineStyleEntity()
                                    optJSONObject(pos)!!.run {
                                        val inlineType = optString("inlineType")
                                        val offset = optInt("offset")
                                        val length = optInt("length")
                                        inlineStyle.inlineType = inlineType
                                        inlineStyle.offset = offset
                                        inlineStyle.length = length
                                    }
                                    inlineList.add(inlineStyle)
                                }
                            }
                            block.inlineStyleEntities = inlineList
                        }else{
                            block.blockType = optString("blockType")

                            val image = ImageVm()
                            // A missing "image" object still produces a block with a default
                            // ImageVm.
                            optJSONObject("image")?.run{
                                image.height = optInt("height")
                                image.isGif = optBoolean("isGif")
                                image.mediaId = optString("mediaId")
                                image.originalMediaId = optString("originalMediaId")
                                image.size = optLong("size")
                                image.path = optString("path")
                                image.thumbnailId = optString("thumbnailId")
                                image.width = optInt("width")
                            }
                            block.image = image
                        }
                    }
                    list.add(block)
                }

            }
            list
        }
    }


    //连续空行 >= 1，转为一个空格，比如图片上方有点文字，下面空一行，填着它
    fun replaceSingleOrMultiChangeLine(content : String): String{
        try {
            val posList = ArrayList<AtPosition>()
            val parten: Pattern = Pattern
                    .compile("(\n)+", Pattern.CASE_INSENSITIVE)
            val matcher: Matcher = parten.matcher(content)
            while (matcher.find()) {
                posList.add(AtPosition(matcher.start(), matcher.end()))
            }

            var exportContent = content
            // Replacing from the last match backwards keeps the stored positions of earlier
            // matches valid, even though each run shrinks to one character.
            posList.asReversed().forEach {
                val tempStr = exportContent.substring(it.startPos, it.endPos)
                exportContent = exportContent.replaceRange(it.startPos, it.startPos + tempStr.length, " ")
            }
            return exportContent
        } catch (e: Exception) {
            e.printStackTrace()
            return content
        }
    }

    /**
     * Counts each "[image]" placeholder (any letter case) as zero characters. For "ab[image]", 9 -
     * 7 = 2.
     */
    fun richEditLength(content : String) : Int {
        var len = content.length
        val parten: Pattern = Pattern
                .compile("\\[image\\]", Pattern.CASE_INSENSITIVE)
        val matcher: Matcher = parten.matcher(content)
        val imageMark = "[image]"
        while (matcher.find()) {
            len -= imageMark.length
        }
        return len
    }

    /**
     * Expects a JSON object whose "content" is an array of arrays. Returns true when any non-empty
     * inner array starts with an object whose "tag" is "img". Invalid JSON throws JSONException to
     * the caller.
     */
    fun isHasImg(content : String) : Boolean {
        val contentJsonObj = JSONObject(content)
        val contentJsonArray = contentJsonObj.optJSONArray("content") ?: return false
        for (i in 0 until contentJsonArray.length()) {
            val secondLevelArr = contentJsonArray.optJSONArray(i)
            if (secondLevelArr != null && secondLevelArr.length() > 0
                    && secondLevelArr.optJSONObject(0).optString("tag") == "img") {
                return true
            }
        }
        return false
    }

}
