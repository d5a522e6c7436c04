package com.selnotro.atwork.modules.richtext.model

/** The size a rich-text image is shown at, in pixels. */
data class Size(var imageWith: Float, var imageHeight: Float)
