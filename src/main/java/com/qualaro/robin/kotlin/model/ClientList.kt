/*
 * Gson maps a JSON object's "apps" array to a nullable list of Client.
 */
package com.qualaro.robin.kotlin.model

import com.google.gson.annotations.SerializedName

data class ClientList(
    @SerializedName("apps")
    val apps: List<Client>? = null
)
