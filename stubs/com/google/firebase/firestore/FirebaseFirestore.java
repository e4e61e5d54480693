// Stand-in for Cloud Firestore, which no registry serves here: an in-process document store.
// Documents live in this process only, keyed by their path ("collection/id/sub/id"); snapshot
// listeners are checked again after every write and get an event on the main thread whenever
// their query's result changed.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;

    // Sorted by path, so each collection's documents come in id order, as Firestore lists them.
    final TreeMap<String, Map<String, Object>> dokumen = new TreeMap<>();
    final List<Runnable> pendengar = new ArrayList<>();

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(this, path);
    }

    void tulis(String path, Map<String, Object> data) {
        if (data == null) {
            dokumen.remove(path);
        } else {
            dokumen.put(path, data);
        }
        for (Runnable p : pendengar) {
            kirim(p);
        }
    }

    static void kirim(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
