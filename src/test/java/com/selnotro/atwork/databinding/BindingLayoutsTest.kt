/*
 * Checks, under Robolectric with the app theme, that each listed view-binding class inflates its
 * layout and binds every named view under the expected resource id. Each Case pairs a binding
 * class with a layout id and a spec of view names. The test derives the layout's name from the
 * class name and each field's name from the view name, inflates through inflate(), then compares
 * resource names. Where a number is pinned after '=', it also compares the numeric id. A second
 * test checks that one colour id, with its type byte rewritten, resolves in the app's resources.
 */
package com.selnotro.atwork.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.view.ContextThemeWrapper
import androidx.viewbinding.ViewBinding
import com.selnotro.atwork.R
import com.velbevan.workplus.ui.component.databinding.TitleBarCommonBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Each first-commit binding class in the build inflates its layout and finds every view it binds.
 * Numbers are the first commit's ids (R$layout.java, R$id.java); an id without one there is
 * checked by name.
 */
@RunWith(RobolectricTestRunner::class)
class BindingLayoutsTest {

    /**
     * views is split on single spaces, so entries need exactly one space between them;
     * "name=number" pins the id, while a bare name is checked by resource name only.
     */
    private class Case(val binding: Class<out ViewBinding>, val layout: Int, val views: String)

