/*
 * Single-method interface that returns a database Cursor for a Uri.
 */
package app.io;

import android.database.Cursor;
import android.net.Uri;

public interface CursorProvider {
    Cursor query(Uri uri);
}
