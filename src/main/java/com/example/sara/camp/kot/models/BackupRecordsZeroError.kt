package com.example.sara.camp.kot.models

import com.example.sara.camp.studio.repository.ApiResult
import kotlinx.coroutines.CoroutineScope

/**
 * Follow-up for backupRecordsAsync. Reports an error with code 0 and an empty message.
 */
internal class BackupRecordsZeroError(private val callback: RecordCallback<ApiResult<Int>>) {

    /**
     * Reports failure with code 0 and an empty message, giving no details.
     */
    operator fun invoke(appScope: CoroutineScope) {
        callback.onComplete(ApiResult.Error(0, ""))
    }
}
