/*
 * Lets an item compare itself with a new item by identity and by content; because D is
 * contravariant, a DataComparable<Any> fits where a narrower one is expected.
 */
package com.eltevo.hi.mine.model

interface DataComparable<in D> {
    fun areContentsTheSame(newItem: D): Boolean
    fun areItemsTheSame(newItem: D): Boolean
}
