/*
 * Converts between chat data indexes and RecyclerView adapter positions, which are shifted by
 * headerCount leading rows; anything out of range maps to NO_POSITION.
 */
package com.selnotro.atwork.modules.chat.adapter

import androidx.recyclerview.widget.RecyclerView

object ChatAdapterPositionMapper {

    fun dataToAdapter(dataPosition: Int, dataSize: Int, headerCount: Int): Int {
        // With dataSize 5 and headerCount 2, data 4 maps to 6, while data 5 gives NO_POSITION.
        if (dataPosition !in 0 until dataSize) {
            return RecyclerView.NO_POSITION
        }
        return dataPosition + headerCount
    }

    fun adapterToData(adapterPosition: Int, dataSize: Int, headerCount: Int): Int {
        val dataPosition = adapterPosition - headerCount
        // With headerCount 2, adapter 1 gives -1, which is out of range, so the result is
        // NO_POSITION.
        if (adapterPosition == RecyclerView.NO_POSITION || dataPosition !in 0 until dataSize) {
            return RecyclerView.NO_POSITION
        }
        return dataPosition
    }
}
