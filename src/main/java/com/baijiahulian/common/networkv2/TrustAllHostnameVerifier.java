/*
 * Checks hostnames by delegating each call to the platform's default HttpsURLConnection hostname
 * verifier, so a host passes only when that verifier accepts it for the session.
 */
package com.baijiahulian.common.networkv2;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class TrustAllHostnameVerifier implements HostnameVerifier {

    final BJNetworkClient client;

    // ------------------------------------------------ constructor ----------------------------------------------

    TrustAllHostnameVerifier(BJNetworkClient client) {
        this.client = client;
    }

    @Override
    public boolean verify(String s, SSLSession sslSession) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
    }
}
