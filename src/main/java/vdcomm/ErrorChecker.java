package vdcomm;

import vdm.ErrorType;
import vdm.ErrorTypeHolder;

/** Rules for device results: kOk is OK; kOk and the warning kNoChange are not errors; the rest are. */
public final class ErrorChecker {

    private ErrorChecker() {
    }

    /** @return true when the holder holds kOk */
    public static boolean isOK(ErrorTypeHolder eh) {
        return eh.value == ErrorType.kOk;
    }

    /** @return true when the holder holds an error */
    public static boolean isError(ErrorTypeHolder eh) {
        return isError(eh.value);
    }

    /** @return true when the result is an error */
    public static boolean isError(ErrorType e) {
        // This is the exact negation of notError, so kNoChange is neither OK nor an error.
        return !notError(e);
    }

    /** @return true when the holder holds kOk or a warning */
    public static boolean notError(ErrorTypeHolder eh) {
        return notError(eh.value);
    }

    /** @return true when the result is kOk or a warning */
    public static boolean notError(ErrorType e) {
        // Every other result, including null, counts as an error.
        return e == ErrorType.kOk || e == ErrorType.kNoChange;
    }
}
