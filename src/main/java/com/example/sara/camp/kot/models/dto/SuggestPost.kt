/*
 * Groups a list of Post items under one title.
 */
package com.example.sara.camp.kot.models.dto

import com.example.sara.camp.models.Post

data class SuggestPost(val Title:String, val posts:List<Post>)
