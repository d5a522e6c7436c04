/*
 * Holds two public view resource ID constants, declared non-final.
 */
package com.selnotro.atwork.infrastructure;

public final class R$id {
    private R$id() {}

	public static int statusbarutil_fake_status_bar_view = 2131366085;
	public static int statusbarutil_translucent_view = 2131366086;
}
