/*
 * Outcomes of handling an incoming message; HybridBridge turns the failure values into error
 * replies.
 */
package dalrenor;

public enum ErrorCode {
    ReceiveSuccessButNativeNotListen,
    ReceiveSuccessButNativeReturnVoid,
    ReceiveSuccessButNativeHappenError,
    ReceiveSuccessButNativeNotCatch,
    ReceiveSuccessButNativeNotAllowEmptyValue,
    ReceiveSuccess,
}
