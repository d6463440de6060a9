/*
 * Action that sets AudienceLiveVideoFragment's flow state to 1 whenever invoked.
 */
package com.qualaro.robin.kotlin.integrations.liveVideo.audienceView.fragment

internal object ResetLiveFlagAction : () -> Unit {
    override fun invoke() {
        AudienceLiveVideoFragment.setFlowState(1)
    }
}
