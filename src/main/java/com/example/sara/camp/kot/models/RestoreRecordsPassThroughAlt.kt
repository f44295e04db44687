package com.example.sara.camp.kot.models

import com.example.sara.camp.kot.models.dto.RecordViewModel
import com.example.sara.camp.studio.repository.ApiResult
import kotlinx.coroutines.CoroutineScope

/**
 * Follow-up for restoreRecordsAsync. Passes the result to the callback, a Success as its
 * record count.
 */
internal class RestoreRecordsPassThroughAlt(
    private val callback: RecordCallback<ApiResult<Int>>,
    private val result: ApiResult<List<RecordViewModel>>
) {

    @Suppress("UNCHECKED_CAST")
    operator fun invoke(appScope: CoroutineScope) {
        // An Error or Cancelled holds no data, so it passes on as it is.
        callback.onComplete(if (result is ApiResult.Success) ApiResult.Success(result.data.size) else result as ApiResult<Int>)
    }
}
