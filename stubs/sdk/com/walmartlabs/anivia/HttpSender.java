// Stand-in for the Anivia analytics tracker SDK (com.walmartlabs.anivia, not served here): the transport the app
// supplies to post event batches.
package com.walmartlabs.anivia;

public interface HttpSender {

    /** Posts the body; null when the request could not be made. */
    Response post(String url, String mediaType, String body);

    class Response {
        private final int code;
        private final String body;

        public Response(int code, String body) {
            this.code = code;
            this.body = body;
        }

        public int getCode() {
            return code;
        }

        public String getBody() {
            return body;
        }
    }
}
