/*
 * Part of the host stand-in (Robolectric is the app's host here): the start command. It starts
 * the backend stand-in on loopback, points the app's host setting at it, and runs AppLaunch.
 *   Launcher [launch link] [backend data file]
 */
package stub.host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import stub.backend.BackendServer;

import java.nio.file.Files;
import java.nio.file.Paths;

public class Launcher {

    public static void main(String[] args) throws Exception {
        String link = args.length > 0 ? args[0] : "";
        String data = args.length > 1 && !args[1].isEmpty() ? args[1] : BackendServer.SAMPLE_DATA.toString();
        BackendServer backend = new BackendServer(Paths.get(data), Files.createTempDirectory("backend-uploads")).start(0);
        System.setProperty("dwk.host", backend.baseUrl());
        System.setProperty("launch.link", link);
        System.out.println("backend: " + backend.baseUrl());
        Result result = new JUnitCore().run(AppLaunch.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        backend.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
