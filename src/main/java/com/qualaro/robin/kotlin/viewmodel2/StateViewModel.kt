/*
 * Holds the current VideoItem and a progress flag as public LiveData that observers share and can
 * post to.
 */
package com.qualaro.robin.kotlin.viewmodel2

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.qualaro.widget.video.VideoItem

class StateViewModel : ViewModel() {
    val data = MutableLiveData<VideoItem>()
    val progress = MutableLiveData<Boolean>()
}
