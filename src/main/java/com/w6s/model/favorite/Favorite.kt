package com.w6s.model.favorite

import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage

/** A message the user kept as a favourite, with the id of its original sender. */
class Favorite(var dataMessage: PostTypeMessage?, var sourceId: String?)
