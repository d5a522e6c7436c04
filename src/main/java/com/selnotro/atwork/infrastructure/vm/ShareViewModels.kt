package com.selnotro.atwork.infrastructure.vm

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** A view model of the store shared under [key] (VMStores); the fragment joins the store while it lives. */
inline fun <reified VM : ViewModel> Fragment.shareViewModels(key: String): Lazy<VM> = lazy {
    val store = VMStores.getOrPut(key) { VMStore() }
    store.register(this)
    ViewModelProvider(store)[VM::class.java]
}
