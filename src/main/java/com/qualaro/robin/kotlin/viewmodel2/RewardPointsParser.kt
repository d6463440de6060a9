/*
 * Parses the body's current_points value as a Float and stores it on the current Customer.
 */
package com.qualaro.robin.kotlin.viewmodel2

import app.model.Customer

import okhttp3.ResponseBody

import org.json.JSONObject

object RewardPointsParser : (ResponseBody) -> Unit {
    override fun invoke(it: ResponseBody) {
        val json = JSONObject(it.string()).getString("current_points")
        Customer.getCurrentUser().currentRewardPoints = json.toFloat()
    }
}
