// Stand-in for the Facebook Android SDK (sign-in service, not rebuilt): GraphResponse,
// handed to a GraphRequest's callback beside the answer.
package com.facebook;

public class GraphResponse {

    GraphResponse() {
    }
}
