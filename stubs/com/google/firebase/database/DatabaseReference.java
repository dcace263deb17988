// Stand-in for the Realtime Database's reference: a path in FirebaseDatabase's shared local tree.
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class DatabaseReference {

    static class Registration {
        final String path;
        final ValueEventListener listener;

        Registration(String path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }

    private static long lastPushTime;
    private static int pushCounter;
    final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    /**
     * Firebase throws DatabaseException for a path containing . # $ [ or ], but this stub accepts
     * them.
     */
    public DatabaseReference child(String child) {
        StringBuilder joined = new StringBuilder(path);
        for (String part : child.split("/")) {
            if (!part.isEmpty()) joined.append(joined.length() == 0 ? "" : "/").append(part);
        }
        return new DatabaseReference(joined.toString());
    }

    /** A new child under a unique key; keys made later sort after earlier ones. */
    public DatabaseReference push() {
        // Keys are a dash, 13 digits of milliseconds and a 4-digit counter, so two pushes in
        // millisecond 1000 give -00000000010000000 and -00000000010000001. Firebase's push keys
        // are 20 characters with random parts.
        synchronized (FirebaseDatabase.root) {
            long now = System.currentTimeMillis();
            pushCounter = now == lastPushTime ? pushCounter + 1 : 0;
            lastPushTime = now;
            return child(String.format(Locale.US, "-%013d%04d", now, pushCounter));
        }
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * Writes at once and returns nothing, where Firebase's setValue returns a Task that completes
     * later. Listeners are still called through the main looper.
     */
    public void setValue(Object value) {
        ArrayList<Registration> notified = new ArrayList<>();
        synchronized (FirebaseDatabase.root) {
            Object stored = value instanceof ServerValue.Increment ? ((ServerValue.Increment) value).applyTo(read(path)) : toStored(value);
            Map<String, Object> node = FirebaseDatabase.root;
            String[] parts = path.split("/");
            for (int i = 0; i < parts.length - 1 && !path.isEmpty(); i++) {
                Object next = node.get(parts[i]);
                if (!(next instanceof Map)) {
                    if (stored == null) break;
                    next = new TreeMap<String, Object>();
                    node.put(parts[i], next);
                }
                node = (Map<String, Object>) next;
            }
            if (path.isEmpty()) {
                FirebaseDatabase.root.clear();
                if (stored instanceof Map) FirebaseDatabase.root.putAll((Map<String, Object>) stored);
            } else if (stored == null) {
                node.remove(parts[parts.length - 1]);
            } else {
                node.put(parts[parts.length - 1], stored);
            }
            for (Registration registration : FirebaseDatabase.listeners) {
                if (within(path, registration.path) || within(registration.path, path)) notified.add(registration);
            }
        }
        for (Registration registration : notified) dispatch(registration.path, registration.listener);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        synchronized (FirebaseDatabase.root) {
            FirebaseDatabase.listeners.add(new Registration(path, listener));
        }
        dispatch(path, listener);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        dispatch(path, listener);
    }

    private static boolean within(String path, String ancestor) {
        return ancestor.isEmpty() || path.equals(ancestor) || path.startsWith(ancestor + "/");
    }

    private static void dispatch(String path, ValueEventListener listener) {
        DataSnapshot snapshot = new DataSnapshot(new DatabaseReference(path), copy(read(path)));
        FirebaseDatabase.post(() -> listener.onDataChange(snapshot));
    }

    static Object read(String path) {
        synchronized (FirebaseDatabase.root) {
            Object node = FirebaseDatabase.root;
            if (path.isEmpty()) return FirebaseDatabase.root.isEmpty() ? null : node;
            for (String part : path.split("/")) {
                node = node instanceof Map ? ((Map<String, Object>) node).get(part) : null;
            }
            return node;
        }
    }

    private static Object copy(Object value) {
        if (!(value instanceof Map)) return value;
        Map<String, Object> copy = new TreeMap<>();
        for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
            copy.put(entry.getKey(), copy(entry.getValue()));
        }
        return copy;
    }

    /** Keeps values as the database does: whole numbers as Long, objects as their bean properties. */
    static Object toStored(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Number) {
            double number = ((Number) value).doubleValue();
            return number == Math.rint(number) ? (Object) ((Number) value).longValue() : (Object) number;
        }
        Map<String, Object> map = new TreeMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(String.valueOf(entry.getKey()), toStored(entry.getValue()));
            }
        } else {
            try {
                for (Method method : value.getClass().getMethods()) {
                    String name = method.getName();
                    int prefix = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
                    if (prefix == 0 || name.length() == prefix || method.getParameterCount() > 0
                            || Modifier.isStatic(method.getModifiers()) || name.equals("getClass")) continue;
                    map.put(Character.toLowerCase(name.charAt(prefix)) + name.substring(prefix + 1), toStored(method.invoke(value)));
                }
                for (Field field : value.getClass().getFields()) {
                    if (!Modifier.isStatic(field.getModifiers())) map.put(field.getName(), toStored(field.get(value)));
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Cannot store " + value.getClass(), e);
            }
        }
        map.values().removeIf(v -> v == null);
        return map.isEmpty() ? null : map;
    }
}
