/*
 * Carries the supported languages list under the JSON key supported_languages; it has no default.
 */
package com.qualaro.robin.kotlin.onboarding

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class OnboardingConfig (
    @SerializedName("supported_languages")
    val supportedLanguages: List<SupportedLanguage>?
) : Serializable
