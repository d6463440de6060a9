/*
 * Turns Firebase child add and remove events into a yes/no signal about the current customer's
 * email. Each event scans the values nested one level inside the affected child and compares each
 * one with the email.
 */
package com.qualaro.robin.kotlin.viewmodel2

import androidx.annotation.NonNull
import androidx.annotation.Nullable
import app.model.Customer
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError

// Reports true when the current user's email is added among the children, false when it is removed
class ChildMembershipListener(private val callback: Function1<Boolean, Unit>): ChildEventListener {
    @Override
    override fun onChildAdded(@NonNull snapshot: DataSnapshot, @Nullable previousChildKey: String?) {
        try {
            // The callback fires once per match, so a child holding the email twice gives two
            // calls.
            for (data in snapshot.children) {
                val value = data.value
                // A null value throws at !! and ends the scan through the catch below; a
                // non-String value never matches.
                if (value!!.equals(Customer.getCurrentUser().email)) {
                    callback.invoke(true)
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    @Override
    override fun onChildRemoved(@NonNull snapshot: DataSnapshot) {
        try {
            for (data in snapshot.children) {
                val value = data.value
                if (value!!.equals(Customer.getCurrentUser().email)) {
                    callback.invoke(false)
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Edits within an existing child are ignored.
     */
    @Override
    override fun onChildChanged(@NonNull snapshot: DataSnapshot, @Nullable previousChildKey: String?) {
    }

    @Override
    override fun onChildMoved(@NonNull snapshot: DataSnapshot, @Nullable previousChildKey: String?) {
    }

    @Override
    override fun onCancelled(@NonNull error: DatabaseError) {
    }
}