    /**
     * The loop stops at the first failing assert, so one broken case hides every case after it.
     */
    private val cases = listOf(
        Case(ComponentNoDataWithIconAboveBinding::class.java, 2131558683, "tv_no_data=2131367285"),
        Case(LayoutCommonNothingBinding::class.java, 2131559544, "tv_no_data=2131367285"),
        Case(DialogLinkEnterpriseFailBinding::class.java, 2131558826, "tv_ok=2131367299 tv_reason_detail tv_second_title tv_title=2131367521"),
        Case(DialogOrganizationInviteResultBinding::class.java, 2131558832, "ll_actions ll_result_content ll_success_card sv_result tv_copy=2131367030 tv_description tv_exists tv_failed_section tv_known tv_password tv_success=2131367484 tv_success_section tv_title=2131367521"),
        Case(FragmentBindCredentialBinding::class.java, 2131558910, "et_code et_principal iv_phone_nation_arrow iv_principal_clear ll_phone_nation rl_code_input rl_principal_input tv_phone_nation tv_send_code v_code_input_line v_code_send_divider v_principal_input_line"),
        Case(FragmentDialogIntelligentTranslationBinding::class.java, 2131558979, "iv_cancel=2131363793 ll_content=2131364477 recycler_language_view"),
        Case(FragmentOrganizationInviteBinding::class.java, 2131559132, "iv_channel_settings=2131363800 ll_rows ll_share_link=2131364596 ll_share_section sv_invite tv_add_row tv_copy_link tv_hero_description tv_hero_title tv_share_url tv_submit"),
        Case(FragmentOrganizationInviteChannelConfigBinding::class.java, 2131559133, "card_email card_sms content_email_panel content_sms_panel et_email_account et_email_alias et_email_password et_smtp_host et_smtp_port header_email_panel header_sms_panel include_sms_check_in=2131363466 include_sms_check_out=2131363467 iv_email_panel_arrow=2131363861 iv_email_password_visibility=2131363862 iv_sms_panel_arrow layout_error panel_email panel_sms progress_loading sv_content tv_email_status tv_error tv_retry tv_save=2131367402 tv_sms_status tv_smtp_encryption"),
        Case(FragmentRecoverPasswordBinding::class.java, 2131559146, "et_code et_confirm_password et_password et_principal iv_confirm_password_clear=2131363827 iv_password_clear iv_principal_clear rl_code_input rl_confirm_password_input rl_password_input rl_principal_input tv_confirm=2131367020 tv_email_tab tv_phone_tab tv_send_code v_code_input_line v_code_send_divider v_confirm_password_input_line v_email_indicator v_password_input_line v_phone_indicator v_principal_input_line"),
        Case(ItemOrganizationInviteAccountBinding::class.java, 2131559463, "et_account iv_delete=2131363836 tv_type v_delete_divider"),
        Case(ItemOrganizationInviteSmsConfigBinding::class.java, 2131559464, "et_app_id et_app_key et_enterprise_code et_gateway et_sender et_sign et_template group_enterprise_code group_free_type group_gateway group_sender group_sign group_vars tv_app_id_label tv_app_key_label tv_form_title tv_free_type tv_provider tv_test tv_vars"),
        Case(ItemPortDiagnosticsBinding::class.java, 2131559477, "iv_server_exception tv_title=2131367521"),
        Case(ViewGroupWelcomeHeaderBinding::class.java, 2131559897, "btn_send_message btn_start_meeting btn_toggle_pin tv_welcome_title"),
        Case(ViewModularEmptyContentBinding::class.java, 2131559911, "btn_empty_action tv_empty_description tv_empty_title"),
        Case(ViewTableContentItemBinding::class.java, 2131559965, "ivItemMore=2131363655 ivTableIcon=2131363733 tvTableName tvUpdateTime vBingContentView"),
        Case(ViewTableContentPagerBinding::class.java, 2131559966, "layout_no_data rvSmartTableContent"),
        Case(ViewTableTemplateGroupItemViewBinding::class.java, 2131559968, "rvTemplateGroup"),
        Case(ViewTableTemplateItemBinding::class.java, 2131559969, "ivMore=2131363666 ivTemplateAdd=2131363737 ivTemplateCover=2131363738 tvCreateSmartTableLabel tvTemplateName"),
        Case(ViewTableTemplatePagerBinding::class.java, 2131559970, "layout_no_data rvTemplateAll rvTemplateMy rvTemplateShare tvCategoryAll tvCategoryMy tvCategoryShare vTemplateCategory"),
        Case(TitleBarCommonBinding::class.java, 2131559799, "title_bar_common_back=2131366278 title_bar_common_left_title=2131366279 title_bar_common_right_img=2131366282 title_bar_common_right_img2=2131366283 title_bar_common_right_text=2131366284 title_bar_common_title=2131366287"),
        Case(TitleBarNewSearchBinding::class.java, 2131559809, "et_search_content iv_icon_clear=2131363905 tv_cancel=2131366972"),
        Case(FragmentConversationFileBinding::class.java, 2131558968, "et_search_content img_no_result=2131363460 iv_icon_clear=2131363905 iv_icon_search=2131363907 ll_no_result modular_empty_content rl_search rv_file_list title_bar=2131366269 tv_no_result tv_search_hint"),
        Case(FragmentLiteCheckBasicInfoBinding::class.java, 2131559074, "ll_background_version ll_basic_info ll_server_info_container tv_backend_version tv_backend_version_name tv_client_version tv_client_version_name tv_system_version tv_system_version_name v_titlebar_common"),
        Case(FragmentSmartTableMainBinding::class.java, 2131559193, "fabNewSmartTable swipeLayout tlSmartTableLayout vCustomHeader vSmartTableMainTitle vpSmartTableContentView"),
        Case(FragmentSmartTableTemplateBinding::class.java, 2131559195, "swipeLayout tlSmartTableTemplateLayout vCustomHeader vSmartTableTemplateTitle vpSmartTableContentView"),
        Case(FragmentSmartTableSearchBinding::class.java, 2131559194, "rvFormResults rvTableResults tvTypeForm tvTypeTable v_no_data v_search_bar vTemplateSearchType"),
        Case(FragmentTableWebBinding::class.java, 2131559209, "dFloatButton drawerActionBtn fragmentContainer=2131363251 ivDrawer=2131363617 tbTableWebTitle tvUseTemplate"),
        Case(ItemConversationTabMessageContentBinding::class.java, 2131559344, "blurView group_file_message_content iv_message_file_type=2131363966 iv_more=2131363972 iv_pos_message ll_func tv_file_name=2131367124 tv_file_size tv_message_author tv_message_date"),
    )

