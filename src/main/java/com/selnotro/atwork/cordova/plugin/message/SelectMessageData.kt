package com.selnotro.atwork.cordova.plugin.message

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.cordova.plugin.model.CordovaBasicResponse
import org.apache.cordova.CallbackContext
import org.json.JSONObject

/** The page's selectMessages call (session_id, the delivery_ids picked before) and its answer (with the picked messages' media_ids). */
class SelectMessageData(
    @SerializedName("session_id") val sessionId: String,
    @SerializedName("media_ids") val mediaIds: List<String>? = null,
    @SerializedName("delivery_ids") val deliveryIds: List<String>? = null,
)

class SelectMessageDataResponse(@SerializedName("result") val result: SelectMessageData) : CordovaBasicResponse()

/** A plug-in's answer as the page's success callback reads it: the answer's JSON object. */
fun CallbackContext.success(response: CordovaBasicResponse) {
    success(JSONObject(Gson().toJson(response)))
}
