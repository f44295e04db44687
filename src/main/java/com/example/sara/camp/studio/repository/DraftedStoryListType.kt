/*
 * Captures the generic type ArrayList<Story> so Gson can deserialize lists of Story.
 */
package com.example.sara.camp.studio.repository

import com.example.sara.camp.kot.models.Story
import com.google.gson.reflect.TypeToken

import java.util.ArrayList

class DraftedStoryListType : TypeToken<ArrayList<Story>>()
