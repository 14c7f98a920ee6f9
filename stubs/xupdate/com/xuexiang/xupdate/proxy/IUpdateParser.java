// Stand-in for XUpdate (JitPack com.github.xuexiangjys:XUpdate, not served): the app's custom
// parser of the update reply. No update reply is ever fetched here, so nothing is asked of it.
package com.xuexiang.xupdate.proxy;

public interface IUpdateParser {
}
