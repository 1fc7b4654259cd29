package tiktokapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replacement for the TikTok download API that TikTokDownloadTask asks, which can't be had here.
 * GET /tiktok/info?url=PAGE&hd=1 fetches the page it is sent, takes the page's video (its
 * og:video meta tag, else the first video or source element's src, resolved against the page),
 * asks that file's length and answers in the service's form:
 * {"code":0,"msg":"success","data":{"play":…,"hdplay":…,"size":…,"hd_size":…}}; a page without
 * a video, or one that can't be fetched, gets {"code":-1,"msg":…} and no data.
 *
 * <p>Run: {@code java stubs/tiktok-api/tiktokapi/TikTokApi.java [PORT]} (port 8731 by default,
 * the manifest's TikTok:ApiURL); each request is printed.
 */
public final class TikTokApi {
    private static final Pattern OG_VIDEO = Pattern.compile("<meta[^>]+property=[\"']og:video(?::url)?[\"'][^>]+content=[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);
    private static final Pattern VIDEO_SRC = Pattern.compile("<(?:video|source)[^>]+src=[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);

    private final HttpServer server;

    public TikTokApi(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newFixedThreadPool(2));
        server.createContext("/tiktok/info", this::info);
    }

    public static void main(String[] args) throws IOException {
        TikTokApi api = new TikTokApi(args.length > 0 ? Integer.parseInt(args[0]) : 8731);
        api.start();
        System.out.println("TikTok API replacement on " + api.base());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The address the app's TikTok:ApiURL setting takes. */
    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/tiktok/info?url=";
    }

    private void info(HttpExchange exchange) throws IOException {
        String page = null;
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("url=")) {
                page = URLDecoder.decode(pair.substring(4), StandardCharsets.UTF_8);
            }
        }
        System.out.println("GET /tiktok/info url=" + page);
        String answer;
        try {
            String video = findVideo(page);
            long size = length(video);
            answer = "{\"code\":0,\"msg\":\"success\",\"data\":{\"play\":\"" + video + "\",\"hdplay\":\"" + video
                    + "\",\"size\":" + size + ",\"hd_size\":" + size + "}}";
        } catch (Exception e) {
            answer = "{\"code\":-1,\"msg\":\"Url parsing is failed! " + e.getMessage().replace("\"", "'") + "\"}";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The address of the page's video. */
    private static String findVideo(String page) throws IOException {
        if (page == null || page.isEmpty()) {
            throw new IOException("No url given");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(page).openConnection();
        String html;
        try (InputStream in = connection.getInputStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
        Matcher matcher = OG_VIDEO.matcher(html);
        if (!matcher.find()) {
            matcher = VIDEO_SRC.matcher(html);
            if (!matcher.find()) {
                throw new IOException("No video in the page");
            }
        }
        return new URL(connection.getURL(), matcher.group(1).replace("&amp;", "&")).toString();
    }

    private static long length(String video) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(video).openConnection();
        connection.setRequestMethod("HEAD");
        try {
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("The video answers " + connection.getResponseCode());
            }
            return Math.max(connection.getContentLengthLong(), 0);
        } finally {
            connection.disconnect();
        }
    }
}
