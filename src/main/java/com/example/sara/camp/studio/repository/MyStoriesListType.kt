/*
 * Captures the generic type ArrayList<ManageStory> so Gson can deserialize a list of ManageStory
 * objects.
 */
package com.example.sara.camp.studio.repository

import com.example.sara.camp.kot.models.ManageStory
import com.google.gson.reflect.TypeToken

import java.util.ArrayList

class MyStoriesListType : TypeToken<ArrayList<ManageStory>>()
