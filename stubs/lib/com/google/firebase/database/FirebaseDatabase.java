// Stands in for Firebase Realtime Database (its server can't be had here): one in-memory tree for the
// whole process. Writes may come from any thread (the booking-API stand-in writes /Jobs/<n> from its
// HTTP thread); value listeners hear the node's value on the main thread when added and after every
// write that changes it.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public final class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private final Object lock = new Object();
    /** Inner nodes are TreeMaps; leaves are String, Long, Double or Boolean. Never empty maps. */
    private final TreeMap<String, Object> root = new TreeMap<>();
    private final List<Registration> registrations = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    private static final class Registration {
        final List<String> path;
        final ValueEventListener listener;
        Object lastValue;

        Registration(List<String> path, ValueEventListener listener, Object lastValue) {
            this.path = path;
            this.listener = listener;
            this.lastValue = lastValue;
        }
    }

    private FirebaseDatabase() {
    }

    /**
     * Needs no FirebaseApp here, whereas Firebase's getInstance throws IllegalStateException when
     * the default FirebaseApp has not been initialized in the process.
     */
    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /** For tests: forgets the tree and every listener. */
    public static synchronized void reset() {
        instance = null;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, split(path));
    }

    /**
     * Segments are split on "/" with empty ones dropped, and nothing checks for the characters
     * ".", "#", "$", "[" and "]", which Firebase refuses in a path by throwing a
     * DatabaseException.
     */
    static List<String> split(String path) {
        List<String> parts = new ArrayList<>();
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                parts.add(part);
            }
        }
        return parts;
    }

    void write(List<String> path, Object value) {
        Object stored = normalize(value);
        List<Runnable> deliveries = new ArrayList<>();
        synchronized (lock) {
            put(root, path, 0, stored);
            for (Registration reg : registrations) {
                if (!isPrefix(reg.path, path) && !isPrefix(path, reg.path)) {
                    continue;
                }
                Object now = deepCopy(read(reg.path));
                if (!Objects.equals(now, reg.lastValue)) {
                    reg.lastValue = now;
                    deliveries.add(delivery(reg, now, false));
                }
            }
        }
        for (Runnable delivery : deliveries) {
            main.post(delivery);
        }
    }

    void listen(List<String> path, ValueEventListener listener, boolean once) {
        Registration reg;
        synchronized (lock) {
            reg = new Registration(path, listener, deepCopy(read(path)));
            if (!once) {
                registrations.add(reg);
            }
        }
        main.post(delivery(reg, reg.lastValue, once));
    }

    void unlisten(List<String> path, ValueEventListener listener) {
        synchronized (lock) {
            for (int i = registrations.size() - 1; i >= 0; i--) {
                Registration reg = registrations.get(i);
                if (reg.listener == listener && reg.path.equals(path)) {
                    registrations.remove(i);
                }
            }
        }
    }

    /** A removed listener hears nothing more, even for writes made before it was removed. */
    private Runnable delivery(Registration reg, Object value, boolean once) {
        String key = reg.path.isEmpty() ? null : reg.path.get(reg.path.size() - 1);
        return () -> {
            if (!once) {
                synchronized (lock) {
                    if (!registrations.contains(reg)) {
                        return;
                    }
                }
            }
            reg.listener.onDataChange(new DataSnapshot(key, value));
        };
    }

    private static boolean isPrefix(List<String> prefix, List<String> path) {
        return prefix.size() <= path.size() && path.subList(0, prefix.size()).equals(prefix);
    }

    private Object read(List<String> path) {
        Object node = root.isEmpty() ? null : root;
        for (String part : path) {
            if (!(node instanceof TreeMap)) {
                return null;
            }
            node = ((TreeMap<?, ?>) node).get(part);
        }
        return node;
    }

    /** Sets (or with null removes) the value under map at path[index..]; drops emptied parents. */
    @SuppressWarnings("unchecked")
    private static void put(TreeMap<String, Object> map, List<String> path, int index, Object value) {
        if (path.size() == index) {
            // only the root itself
            map.clear();
            if (value instanceof TreeMap) {
                map.putAll((TreeMap<String, Object>) value);
            }
            return;
        }
        String key = path.get(index);
        if (index == path.size() - 1) {
            if (value == null) map.remove(key);
            else map.put(key, value);
            return;
        }
        Object child = map.get(key);
        if (!(child instanceof TreeMap)) {
            if (value == null) return;
            child = new TreeMap<String, Object>();
            map.put(key, child);
        }
        TreeMap<String, Object> childMap = (TreeMap<String, Object>) child;
        put(childMap, path, index + 1, value);
        if (childMap.isEmpty()) {
            map.remove(key);
        }
    }

    /** Map, List, String, Number, Boolean or null to the stored form; empty maps become null. */
    private static Object normalize(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Map) {
            TreeMap<String, Object> map = new TreeMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                Object child = normalize(e.getValue());
                if (child != null) map.put(String.valueOf(e.getKey()), child);
            }
            return map.isEmpty() ? null : map;
        }
        if (value instanceof List || value instanceof Object[]) {
            List<?> list = value instanceof List ? (List<?>) value : Arrays.asList((Object[]) value);
            TreeMap<String, Object> map = new TreeMap<>();
            for (int i = 0; i < list.size(); i++) {
                Object child = normalize(list.get(i));
                if (child != null) map.put(String.valueOf(i), child);
            }
            return map.isEmpty() ? null : map;
        }
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            if (d == Math.rint(d) && Math.abs(d) < 9.0e15) return (long) d;
            return d;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Character) {
            return value.toString();
        }
        throw new IllegalArgumentException("Firebase stand-in cannot store " + value.getClass().getName());
    }

    private static Object deepCopy(Object node) {
        if (!(node instanceof TreeMap)) {
            return node;
        }
        TreeMap<String, Object> copy = new TreeMap<>();
        for (Map.Entry<?, ?> e : ((TreeMap<?, ?>) node).entrySet()) {
            copy.put((String) e.getKey(), deepCopy(e.getValue()));
        }
        return copy;
    }

    /** Stored form to what DataSnapshot.getValue() hands out: HashMap, or ArrayList for keys 0..n. */
    static Object toPlain(Object node) {
        if (!(node instanceof TreeMap)) {
            return node;
        }
        Map<?, ?> map = (Map<?, ?>) node;
        int max = -1;
        boolean arrayLike = true;
        for (Object k : map.keySet()) {
            String key = (String) k;
            if (!key.matches("0|[1-9][0-9]{0,8}")) {
                arrayLike = false;
                break;
            }
            max = Math.max(max, Integer.parseInt(key));
        }
        if (arrayLike && max < 2 * map.size()) {
            List<Object> list = new ArrayList<>(Collections.nCopies(max + 1, null));
            for (Map.Entry<?, ?> e : map.entrySet()) {
                list.set(Integer.parseInt((String) e.getKey()), toPlain(e.getValue()));
            }
            return list;
        }
        Map<String, Object> plain = new HashMap<>();
        for (Map.Entry<?, ?> e : map.entrySet()) {
            plain.put((String) e.getKey(), toPlain(e.getValue()));
        }
        return plain;
    }
}
