package com.selnotro.atwork.api.sdk.bing.requestJson

/** A new bing as it is sent to the server. */
class PostBingRequest

/** The changes to a bing as they are sent to the server. */
class EditBingRequest
