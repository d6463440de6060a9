package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for Firebase Realtime Database's Query (firebase-database is not served here): a location plus
 * the key-ordered filters the app uses (orderByKey, endAt, limitToLast), applied to the in-memory tree.
 */
public class Query {
    final FirebaseDatabase database;
    final List<String> path;
    final String endAt;
    final int limitToLast;

    Query(FirebaseDatabase database, List<String> path, String endAt, int limitToLast) {
        this.database = database;
        this.path = path;
        this.endAt = endAt;
        this.limitToLast = limitToLast;
    }

    public Query orderByKey() {
        return this;
    }

    public Query endAt(String key) {
        return new Query(database, path, key, limitToLast);
    }

    /**
     * In this stub a limit of zero or less means no limit (see apply), unlike Firebase, which
     * throws IllegalArgumentException.
     */
    public Query limitToLast(int limit) {
        return new Query(database, path, endAt, limit);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addValueListener(this, listener);
        return listener;
    }

    /** One callback with the value at this location, then the listener is removed. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        addValueEventListener(new ValueEventListener() {
            boolean done;

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (done) return;
                done = true;
                removeEventListener(this);
                listener.onDataChange(snapshot);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                if (done) return;
                done = true;
                removeEventListener(this);
                listener.onCancelled(error);
            }
        });
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.addChildListener(this, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(path, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        database.removeListener(path, listener);
    }

    /** The children of the node at this location that pass the filters (the node itself when it has none). */
    @SuppressWarnings("unchecked")
    Object apply(Object node) {
        if (!(node instanceof Map) || (endAt == null && limitToLast <= 0)) return node;
        TreeMap<String, Object> children = new TreeMap<>(FirebaseDatabase.KEY_ORDER);
        children.putAll((Map<String, Object>) node);
        if (endAt != null) children = new TreeMap<>(children.headMap(endAt, true));
        if (limitToLast > 0) {
            for (String key : new ArrayList<>(children.keySet())) {
                if (children.size() <= limitToLast) break;
                children.remove(key);
            }
        }
        return children.isEmpty() ? null : children;
    }
}
