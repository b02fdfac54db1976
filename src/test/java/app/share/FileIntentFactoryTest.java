/*
 * Checks FileIntentFactory and IntentLauncher with lambdas in place of lookups and launches, so
 * each case fixes the provider's answer or what a launch throws. Mask-form calls pass a bit mask
 * instead, and each set bit lets one parameter keep its default.
 */
package app.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.fentelio.bhsq.AppTest;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.junit.Test;

/**
 * The rules the academy file actions rest on: MIME type choice, accepted maps, launch outcomes.
 */
public class FileIntentFactoryTest extends AppTest {
    final FileIntentFactory factory = FileIntentFactory.INSTANCE;
    final Uri uri = Uri.parse("content://docs.test/1");

    /**
     * A null fromProvider makes the lookup throw, so these cases show that a failing provider is
     * skipped.
     */
    String resolve(String name, String requested, String fromProvider) {
        return factory.resolveMimeType(uri, name, requested, it -> {
            if (fromProvider == null) {
                throw new IllegalStateException("provider gone");
            }
            return fromProvider;
        });
    }

    @Test
    public void mimeTypeIsTheFirstValidSpecificCandidate() {
        // The candidate order is requested type, provider type, name extension, then
        // application/octet-stream; a requested type is lowercased and loses its parameters.
        assertEquals("application/pdf", resolve("a.txt", "Application/PDF; charset=utf-8", "image/png"));
        assertEquals("image/png", resolve("a.txt", "", "image/png"));
        // A wildcard request and a throwing provider fall through to the txt extension.
        assertEquals("text/plain", resolve("a.txt", "image/*", null));
        assertEquals("text/plain", resolve("a.txt", "application/vnd.android.package-archive", "a/b/c"));
        assertEquals("application/pdf", resolve("a.pdf", "application/octet-stream", ""));
        assertEquals("application/octet-stream", resolve("noext", "application/octet-stream", "bad type"));
        assertEquals("application/octet-stream", resolve("", "", ""));
        // Mask 8 is bit 3, the fourth parameter, so the provider lookup takes its default.
        assertEquals("application/pdf", FileIntentFactory.resolveMimeType(factory, uri, "a.pdf", "", null, 8, null));
    }

    @Test
    public void fromMapTakesOnlyContentUrisWithAnAuthority() {
        Map<String, Object> map = new HashMap<>();
        // Surrounding spaces are trimmed, and an empty displayName becomes download.
        map.put("contentUri", " content://docs.test/9 ");
        map.put("displayName", "");
        AcademyFileAction action = factory.fromMap(map, it -> "image/jpeg");
        assertEquals(Uri.parse("content://docs.test/9"), action.getFileUri());
        assertEquals("download", action.getFileName());
        assertEquals("image/jpeg", action.getType());
        // The mask form leaves the provider out: the type falls back.
        assertEquals("application/octet-stream", FileIntentFactory.fromMap(factory, map, null, 2, null).getType());

        // A non-map argument and a content URI with no authority are both rejected with null.
        assertNull(factory.fromMap("content://docs.test/9", it -> null));
        map.put("contentUri", "content:///no/authority");
        assertNull(factory.fromMap(map, it -> null));
    }

    @Test
    public void launcherMapsEachOutcomeToItsStatus() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Throwable[] seen = new Throwable[1];
        Function1<Throwable, Unit> record = error -> {
            seen[0] = error;
            return Unit.INSTANCE;
        };
        // Success returns the given status; ActivityNotFoundException and SecurityException map to
        // their own statuses without reaching the failure callback.
        assertEquals("opened", IntentLauncher.startWithStatus(intent, "opened", it -> Unit.INSTANCE, record));
        assertEquals("no_handler", IntentLauncher.startWithStatus(intent, "opened", it -> {
            throw new ActivityNotFoundException();
        }, record));
        assertEquals("permission_denied", IntentLauncher.startWithStatus(intent, "opened", it -> {
            throw new SecurityException();
        }, record));
        assertNull(seen[0]);
        IllegalStateException failure = new IllegalStateException();
        // Any other exception gives failed and reaches the callback.
        assertEquals("failed", IntentLauncher.startWithStatus(intent, "opened", it -> {
            throw failure;
        }, record));
        assertSame(failure, seen[0]);
        // Mask 8 here drops the failure callback to its default, and the status is still failed.
        assertEquals("failed", IntentLauncher.startWithStatus(intent, "opened", (Function1) it -> {
            throw failure;
        }, null, 8, null));
    }
}
