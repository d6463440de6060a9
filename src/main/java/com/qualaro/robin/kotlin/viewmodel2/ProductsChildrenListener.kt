/*
 * Relays each value event of a Firebase location as a list of its direct child snapshots, in
 * snapshot order.
 */
package com.qualaro.robin.kotlin.viewmodel2

import androidx.annotation.NonNull
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.qualaro.robin.kotlin.appHelper

class ProductsChildrenListener(private val callback: Function1<List<DataSnapshot>, Unit>) :
    ValueEventListener {
    @Override
    override fun onDataChange(@NonNull dataSnapshot: DataSnapshot) {
        try {
            val firebaseProducts = dataSnapshot.getChildren().toList()
            callback.invoke(firebaseProducts)
        } catch (e: java.lang.Exception) {
            // A failure is logged and the callback is skipped for that event.
            appHelper.logException(e, true)
        }
    }

    /**
     * Cancellation is ignored, so the callback gets no signal of it.
     */
    @Override
    override fun onCancelled(databaseError: DatabaseError) {
    }

}
