// Stand-in for the NordeLin SDK's error codes (com.nordelin.ads.ErrorCode).
package com.nordelin.ads;

public enum ErrorCode {
    UNSPECIFIED,
    HARDWARE_ACCELERATION_DISABLED,
    NO_AD,
    NETWORK_ERROR
}
