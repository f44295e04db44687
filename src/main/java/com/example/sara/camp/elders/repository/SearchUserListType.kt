/*
 * Gson type token for an ArrayList of UserSearchModel, used to parse search results with their
 * element type.
 */
package com.example.sara.camp.elders.repository

import com.example.sara.camp.kot.models.dto.UserSearchModel
import com.google.gson.reflect.TypeToken
import java.util.ArrayList

internal class SearchUserListType: TypeToken<ArrayList<UserSearchModel>>()
