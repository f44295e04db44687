package com.example.sara.camp.kot.models

import kotlinx.coroutines.CoroutineScope


/**
 * Follow-up for anyOldRecordsExistAsync. Reports false to the callback.
 */
internal class AnyOldRecordsExistFalse(private val callback: RecordCallback<Boolean>) {

    /**
     * The answer is fixed at false; nothing is queried before calling back.
     */
    operator fun invoke(appScope: CoroutineScope) {
        callback.onComplete(false)
    }
}
