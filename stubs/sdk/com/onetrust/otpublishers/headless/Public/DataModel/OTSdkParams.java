// Stand-in for the OneTrust consent SDK's start-up parameters (not served here); the callers set none.
package com.onetrust.otpublishers.headless.Public.DataModel;

public class OTSdkParams {

    private OTSdkParams() {
    }

    public static class SdkParamsBuilder {

        public static SdkParamsBuilder newInstance() {
            return new SdkParamsBuilder();
        }

        public OTSdkParams build() {
            return new OTSdkParams();
        }
    }
}
