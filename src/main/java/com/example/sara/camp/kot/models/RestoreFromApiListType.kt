/*
 * Keeps the full ArrayList<RecordViewModel> type, which erasure would otherwise lose, for Gson
 * list deserialization.
 */
package com.example.sara.camp.kot.models

import com.example.sara.camp.kot.models.dto.RecordViewModel
import com.google.gson.reflect.TypeToken

import java.util.ArrayList

class RestoreFromApiListType internal constructor() : TypeToken<ArrayList<RecordViewModel>>()
