/*
 * Top of the onboarding model chain: page, then config, then languages, then countries per
 * language.
 */
package com.qualaro.robin.kotlin.onboarding

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class OnboardingPageModel(
    @SerializedName("onboarding_config")
    val onboardingConfig: OnboardingConfig? = null
) : Serializable
