/*
 * Sends a local broadcast that tells in-app receivers for this action string to run their search
 * again.
 */
package com.selnotro.atwork.modules.contact

import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.w6s.ctxApp

object SearchBroadcastHelper {

    fun searchAgain() {
        LocalBroadcastManager.getInstance(ctxApp).sendBroadcast(Intent("INTENT_RESEARCH_ACTION"))
    }
}
