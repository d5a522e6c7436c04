package com.velbevan.meet

import android.content.Context
import java.util.Locale

/** The meeting SDK speaks the app's language: the locale the app's resources use becomes the default one. */
fun setMeetLanguage(context: Context) {
    Locale.setDefault(context.resources.configuration.locales[0])
}
