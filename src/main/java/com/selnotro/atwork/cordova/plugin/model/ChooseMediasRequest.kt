package com.selnotro.atwork.cordova.plugin.model

import com.selnotro.atwork.infrastructure.support.ChooseFilesRequest

/** A pick of pictures: how many and whether more than one. */
class ChooseMediasRequest : ChooseFilesRequest()
