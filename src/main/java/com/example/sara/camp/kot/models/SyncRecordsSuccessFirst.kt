package com.example.sara.camp.kot.models

import com.example.sara.camp.studio.repository.ApiResult

/**
 * Reports a successful sync by passing ApiResult.Success(true) to the callback.
 */
private suspend fun syncRecordsSuccessFirst(callback: RecordCallback<ApiResult<Boolean>>) {
        callback.onComplete(ApiResult.Success(true))
    }
