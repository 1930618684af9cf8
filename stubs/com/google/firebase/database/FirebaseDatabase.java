// Stand-in for the Firebase Realtime Database: a small in-memory database. Its tree is loaded from
// database.json beside this file (whole numbers come back as Long, as Firebase gives them);
// setValue writes into the tree, and each listener gets its snapshot on the main thread when it is
// added and after each change under its path, until it is removed.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A write here notifies only listeners on the written path or above it. Firebase also notifies
 * listeners below that path. A write to the root path stores the value under an empty key instead
 * of replacing the whole tree, as Firebase does.
 */
public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    private final Map<String, Object> root;
    private final Map<ValueEventListener, DatabaseReference> listeners = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    private FirebaseDatabase() {
        Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
        root = gson.fromJson(new InputStreamReader(
                FirebaseDatabase.class.getResourceAsStream("database.json"), StandardCharsets.UTF_8), LinkedHashMap.class);
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    @SuppressWarnings("unchecked")
    synchronized void write(String path, Object value) {
        Map<String, Object> node = root;
        String[] keys = path.split("/");
        for (int i = 0; i < keys.length - 1; i++) {
            Object next = node.get(keys[i]);
            if (!(next instanceof Map)) {
                next = new LinkedHashMap<String, Object>();
                node.put(keys[i], next);
            }
            node = (Map<String, Object>) next;
        }
        node.put(keys[keys.length - 1], value);
        for (Map.Entry<ValueEventListener, DatabaseReference> entry : listeners.entrySet()) {
            String listened = entry.getValue().path;
            if (listened.isEmpty() || path.equals(listened) || path.startsWith(listened + "/")) {
                deliver(entry.getValue(), entry.getKey());
            }
        }
    }

    synchronized void listen(DatabaseReference reference, ValueEventListener listener) {
        listeners.put(listener, reference);
        deliver(reference, listener);
    }

    synchronized void unlisten(ValueEventListener listener) {
        listeners.remove(listener);
    }

    private void deliver(DatabaseReference reference, ValueEventListener listener) {
        DataSnapshot snapshot = new DataSnapshot(copy(reference.path.isEmpty() ? root : new DataSnapshot(root).child(reference.path).getValue()));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listening(listener)) {
                listener.onDataChange(snapshot);
            }
        });
    }

    private synchronized boolean listening(ValueEventListener listener) {
        return listeners.containsKey(listener);
    }

    private static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<Object, Object> copy = new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            copy.put(entry.getKey(), copy(entry.getValue()));
        }
        return copy;
    }
}
