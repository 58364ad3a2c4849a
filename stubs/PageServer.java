/*
 * Stand-in for the page server that the app fetches its page tree and bundles from (the real one
 * is not to be had). Run: java stubs/PageServer.java <folder> <port>   (binds 127.0.0.1)
 *
 * Every file directly in <folder> is a page bundle, keyed by its name without extension; the entry
 * is "index" when there is one, else the first key. meta.json, when present, is the tree's meta
 * and no bundle. On each request the tree is built again from the files:
 *   /tree.json          {"base","entry","version","resource":{key:{"md5","src"}},"meta"}
 *   /legacy/tree.json   the same, with "resource":{key:fileName}
 * A request whose ?version= is the tree's own version gets "{}" (nothing new). Any other path is
 * the file of that name.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;

public class PageServer {

    public static void main(String[] args) throws IOException {
        final File folder = new File(args[0]);
        final int port = Integer.parseInt(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                serve(exchange, folder, "http://127.0.0.1:" + port);
            } catch (Exception e) {
                send(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        System.out.println("PageServer serving " + folder + " on 127.0.0.1:" + port);
    }

    private static void serve(HttpExchange exchange, File folder, String base) throws Exception {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        if (path.equals("/tree.json") || path.equals("/legacy/tree.json")) {
            String version = version(folder);
            String tree = query != null && Arrays.asList(query.split("&")).contains("version=" + version)
                    ? "{}" : tree(folder, base, version, path.startsWith("/legacy"));
            send(exchange, 200, tree.getBytes(StandardCharsets.UTF_8));
            return;
        }
        File file = new File(folder, path.substring(1));
        if (path.contains("..") || !file.isFile()) {
            send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, Files.readAllBytes(file.toPath()));
        }
    }

    private static File[] bundles(File folder) {
        File[] files = folder.listFiles(f -> f.isFile() && !f.getName().equals("meta.json"));
        Arrays.sort(files);
        return files;
    }

    private static String key(File file) {
        String name = file.getName();
        return name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static String version(File folder) throws Exception {
        StringBuilder all = new StringBuilder();
        for (File file : bundles(folder)) {
            all.append(file.getName()).append(':').append(md5(Files.readAllBytes(file.toPath()))).append(';');
        }
        return "1.0." + Long.parseLong(md5(all.toString().getBytes(StandardCharsets.UTF_8)).substring(0, 6), 16);
    }

    private static String tree(File folder, String base, String version, boolean legacy) throws Exception {
        File[] files = bundles(folder);
        String entry = files.length == 0 ? "" : key(files[0]);
        StringBuilder resource = new StringBuilder();
        for (File file : files) {
            if (key(file).equals("index")) {
                entry = "index";
            }
            resource.append(resource.length() == 0 ? "" : ",").append(quote(key(file))).append(':');
            if (legacy) {
                resource.append(quote(file.getName()));
            } else {
                resource.append("{\"md5\":").append(quote(md5(Files.readAllBytes(file.toPath()))))
                        .append(",\"src\":").append(quote(file.getName())).append('}');
            }
        }
        File metaFile = new File(folder, "meta.json");
        String meta = metaFile.isFile() ? new String(Files.readAllBytes(metaFile.toPath()), StandardCharsets.UTF_8).trim() : "{}";
        return "{\"base\":" + quote(base) + ",\"entry\":" + quote(entry) + ",\"version\":" + quote(version)
                + ",\"resource\":{" + resource + "},\"meta\":" + meta + "}";
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
