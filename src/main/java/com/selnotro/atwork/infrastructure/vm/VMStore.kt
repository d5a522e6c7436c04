package com.selnotro.atwork.infrastructure.vm

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * A view-model store shared by several screens (activities, fragments) that register with it:
 * they get the same view models while any of them lives. When the last one is destroyed the
 * store clears its view models and leaves [VMStores].
 */
class VMStore : ViewModelStoreOwner {

    private val owners = ArrayList<LifecycleOwner>()

    private var store: ViewModelStore? = null

    fun register(owner: LifecycleOwner) {
        if (owners.contains(owner)) return
        owners.add(owner)
        owner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event != Lifecycle.Event.ON_DESTROY) return
                source.lifecycle.removeObserver(this)
                owners.remove(owner)
                if (owners.isEmpty()) {
                    VMStores.values.remove(this@VMStore)
                    store?.clear()
                    store = null
                }
            }
        })
    }

    override fun getViewModelStore(): ViewModelStore = store ?: ViewModelStore().also { store = it }
}

/** The shared view-model stores by key. */
object VMStores : LinkedHashMap<String, VMStore>()
