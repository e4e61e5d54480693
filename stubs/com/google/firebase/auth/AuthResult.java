// Stand-in for Firebase Authentication's AuthResult (see FirebaseAuth): the app only uses it as a
// type.
package com.google.firebase.auth;

public interface AuthResult {
}
