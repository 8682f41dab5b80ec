// Stand-in for Ad Generation's error codes (com.socdm.adgeneration.ADGConsts.ADGErrorCode), kept
// top-level under the name its users import.
package com.socdm.adgeneration;

public enum ADGConsts$ADGErrorCode {
    NEED_CONNECTION,
    UNKNOWN
}
