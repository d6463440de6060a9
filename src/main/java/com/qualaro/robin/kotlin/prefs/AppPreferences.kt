/*
 * Wraps the app's SharedPreferences, which it gets lazily from preferenceStore on first use. It
 * has an untyped get and a put that picks the typed setter from the value's runtime type.
 */
package com.qualaro.robin.kotlin.prefs

import android.content.SharedPreferences
import com.qualaro.robin.kotlin.preferenceStore

object AppPreferences {
    private val prefs: SharedPreferences by lazy { preferenceStore.sharedPreferences() }

    /**
     * Returns the stored value as it is, whatever its type, so the caller must cast it; default is
     * returned only when the key is missing.
     */
    fun get(key: String, default: Any): Any {
        return if (prefs.all.containsKey(key)) {
            prefs.all[key] as Any
        } else default
    }

    fun getPreferences(): SharedPreferences{
        return prefs
    }

    fun put(key: String, value: Any) {
        // Each branch commits its own asynchronous edit, so a Set with n elements causes n
        // separate apply calls.
        when (value) {
            is Boolean -> {
                prefs.edit().putBoolean(key, value).apply()
            }
            is Int -> {
                prefs.edit().putInt(key, value).apply()
            }
            is Long -> {
                prefs.edit().putLong(key, value).apply()
            }
            is Float -> {
                prefs.edit().putFloat(key, value).apply()
            }
            is String -> {
                prefs.edit().putString(key, value).apply()
            }
            is Set<*> -> {
                // Each set element is stored under its own indexed key
                value.forEachIndexed { index, any ->
                    prefs.edit().putString(key+"_"+index, any.toString()).apply()
                }
            }
            else -> {
                // Types with no branch of their own, such as Double, are stored as their toString
                // text, so get returns a String for them.
                prefs.edit().putString(key, value.toString()).apply()
            }
        }
    }
}
