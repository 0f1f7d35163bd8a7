/*
 * Runs the stand-ins for the app's servers by hand (backend.example, reports.example and
 * smtp.gmail.com, see Backend and Mail) until stopped:
 * java -cp ... backend.StandIns [KEY_STORE (target/standin.p12)] [DATA_DIR (stubs/server/data)]
 */
package backend;

import java.io.File;

public class StandIns {

    public static void main(String[] args) throws Exception {
        File keyStore = new File(args.length > 0 ? args[0] : "target/standin.p12");
        Backend.start(keyStore, new File(args.length > 1 ? args[1] : "stubs/server/data"));
        Mail.start(keyStore);
        System.out.println("Stand-ins running: https://127.0.0.1:443 (backend.example, reports.example), smtps://127.0.0.1:465 (smtp.gmail.com)");
        Thread.currentThread().join();
    }
}
