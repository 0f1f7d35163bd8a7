/*
 * Stand-in for the mail server the app sends through (smtp.gmail.com:465, SSL from the first byte,
 * with a login): GreenMail speaking SMTPS on 127.0.0.1:465 (the address the hosts file gives smtp.gmail.com), taking any login and keeping every
 * message it receives. Its SSL socket comes from the stand-ins' key store through the JDK's own TLS
 * (GreenMail's own factory would take the first provider, Conscrypt under Robolectric, which
 * refuses the cipher suites GreenMail adds).
 */
package backend;

import com.icegreen.greenmail.Managers;
import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.server.AbstractServer;
import com.icegreen.greenmail.smtp.SmtpServer;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.Map;

import javax.mail.internet.MimeMessage;
import javax.net.ssl.SSLContext;

public class Mail {

    static GreenMail greenMail;
    static SSLContext ssl;

    /** Starts once per JVM; later calls return the running server. */
    public static synchronized GreenMail start(File keyStore) throws Exception {
        if (greenMail == null) {
            ssl = Backend.ssl(keyStore);
            GreenMail g = new GreenMail(new ServerSetup(465, InetAddress.getByName("smtp.gmail.com").getHostAddress(), ServerSetup.PROTOCOL_SMTPS)) {
                @Override
                protected Map<String, AbstractServer> createServices(ServerSetup[] config, Managers managers) {
                    return Collections.singletonMap(ServerSetup.PROTOCOL_SMTPS, new SmtpServer(config[0], managers) {
                        @Override
                        protected ServerSocket openServerSocket() throws java.io.IOException {
                            ServerSocket s = ssl.getServerSocketFactory().createServerSocket();
                            s.setReuseAddress(true);
                            s.bind(new InetSocketAddress(bindTo, setup.getPort()));
                            return s;
                        }
                    });
                }
            };
            g.withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
            g.start();
            greenMail = g;
        }
        return greenMail;
    }

    /** Every message received since the last reset. */
    public static MimeMessage[] received() {
        return greenMail.getReceivedMessages();
    }

    /** Forgets every received message. */
    public static void reset() throws Exception {
        greenMail.purgeEmailFromAllMailboxes();
    }
}
