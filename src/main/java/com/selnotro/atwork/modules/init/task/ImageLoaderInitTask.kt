/*
 * Start-up task that sets up the shared Universal Image Loader with the library's default
 * configuration, built from the given context.
 */
package com.selnotro.atwork.modules.init.task

import android.content.Context
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.velbevan.workplus.init.IInitTask

/** Sets up the image loader that the chat and contact screens display images with. */
class ImageLoaderInitTask : IInitTask {

    override val name: String = "ImageLoaderInitTask"

    override val priority: Int = 0

    override val blockApplicationAttachBaseContext: Boolean = false

    override val blockApplicationInit: Boolean = false

    override val blockSplashInit: Boolean = true

    override val needCheckPrivacyPolicy: Boolean = false

    override fun action(context: Context) {
        // Skipped when the loader is already set up, so an earlier configuration is kept and a
        // second run changes nothing.
        if (!ImageLoader.getInstance().isInited) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context))
        }
    }
}
