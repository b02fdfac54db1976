/*
 * Immutable value holding a content Uri, a display name and a MIME type that together describe one
 * file to share or open. FileIntentFactory.fromMap builds it, and its intent builders read the
 * three fields through getFileUri, getFileName and getType. equals, hashCode and copy all treat
 * the three fields together as the identity of the value.
 */
package app.share;

import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AcademyFileAction {

    @NotNull
    public final String displayName;

    @NotNull
    public final String mimeType;

    @NotNull
    public final Uri uri;

    /**
     * Each argument is checked before assignment, so a null throws and no instance can hold a null
     * field.
     */
    public AcademyFileAction(@NotNull Uri uri, @NotNull String displayName, @NotNull String mimeType) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        Intrinsics.checkNotNullParameter(displayName, "displayName");
        Intrinsics.checkNotNullParameter(mimeType, "mimeType");
        this.uri = uri;
        this.displayName = displayName;
        this.mimeType = mimeType;
    }

    // Each set bit in mask keeps the corresponding field of academyFileAction instead of the given value.
    public static AcademyFileAction copy(AcademyFileAction academyFileAction, Uri uri, String displayName, String mimeType, int mask, Object obj) {
        if ((mask & 1) != 0) {
            uri = academyFileAction.uri;
        }
        if ((mask & 2) != 0) {
            displayName = academyFileAction.displayName;
        }
        if ((mask & 4) != 0) {
            mimeType = academyFileAction.mimeType;
        }
        return academyFileAction.copy(uri, displayName, mimeType);
    }

    @NotNull
    public final Uri component1() {
        return this.uri;
    }

    @NotNull
    public final String component2() {
        return this.displayName;
    }

    @NotNull
    public final String component3() {
        return this.mimeType;
    }

    @NotNull
    public final AcademyFileAction copy(@NotNull Uri uri, @NotNull String displayName, @NotNull String mimeType) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        Intrinsics.checkNotNullParameter(displayName, "displayName");
        Intrinsics.checkNotNullParameter(mimeType, "mimeType");
        return new AcademyFileAction(uri, displayName, mimeType);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AcademyFileAction)) {
            return false;
        }
        AcademyFileAction academyFileAction = (AcademyFileAction) obj;
        // Fields are compared with Intrinsics.areEqual, which is null-safe, though the constructor
        // already keeps every field non-null.
        if (!Intrinsics.areEqual(this.uri, academyFileAction.uri) || !Intrinsics.areEqual(this.displayName, academyFileAction.displayName) || !Intrinsics.areEqual(this.mimeType, academyFileAction.mimeType)) {
            return false;
        }
        return true;
    }

    /**
     * Returns the same value as component2; the intent builders call the get names.
     */
    @NotNull
    public final String getFileName() {
        return this.displayName;
    }

    @NotNull
    public final Uri getFileUri() {
        return this.uri;
    }

    @NotNull
    public final String getType() {
        return this.mimeType;
    }

    @Override
    public int hashCode() {
        // Combines the field hashes in field order with multiplier 31, so values that are equal
        // under equals hash alike. For field hashes a, b and c the result is (a*31 + b)*31 + c,
        // with int overflow wrapping.
        return (((this.uri.hashCode() * 31) + this.displayName.hashCode()) * 31) + this.mimeType.hashCode();
    }

    @Override
    @NotNull
    public String toString() {
        return "AcademyFileAction(uri=" + uri + ", displayName=" + displayName + ", mimeType=" + mimeType + ")";
    }
}
