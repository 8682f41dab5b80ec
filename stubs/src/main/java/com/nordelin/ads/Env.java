// Stand-in for the NordeLin SDK's environments (com.nordelin.ads.Env).
package com.nordelin.ads;

public enum Env {
    PRODUCTION,
    DEVELOPMENT,
    TEST
}
