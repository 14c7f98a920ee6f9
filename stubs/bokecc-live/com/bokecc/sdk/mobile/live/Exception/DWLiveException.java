// Stand-in for the CC (bokecc) live SDK (vendor repository only, not served): a live SDK failure.
package com.bokecc.sdk.mobile.live.Exception;

public class DWLiveException extends Exception {

    public DWLiveException(String message) {
        super(message);
    }
}
