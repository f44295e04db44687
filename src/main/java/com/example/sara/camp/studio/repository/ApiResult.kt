package com.example.sara.camp.studio.repository

/** Outcome of one server call. */
sealed class ApiResult<out T> {
    data class Success<out T>(val data: T) : ApiResult<T>()
    data class Error(val httpCode: Int?, val message: String?) : ApiResult<Nothing>() {
        val code: Int? get() = httpCode
    }
    object Cancelled : ApiResult<Nothing>()
}
