// The broadcaster's dialog to block a chat viewer from the live chat (or unblock one already blocked):
// writes or removes blocked_users/live_video/{app}/email_id/{user key}.
package com.qualaro.integrations.agora.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.firebase.database.DatabaseReference;
import com.qualaro.robin.kotlin.MyApplicationKt;

import java.util.ArrayList;

import app.model.AppConfig;
import shop.core.model.BlockedUser;

/**
 * The choice between blocking and unblocking comes only from the blockedUsers list handed in by
 * the caller. The dialog does not read the database to decide it.
 */
public class LiveVideoBlockUserFragment extends DialogFragment {
    private final String userId;
    private final String name;
    private final String email;
    /**
     * This list is only read, in isBlocked, and the dialog never changes it. After a tap, the
     * caller's list no longer matches the database until the caller updates it.
     */
    private final ArrayList<BlockedUser> blockedUsers;

    public LiveVideoBlockUserFragment(String userId, String name, String email, ArrayList<BlockedUser> blockedUsers) {
        this.userId = userId;
        this.name = name;
        this.email = email;
        this.blockedUsers = blockedUsers;
    }

    // The system re-creates a shown dialog with this constructor; it has no user then, and closes in onCreate
    public LiveVideoBlockUserFragment() {
        this("", "", "", new ArrayList<>());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) dismiss();
    }

    private boolean isBlocked() {
        for (BlockedUser user : blockedUsers) {
            if (user != null && email != null && email.equalsIgnoreCase(user.email)) return true;
        }
        return false;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // This is computed once, when the dialog is built. The title text, the button label and
        // the button's action all use this same value, so the button always does what its label
        // says.
        boolean blocked = isBlocked();
        return new AlertDialog.Builder(requireContext())
                .setTitle(name)
                .setMessage(blocked ? "Unblock " + name + " from the live chat?" : "Block " + name + " from the live chat?")
                .setPositiveButton(blocked ? "Unblock" : "Block", (dialog, which) -> {
                    // The path is built on each tap. Unblocking removes the viewer's whole node,
                    // and blocking writes the userId, name and email there. The result of either
                    // write is not observed, and the dialog closes at once.
                    DatabaseReference ref = MyApplicationKt.Companion.getFirebaseDatabase().getReference()
                            .child("blocked_users").child("live_video").child(AppConfig.APP_ID).child("email_id").child(userId);
                    if (blocked) ref.removeValue(); else ref.setValue(new BlockedUser(userId, name, email));
                })
                .setNegativeButton("Cancel", null)
                .create();
    }
}
