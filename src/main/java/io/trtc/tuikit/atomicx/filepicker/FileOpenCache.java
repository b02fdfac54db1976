/*
 * Copies a readable source file into a cache directory under a name derived from its canonical
 * path, size and modification time, so an unchanged file always maps to the same cached copy.
 * prepare canonicalises both paths and purges cache files older than two days. It then sanitises
 * the display name, reuses a cached copy of matching length, or writes a fresh copy through a
 * temporary file and a rename. It returns the cached file together with the display name. The
 * singleton holds no state between calls; everything persists on disk.
 */
package io.trtc.tuikit.atomicx.filepicker;

import androidx.compose.runtime.internal.StabilityInferred;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;
import java.util.UUID;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.io.ConstantsKt;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.SourceDebugExtension;
import kotlin.text.Charsets;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;

@SourceDebugExtension({"SMAP\nFilePickerHandler.kt\nKotlin\n*S Kotlin\n*F\n+ 1 FilePickerHandler.kt\nio/trtc/tuikit/atomicx/filepicker/FileOpenCache\n+ 2 fake.kt\nkotlin/jvm/internal/FakeKt\n+ 3 _Strings.kt\nkotlin/text/StringsKt___StringsKt\n+ 4 _Arrays.kt\nkotlin/collections/ArraysKt___ArraysKt\n*L\n1#1,340:1\n1#2:341\n975#3:342\n1046#3,3:343\n1069#3,2:346\n13805#4,2:348\n*S KotlinDebug\n*F\n+ 1 FilePickerHandler.kt\nio/trtc/tuikit/atomicx/filepicker/FileOpenCache\n*L\n306#1:342\n306#1:343,3\n318#1:346,2\n333#1:348,2\n*E\n"})
@StabilityInferred(parameters = 1)
public final class FileOpenCache {
    public static final int $stable = 0;
    // 172800000 ms is 48 hours, measured against each cached file's lastModified time.
    private static final long CACHE_MAX_AGE_MILLIS = 172800000;
    // Display names are cut to 120 characters. Extensions longer than 16 characters are dropped
    // entirely.
    private static final int MAX_DISPLAY_NAME_LENGTH = 120;
    private static final int MAX_EXTENSION_LENGTH = 16;

    @NotNull
    public static final FileOpenCache INSTANCE = new FileOpenCache();

    private FileOpenCache() {
    }

    private final void cleanupExpired(File cacheRoot) {
        long limit = System.currentTimeMillis() - CACHE_MAX_AGE_MILLIS;
        // listFiles gives null when the root is not a readable directory, and then nothing is
        // removed.
        File[] files = cacheRoot.listFiles();
        if (files != null) {
            for (File file : files) {
                // Directories are skipped, but stale temporary files are plain files and are
                // purged too. A copy reused by prepare has its timestamp refreshed, so it
                // survives.
                if (file.isFile() && file.lastModified() < limit) {
                    file.delete();
                }
            }
        }
    }

    private final String digest(String identity) throws NoSuchAlgorithmException {
        // The result is 64 lowercase hex characters, two per byte of the SHA-256 hash of the UTF-8
        // bytes.
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] bytes = identity.getBytes(Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
        byte[] hash = digest.digest(bytes);
        Intrinsics.checkNotNullExpressionValue(hash, "digest(...)");
        return ArraysKt.joinToString(hash, "", "", "", -1, "...", (Function1<Byte, CharSequence>) b -> String.format("%02x", b));
    }

    private final void requireInsideRoot(File file, File cacheRoot) {
        // Both paths are canonical, so any ".." segments are already resolved. Appending the
        // separator stops a sibling such as "/c/rootX" from passing as inside "/c/root".
        if (Intrinsics.areEqual(file.getPath(), cacheRoot.getPath()) || StringsKt.startsWith(file.getPath(), cacheRoot.getPath() + File.separator, false)) {
            return;
        }
        throw new SecurityException("cache path escaped");
    }

    // Keeps only the text after the last dot, lowercased, and only if it is purely letters or
    // digits. For example, "Report.PDF" gives "pdf", "a.tar.gz" gives "gz", and "x.p-df" or a name
    // without a dot gives "".
    private final String safeExtension(String displayName) {
        String extension = StringsKt.substringAfterLast(displayName, '.', "");
        String lowerCase = extension.toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        if (lowerCase.length() == 0 || lowerCase.length() > MAX_EXTENSION_LENGTH) {
            return "";
        }
        int i = 0;
        while (true) {
            if (i >= lowerCase.length()) {
                return lowerCase;
            }
            if (!Character.isLetterOrDigit(lowerCase.charAt(i))) {
                return "";
            }
            i++;
        }
    }

