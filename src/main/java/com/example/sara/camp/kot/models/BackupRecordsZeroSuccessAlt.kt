package com.example.sara.camp.kot.models

import com.example.sara.camp.studio.repository.ApiResult
import kotlinx.coroutines.CoroutineScope

/**
 * Follow-up for backupRecordsAsync. Reports success(0) to the callback.
 */
internal class BackupRecordsZeroSuccessAlt(private val callback: RecordCallback<ApiResult<Int>>) {

    /**
     * Same outcome as BackupRecordsZeroSuccess: success carrying a count of zero.
     */
    operator fun invoke(appScope: CoroutineScope) {
        callback.onComplete(ApiResult.Success(0))
    }
}
