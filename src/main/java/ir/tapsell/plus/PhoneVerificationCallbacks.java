/*
 * Wraps a phone verification callback set: each event is forwarded unchanged to the delegate, and
 * timeout, completion and failure first pass the stored phone number to PhoneAuthLogger.log.
 */
package ir.tapsell.plus;

import com.google.firebase.FirebaseException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

final class PhoneVerificationCallbacks extends PhoneAuthProvider.OnVerificationStateChangedCallbacks {
    final PhoneAuthProvider.OnVerificationStateChangedCallbacks delegate;
    /**
     * Number given at construction; passed to the logger, never to the delegate.
     */
    final String phoneNumber;

    PhoneVerificationCallbacks(PhoneAuthProvider.OnVerificationStateChangedCallbacks onVerificationStateChangedCallbacks, String str) {
        this.delegate = onVerificationStateChangedCallbacks;
        this.phoneNumber = str;
    }

    @Override
    public final void onCodeAutoRetrievalTimeOut(String str) {
        // Logging comes before delegation, so it has already run even if the delegate throws.
        PhoneAuthLogger.log(this.phoneNumber);
        this.delegate.onCodeAutoRetrievalTimeOut(str);
    }

    @Override
    public final void onCodeSent(String str, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
        // Code-sent is the only event forwarded without logging.
        this.delegate.onCodeSent(str, forceResendingToken);
    }

    @Override
    public final void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
        PhoneAuthLogger.log(this.phoneNumber);
        this.delegate.onVerificationCompleted(phoneAuthCredential);
    }

    @Override
    public final void onVerificationFailed(FirebaseException firebaseException) {
        PhoneAuthLogger.log(this.phoneNumber);
        this.delegate.onVerificationFailed(firebaseException);
    }
}
