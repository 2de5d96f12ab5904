// Stand-in for Firebase Auth's AuthCredential: a provider's proof of the user's identity.
package com.google.firebase.auth;

public class AuthCredential {

    final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }
}
