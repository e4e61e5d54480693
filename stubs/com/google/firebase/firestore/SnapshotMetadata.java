// Stand-in for Cloud Firestore's SnapshotMetadata (see FirebaseFirestore): the data is local, so
// nothing comes from a cache waiting for a server.
package com.google.firebase.firestore;

public class SnapshotMetadata {
    public boolean isFromCache() {
        return false;
    }
}
