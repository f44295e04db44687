package com.example.sara.camp.kot.models

import kotlinx.coroutines.CoroutineScope


/**
 * Follow-up for anyOldRecordsExistAsync. Reports true to the callback.
 */
internal class AnyOldRecordsExistTrue(private val callback: RecordCallback<Boolean>) {

    /**
     * The answer is fixed at true; nothing is queried before calling back.
     */
    operator fun invoke(appScope: CoroutineScope) {
        callback.onComplete(true)
    }
}
