package com.velbevan.ktx.viewbinding.nonreflection

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.velbevan.ktx.R
import kotlin.properties.ReadOnlyProperty

/**
 * The binding of the fragment's current view, made by [bind] on first use and kept on the view
 * itself, so a new view (after the old one was destroyed) gets a new binding.
 */
fun <T : ViewBinding> Fragment.binding(bind: (View) -> T): ReadOnlyProperty<Fragment, T> =
    ReadOnlyProperty { fragment, _ ->
        val view = fragment.requireView()
        @Suppress("UNCHECKED_CAST")
        view.getTag(R.id.tag_view_binding) as? T ?: bind(view).also { view.setTag(R.id.tag_view_binding, it) }
    }

/** A dialog fragment's binding, inflated on first use; its root is the fragment's view. */
fun <T : ViewBinding> androidx.fragment.app.DialogFragment.binding(inflate: (LayoutInflater) -> T): Lazy<T> =
    lazy(LazyThreadSafetyMode.NONE) { inflate(layoutInflater) }

/** Inflates a binding's layout into this view group and returns the binding. */
fun <T : ViewBinding> ViewGroup.inflate(inflate: (LayoutInflater, ViewGroup, Boolean) -> T): T =
    inflate(LayoutInflater.from(context), this, true)

/** The activity's binding, inflated on first use. */
fun <T : ViewBinding> android.app.Activity.binding(inflate: (LayoutInflater) -> T): Lazy<T> =
    lazy(LazyThreadSafetyMode.NONE) { inflate(layoutInflater) }
