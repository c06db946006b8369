/*
 * Checks the three ErrorChecker predicates: kOk is OK, kNoChange is neither OK nor an error, and
 * the three sampled failure values are errors, tested both through a holder and as a bare
 * ErrorType.
 */
package vdcomm;

import static org.junit.Assert.*;

import org.junit.Test;

import vdm.ErrorType;
import vdm.ErrorTypeHolder;

/** kOk is OK; kNoChange is a warning, not an error; everything else is an error. */
public class ErrorCheckerTest {

    @Test
    public void okWarningAndErrors() {
        ErrorTypeHolder eh = new ErrorTypeHolder(ErrorType.kOk);
        assertTrue(ErrorChecker.isOK(eh) && ErrorChecker.notError(eh) && !ErrorChecker.isError(eh));
        eh.value = ErrorType.kNoChange;
        assertTrue(!ErrorChecker.isOK(eh) && ErrorChecker.notError(eh) && !ErrorChecker.isError(eh));
        // Only these three error values are sampled, not every ErrorType.
        for (ErrorType e : new ErrorType[] {ErrorType.kFailed, ErrorType.kCommFailure, ErrorType.kDuplicateName}) {
            eh.value = e;
            assertTrue(!ErrorChecker.isOK(eh) && !ErrorChecker.notError(e) && ErrorChecker.isError(e));
        }
    }
}
