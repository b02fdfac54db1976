package com.fentelio.bhsq;

/**
 * The app's resource ids, named by the role the code gives them.
 */
public final class AppResources {
    private AppResources() {
    }

    public static final class DrawableResources {
        public static final int smallIcon = R.drawable.ic_notification;

        private DrawableResources() {
        }
    }
}
