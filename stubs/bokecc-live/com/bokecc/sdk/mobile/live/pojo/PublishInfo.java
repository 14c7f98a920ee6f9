// Stand-in for the CC (bokecc) live SDK (vendor repository only, not served): passed to
// DWLiveLoginListener.onLogin, which this stand-in never calls (no live service).
package com.bokecc.sdk.mobile.live.pojo;

public class PublishInfo {
}
