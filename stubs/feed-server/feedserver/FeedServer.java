package feedserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Replacement for the video feed library's feed service, which can't be had here: serves on
 * loopback a feed built from the video files of a folder (GET /feed, ten videos a page), the
 * files themselves (GET /videos/NAME, with ranges), a thumbnail for each (GET /thumbnails/ID.png:
 * a picture of the same name beside the video, or a plain placeholder), a page for each video's
 * call to action (GET /pages/ID), and records the feed requests and the tracking calls it gets
 * (POST /track/KIND, POST /pixel/segments). The ad service is not rebuilt: GET /vast/ID answers
 * a VAST document with no ad in it.
 *
 * <p>Run: {@code java stubs/feed-server/feedserver/FeedServer.java FOLDER [PORT]} (port 8730 by
 * default, the manifest's Firework:BaseURL); each recorded call is printed.
 */
public final class FeedServer {
    private static final int PAGE = 10;
    private static final List<String> VIDEO_TYPES = Arrays.asList("mp4", "webm", "mkv", "3gp", "mov");

    private final File folder;
    private final HttpServer server;
    private final List<String> recorded = Collections.synchronizedList(new ArrayList<>());
    private volatile boolean print;

    public FeedServer(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: FeedServer FOLDER [PORT]");
            System.exit(2);
        }
        FeedServer feed = new FeedServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8730);
        feed.print = true;
        feed.start();
        System.out.println("feed of " + feed.videos().size() + " videos at " + feed.url());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
        ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The calls recorded so far, each as its kind, a space and its body or query. */
    public List<String> recorded() {
        synchronized (recorded) {
            return new ArrayList<>(recorded);
        }
    }

    private void record(String kind, String body) {
        recorded.add(kind + " " + body);
        if (print) {
            System.out.println(kind + " " + body);
        }
    }

    private List<File> videos() {
        List<File> videos = new ArrayList<>();
        File[] files = folder.listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (file.isFile() && VIDEO_TYPES.contains(extension(file.getName()))) {
                videos.add(file);
            }
        }
        videos.sort(null);
        return videos;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8");
            String query = exchange.getRequestURI().getRawQuery();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (path.equals("/feed")) {
                record("feed", query == null ? "" : query);
                send(exchange, 200, "application/json", feed(parse(query)).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/track/") || path.equals("/pixel/segments")) {
                record(path.substring(path.lastIndexOf('/') + 1), body);
                send(exchange, 200, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/vast/")) {
                record("vast", path.substring("/vast/".length()));
                send(exchange, 200, "application/xml", "<VAST version=\"3.0\"/>".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/videos/")) {
                file(exchange, new File(folder, new File(path).getName()));
            } else if (path.startsWith("/thumbnails/")) {
                send(exchange, 200, "image/png", thumbnail(new File(path).getName().replaceFirst("\\.png$", "")));
            } else if (path.startsWith("/pages/")) {
                String id = new File(path).getName();
                String page = "<html><body><h1>" + id + "</h1><p>A video of this feed.</p></body></html>";
                send(exchange, 200, "text/html", page.getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private String feed(Map<String, String> query) throws IOException {
        List<File> videos = videos();
        int page = Integer.parseInt(query.getOrDefault("page", "0"));
        StringBuilder json = new StringBuilder("{\"videos\":[");
        for (int i = page * PAGE; i < Math.min(videos.size(), (page + 1) * PAGE); i++) {
            File file = videos.get(i);
            String id = id(file);
            if (json.charAt(json.length() - 1) == '}') {
                json.append(',');
            }
            json.append("{\"id\":\"").append(id)
                    .append("\",\"encoded_id\":\"").append(id)
                    .append("\",\"caption\":\"").append(id.replace('_', ' '))
                    .append("\",\"thumbnail_url\":\"").append(url()).append("thumbnails/").append(id).append(".png")
                    .append("\",\"video_url\":\"").append(url()).append("videos/").append(file.getName())
                    .append("\",\"action_url\":\"").append(url()).append("pages/").append(id)
                    .append("\",\"duration\":").append(duration(file))
                    .append(",\"video_type\":\"video\"}");
        }
        return json.append("]}").toString();
    }

    private static String id(File file) {
        String name = file.getName();
        return name.substring(0, name.lastIndexOf('.')).replaceAll("[^A-Za-z0-9_-]", "_");
    }

    /** The duration in milliseconds from an MP4's movie header, or 0 when there is none. */
    private static long duration(File file) throws IOException {
        byte[] data = Files.readAllBytes(file.toPath());
        for (int i = 4; i + 28 < data.length; i++) {
            if (data[i] == 'm' && data[i + 1] == 'v' && data[i + 2] == 'h' && data[i + 3] == 'd') {
                boolean wide = data[i + 4] == 1;
                int at = i + 8 + (wide ? 16 : 8);
                long scale = number(data, at, 4);
                long length = number(data, at + 4, wide ? 8 : 4);
                return scale == 0 ? 0 : length * 1000 / scale;
            }
        }
        return 0;
    }

    private static long number(byte[] data, int at, int size) {
        long value = 0;
        for (int i = 0; i < size && at + i < data.length; i++) {
            value = (value << 8) | (data[at + i] & 0xff);
        }
        return value;
    }

    private byte[] thumbnail(String id) throws IOException {
        for (File file : videos()) {
            if (id(file).equals(id)) {
                for (String type : new String[] {"png", "jpg", "jpeg"}) {
                    File picture = new File(folder, file.getName().substring(0, file.getName().lastIndexOf('.') + 1) + type);
                    if (picture.isFile()) {
                        return Files.readAllBytes(picture.toPath());
                    }
                }
            }
        }
        BufferedImage image = new BufferedImage(120, 200, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((id.hashCode() & 0xff) / 255f, 0.5f, 0.6f);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static void file(HttpExchange exchange, File file) throws IOException {
        if (!file.isFile()) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        long size = file.length();
        long from = 0;
        long to = size - 1;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] parts = range.substring("bytes=".length()).split("-", -1);
            from = Long.parseLong(parts[0]);
            if (!parts[1].isEmpty()) {
                to = Math.min(to, Long.parseLong(parts[1]));
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + size);
        }
        byte[] data = new byte[(int) Math.max(0, to - from + 1)];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(from);
            in.readFully(data);
        }
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        send(exchange, range == null ? 200 : 206, "video/" + (extension(file.getName()).equals("mov") ? "quicktime" : extension(file.getName())), data);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> values = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                values.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return values;
    }

    private static String extension(String name) {
        return name.substring(name.lastIndexOf('.') + 1).toLowerCase();
    }
}
