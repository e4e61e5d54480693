// Stand-in for Cloud Firestore's DocumentReference (see FirebaseFirestore): one document of the
// in-process store. Writes take effect at once; their Tasks are already complete. As in
// Firestore, deleting a document leaves its subcollections, and update fails on a missing one.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore db;
    private final String path;

    DocumentReference(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(db, this.path + "/" + path);
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(new DocumentSnapshot(this, db.dokumen.get(path)));
    }

    public Task<Void> set(Map<String, Object> data) {
        Map<String, Object> baru = new HashMap<>();
        for (Map.Entry<String, Object> e : data.entrySet()) {
            baru.put(e.getKey(), angka(e.getValue()));
        }
        db.tulis(path, baru);
        return Tasks.forResult(null);
    }

    // Pairs of field and value, as update(field, value, field, value, ...).
    public Task<Void> update(String field, Object value, Object... moreFieldsAndValues) {
        Map<String, Object> lama = db.dokumen.get(path);
        if (lama == null) {
            return Tasks.forException(new FirebaseFirestoreException("NOT_FOUND: No document to update: " + path));
        }
        Map<String, Object> baru = new HashMap<>(lama);
        baru.put(field, angka(value));
        for (int i = 0; i < moreFieldsAndValues.length; i += 2) {
            baru.put((String) moreFieldsAndValues[i], angka(moreFieldsAndValues[i + 1]));
        }
        db.tulis(path, baru);
        return Tasks.forResult(null);
    }

    public Task<Void> delete() {
        if (db.dokumen.containsKey(path)) {
            db.tulis(path, null);
        }
        return Tasks.forResult(null);
    }

    // Firestore keeps whole numbers as 64-bit integers: an int comes back as a Long.
    private static Object angka(Object v) {
        return v instanceof Integer ? Long.valueOf((Integer) v) : v;
    }
}
