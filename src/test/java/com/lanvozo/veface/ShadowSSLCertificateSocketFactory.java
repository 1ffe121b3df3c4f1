package com.lanvozo.veface;

import android.net.SSLCertificateSocketFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.net.Socket;
import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;

/**
 * Test support (robolectric.properties): Android's SSLCertificateSocketFactory, which the app's
 * HTTP client uses for https, casts every socket to the platform's own TLS class that Robolectric
 * lacks; here its sockets over a proxy tunnel come from the JVM's TLS with the default trust
 * (javax.net.ssl.trustStore as set when the socket is made).
 */
@Implements(SSLCertificateSocketFactory.class)
public class ShadowSSLCertificateSocketFactory {

    @Implementation
    protected Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, null, null);
            return context.getSocketFactory().createSocket(socket, host, port, autoClose);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }
}
