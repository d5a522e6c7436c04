/*
 * Pins down rich-text rules with direct calls and no screens. RichFuncHelper gives span positions
 * and editor length, RichJsonUtil the one-line preview and JsonToRichTextUtil the row merging.
 * RichTextChatMessage reads at_all and at_contacts from a wire map, and StreamingChatMessage
 * decides its count and title. The only shared step is the @Before call that gives the code an app
 * context; each test builds its own input.
 */
package com.selnotro.atwork.modules.richtext

import com.selnotro.atwork.infrastructure.newmessage.post.chat.RichTextChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StreamingChatMessage
import com.selnotro.atwork.infrastructure.utils.RichJsonUtil
import com.selnotro.atwork.modules.richtext.helper.RichFuncHelper
import com.selnotro.atwork.modules.richtext.model.RichTextSpanPos
import com.selnotro.atwork.modules.richtext.utils.JsonToRichTextUtil
import com.w6s.initCtxApp
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The rules of rich-text parsing: tag positions, the one-line text, row merging, wire fields, streamed text. */
@RunWith(RobolectricTestRunner::class)
class RichTextRulesTest {

    @Before
    fun app() = initCtxApp(RuntimeEnvironment.getApplication())

    @Test
    fun tagPositionsCountTheTextWithoutTags() {
        // Positions count only the visible text: "Hi " covers 0 to 3, "@Tom " covers 3 to 8 and
        // "link" covers 8 to 12, each paired with its tag name.
        assertEquals(listOf(RichTextSpanPos(0, 3, "text"), RichTextSpanPos(3, 8, "at"), RichTextSpanPos(8, 12, "a")),
            RichFuncHelper.generateRichTexts("<text>Hi </text><at>@Tom </at><a>link</a>"))
    }

    @Test
    fun theOneLineTextJoinsRowsListsAndImagesAndKeepsPlainText() {
        val content = """{"title":"Plan","content":[[{"tag":"text","text":"a\nb"},{"tag":"at","name":"Tom"}],
            [{"tag":"img","media_id":"m"}],[{"tag":"bulletList","list":[[[{"tag":"text","text":" one "}]]]}]]}"""
        // The newline in "a\nb" becomes a space, the image row reads [Image], and the list item "
        // one " is trimmed after "- ". Passing true puts the title in front; passing false leaves
        // it out.
        assertEquals("Plan a b@Tom [Image]- one", RichJsonUtil.showSimpleRichText(content, true))
        assertEquals("a b@Tom [Image]- one", RichJsonUtil.showSimpleRichText(content, false))
        // Text that does not parse as JSON comes back unchanged.
        assertEquals("not json", RichJsonUtil.showSimpleRichText("not json", true))
    }

    @Test
    fun textRowsMergeWithALineBreakAndImageRowsStayApart() {
        // The first two rows hold only text, so the second is appended to the first as "\nb". The
        // image row stays alone, and the at row after it starts a new row, which gives three rows.
        val merged = JsonToRichTextUtil.handleJsonObject(JSONObject("""{"title":"t","content":[[{"tag":"text","text":"a"}],
            [{"tag":"text","text":"b"}],[{"tag":"img"}],[{"tag":"at","name":"c"}]]}"""))
        val rows = merged.getJSONArray("content")
        assertEquals(3, rows.length())
        assertEquals("\nb", rows.getJSONArray(0).getJSONObject(1).getString("text"))
        assertEquals("img", rows.getJSONArray(1).getJSONObject(0).getString("tag"))
        assertEquals("c", rows.getJSONArray(2).getJSONObject(0).getString("name"))
    }

    /** An empty row is skipped, not a crash, and each image marker in the editor counts nothing. */
    @Test
    fun anEmptyRowIsSkippedAndEveryImageMarkerCountsNothing() {
        // The empty first row is dropped without error, so the text row becomes row 0.
        val merged = JsonToRichTextUtil.handleJsonObject(JSONObject("""{"content":[[],[{"tag":"text","text":"a"}]]}"""))
        assertEquals("a", merged.getJSONArray("content").getJSONArray(0).getJSONObject(0).getString("text"))
        // "[image][image]b" has length 1: each marker counts zero and only "b" counts.
        assertEquals(1, RichFuncHelper.richEditLength("[image][image]b"))
    }

    @Test
    fun aWireRichTextReadsItsMentionsAndAtAllInEachForm() {
        // Builds the same wire map each time, varying only at_all, so each assertion isolates how
        // one form of that flag is read.
        fun parse(atAll: Any?) = RichTextChatMessage.getRichTextChatMessageFromJson(mapOf("body_type" to "RICH_TEXT",
            "body" to mapOf("content" to "{}", "at_all" to atAll, "at_contacts" to listOf(mapOf("user_id" to "u2", "name" to "Li")))))
        assertTrue(parse(true).atAll)
        // The string "1" and the number 1.0 count as true just as boolean true does, while "yes"
        // does not; at_contacts is read whatever at_all holds.
        assertTrue(parse("1").atAll)
        assertTrue(parse(1.0).atAll)
        assertFalse(parse("yes").atAll)
        assertEquals("u2", parse(false).mAtUserList.single().mUserId)
    }

    @Test
    fun aStreamedAnswerCountsOnlyBeforeItsFirstTextAndShowsDotsUntilFinished() {
        val stream = StreamingChatMessage()
        // needCount is true only while content is empty. The title is a fixed placeholder at
        // first, then the content followed by "..." while streaming, and the bare content once
        // finished is set.
        assertTrue(stream.needCount())
        assertEquals("正在回复中...", stream.sessionShowTitle)
        stream.content = "Hi"
        assertFalse(stream.needCount())
        assertEquals("Hi...", stream.sessionShowTitle)
        stream.finished = true
        assertEquals("Hi", stream.sessionShowTitle)
    }
}