    /**
     * The themed wrapper lets theme attributes used by the layouts resolve against AppTheme during
     * inflation.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
    private val inflater = LayoutInflater.from(context)

    /**
     * Tries the generated static factories by reflection, in turn, and returns the first one that
     * exists.
     */
    private fun inflate(case: Case): ViewBinding {
        val cls = case.binding
        // The parent only supplies layout params; the three-argument form is called with attach
        // false.
        val parent = FrameLayout(context)
        // runCatching turns a missing method into null so the next form is tried; exceptions
        // thrown by invoke itself are not caught.
        runCatching { cls.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType) }
            .getOrNull()?.let { return it.invoke(null, inflater, parent, false) as ViewBinding }
        // a <merge> layout inflates into the parent it is given
        runCatching { cls.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java) }
            .getOrNull()?.let { return it.invoke(null, inflater, LinearLayout(context)) as ViewBinding }
        // Last resort for a class with no inflate method: bind() on a view inflated from
        // case.layout.
        return cls.getMethod("bind", View::class.java).invoke(null, inflater.inflate(case.layout, parent, false)) as ViewBinding
    }

    @Test
    fun everyBindingFindsItsViewsUnderThePinnedIds() {
        val res = context.resources
        for (case in cases) {
            // Drops "Binding", puts "_" before each capital that follows a lowercase letter or
            // digit, then lowercases: TitleBarCommonBinding gives title_bar_common.
            val layoutName = case.binding.simpleName.removeSuffix("Binding")
                .replace(Regex("(?<=[a-z0-9])([A-Z])"), "_$1").lowercase()
            // A mistyped layout number fails here, before anything is inflated.
            assertEquals("com.selnotro.atwork:layout/$layoutName", res.getResourceName(case.layout))
            val binding = inflate(case)
            for (spec in case.views.split(' ')) {
                val name = spec.substringBefore('=')
                // Turns each "_x" into "X": tv_no_data becomes tvNoData, while camelCase names
                // such as ivItemMore pass unchanged. getField needs a public field and throws when
                // none matches.
                val field = name.replace(Regex("_([a-z])")) { it.groupValues[1].uppercase() }
                val value = case.binding.getField(field).get(binding)
                // A field for an included layout is itself a binding, so its root is the view
                // checked; a null field fails the assert labelled with the class and field.
                val view = if (value is ViewBinding) value.root else value as View?
                assertNotNull("${case.binding.simpleName}.$field", view)
                // The view's id must be named exactly as the spec entry, in the app's package.
                assertEquals("com.selnotro.atwork:id/$name", res.getResourceName(view!!.id))
                // With "" as the default, a bare name yields "" and skips this; for
                // "tv_ok=2131367299" the view's id must equal 2131367299.
                spec.substringAfter('=', "").takeIf { it.isNotEmpty() }?.let {
                    assertEquals("${case.binding.simpleName}.$field", it.toInt(), view.id)
                }
            }
        }
    }

    @Test
    fun colourOfTypeByteFiveResolvesUnderSix() {
        // com/velbevan/workplus/resources/R$color.java: white = 0x7f0504aa
        val id = 0x7f0504aa and 0xff00ffff.toInt() or 0x00060000
        // Masking with 0xff00ffff clears the third byte, and or-ing 0x00060000 sets it to 06:
        // 0x7f0504aa becomes 0x7f0004aa, then 0x7f0604aa. The library's R.color.white must hold
        // that value.
        assertEquals(id, com.velbevan.workplus.resources.R.color.white)
        assertEquals("com.selnotro.atwork:color/white", context.resources.getResourceName(id))
        // 0xFFFFFFFF as a signed Int is -1, which is opaque white.
        assertEquals(0xFFFFFFFF.toInt(), context.resources.getColor(id, null))
    }
}
