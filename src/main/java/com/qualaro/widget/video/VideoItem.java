/*
 * Holds one video's URL together with the player, media list and play flag that the adapter
 * attaches to it when a row is bound.
 */
package com.qualaro.widget.video;

import android.content.Context;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.util.List;

public class VideoItem {
    private String url;
    /**
     * After binding, the adapter reads this to decide whether the item's player keeps playing; it
     * starts false and has no public setter.
     */
    Boolean playWhenReady = false;
    SimpleExoPlayer player;
    Integer position;

    /**
     * Returns the list the adapter set when binding, or null before the first bind.
     */
    public List<MediaItem> getMediaItems() {
        return mediaItems;
    }

    List<MediaItem> mediaItems;

    public Boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    public Integer getPosition() {
        return position;
    }

    public String getUrl() {
        return url;
    }



    public VideoItem(String url, Context context){
        this.url = url;

    }

    public void setMediaItems(List<MediaItem> mediaItems) {
        this.mediaItems = mediaItems;
    }



    public void setPlayer(SimpleExoPlayer player) {
        this.player = player;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

}
