/*
 * Stand-in for Firebase Storage's reference (not served here): a path in FirebaseStorage's folder.
 * getDownloadUrl gives the object's file:// URI or fails when it is missing.
 */
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Unlike Firebase Storage, putBytes here finishes the upload before it returns, and failures are
 * plain Exceptions or IOExceptions rather than StorageException.
 */
public class StorageReference {

    private static final String MISSING = "Object does not exist at location.";
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        String child = pathString.replaceAll("^/+|/+$", "");
        return new StorageReference(path.isEmpty() ? child : path + "/" + child);
    }

    public Task<Uri> getDownloadUrl() {
        File file = file();
        return file.isFile() ? Tasks.forResult(Uri.fromFile(file)) : Tasks.<Uri>forException(new Exception(MISSING));
    }

    public UploadTask putBytes(byte[] bytes) {
        File file = file();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            return new UploadTask(Tasks.forResult(new UploadTask.TaskSnapshot()));
        } catch (IOException e) {
            return new UploadTask(Tasks.<UploadTask.TaskSnapshot>forException(e));
        }
    }

    public Task<Void> delete() {
        return file().delete() ? Tasks.<Void>forResult(null) : Tasks.<Void>forException(new Exception(MISSING));
    }

    private File file() {
        return new File(FirebaseStorage.ROOT, path);
    }
}
