/*
 * Runs the HockeyApp plugin inside GameHarness and checks its log calls, made through
 * LogServiceCaller, by what they post to a local HttpServer acting as the upload endpoint; it also
 * checks that crash reporting is registered. startReceiver opens the server on a free port and
 * then loads the plugin with a url pointing there, so every upload lands in the uploads queue,
 * which nextUpload drains with a 10-second wait. The receiver turns each multipart body into a map
 * from part name to text and leaves the map empty when the framing is off. The default
 * uncaught-exception handler is saved before each test and restored after it, since crash
 * registration replaces it.
 */
package com.dranedex.hockapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dranedex.hippo.GameHarness;
import com.dranedex.hippo.common.LogServiceCaller;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Log jobs through LogServiceCaller, with the uploads pointed at a receiver on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class HockeyAppPluginTest extends GameHarness {
    /**
     * The config carries this id, and nextUpload expects it inside the request path, so the url's
     * %s must be filled with it.
     */
    private static final String APP_ID = "0123456789abcdef0123456789abcdef";

    /** One upload the receiver got: its path and its multipart parts by name. */
    private static class Upload {
        String path;
        Map<String, String> parts = new HashMap<>();
    }

    /**
     * Filled from the server's handler thread and drained by the test thread; the blocking queue
     * hands each Upload between them.
     */
    private final LinkedBlockingQueue<Upload> uploads = new LinkedBlockingQueue<>();
    private HttpServer receiver;
    /**
     * Saved before the plugin loads, so stopReceiver and the resume test can put back the handler
     * that was there before crash registration.
     */
    private Thread.UncaughtExceptionHandler savedHandler;
    private LogServiceCaller log;

    @Before
    public void startReceiver() throws Exception {
        savedHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Port 0 lets the system pick a free port; the chosen one is read back from getAddress
        // when the config is built.
        receiver = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        receiver.createContext("/", exchange -> {
            Upload upload = new Upload();
            upload.path = exchange.getRequestURI().getPath();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            // The +9 skips the nine characters of boundary=, so for "multipart/form-data;
            // boundary=abc" the delimiter is "--abc".
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
            byte[] bytes = exchange.getRequestBody().readAllBytes();
            String body = new String(bytes, StandardCharsets.UTF_8);
            // The closing delimiter is the boundary plus -- and CRLF; it is cut off before
            // splitting so the last part ends like the others.
            String end = boundary + "--\r\n";
            // A body without its closing delimiter or with a wrong Content-Length gives no parts.
            if (body.endsWith(end) && String.valueOf(bytes.length).equals(exchange.getRequestHeaders().getFirst("Content-Length"))) {
                // Splitting on delimiter plus CRLF leaves an empty first piece before the opening
                // delimiter; it has no blank line, so head is -1 and it is skipped.
                for (String part : body.substring(0, body.length() - end.length()).split(boundary + "\r\n")) {
                    int head = part.indexOf("\r\n\r\n");
                    if (head < 0)
                        continue;
                    // The key is the text after name=" up to the next quote; for form-data;
                    // name="log" the key is log.
                    String name = part.substring(part.indexOf("name=\"") + 6);
                    // The value runs from after the blank line to the part's end minus 2, which
                    // drops the CRLF that comes before the next delimiter.
                    upload.parts.put(name.substring(0, name.indexOf('"')), part.substring(head + 4, part.length() - 2));
                }
            }
            // A length of -1 sends the 201 with no response body.
            exchange.sendResponseHeaders(201, -1);
            exchange.close();
            uploads.add(upload);
        });
        receiver.start();
        // The plugin loads only after the server starts, so the server's port can go into the url;
        // the url keeps %s for the plugin to fill.
        load("{\"className\":\"com.dranedex.hockapp.HockeyAppPlugin\",\"id\":\"HockeyApp@Hippo\",\"appId\":\"" + APP_ID
                + "\",\"url\":\"http://127.0.0.1:" + receiver.getAddress().getPort() + "/api/2/apps/%s/crashes/upload\",\"services\":[6]}");
        log = manager.getLogServiceCaller();
    }

    @After
    public void stopReceiver() {
        receiver.stop(0);
        Thread.setDefaultUncaughtExceptionHandler(savedHandler);
    }

    private Upload nextUpload() throws Exception {
        // poll gives null once 10 seconds pass with nothing queued, and the next assert turns that
        // into a failure instead of a hang.
        Upload upload = uploads.poll(10, TimeUnit.SECONDS);
        assertNotNull("no upload reached the receiver", upload);
        assertEquals("/api/2/apps/" + APP_ID + "/crashes/upload", upload.path);
        return upload;
    }

    private File logFile(String text) throws Exception {
        File file = new File(activity.getCacheDir(), "game.log");
        Files.writeString(file.toPath(), text);
        return file;
    }

    private String report(String gameVersion, String logPath) throws Exception {
        return new JSONObject().put("reason", "NullReferenceException: pot is empty")
                .put("stackTrace", new JSONArray().put("Kitchen.Cook()").put("Kitchen.Update()"))
                .put("description", "crashed while cooking").put("userId", "u-42").put("userContact", "chef@example.com")
                .put("gameVersion", gameVersion).put("logFilePath", logPath).toString();
    }

    @Test
    public void sendsTheErrorReportAsMultipartPost() throws Exception {
        String logPath = logFile("kitchen log").getAbsolutePath();
        // An empty gameVersion yields Version: 1.0 in the log part, while the 2.3.1 sent below
        // appears as given.
        log.Plugin_sendErrorReport(report("", logPath));
        Upload upload = nextUpload();
        assertEquals("kitchen log", upload.parts.get("attachment0"));
        assertEquals("crashed while cooking", upload.parts.get("description"));
        assertEquals("u-42", upload.parts.get("userID"));
        assertEquals("chef@example.com", upload.parts.get("contact"));
        String text = upload.parts.get("log");
        // The plugin builds the log part: package and version lines, then the reason with each
        // stack frame on its own " at " line.
        assertTrue(text, text.contains("Package: com.lanlarix.chef\n"));
        assertTrue(text, text.contains("Version: 1.0\n"));
        assertTrue(text, text.contains("NullReferenceException: pot is empty\n at Kitchen.Cook()\n at Kitchen.Update()\n"));

        log.Plugin_sendErrorReport(report("2.3.1", logPath));
        assertTrue(nextUpload().parts.get("log").contains("Version: 2.3.1\n"));
    }

    @Test
    public void reportThatIsNotJsonSendsNothing() throws Exception {
        // The broken report must cause no upload: if it did, that upload would be read first and
        // fail the attachment0 check below.
        log.Plugin_sendErrorReport("{not json");
        log.Plugin_sendLog(logFile("after").getAbsolutePath());
        assertEquals("after", nextUpload().parts.get("attachment0"));
    }

    @Test
    public void sendsALogFileAndSkipsAMissingOne() throws Exception {
        // The missing file must cause no upload; the single-part check below also shows a sent log
        // carries only attachment0.
        log.Plugin_sendLog(new File(activity.getCacheDir(), "missing.log").getAbsolutePath());
        log.Plugin_sendLog(logFile("the whole log").getAbsolutePath());
        Upload upload = nextUpload();
        assertEquals("the whole log", upload.parts.get("attachment0"));
        assertEquals(1, upload.parts.size());
    }

    @Test
    public void registersCrashReportingOnInitAndResume() throws Exception {
        assertCrashHandlerLands();
        // Putting the old handler back first means the second check passes only if resume
        // registers again.
        Thread.setDefaultUncaughtExceptionHandler(savedHandler);
        controller.pause().resume();
        assertCrashHandlerLands();
    }

    /** CrashManager.register sets HockeySDK's handler once its background check is done. */
    private static void assertCrashHandlerLands() throws Exception {
        // Waits up to 50 rounds of 100 ms, about 5 seconds, and runs queued main-looper tasks each
        // round so that work posted back to the main thread can finish.
        for (int i = 0; i < 50 && !isCrashHandler(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(isCrashHandler());
    }

    private static boolean isCrashHandler() {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Any handler whose class lies under the net.hockeyapp.android package counts.
        return handler != null && handler.getClass().getName().startsWith("net.hockeyapp.android.");
    }
}
