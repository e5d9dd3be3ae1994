package com.raltalor.purple.android.app.purple.push;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;

import io.reactivex.Single;

/**
 * The Firebase instance id of this installation: the push token the push manager registers with the server.
 */
public class FirebaseInstanceSource {

    /**
     * @throws IllegalStateException when Firebase is not set up for the app (no Firebase configuration)
     */
    public void initialize() {
        // Throws when no default FirebaseApp was initialized, so this serves as a check of the
        // Firebase setup.
        FirebaseApp.getInstance();
    }

    public Single<String> getToken() {
        // Emits the token on success and the task's error on failure. A new request starts on each
        // subscription.
        return Single.create(emitter -> FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(result -> emitter.onSuccess(result.getToken()))
                .addOnFailureListener(emitter::onError));
    }

    public void deleteInstanceId() throws java.io.IOException {
        // A blocking call with network I/O, so it must not run on the main thread.
        FirebaseInstanceId.getInstance().deleteInstanceId();
    }
}
