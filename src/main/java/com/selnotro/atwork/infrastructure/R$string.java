/*
 * Maps string resource names to integer IDs held as public static fields. The private constructor
 * means the class is only a holder of values and is never instantiated.
 */
package com.selnotro.atwork.infrastructure;

public final class R$string {
    private R$string() {}

	/**
	 * Each value is an ID to pass to `getString` or a similar call, not the text itself. Because
	 * the fields are not final, they are not compile-time constants, so callers read the current
	 * value at run time rather than an inlined copy.
	 */
	public static int base_after_tomorrow = 2132017982;
	public static int base_today = 2132017983;
	public static int base_tomorrow = 2132017984;
	public static int bot_no_support_message_tip = 2132018155;
	public static int channel_card = 2132018368;
	public static int classified_message = 2132018488;
	public static int doc_message = 2132019072;
	public static int emblem_to_fetch = 2132019290;
	public static int item_about_me = 2132019952;
	public static int item_app = 2132019953;
	public static int item_chat = 2132019955;
	public static int item_contact = 2132019956;
	public static int item_email = 2132019957;
	public static int item_find = 2132019958;
	public static int message_example = 2132020283;
	public static int message_expand = 2132020284;
	public static int message_rich_simple_img = 2132020302;
	public static int message_task_create_notice_label = 2132020304;
	public static int message_task_had_expired = 2132020305;
	public static int message_task_notice_day_remind = 2132020306;
	public static int message_task_notice_del = 2132020307;
	public static int message_task_notice_hour_remind = 2132020308;
	public static int message_task_notice_remind = 2132020309;
	public static int message_task_notice_remove_assignee = 2132020310;
	public static int message_task_notice_remove_assignee_end = 2132020311;
	public static int message_task_notice_remove_other = 2132020312;
	public static int message_task_notice_remove_owner = 2132020313;
	public static int message_task_share = 2132020314;
	public static int message_task_your = 2132020315;
	/**
	 * The IDs are not contiguous across the list, so no value can be computed from a neighbour;
	 * each must be read from its own field.
	 */
	public static int tfa_message = 2132022078;
}
