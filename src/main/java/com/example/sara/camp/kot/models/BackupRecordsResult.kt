package com.example.sara.camp.kot.models

import com.example.sara.camp.studio.repository.ApiResult
import kotlinx.coroutines.CoroutineScope

/**
 * Follow-up for backupRecordsAsync. Passes the result to the callback.
 */
internal class BackupRecordsResult(
    private val callback: RecordCallback<ApiResult<Int>>,
    private val result: ApiResult<Int>
) {

    /**
     * Forwards the stored result as it is, whether it is Success or Error.
     */
    operator fun invoke(appScope: CoroutineScope) {
        callback.onComplete(result)
    }
}
