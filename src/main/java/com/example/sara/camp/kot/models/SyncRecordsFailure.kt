package com.example.sara.camp.kot.models

import com.example.sara.camp.studio.repository.ApiResult

/**
 * Reports a failed sync by passing ApiResult.Error with code 0 to the callback.
 */
private suspend fun syncRecordsFailure(callback: RecordCallback<ApiResult<Boolean>>) {
        callback.onComplete(ApiResult.Error(0, ""))
    }
