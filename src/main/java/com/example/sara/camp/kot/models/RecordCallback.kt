/*
 * Consumes one result when work completes; contravariant T accepts supertypes.
 */
package com.example.sara.camp.kot.models

interface RecordCallback<in T> {
    fun onComplete(result: T)
}
