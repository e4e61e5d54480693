// Stand-in for Cloud Firestore's Query (see FirebaseFirestore): the documents of one collection
// of the in-process store, optionally ordered by a field and limited. As in Firestore, orderBy
// leaves out documents without that field, and equal values are ordered by document id.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore db;
    final String path;
    private final String urutan;
    private final boolean turun;
    private final long batas;

    Query(FirebaseFirestore db, String path, String urutan, boolean turun, long batas) {
        this.db = db;
        this.path = path;
        this.urutan = urutan;
        this.turun = turun;
        this.batas = batas;
    }

    public Query orderBy(String field) {
        return orderBy(field, Direction.ASCENDING);
    }

    /**
     * A second orderBy replaces the first here, while Firestore keeps both and uses the later one
     * to break ties.
     */
    public Query orderBy(String field, Direction direction) {
        return new Query(db, path, field, direction == Direction.DESCENDING, batas);
    }

    public Query limit(long limit) {
        return new Query(db, path, urutan, turun, limit);
    }

    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> hasil = jalankan();
        return Tasks.forResult(new QuerySnapshot(hasil, DocumentChange.hitung(new ArrayList<>(), hasil)));
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return addSnapshotListener(MetadataChanges.EXCLUDE, listener);
    }

    // Local data has no metadata-only changes, so metadataChanges changes nothing here.
    public ListenerRegistration addSnapshotListener(MetadataChanges metadataChanges, EventListener<QuerySnapshot> listener) {
        Runnable periksa = new Runnable() {
            List<QueryDocumentSnapshot> lama;

            @Override
            public void run() {
                if (!db.pendengar.contains(this)) {
                    return;
                }
                List<QueryDocumentSnapshot> baru = jalankan();
                List<DocumentChange> ubahan = DocumentChange.hitung(lama == null ? new ArrayList<>() : lama, baru);
                if (lama != null && ubahan.isEmpty()) {
                    return;
                }
                lama = baru;
                listener.onEvent(new QuerySnapshot(baru, ubahan), null);
            }
        };
        db.pendengar.add(periksa);
        FirebaseFirestore.kirim(periksa);
        return () -> db.pendengar.remove(periksa);
    }

    private List<QueryDocumentSnapshot> jalankan() {
        List<QueryDocumentSnapshot> hasil = new ArrayList<>();
        String awalan = path + "/";
        for (Map.Entry<String, Map<String, Object>> e : db.dokumen.tailMap(awalan).entrySet()) {
            String kunci = e.getKey();
            if (!kunci.startsWith(awalan)) {
                break;
            }
            if (kunci.indexOf('/', awalan.length()) < 0 && (urutan == null || e.getValue().containsKey(urutan))) {
                hasil.add(new QueryDocumentSnapshot(new DocumentReference(db, kunci), e.getValue()));
            }
        }
        if (urutan != null) {
            hasil.sort((a, b) -> {
                int c = banding(a.data.get(urutan), b.data.get(urutan));
                if (c == 0) {
                    c = a.getId().compareTo(b.getId());
                }
                return turun ? -c : c;
            });
        }
        // A limit of zero or less means no limit here, where Firestore rejects it with an
        // IllegalArgumentException.
        if (batas > 0 && hasil.size() > batas) {
            hasil = new ArrayList<>(hasil.subList(0, (int) batas));
        }
        return hasil;
    }

    // Firestore's order of value types: null, booleans, numbers, strings, then the rest.
    @SuppressWarnings("unchecked")
    private static int banding(Object a, Object b) {
        int c = jenis(a) - jenis(b);
        if (c != 0 || a == null) {
            return c;
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        // Lists and maps are not Comparable, so two of them count as equal here, while Firestore
        // orders them by their contents.
        return a instanceof Comparable ? ((Comparable<Object>) a).compareTo(b) : 0;
    }

    private static int jenis(Object v) {
        return v == null ? 0 : v instanceof Boolean ? 1 : v instanceof Number ? 2 : v instanceof String ? 3 : 4;
    }
}
