// Stand-in for Cloud Firestore's DocumentChange (see FirebaseFirestore). As in Firestore, the
// changes apply one after another: oldIndex is where the document is before its change, newIndex
// where it is after it (-1 when there is none), so applying them in order to the previous list
// gives the new one.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DocumentChange {
    public enum Type { ADDED, MODIFIED, REMOVED }

    private final Type type;
    private final QueryDocumentSnapshot document;
    private final int oldIndex;
    private final int newIndex;

    private DocumentChange(Type type, QueryDocumentSnapshot document, int oldIndex, int newIndex) {
        this.type = type;
        this.document = document;
        this.oldIndex = oldIndex;
        this.newIndex = newIndex;
    }

    public Type getType() {
        return type;
    }

    public QueryDocumentSnapshot getDocument() {
        return document;
    }

    public int getOldIndex() {
        return oldIndex;
    }

    public int getNewIndex() {
        return newIndex;
    }

    // Removals first; then every added or changed document in its new order, each placed right
    // after its new predecessor. Documents with the same data keep their relative order, so they
    // need no change.
    static List<DocumentChange> hitung(List<QueryDocumentSnapshot> lama, List<QueryDocumentSnapshot> baru) {
        List<DocumentChange> hasil = new ArrayList<>();
        List<QueryDocumentSnapshot> kerja = new ArrayList<>(lama);
        Set<String> tetap = new HashSet<>();
        for (int i = 0; i < kerja.size(); i++) {
            QueryDocumentSnapshot d = kerja.get(i);
            QueryDocumentSnapshot n = cari(baru, d.getId());
            if (n == null) {
                hasil.add(new DocumentChange(Type.REMOVED, d, i, -1));
                kerja.remove(i--);
            } else if (n.data.equals(d.data)) {
                tetap.add(d.getId());
            }
        }
        for (int i = 0; i < baru.size(); i++) {
            QueryDocumentSnapshot d = baru.get(i);
            if (tetap.contains(d.getId())) {
                continue;
            }
            int dari = kerja.indexOf(cari(kerja, d.getId()));
            if (dari >= 0) {
                kerja.remove(dari);
            }
            int ke = i == 0 ? 0 : kerja.indexOf(cari(kerja, baru.get(i - 1).getId())) + 1;
            kerja.add(ke, d);
            tetap.add(d.getId());
            hasil.add(new DocumentChange(dari < 0 ? Type.ADDED : Type.MODIFIED, d, dari, ke));
        }
        return hasil;
    }

    private static QueryDocumentSnapshot cari(List<QueryDocumentSnapshot> daftar, String id) {
        for (QueryDocumentSnapshot d : daftar) {
            if (d.getId().equals(id)) {
                return d;
            }
        }
        return null;
    }
}
