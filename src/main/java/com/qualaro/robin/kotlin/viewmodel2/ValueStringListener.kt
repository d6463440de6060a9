/*
 * Forwards a Firebase location's value to the callback as a string each time the value changes.
 */
package com.qualaro.robin.kotlin.viewmodel2

import androidx.annotation.NonNull
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

class ValueStringListener(private val callback: Function1<String, Unit>): ValueEventListener {
    @Override
    override fun onDataChange(@NonNull dataSnapshot: DataSnapshot) {
        // A missing or deleted value reads as null and produces no call.
        if (dataSnapshot.value != null) {
            callback.invoke(dataSnapshot.value.toString())
        }
    }

    @Override
    override fun onCancelled(@NonNull databaseError: DatabaseError) {}
}
