/*
 * Keeps the full ArrayList<RecordSyncResult> type, which erasure would otherwise lose, for Gson
 * list deserialization.
 */
package com.example.sara.camp.kot.models

import com.example.sara.camp.kot.models.dto.RecordSyncResult
import com.google.gson.reflect.TypeToken

import java.util.ArrayList

class PostSyncRecordListType internal constructor() : TypeToken<ArrayList<RecordSyncResult>>()
