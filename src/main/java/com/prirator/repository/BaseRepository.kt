package com.prirator.repository

import androidx.lifecycle.MutableLiveData
import com.prirator.api.resp.DocsResult
import com.prirator.model.Doc

/** A list's items and the folder's answer (its ACL), which its screen observes. */
abstract class BaseRepository {
    val docs = MutableLiveData<List<Doc>>()
    val currentDocResult = MutableLiveData<DocsResult.Result>()
}
