/*
 * Holds a push notification as nine nullable, mutable fields that default to null, so any subset
 * can be filled in after an empty construction.
 */
package com.qualaro.robin.kotlin.data.request

data class PushNotification(
        var msg: String? = null,
        var title: String? = null,
        var isAndroid: Boolean? = null,
        var isIos: Boolean? = null,
        var name: String? = null,
        var type: String? = null,
        var value: String? = null,
        var appid: String? = null,
        var accentColor: String? = null
)
