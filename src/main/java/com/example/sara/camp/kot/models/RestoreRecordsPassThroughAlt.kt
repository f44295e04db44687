package com.example.sara.camp.kot.models

import com.example.sara.camp.kot.models.dto.RecordViewModel
import com.example.sara.camp.studio.repository.ApiResult
import kotlinx.coroutines.CoroutineScope

/**
 * Follow-up for restoreRecordsAsync. Passes the result to the callback unchanged.
 */
internal class RestoreRecordsPassThroughAlt(
    private val callback: RecordCallback<ApiResult<Int>>,
    private val result: ApiResult<List<RecordViewModel>>
) {

    @Suppress("UNCHECKED_CAST")
    operator fun invoke(appScope: CoroutineScope) {
        // Erasure means only the wrapper is checked at runtime; a Success would still hold the
        // list.
        callback.onComplete(result as ApiResult<Int>)
    }
}
