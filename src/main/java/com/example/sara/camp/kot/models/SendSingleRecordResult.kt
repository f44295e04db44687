/*
 * Stores a callback with a finished single-record result and delivers that result unchanged.
 */
package com.example.sara.camp.kot.models

import com.example.sara.camp.kot.models.dto.RecordViewModel
import com.example.sara.camp.studio.repository.ApiResult
import kotlinx.coroutines.CoroutineScope

/**
 * Follow-up for sendSingleRecordAsync. Passes the result to the callback.
 */
internal class SendSingleRecordResult(
    private val callback: RecordCallback<ApiResult<RecordViewModel>>,
    private val result: ApiResult<RecordViewModel>
) {

    /**
     * Calls onComplete directly on the caller's thread, so any thread switching is up to whoever
     * invokes this.
     */
    operator fun invoke(appScope: CoroutineScope) {
        callback.onComplete(result)
    }
}
