package com.qualaro.robin.kotlin.data.viewmodel

// The replay screens' name for the replay view model (one class: viewmodel2.ReplayViewModel).
typealias ReplayLiveVideoViewModel = com.qualaro.robin.kotlin.viewmodel2.ReplayViewModel
