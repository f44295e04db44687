/*
 * Gson type token for an ArrayList of String, used to parse stored search history.
 */
package com.example.sara.camp.elders.repository

import com.google.gson.reflect.TypeToken
import java.util.ArrayList

internal class SearchUserHistoryListType : TypeToken<ArrayList<String>>()
