package com.example.sara.camp.kot.models

import com.example.sara.camp.kot.models.dto.RecordViewModel
import com.example.sara.camp.studio.repository.ApiResult
import kotlinx.coroutines.CoroutineScope

/**
 * Follow-up for restoreRecordsAsync. Reports the number of records in the successful result.
 */
internal class RestoreRecordsCount(
    private val callback: RecordCallback<ApiResult<Int>>,
    private val result: ApiResult<List<RecordViewModel>>
) {

    operator fun invoke(appScope: CoroutineScope) {
        // Result must be Success, or this cast throws ClassCastException; for example, three
        // records give Success(3).
        val count = (result as ApiResult.Success).data.size
        callback.onComplete(ApiResult.Success(count))
    }
}
