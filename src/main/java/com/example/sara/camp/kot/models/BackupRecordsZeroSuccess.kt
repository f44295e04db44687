package com.example.sara.camp.kot.models

import com.example.sara.camp.studio.repository.ApiResult
import kotlinx.coroutines.CoroutineScope

/**
 * Follow-up for backupRecordsAsync. Reports success(0) to the callback.
 */
internal class BackupRecordsZeroSuccess(private val callback: RecordCallback<ApiResult<Int>>) {

    /**
     * Reports success with a count of zero rather than an error.
     */
    operator fun invoke(appScope: CoroutineScope) {
        callback.onComplete(ApiResult.Success(0))
    }
}
