/*
 * Turns a loosely typed map describing a shared file into an AcademyFileAction and builds the
 * Android intents that send or view it, or let the user pick a handler. fromMap reads contentUri,
 * displayName and mimeType and accepts only content Uris with an authority. It then calls
 * resolveMimeType, which ranks the requested type, a caller-supplied Uri lookup and the
 * file-extension type, filters them through isValidMimeType, and falls back to
 * application/octet-stream. The send and view builders attach the Uri as ClipData with a read
 * grant, which createChooser carries onto the chooser. The class holds no mutable state; INSTANCE
 * is the shared instance.
 */
package app.share;

import android.app.DownloadManager;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.SourceDebugExtension;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SourceDebugExtension({"SMAP\nAcademyFileActions.kt\nKotlin\n*S Kotlin\n*F\n+ 1 AcademyFileActions.kt\ncom/fentelio/bhsq/AcademyFileIntentFactory\n+ 2 fake.kt\nkotlin/jvm/internal/FakeKt\n+ 3 _Collections.kt\nkotlin/collections/CollectionsKt___CollectionsKt\n+ 4 _Strings.kt\nkotlin/text/StringsKt___StringsKt\n*L\n1#1,123:1\n1#2:124\n1563#3:125\n1634#3,3:126\n774#3:129\n865#3,2:130\n295#3,2:132\n1740#3,2:134\n1742#3:138\n1069#4,2:136\n*S KotlinDebug\n*F\n+ 1 AcademyFileActions.kt\ncom/fentelio/bhsq/AcademyFileIntentFactory\n*L\n83#1:125\n83#1:126,3\n84#1:129\n84#1:130,2\n85#1:132,2\n96#1:134,2\n96#1:138\n97#1:136,2\n*E\n"})
public final class FileIntentFactory {
    @NotNull
    public static final FileIntentFactory INSTANCE = new FileIntentFactory();
    // These package types are refused by isValidMimeType, so resolveMimeType never returns them;
    // if every candidate is one of them, the result is application/octet-stream.
    @NotNull
    public static final Set<String> APK_MIME_TYPES = SetsKt.setOf(
        "application/vnd.android.package-archive",
        "application/x-android-package"
    );

    @NotNull
    public final Intent createChooser(@NotNull Intent target, @NotNull String title) {
        Intrinsics.checkNotNullParameter(target, "target");
        Intrinsics.checkNotNullParameter(title, "title");
        Intent chooser = Intent.createChooser(target, title);
        // The chooser copies the target's ClipData so the read grant (FLAG_GRANT_READ_URI_PERMISSION)
        // reaches the app that is picked.
        chooser.setClipData(target.getClipData());
        chooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intrinsics.checkNotNullExpressionValue(chooser, "apply(...)");
        return chooser;
    }

    @NotNull
    public final Intent createDownloadsIntent() {
        return new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
    }

