/*
 * Saves a record locally, announces it by broadcast, and sends it to the server. It then updates
 * the local row from the server's answer and reports the result on the main thread.
 */
package com.example.sara.camp.kot.models

import android.content.Intent
import com.example.sara.camp.kot.models.dto.RecordViewModel
import com.example.sara.camp.models.Record
import com.example.sara.camp.studio.repository.ApiResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun sendSingleRecordAsyncBlock(
        repository: RecordRepository,
        record: Record,
        callback: RecordCallback<ApiResult<RecordViewModel>>
    ) {
        // Resetting sid to 0 first means both the stored row and the DTO start out marked as not
        // yet on the server.
        record.sid = 0
        val insertedId = repository.databaseAccses.insertRecord(record)
        // setPackage limits the broadcast to receivers in this app.
        repository.context.sendBroadcast(Intent("TimerAdded").setPackage(repository.context.packageName))
        val recordDto = RecordViewModel(
            insertedId,
            record.sid.toLong(),
            record.length,
            record.reason,
            null,
            record.date
        )

        val onlineResult = repository.sendSingleRecord(recordDto)

        if (onlineResult is ApiResult.Success) {
            // On success, the server's id, date and serverId overwrite the local values, and the
            // whole row is rewritten.
            recordDto.serverId = onlineResult.data.serverId
            recordDto.date = onlineResult.data.date
            recordDto.id = onlineResult.data.id
            repository.databaseAccses.updateRecord(recordDto)
        } else if (onlineResult is ApiResult.Error) {
            // A 409 response marks the record with serverId -1, any other error with 0
            recordDto.serverId = if (onlineResult.code == 409) -1L else 0L
            // An error updates only the server-id column of the locally inserted row.
            repository.databaseAccses.updateRecordSid(recordDto.id, recordDto.serverId)
        } else if (onlineResult is ApiResult.Cancelled) {
            // Nothing is stored for a cancelled call
        }

        // The callback runs on the main dispatcher after any database write, in every result case.
        withContext(Dispatchers.Main) {
            callback.onComplete(onlineResult)
        }
    }
