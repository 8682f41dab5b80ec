// Stand-in for Amazon APS's DTBAdResponse: the bid a DTBAdRequest got (no content).
package com.amazon.device.ads;

public class DTBAdResponse {
    DTBAdResponse() {}
}
