package com.raltalor.purple.android.kiosk;

import android.content.Context;
import android.net.Uri;

public interface IssueContentFileProvider {
    Companion COMPANION = Companion.INSTANCE;

    public static final class Companion {
        static final Companion INSTANCE = new Companion();
        private static final String AUTHORITY_POSTFIX = ".issuecontentprovider";
        private static final String SCHEMA = "content";

        private Companion() {
        }

        public final String getAuthority(Context context) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(context.getPackageName());
            stringBuilder.append(AUTHORITY_POSTFIX);
            return stringBuilder.toString();
        }

        public final Uri getUriForIssueFile(Context context, String issueId) {
            return getUriForIssueFile(context, issueId, null);
        }

        public final Uri getUriForIssueFile(Context context, String issueId, String fileName) {
            Uri.Builder builder = new Uri.Builder();
            builder.scheme(SCHEMA);
            builder.authority(getAuthority(context));
            builder.appendPath(issueId);
            if (fileName != null) {
                Uri fileNameUri = Uri.parse(fileName);
                builder.appendEncodedPath(fileNameUri.getEncodedPath());
                builder.encodedFragment(fileNameUri.getFragment());
            }
            Uri uri = builder.build();
            return uri;
        }
    }
}
