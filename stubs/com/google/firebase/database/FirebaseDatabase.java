package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.TreeMap;

/**
 * Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database is not served here): one
 * in-memory JSON tree per process. Writes go straight into the tree; value and child listeners get their
 * callbacks posted to the main thread, once on registering and again on each change at their location.
 */
public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    /** Keys in the order the real database sorts them: integer keys first by value, then strings. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        // Any key of up to ten characters that parses as a long counts as an integer here, so keys
        // past the 32-bit range, such as 9999999999, also sort numerically. The real database
        // sorts numerically only keys that parse as 32-bit integers.
        Long x = asIndex(a), y = asIndex(b);
        if (x != null && y != null) return x.compareTo(y);
        if (x != null) return -1;
        if (y != null) return 1;
        return a.compareTo(b);
    };

    private final TreeMap<String, Object> root = new TreeMap<>(KEY_ORDER);
    private final List<Registration> registrations = new ArrayList<>();

    /**
     * This needs no initialized FirebaseApp or database URL, unlike the real getInstance, which
     * throws while the default app is not initialized.
     */
    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    private static Long asIndex(String key) {
        try {
            return key.length() < 11 ? Long.parseLong(key) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---- tree ----

    synchronized Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return copy(node);
    }

    @SuppressWarnings("unchecked")
    synchronized void write(List<String> path, Object value) {
        Object tree = toTree(value);
        if (path.isEmpty()) {
            root.clear();
            if (tree instanceof Map) root.putAll((Map<String, Object>) tree);
        } else {
            List<TreeMap<String, Object>> parents = new ArrayList<>();
            TreeMap<String, Object> node = root;
            for (String key : path.subList(0, path.size() - 1)) {
                parents.add(node);
                Object next = node.get(key);
                if (!(next instanceof TreeMap)) {
                    next = new TreeMap<String, Object>(KEY_ORDER);
                    node.put(key, next);
                }
                node = (TreeMap<String, Object>) next;
            }
            if (tree == null) {
                node.remove(path.get(path.size() - 1));
                for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
                    parents.get(i).remove(path.get(i));
                    node = parents.get(i);
                }
            } else {
                node.put(path.get(path.size() - 1), tree);
            }
        }
        for (Registration registration : new ArrayList<>(registrations)) {
            registration.refresh();
        }
    }

    /** Java values as the database stores them: whole numbers as Long, beans and maps as maps, lists keyed 0..n. */
    @SuppressWarnings("unchecked")
    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Double || value instanceof Float) return ((Number) value).doubleValue();
        if (value instanceof Number) return ((Number) value).longValue();
        // Enums are written with toString(), which differs from the real mapper's name() for enums
        // that override toString. Characters are written as strings, where the real mapper rejects
        // them.
        if (value instanceof Character || value instanceof Enum) return value.toString();
        TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                put(map, String.valueOf(e.getKey()), toTree(e.getValue()));
            }
        } else if (value instanceof Collection) {
            int i = 0;
            for (Object item : (Collection<?>) value) put(map, String.valueOf(i++), toTree(item));
        } else {
            try {
                // Every public getter and public field is written, and @Exclude and @PropertyName
                // are ignored here, while the real mapper honours them.
                for (Method m : value.getClass().getMethods()) {
                    String name = m.getName();
                    if (m.getParameterTypes().length != 0 || Modifier.isStatic(m.getModifiers())
                            || name.equals("getClass")) continue;
                    if (name.startsWith("get") && name.length() > 3) {
                        put(map, decapitalize(name.substring(3)), toTree(m.invoke(value)));
                    } else if (name.startsWith("is") && name.length() > 2 && m.getReturnType() == boolean.class) {
                        put(map, decapitalize(name.substring(2)), toTree(m.invoke(value)));
                    }
                }
                for (Field f : value.getClass().getFields()) {
                    if (!Modifier.isStatic(f.getModifiers())) put(map, f.getName(), toTree(f.get(value)));
                }
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }
        return map.isEmpty() ? null : map;
    }

    private static void put(TreeMap<String, Object> map, String key, Object value) {
        if (value != null) map.put(key, value);
    }

    private static String decapitalize(String name) {
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }

    @SuppressWarnings("unchecked")
    static Object copy(Object node) {
        if (!(node instanceof Map)) return node;
        TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
        for (Map.Entry<String, Object> e : ((Map<String, Object>) node).entrySet()) {
            map.put(e.getKey(), copy(e.getValue()));
        }
        return map;
    }

    // ---- push keys ----

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Random random = new Random();
    private static long lastPushTime;
    private static final int[] lastRandChars = new int[12];

    /** A 20-char key that sorts after every key made before it: 8 chars of time, then 12 random chars bumped within one millisecond. */
    static synchronized String pushKey() {
        long now = System.currentTimeMillis();
        boolean sameTime = now == lastPushTime;
        lastPushTime = now;
        char[] time = new char[8];
        for (int i = 7; i >= 0; i--) {
            time[i] = PUSH_CHARS.charAt((int) (now % 64));
            now /= 64;
        }
        if (!sameTime) {
            for (int i = 0; i < 12; i++) lastRandChars[i] = random.nextInt(64);
        } else {
            int i = 11;
            while (i >= 0 && lastRandChars[i] == 63) lastRandChars[i--] = 0;
            if (i >= 0) lastRandChars[i]++;
        }
        StringBuilder key = new StringBuilder(new String(time));
        for (int c : lastRandChars) key.append(PUSH_CHARS.charAt(c));
        return key.toString();
    }

    // ---- listeners ----

    /** Callbacks run on the main thread, as the real SDK delivers them. */
    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    synchronized void addValueListener(Query query, ValueEventListener listener) {
        registrations.add(new Registration(query, listener, null));
    }

    synchronized void addChildListener(Query query, ChildEventListener listener) {
        registrations.add(new Registration(query, null, listener));
    }

    synchronized void removeListener(List<String> path, Object listener) {
        registrations.removeIf(r -> r.query.path.equals(path) && (r.valueListener == listener || r.childListener == listener));
    }

    /** One listener at one query; remembers what it last reported so that it hears only of changes. */
    private class Registration {
        final Query query;
        final ValueEventListener valueListener;
        final ChildEventListener childListener;
        Object last;
        boolean reported;

        Registration(Query query, ValueEventListener valueListener, ChildEventListener childListener) {
            this.query = query;
            this.valueListener = valueListener;
            this.childListener = childListener;
            refresh();
        }

        @SuppressWarnings("unchecked")
        void refresh() {
            Object now = query.apply(read(query.path));
            if (reported && Objects.equals(now, last)) return;
            Object before = last;
            last = now;
            boolean first = !reported;
            reported = true;
            String key = query.path.isEmpty() ? null : query.path.get(query.path.size() - 1);
            if (valueListener != null) {
                DataSnapshot snapshot = new DataSnapshot(key, now);
                post(() -> valueListener.onDataChange(snapshot));
                return;
            }
            // Only added, changed and removed events are posted here. The real SDK can also send
            // onChildMoved when a child changes place in an ordered query, and onCancelled, but
            // neither is ever posted here.
            Map<String, Object> old = before instanceof Map && !first ? (Map<String, Object>) before : new TreeMap<>();
            Map<String, Object> cur = now instanceof Map ? (Map<String, Object>) now : new TreeMap<>();
            for (Map.Entry<String, Object> e : old.entrySet()) {
                if (!cur.containsKey(e.getKey())) {
                    DataSnapshot snapshot = new DataSnapshot(e.getKey(), e.getValue());
                    post(() -> childListener.onChildRemoved(snapshot));
                }
            }
            String previous = null;
            for (Map.Entry<String, Object> e : cur.entrySet()) {
                DataSnapshot snapshot = new DataSnapshot(e.getKey(), e.getValue());
                String prev = previous;
                if (!old.containsKey(e.getKey())) {
                    post(() -> childListener.onChildAdded(snapshot, prev));
                } else if (!Objects.equals(old.get(e.getKey()), e.getValue())) {
                    post(() -> childListener.onChildChanged(snapshot, prev));
                }
                previous = e.getKey();
            }
        }
    }
}
