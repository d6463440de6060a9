package app;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.junit.rules.ExternalResource;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/** Serves a test's MockWebServer over https (for the calls the app forces to https) with a certificate the app's
 *  connections trust during the test; the trust is put back after. */
public class HttpsRule extends ExternalResource {
    /**
     * Captured when the rule is built, before any serve call, so after() restores the factory that
     * was in place then.
     */
    private final SSLSocketFactory originalSockets = HttpsURLConnection.getDefaultSSLSocketFactory();

    public void serve(MockWebServer server) {
        // The certificate names the server's host, so the host name check on the connection
        // passes.
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName(server.getHostName()).build();
        // false means the server asks for no client certificate.
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false);
        HttpsURLConnection.setDefaultSSLSocketFactory(new HandshakeCertificates.Builder()
                .addTrustedCertificate(certificate.certificate()).build().sslSocketFactory());
    }

    @Override
    protected void after() {
        // Runs even when the test fails, so a later test never inherits trust in this certificate.
        HttpsURLConnection.setDefaultSSLSocketFactory(originalSockets);
    }
}
