package start;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLConnection;

/**
 * Stands for the device's shared storage as the system's external storage documents provider
 * (authority com.android.externalstorage.documents) serves it, and for the system's folder
 * picker, neither of which Robolectric has. A local folder is the "primary" volume: document
 * "primary:PATH" is its file PATH. It serves only what DocumentFile asks for: a document's row,
 * a folder's children's rows and a file's bytes; nothing is written. A plain ContentProvider:
 * Robolectric's ContentResolver calls the query form that DocumentsProvider refuses.
 */
public class DeviceDocuments extends ContentProvider {
    /**
     * The authority the app builds its URIs with, so those URIs resolve here.
     */
    static final String AUTHORITY = "com.android.externalstorage.documents";
    private static final String ROOT = "primary";
    private static final String[] DOCUMENT_COLUMNS = {Document.COLUMN_DOCUMENT_ID, Document.COLUMN_DISPLAY_NAME,
            Document.COLUMN_MIME_TYPE, Document.COLUMN_LAST_MODIFIED, Document.COLUMN_SIZE, Document.COLUMN_FLAGS};
    /**
     * Static because Robolectric creates the instance. install must set it before any query.
     */
    private static File storage;

    /** Installs the provider over the folder, as the system has it installed for every app. */
    public static void install(File folder) {
        storage = folder;
        Robolectric.setupContentProvider(DeviceDocuments.class, AUTHORITY);
    }

    /**
     * The picker's answer to an ACTION_OPEN_DOCUMENT_TREE request when the user picks the folder
     * it opens on (the request's initial URI, else the volume): that folder's tree URI, or null
     * (the user backs out) when the device has no such folder.
     */
    static Uri pick(Intent request) {
        Uri initial = request.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI);
        // Without an initial URI, the picker opens on the volume root.
        String id = initial != null ? DocumentsContract.getDocumentId(initial) : ROOT + ":";
        return file(id).isDirectory() ? DocumentsContract.buildTreeDocumentUri(AUTHORITY, id) : null;
    }

    private static File file(String documentId) {
        // "primary:Download/a.txt" becomes the file Download/a.txt in the folder.
        return new File(storage, documentId.substring(documentId.indexOf(':') + 1));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** A document's row (…/document/ID), or its children's (…/document/ID/children). */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A null projection means all columns. Columns a projection leaves out are dropped by the
        // row builder.
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : DOCUMENT_COLUMNS);
        String documentId = DocumentsContract.getDocumentId(uri);
        if (uri.getPath().endsWith("/children")) {
            File[] children = file(documentId).listFiles();
            // The root id already ends in ':', so children of "primary:" are "primary:a" and
            // children of "primary:a" are "primary:a/b".
            String prefix = documentId.endsWith(":") ? documentId : documentId + "/";
            // listFiles gives null for a non-folder or an unreadable one. That yields no rows.
            for (File child : children != null ? children : new File[0]) {
                addRow(cursor, prefix + child.getName());
            }
        } else if (file(documentId).exists()) {
            addRow(cursor, documentId);
        }
        return cursor;
    }

    private static void addRow(MatrixCursor cursor, String documentId) {
        File file = file(documentId);
        String type = file.isDirectory() ? Document.MIME_TYPE_DIR : URLConnection.guessContentTypeFromName(file.getName());
        cursor.newRow()
                .add(Document.COLUMN_DOCUMENT_ID, documentId)
                .add(Document.COLUMN_DISPLAY_NAME, file.getName())
                .add(Document.COLUMN_MIME_TYPE, type != null ? type : "application/octet-stream")
                .add(Document.COLUMN_LAST_MODIFIED, file.lastModified())
                .add(Document.COLUMN_SIZE, file.length())
                .add(Document.COLUMN_FLAGS, 0);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Always read-only whatever mode asks. A missing file throws FileNotFoundException.
        return ParcelFileDescriptor.open(file(DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
