/*
 * Holds one shared, mutable string of pipe-separated six-digit type codes.
 */
package com.lorlezo.gaodemap

object LocationConstants {
    var searchTypeOne =
        "090000|090100|090101|090102|090200|090201|090202|090203|090204|090205|090206|090207|" +
                "090208|090209|090210|090211|090300|090400|090500"
}
