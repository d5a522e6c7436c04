package com.selnotro.atwork.support

import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.MutableLiveData
import java.util.UUID

/** Starts screens for a result on behalf of an activity; each result lands in [activityResultData]. */
class ResultApi<T : BaseActivity>(val activity: T) {

    val activityResultData = MutableLiveData<ActivityResult>()

    private var launcher: ActivityResultLauncher<Intent>? = null

    /** Registers with the activity's result registry (once, before the first launch). */
    fun initial() {
        if (launcher != null) return
        launcher = activity.activityResultRegistry.register(
            "ResultApi-" + UUID.randomUUID(), ActivityResultContracts.StartActivityForResult()
        ) { activityResultData.value = it }
    }

    fun launch(intent: Intent) {
        initial()
        launcher!!.launch(intent)
    }
}
