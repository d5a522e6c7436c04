/*
 * An empty-state view with a title, a description and an optional action button. render sets the
 * text and the click callback, and hides the button when the model has no action. After every
 * layout pass the view moves itself with translationY, so that its centre sits one third of the
 * way down its parent's padded height. It never shifts so far up that its top would rise above the
 * parent's top padding.
 */
package com.selnotro.atwork.modules.chat.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.selnotro.atwork.databinding.ViewModularEmptyContentBinding
import com.selnotro.atwork.modules.chat.model.ModularEmptyContentModel

class ModularEmptyContentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val binding = ViewModularEmptyContentBinding.inflate(LayoutInflater.from(context), this)
    private var action: (() -> Unit)? = null

    init {
        orientation = VERTICAL
        binding.btnEmptyAction.setOnClickListener { action?.invoke() }
    }

    fun render(model: ModularEmptyContentModel, onAction: (() -> Unit)? = null) {
        // Each render replaces the callback, and passing null makes the button do nothing when
        // clicked.
        action = onAction
        binding.tvEmptyTitle.text = model.title
        binding.tvEmptyDescription.text = model.description
        binding.btnEmptyAction.text = model.action.orEmpty()
        // Only a null action hides the button; an empty string still shows it, with no label.
        binding.btnEmptyAction.visibility = if (model.action == null) GONE else VISIBLE
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Runs after super.onLayout so that top and height hold their final values for this pass.
        positionAtUpperThird()
    }

    private fun positionAtUpperThird() {
        val parentView = parent as? View ?: return
        val availableHeight = (parentView.height - parentView.paddingTop - parentView.paddingBottom).coerceAtLeast(0)
        // With no measured size yet, any earlier shift is cleared instead of being computed from
        // zeros.
        if (availableHeight == 0 || height == 0) {
            translationY = 0f
            return
        }

        // top does not include translationY, so running layout again gives the same result instead
        // of adding shifts. Example: parent 900 tall with no padding, this view 200 tall at top
        // 350: the current centre is 450 and the target is 300, giving a translation of -150.
        val currentCenterY = top + height / 2f
        val targetCenterY = parentView.paddingTop + availableHeight / 3f
        // This keeps the view's top at or below paddingTop. For example, a view 800 tall gives
        // safeMinY 400, which is above the target of 300, so 400 is used.
        val safeMinY = parentView.paddingTop + height / 2f
        translationY = maxOf(targetCenterY, safeMinY) - currentCenterY
    }
}
