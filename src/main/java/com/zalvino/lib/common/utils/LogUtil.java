/*
 * Routes every static log call through one swappable LogInterface held in a static field, so the
 * whole app changes its logging backend with a single setLogImpl call. Each static method passes
 * its arguments on unchanged, and the tagless forms leave the tag choice to the implementation.
 * The built-in AndroidLog tags those calls with DEFAULT_TAG, formats the message itself, and falls
 * back to the raw message when formatting fails, so a bad pattern never throws from a log call.
 */
package com.zalvino.lib.common.utils;

import android.util.Log;

/**
 * Logging front: every call goes to the installed {@link LogInterface} (the app sets one that
 * forwards to Timber); until one is set, to android.util.Log. Messages with arguments are
 * formatted with String.format.
 */
public class LogUtil {

    /**
     * Tag that AndroidLog uses for the overloads called without a tag.
     */
    private static final String DEFAULT_TAG = "LogUtil";

    /** Where log lines go. */
    public interface LogInterface {
        /**
         * Each level has a tagged and a tagless form; the implementation decides which tag the
         * tagless form gets and whether args are formatted.
         */
        void v(String tag, String message, Object... args);

        void v(String message, Object... args);

        void d(String tag, String message, Object... args);

        void d(String message, Object... args);

        void i(String tag, String message, Object... args);

        void i(String message, Object... args);

        void w(String tag, String message, Object... args);

        void w(String message, Object... args);

        void e(String tag, String message, Object... args);

        void e(String message, Object... args);
    }

    /**
     * Volatile so a logger installed on one thread is seen by calls on any other thread without
     * locking; it starts as AndroidLog so logging works before setLogImpl is ever called.
     */
    private static volatile LogInterface sLogImpl = new AndroidLog();

    public static void setLogImpl(LogInterface logImpl) {
        // A null argument installs a fresh AndroidLog instead of storing null, so the forwarding
        // methods below never call through a null field.
        sLogImpl = logImpl == null ? new AndroidLog() : logImpl;
    }

    public static void v(String tag, String message, Object... args) {
        // Passes args on as the same varargs array, so formatting happens in the implementation,
        // not here.
        sLogImpl.v(tag, message, args);
    }

    public static void v(String message, Object... args) {
        sLogImpl.v(message, args);
    }

    public static void d(String tag, String message, Object... args) {
        sLogImpl.d(tag, message, args);
    }

    public static void d(String message, Object... args) {
        sLogImpl.d(message, args);
    }

    public static void i(String tag, String message, Object... args) {
        sLogImpl.i(tag, message, args);
    }

    public static void i(String message, Object... args) {
        sLogImpl.i(message, args);
    }

    public static void w(String tag, String message, Object... args) {
        sLogImpl.w(tag, message, args);
    }

    public static void w(String message, Object... args) {
        sLogImpl.w(message, args);
    }

    public static void e(String tag, String message, Object... args) {
        sLogImpl.e(tag, message, args);
    }

    public static void e(String message, Object... args) {
        sLogImpl.e(message, args);
    }

    /** The default: android.util.Log. */
    private static class AndroidLog implements LogInterface {

        /**
         * A null message becomes the text "null"; with no args the message is used as it is, so a
         * stray % in a plain message is harmless; otherwise String.format applies the args.
         */
        private static String text(String message, Object... args) {
            if (message == null) {
                return "null";
            }
            if (args == null || args.length == 0) {
                return message;
            }
            try {
                // A pattern that does not fit its args, e.g. text("%d items", "x"), makes
                // String.format throw IllegalFormatConversionException; catching it logs the raw
                // pattern instead of failing the caller.
                return String.format(message, args);
            } catch (RuntimeException e) {
                return message;
            }
        }

        @Override
        public void v(String tag, String message, Object... args) {
            Log.v(tag, text(message, args));
        }

        @Override
        public void v(String message, Object... args) {
            Log.v(DEFAULT_TAG, text(message, args));
        }

        @Override
        public void d(String tag, String message, Object... args) {
            Log.d(tag, text(message, args));
        }

        @Override
        public void d(String message, Object... args) {
            Log.d(DEFAULT_TAG, text(message, args));
        }

        @Override
        public void i(String tag, String message, Object... args) {
            Log.i(tag, text(message, args));
        }

        @Override
        public void i(String message, Object... args) {
            Log.i(DEFAULT_TAG, text(message, args));
        }

        @Override
        public void w(String tag, String message, Object... args) {
            Log.w(tag, text(message, args));
        }

        @Override
        public void w(String message, Object... args) {
            Log.w(DEFAULT_TAG, text(message, args));
        }

        @Override
        public void e(String tag, String message, Object... args) {
            Log.e(tag, text(message, args));
        }

        @Override
        public void e(String message, Object... args) {
            Log.e(DEFAULT_TAG, text(message, args));
        }
    }
}
