// Stand-in for Cloud Firestore's CollectionReference (see FirebaseFirestore): a collection of the
// in-process store, named by its path.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.Random;

public class CollectionReference extends Query {
    private static final String HURUF = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final Random acak = new Random();

    CollectionReference(FirebaseFirestore db, String path) {
        super(db, path, null, false, 0);
    }

    // A new document with a random 20-character id, as Firestore makes them.
    public DocumentReference document() {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            id.append(HURUF.charAt(acak.nextInt(HURUF.length())));
        }
        return document(id.toString());
    }

    public DocumentReference document(String id) {
        return new DocumentReference(db, path + "/" + id);
    }

    public Task<DocumentReference> add(Map<String, Object> data) {
        DocumentReference ref = document();
        ref.set(data);
        return Tasks.forResult(ref);
    }
}
