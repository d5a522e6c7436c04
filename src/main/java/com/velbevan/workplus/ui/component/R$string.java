/*
 * Maps string resource names to identifiers for getString or TextView.setText(int), one public
 * static non-final field each, in ascending order above every R$mipmap value and below every
 * R$style value.
 */
package com.velbevan.workplus.ui.component;

public final class R$string {
  public static int cancel = 2132018297;

  public static int delete = 2132018780;

  /**
   * The five names ending in _pull_to_refresh are independent ids, not a sequence: their values
   * are spread out, so each must be named directly.
   */
  public static int failed_pull_to_refresh = 2132019438;

  public static int finished_pull_to_refresh = 2132019518;

  public static int follow_document_updates = 2132019559;

  public static int handling_pull_to_refresh = 2132019796;

  public static int hint_search = 2132019811;

  public static int leave_msg = 2132019992;

  public static int loading = 2132020072;

  public static int no_data_label = 2132020594;

  public static int ok = 2132020703;

  public static int release_pull_to_refresh = 2132021280;

  public static int selected_contacts = 2132021547;

  public static int send_forward_msg = 2132021566;

  public static int send_msg_to = 2132021572;

  public static int start_pull_to_refresh = 2132021775;

  public static int un_follow_document_updates = 2132022185;

  private R$string() {
  }
}
