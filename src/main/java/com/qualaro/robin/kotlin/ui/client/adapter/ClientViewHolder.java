/*
 * Holds the six views of one client card and exposes them to ClientAdapter for binding. The views
 * are looked up once by their ViewIds ids when the row is created.
 */
package com.qualaro.robin.kotlin.ui.client.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;
import com.qualaro.robin.ViewIds;

public final class ClientViewHolder extends RecyclerView.ViewHolder {
    private final AppCompatImageView logo;
    private final MaterialTextView website;
    private final MaterialTextView name;
    private final CardView card;
    private final MaterialTextView appId;
    private final MaterialTextView versionText;

    /**
     * The row inflated by ClientAdapter must contain each id with the cast type; otherwise the
     * cast throws, or a field stays null and binding fails when it sets text or a listener.
     */
    public ClientViewHolder(View view) {
        super(view);
        logo = (AppCompatImageView) view.findViewById(ViewIds.clientLogo);
        website = (MaterialTextView) view.findViewById(ViewIds.clientWebsite);
        name = (MaterialTextView) view.findViewById(ViewIds.clientName);
        card = (CardView) view.findViewById(ViewIds.clientCard);
        appId = (MaterialTextView) view.findViewById(ViewIds.clientAppId);
        versionText = (MaterialTextView) view.findViewById(ViewIds.clientVersion);
    }

    public final CardView getCard() {
        return card;
    }

    public final AppCompatImageView getLogo() {
        return logo;
    }

    public final MaterialTextView getAppId() {
        return appId;
    }

    public final MaterialTextView getName() {
        return name;
    }

    public final MaterialTextView getWebsite() {
        return website;
    }

    public final MaterialTextView getVersionText() {
        return versionText;
    }
}
