/*
 * Drives the file picker plug-in through the engine's executor as Dart would, inside a Robolectric
 * host activity whose setup attaches the plug-in. A pickFiles call starts a picker activity, which
 * asks the system for documents. The test answers that request itself, with documents served by a
 * local provider, and checks the list of maps that reaches the waiting call. An openFile call is
 * checked by the view intent it starts and by reading its content URI back. Destroying the host
 * detaches the plug-in, which must answer a pick still waiting and stop handling the channel.
 */
package io.trtc.tuikit.atomicx.filepicker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.fentelio.bhsq.AppTest;
import com.fentelio.bhsq.DartAnswer;
import com.fentelio.bhsq.MainActivity;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Job 11: the file picker plug-in, attached to the engine by GeneratedPluginRegistrant from MainActivity.
 */
public class FilePickerPluginTest extends AppTest {
    /**
     * Must match the channel name the plug-in registers its handler on, or every call here answers
     * not implemented.
     */
    static final String CHANNEL = "atomic_x/file_picker";

    ActivityController<MainActivity> host;
    DartExecutor dart;

    /** A document provider, as the system picker's documents come from one. */
    public static class DocsProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Gives only name and size columns whatever projection is asked, so each picked
            // document's name and size come from its last path segment.
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            // For doc/xyz this gives xyz.pdf and 3 * 100 = 300; for doc/ab it gives ab.pdf and
            // 200.
            cursor.addRow(new Object[]{uri.getLastPathSegment() + ".pdf", uri.getLastPathSegment().length() * 100L});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The same type for every URI, which the answer reports as mimeType.
            return "application/pdf";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void attach() {
        // setup runs create, start and resume, so the engine exists and the plug-in is attached
        // before any call.
        host = Robolectric.buildActivity(MainActivity.class).setup();
        dart = host.get().getFlutterEngine().getDartExecutor();
    }

    /** Starts the picker activity that pickFiles asked for, and gives back the document picker's request. */
    ActivityController<FilePickerActivity> startPicker() {
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(FilePickerActivity.class.getName(), start.getComponent().getClassName());
        // The flag lets an activity start from a non-activity context, such as the application
        // context the plug-in's binding carries.
        assertTrue((start.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Building it with that intent runs its setup, which is where it asks for documents.
        return Robolectric.buildActivity(FilePickerActivity.class, start).setup();
    }

    @Test
    public void pickFilesAnswersThePickedDocumentsOrAnEmptyListWhenCanceled() {
        // The authority docs.test matches the document URIs put in the result below.
        Robolectric.setupContentProvider(DocsProvider.class, "docs.test");
        DartAnswer picked = DartAnswer.call(dart, CHANNEL, "pickFiles", null);
        ActivityController<FilePickerActivity> picker = startPicker();
        // The picker's own request for a result, sent towards the system document picker.
        Intent request = shadowOf(picker.get()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.getAction());
        assertTrue(request.hasCategory(Intent.CATEGORY_OPENABLE));
        assertEquals("*/*", request.getType());
        assertTrue(request.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

        Intent data = new Intent();
        // The first item is doc/ab and the second doc/xyz, so index 1 of the answer must be xyz.
        ClipData clip = ClipData.newRawUri("", Uri.parse("content://docs.test/doc/ab"));
        clip.addItem(new ClipData.Item(Uri.parse("content://docs.test/doc/xyz")));
        data.setClipData(clip);
        // Delivers the result as the system picker would, with RESULT_OK and both URIs in the clip
        // data.
        shadowOf(picker.get()).receiveResult(request, Activity.RESULT_OK, data);

        assertTrue(picker.get().isFinishing());
        List<?> files = (List<?>) picked.value;
        assertEquals(2, files.size());
        Map<?, ?> second = (Map<?, ?>) files.get(1);
        assertEquals("content://docs.test/doc/xyz", second.get("uri"));
        assertEquals("xyz.pdf", second.get("name"));
        // 300L, since the provider gave the size as a long.
        assertEquals(300L, second.get("size"));
        assertEquals("application/pdf", second.get("mimeType"));

        DartAnswer canceled = DartAnswer.call(dart, CHANNEL, "pickFiles", null);
        picker = startPicker();
        shadowOf(picker.get()).receiveResult(
                shadowOf(picker.get()).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // A cancel with no data answers an empty list, not an error or null.
        assertEquals(List.of(), canceled.value);
    }

    @Test
    public void openFileViewsTheProvidersCopyReusesItAndFailsForAMissingSource() throws Exception {
        // The .bin name of the source gives no type, so any type must come from the name argument.
        File source = new File(app.getFilesDir(), "downloads/notes.bin");
        source.getParentFile().mkdirs();
        Files.write(source.toPath(), "meeting notes".getBytes(StandardCharsets.UTF_8));

        DartAnswer opened = DartAnswer.call(dart, CHANNEL, "openFile", Map.of("path", source.getPath(), "name", "Notes.txt"));
        assertEquals(true, opened.value);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The type comes from the given name Notes.txt, not from the source's .bin name.
        assertEquals("text/plain", view.getType());
        // The view gets a content URI from the app's file provider instead of the source path.
        assertEquals("com.fentelio.bhsq.atomicx.fileprovider", view.getData().getAuthority());
        // Without the read grant the viewing app could not open the content URI.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue((view.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Reading through the resolver shows the provider serves a copy with the source's exact
        // bytes.
        try (InputStream in = app.getContentResolver().openInputStream(view.getData())) {
            assertArrayEquals(Files.readAllBytes(source.toPath()), in.readAllBytes());
        }

        DartAnswer.call(dart, CHANNEL, "openFile", Map.of("path", source.getPath(), "name", "Notes.txt"));
        // An unchanged source reuses the same cached copy, so the second view gets the same URI.
        assertEquals(view.getData(), shadowOf(app).getNextStartedActivity().getData());

        // The cache's failure message reaches Dart as the error message under the open_failed
        // code.
        DartAnswer missing = DartAnswer.call(dart, CHANNEL, "openFile", Map.of("path", "/missing/file.pdf", "name", "x.pdf"));
        assertEquals("open_failed", missing.errorCode);
        assertEquals("source unavailable", missing.errorMessage);
    }

    @Test
    public void detachingThePluginAnswersAWaitingPickAsCanceled() {
        DartAnswer waiting = DartAnswer.call(dart, CHANNEL, "pickFiles", null);
        // The pick stays unanswered, waiting for a picker result this test never gives.
        assertEquals(false, waiting.answered);
        // Destroying the host destroys its engine, which detaches every plug-in.
        host.pause().stop().destroy();
        assertEquals(List.of(), waiting.value);
        // After detaching, no handler is set on the channel, so a new call answers not
        // implemented.
        assertTrue(DartAnswer.call(dart, CHANNEL, "pickFiles", null).notImplemented);
    }
}
