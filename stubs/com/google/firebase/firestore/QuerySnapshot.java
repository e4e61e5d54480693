// Stand-in for Cloud Firestore's QuerySnapshot (see FirebaseFirestore): a query's documents, in
// order, and how they differ from the listener's previous result.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class QuerySnapshot implements Iterable<QueryDocumentSnapshot> {
    private final List<QueryDocumentSnapshot> dokumen;
    private final List<DocumentChange> ubahan;

    QuerySnapshot(List<QueryDocumentSnapshot> dokumen, List<DocumentChange> ubahan) {
        this.dokumen = dokumen;
        this.ubahan = ubahan;
    }

    public List<DocumentSnapshot> getDocuments() {
        return new ArrayList<>(dokumen);
    }

    public List<DocumentChange> getDocumentChanges(MetadataChanges metadataChanges) {
        return ubahan;
    }

    public int size() {
        return dokumen.size();
    }

    public SnapshotMetadata getMetadata() {
        return new SnapshotMetadata();
    }

    public <T> List<T> toObjects(Class<T> clazz) {
        List<T> hasil = new ArrayList<>();
        for (QueryDocumentSnapshot d : dokumen) {
            hasil.add(d.toObject(clazz));
        }
        return hasil;
    }

    @Override
    public Iterator<QueryDocumentSnapshot> iterator() {
        return dokumen.iterator();
    }
}
