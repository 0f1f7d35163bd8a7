/*
 * Stand-in for Firebase Storage (not served here): the bucket's objects are files under one folder,
 * <java.io.tmpdir>/firebase-storage-standin, named by their paths.
 */
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {

    private static final FirebaseStorage instance = new FirebaseStorage();
    static final File ROOT = new File(System.getProperty("java.io.tmpdir"), "firebase-storage-standin");

    public static FirebaseStorage getInstance() {
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }
}
