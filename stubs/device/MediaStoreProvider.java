package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;

/**
 * Stand-in for the device's media store, which the host (Robolectric) does not have. The host
 * registers it under the "media" authority; it keeps each inserted image as a file in the cache
 * folder and opens it for writing and reading. Not part of the app's manifest.
 */
public class MediaStoreProvider extends ContentProvider {

    private long next = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    private File file(Uri uri) {
        File folder = new File(getContext().getCacheDir(), "media");
        folder.mkdirs();
        return new File(folder, uri.getLastPathSegment() + ".jpg");
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        // Keeps none of the given values, unlike the real media store, which records them as a
        // row; ids simply count up from 1.
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, next++);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return file(uri).exists() ? 1 : 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return file(uri).delete() ? 1 : 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Always null here; the real media store answers with a cursor.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }
}
