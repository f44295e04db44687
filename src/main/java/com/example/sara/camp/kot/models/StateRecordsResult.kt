package com.example.sara.camp.kot.models

import com.example.sara.camp.studio.repository.ApiResult
import kotlinx.coroutines.CoroutineScope

/**
 * Follow-up for getStateRecordsAsync. Passes the result to the callback.
 */
internal class StateRecordsResult(
    private val callback: RecordCallback<ApiResult<Int>>,
    private val result: ApiResult<Int>
) {

    /**
     * Forwards the stored result unchanged, whether it is Success or Error.
     */
    operator fun invoke(appScope: CoroutineScope) {
        callback.onComplete(result)
    }
}