    @NotNull
    public final PreparedOpenFile prepare(@NotNull File source, @NotNull File cacheRoot, @NotNull String requestedDisplayName) throws IOException, NoSuchAlgorithmException {
        Intrinsics.checkNotNullParameter(source, "source");
        Intrinsics.checkNotNullParameter(cacheRoot, "cacheRoot");
        Intrinsics.checkNotNullParameter(requestedDisplayName, "requestedDisplayName");
        // Resolving symlinks first means the digest key and the readability check apply to the
        // real file.
        File sourceFile = source.getCanonicalFile();
        if (!sourceFile.isFile() || !sourceFile.canRead()) {
            throw new IOException("source unavailable");
        }
        if (!cacheRoot.exists() && !cacheRoot.mkdirs()) {
            throw new IOException("cache directory unavailable");
        }
        File root = cacheRoot.getCanonicalFile();
        Intrinsics.checkNotNull(root);
        // Cleanup runs before the lookup, so an expired copy of this same file is deleted and
        // rewritten below.
        cleanupExpired(root);
        String fallbackName = sourceFile.getName();
        Intrinsics.checkNotNullExpressionValue(fallbackName, "getName(...)");
        String displayName = sanitizeDisplayName(requestedDisplayName, fallbackName);
        String extension = safeExtension(displayName);
        // NUL separators keep the three parts distinct. A change in path, size or mtime yields a
        // new cache name, and the old copy is left to expire.
        String digest = digest(sourceFile.getPath() + '\0' + sourceFile.length() + '\0' + sourceFile.lastModified());
        // Keeps 24 hex characters (96 bits). For example, "3f9a…" (24 chars) plus ".pdf" when the
        // extension is "pdf".
        String digestPrefix = StringsKt.take(digest, 24);
        String cacheFileName = extension.length() == 0 ? digestPrefix : digestPrefix + "." + extension;
        File cachedFile = new File(root, cacheFileName).getCanonicalFile();
        Intrinsics.checkNotNull(cachedFile);
        requireInsideRoot(cachedFile, root);
        // Only size is compared, since the digest already covers path and mtime. Touching the file
        // keeps cleanup from treating an in-use copy as old.
        if (cachedFile.isFile() && cachedFile.length() == sourceFile.length()) {
            cachedFile.setLastModified(System.currentTimeMillis());
            return new PreparedOpenFile(cachedFile, displayName);
        }
        // The random UUID keeps concurrent prepares of the same file from sharing a temp file. The
        // leading dot and the location inside root keep it hidden and on the same filesystem for
        // the rename.
        File tmp = new File(root, "." + digestPrefix + "-" + UUID.randomUUID() + ".tmp").getCanonicalFile();
        Intrinsics.checkNotNull(tmp);
        requireInsideRoot(tmp, root);
        try {
            Intrinsics.checkNotNull(sourceFile);
            FileInputStream input = new FileInputStream(sourceFile);
            try {
                FileOutputStream output = new FileOutputStream(tmp);
                try {
                    // closeFinally closes each stream even when the copy throws, attaching any
                    // close failure as suppressed.
                    ByteStreamsKt.copyTo(input, output, ConstantsKt.DEFAULT_BUFFER_SIZE);
                } catch (Throwable th) {
                    CloseableKt.closeFinally(output, th);
                    throw th;
                }
                CloseableKt.closeFinally(output, null);
            } catch (Throwable th) {
                CloseableKt.closeFinally(input, th);
                throw th;
            }
            CloseableKt.closeFinally(input, null);
            // A differing-length copy is removed first, because File.renameTo may not replace an
            // existing target.
            if (cachedFile.exists() && !cachedFile.delete()) {
                throw new IOException("stale cache replacement failed");
            }
            // If the rename fails, the data is copied over with overwrite enabled and the temp
            // file is removed.
            if (!tmp.renameTo(cachedFile)) {
                FilesKt.copyTo(tmp, cachedFile, true, ConstantsKt.DEFAULT_BUFFER_SIZE);
                tmp.delete();
            }
            if (tmp.exists()) {
                tmp.delete();
            }
            return new PreparedOpenFile(cachedFile, displayName);
        } catch (Throwable th) {
            // Any failure deletes the temp file before rethrowing.
            if (tmp.exists()) {
                tmp.delete();
            }
            throw th;
        }
    }

    @NotNull
    public final String sanitizeDisplayName(@NotNull String requested, @NotNull String fallback) {
        Intrinsics.checkNotNullParameter(requested, "requested");
        Intrinsics.checkNotNullParameter(fallback, "fallback");
        // Worked example: "  ..\dir\My\tReport.pdf " becomes "../dir/My\tReport.pdf", then
        // "My\tReport.pdf", then "My Report.pdf".
        String base = StringsKt.trim(requested).toString();
        if (base.length() == 0) {
            base = StringsKt.trim(fallback).toString();
        }
        String forwardSlashed = StringsKt.replace(base, '\\', '/', false);
        // When no slash is present, the whole string is kept. A name ending in "/" yields "" and
        // falls through to "file".
        String normalized = StringsKt.substringAfterLast(forwardSlashed, '/', forwardSlashed);
        Collection<Character> chars = new ArrayList<>(normalized.length());
        for (int i = 0; i < normalized.length(); i++) {
            char c = normalized.charAt(i);
            // control characters become spaces
            chars.add(Character.valueOf(c < ' ' || c == 127 ? ' ' : c));
        }
        String printable = CollectionsKt.joinToString(chars, "", "", "", -1, "...", null);
        Regex regex = new Regex("\\s+");
        // Runs of any whitespace, including spaces produced from control characters, collapse to a
        // single space.
        String collapsed = regex.replace(printable, " ");
        String trimmed = StringsKt.trim(collapsed).toString();
        String displayName = StringsKt.take(trimmed, MAX_DISPLAY_NAME_LENGTH);
        // Reached when both requested and fallback are blank or reduce to nothing.
        if (displayName.length() == 0) {
            displayName = "file";
        }
        return displayName;
    }
}
