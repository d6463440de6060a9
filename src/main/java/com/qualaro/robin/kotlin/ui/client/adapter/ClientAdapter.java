/*
 * Lists clients as cards showing name, website, app id, logo and a composed Android version line,
 * and passes the tapped client to the callback. The list starts empty and is replaced as a whole
 * through setClients, which triggers a full rebind. getItemCount, each bind and each tap read
 * whichever list is current at that moment.
 */
package com.qualaro.robin.kotlin.ui.client.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jayleighs.R;
import com.qualaro.robin.kotlin.dialogs.UiHelper;
import com.qualaro.robin.kotlin.model.Client;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class ClientAdapter extends RecyclerView.Adapter<ClientViewHolder> {
    private final Context context;
    private final Function1<? super Client, Unit> getClientValue;
    private List<Client> clients;

    /**
     * Starts with an empty list, so getItemCount returns 0 until setClients is called.
     */
    public ClientAdapter(Context context, Function1<? super Client, Unit> getClientValue) {
        this.context = context;
        this.getClientValue = getClientValue;
        this.clients = CollectionsKt.emptyList();
    }

    public final List<Client> getClients() {
        return clients;
    }

    @Override
    public ClientViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_client, parent, false);
        return new ClientViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ClientViewHolder holder, int position) {
        holder.getName().setText(clients.get(position).getName());
        holder.getWebsite().setText(clients.get(position).getWebsite());
        holder.getAppId().setText(clients.get(position).getAppid());
        // Live and sneak-peek versions, preferring the values nested in qualaro_version
        String showVersionText = "";
        // Each version part is the resource label, a space, the value and a space. The value comes
        // from qualaro_version when that is non-empty and from the client's own field otherwise.
        // getQualaro_version and these string getters must return non-null, because isEmpty is
        // called on them directly.
        if (!clients.get(position).getQualaro_version().getLive_android().isEmpty()) {
            showVersionText += context.getString(R.string.live_android) + " ";
            showVersionText += clients.get(position).getQualaro_version().getLive_android() + " ";
        } else if (!clients.get(position).getLive_android().isEmpty()) {
            showVersionText += context.getString(R.string.live_android) + " ";
            showVersionText += clients.get(position).getLive_android() + " ";
        }
        // The slash is added only when some live value and some sneak-peek value are both
        // non-empty. Example: nested live "1.4", nested sneak-peek empty, top-level sneak-peek
        // "1.5" gives the live label, " 1.4 ", the slash, " ", the sneak-peek label, then " 1.5 ".
        if (!clients.get(position).getQualaro_version().getSneakpeek_android().isEmpty() || !clients.get(position).getSneakpeek_android().isEmpty()) {
            if (!clients.get(position).getQualaro_version().getLive_android().isEmpty() || !clients.get(position).getLive_android().isEmpty()) {
                showVersionText += context.getString(R.string.slash) + " ";
            }
        }
        if (!clients.get(position).getQualaro_version().getSneakpeek_android().isEmpty()) {
            showVersionText += context.getString(R.string.sneak_peek_android) + " ";
            showVersionText += clients.get(position).getQualaro_version().getSneakpeek_android() + " ";
        } else if (!clients.get(position).getSneakpeek_android().isEmpty()) {
            showVersionText += context.getString(R.string.sneak_peek_android) + " ";
            showVersionText += clients.get(position).getSneakpeek_android() + " ";
        }
        // When no live or sneak-peek value exists the text stays empty and the view is hidden; the
        // GONE branch matters for recycled holders.
        if (!showVersionText.isEmpty()) {
            holder.getVersionText().setVisibility(View.VISIBLE);
            holder.getVersionText().setText(showVersionText);
        } else {
            holder.getVersionText().setVisibility(View.GONE);
        }
        holder.getCard().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Looks up the client in the list that is current at tap time, at the position
                // captured during binding.
                getClientValue.invoke(getClients().get(position));
            }
        });
        UiHelper.Companion.loadImage(holder.getLogo(), clients.get(position).getLogo(), context);
    }

    /**
     * Replaces the list reference without copying it and redraws every row; the lint suppression
     * covers the full notifyDataSetChanged refresh.
     */
    @SuppressLint("NotifyDataSetChanged")
    public final void setClients(List<Client> value) {
        clients = value;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return clients.size();
    }

    public final void setHighlighted(boolean highlighted) {
    }
}
