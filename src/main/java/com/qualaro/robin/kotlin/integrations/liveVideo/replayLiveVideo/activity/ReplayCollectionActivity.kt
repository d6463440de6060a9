package com.qualaro.robin.kotlin.integrations.liveVideo.replayLiveVideo.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.jayleighs.R

// The "view all" screen of a replay widget: the collection's title over ReplayCollectionFragment, which reads
// the extras replayCategory and isViewsCountEnabled from this activity's intent.
class ReplayCollectionActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("collectionTitle") ?: ""
        setContentView(R.layout.activity_replay_collection)
    }
}
