// Stand-in for AndroidAutoSize (not served): marks an activity that keeps the system density
// (no AutoSize adaptation runs here at all).
package me.jessyan.autosize.internal;

public interface CancelAdapt {
}
