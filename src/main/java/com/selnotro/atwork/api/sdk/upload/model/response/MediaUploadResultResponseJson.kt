package com.selnotro.atwork.api.sdk.upload.model.response

/** What an upload answers (one class under the name the bing form uses). */
typealias MediaUploadResultResponseJson = com.selnotro.atwork.api.sdk.upload.MediaUploadResponse