    @NotNull
    public final Intent createSendIntent(@NotNull AcademyFileAction action) {
        Intrinsics.checkNotNullParameter(action, "action");
        // The Uri goes both into EXTRA_STREAM and into ClipData labelled with the file name; the
        // ClipData is what lets FLAG_GRANT_READ_URI_PERMISSION cover the stream Uri.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(action.getType());
        intent.putExtra(Intent.EXTRA_STREAM, action.getFileUri());
        intent.setClipData(ClipData.newRawUri(action.getFileName(), action.getFileUri()));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    @NotNull
    public final Intent createViewIntent(@NotNull AcademyFileAction action) {
        Intrinsics.checkNotNullParameter(action, "action");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // setDataAndType is used because Intent.setData and setType each clear the other.
        intent.setDataAndType(action.getFileUri(), action.getType());
        intent.setClipData(ClipData.newRawUri(action.getFileName(), action.getFileUri()));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    // Bit 2 of mask replaces contentTypeForUri with NoContentTypeResolver.
    public static AcademyFileAction fromMap(FileIntentFactory factory, Object obj, Function1 contentTypeForUri, int mask, Object unused) {
        return factory.fromMap(obj, (mask & 2) != 0 ? NoContentTypeResolver.INSTANCE : contentTypeForUri);
    }

    @Nullable
    public final AcademyFileAction fromMap(@Nullable Object obj, @NotNull Function1<? super Uri, String> contentTypeForUri) {
        Intrinsics.checkNotNullParameter(contentTypeForUri, "contentTypeForUri");
        // Anything that is not a Map, including null, yields null instead of throwing.
        Map map = obj instanceof Map ? (Map) obj : null;
        if (map == null) {
            return null;
        }
        Object contentUriValue = map.get("contentUri");
        String mimeType = "";
        // Each value goes through toString and trim, so a non-string entry still becomes text, and
        // a missing key becomes an empty string.
        String contentUri = contentUriValue == null ? null : StringsKt.trim(contentUriValue.toString()).toString();
        if (contentUri == null) {
            contentUri = "";
        }
        Object displayNameValue = map.get("displayName");
        String displayName = displayNameValue == null ? null : StringsKt.trim(displayNameValue.toString()).toString();
        if (displayName == null) {
            displayName = "";
        }
        Object mimeTypeValue = map.get("mimeType");
        String requestedMimeType = mimeTypeValue == null ? null : StringsKt.trim(mimeTypeValue.toString()).toString();
        if (requestedMimeType != null) {
            mimeType = requestedMimeType;
        }
        // Only an empty Uri string rejects the entry; an empty name or type does not.
        if (contentUri.length() == 0) {
            return null;
        }
        Uri uri = Uri.parse(contentUri);
        String authority = uri.getAuthority();
        if (!Intrinsics.areEqual(uri.getScheme(), "content") || authority == null || StringsKt.isBlank(authority)) {
            return null;
        }
        // An empty name is shown as download, but the MIME lookup still gets the empty name, so no
        // extension candidate is added for it.
        return new AcademyFileAction(uri, displayName.length() == 0 ? "download" : displayName, resolveMimeType(uri, displayName, mimeType, contentTypeForUri));
    }

    // Bit 8 of mask replaces contentTypeForUri with NoContentTypeFallback.
    public static String resolveMimeType(FileIntentFactory factory, Uri uri, String fileName, String requestedMimeType, Function1 contentTypeForUri, int mask, Object unused) {
        return factory.resolveMimeType(uri, fileName, requestedMimeType, (mask & 8) != 0 ? NoContentTypeFallback.INSTANCE : contentTypeForUri);
    }

    @NotNull
    public final String resolveMimeType(
        @Nullable Uri uri,
        @NotNull String fileName,
        @NotNull String requestedMimeType,
        @NotNull Function1<? super Uri, String> contentTypeForUri
    ) {
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        Intrinsics.checkNotNullParameter(requestedMimeType, "requestedMimeType");
        Intrinsics.checkNotNullParameter(contentTypeForUri, "contentTypeForUri");
        // Candidates stay in priority order: the requested type, then the lookup's type for the
        // Uri, then the type for the file extension.
        List candidates = CollectionsKt.mutableListOf(requestedMimeType);
        if (uri != null) {
            // Any throwable from the lookup only drops that candidate; a null result adds an empty
            // string, which later fails validation.
            try {
                String contentType = contentTypeForUri.invoke(uri);
                candidates.add(contentType == null ? "" : contentType);
            } catch (Throwable unused) {
            }
        }
        // Takes the text after the last dot and lowercases it; a name without a dot gives no
        // candidate, and archive.tar.GZ gives gz.
        String extension = StringsKt.substringAfterLast(fileName, '.', "").toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(extension, "toLowerCase(...)");
        if (extension.length() > 0) {
            String extensionMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            candidates.add(extensionMimeType != null ? extensionMimeType : "");
        }
        ArrayList normalized = new ArrayList(CollectionsKt.collectionSizeOrDefault(candidates, 10));
        for (Object candidate : candidates) {
            // Parameters after a semicolon are dropped, then the rest is trimmed and lowercased,
            // so "Text/Plain; charset=UTF-8" becomes text/plain.
            String lowerCase = StringsKt.trim(
                    StringsKt.substringBefore(
                        (String) candidate,
                        ';',
                        (String) candidate
                    )
                )
                .toString()
                .toLowerCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
            normalized.add(lowerCase);
        }
        ArrayList valid = new ArrayList();
        for (Object candidate : normalized) {
            if (isValidMimeType((String) candidate)) valid.add(candidate);
        }
        // Prefer the first valid candidate that is more specific than the generic binary type.
        for (Object candidate : valid) {
            // For an empty requested type, a lookup returning application/octet-stream and the
            // name report.pdf, the candidates are "", the binary type and MimeTypeMap's type for
            // pdf. The empty one fails validation and the binary type is skipped here, so the
            // extension type wins if it is valid.
            if (!Intrinsics.areEqual((String) candidate, "application/octet-stream")) {
                return (String) candidate;
            }
        }
        // Reached when no valid candidate is more specific; this returns the binary type whether
        // it was a valid candidate or the list is empty.
        String first = (String) CollectionsKt.firstOrNull(valid);
        return first != null ? first : "application/octet-stream";
    }

    // Rejects APK types and anything that is not a well-formed type/subtype pair.
    public final boolean isValidMimeType(String mimeType) {
        // The match is exact and case-sensitive; resolveMimeType lowercases its candidates first.
        if (APK_MIME_TYPES.contains(mimeType)) {
            return false;
        }
        if (StringsKt.contains(mimeType, '*', false)) {
            return false;
        }
        List parts = StringsKt.split(mimeType, new char[]{'/'}, false, 0);
        // Requires exactly one slash: text gives one part and a/b/c gives three, and both are
        // refused.
        if (parts.size() != 2) {
            return false;
        }
        Set allowedSymbols = SetsKt.setOf(
            '!',
            '#',
            '$',
            '&',
            '^',
            '_',
            '.',
            '+',
            '-'
        );
        if (parts.isEmpty()) return true;
        for (Iterator iterator = parts.iterator(); iterator.hasNext(); ) {
            String part = (String) iterator.next();
            // Each part must be non-empty, so text/ and /plain fail. Every character must be a
            // letter, a digit or a listed symbol, so vnd.ms-excel passes while a space fails.
            if (part.length() <= 0) return false;
            for (int i = 0; i < part.length(); i++) {
                char charAt = part.charAt(i);
                if (!Character.isLetterOrDigit(charAt) && !allowedSymbols.contains(Character.valueOf(charAt))) {
                    return false;
                }
            }
        }
        return true;
    }
}
