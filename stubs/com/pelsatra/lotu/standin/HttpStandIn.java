/*
 * Plain stand-in for the HTTP servers the app calls, which can't be had here, on loopback with the
 * JDK's HttpServer. At RuicherConfig.PM_HTTP_PORT: the outdoor PM service (ServicePMURL, a POST
 * with cityName) answering the readings recorded for that city. At RuicherConfig.OPEN_HTTP_PORT:
 * the open platform's control-panel versions (openDeviceZipURL?uid=..&pid=..) for the products
 * that have a panel (publishPanel), the names of registered products (openDeviceNameURL?pid=..,
 * addProduct), the panel zips they name, built in code from the page in panel.html beside this
 * file, and the panel page itself (H5ControllerPanleURL). Answers are the {"code","msg","data"}
 * JSON that RJ and the app's callers read.
 */
package com.pelsatra.lotu.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelsatra.lotu.config.RuicherConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class HttpStandIn {
    private static final String TAG = "HttpStandIn";
    /** The panel page that goes into every zip; the path is the project folder's. */
    public static final String PANEL_PAGE = "stubs/com/pelsatra/lotu/standin/panel.html";

    /** Readings of one hour: PM2.5, PM10 and when they were taken. */
    private static final class Reading {
        final int pm25;
        final int pm10;
        final long time;

        Reading(int pm25, int pm10, long time) {
            this.pm25 = pm25;
            this.pm10 = pm10;
            this.time = time;
        }
    }

    private final Map<String, List<Reading>> readings = new HashMap<>();
    /** Product id -> version number of its published panel. */
    private final Map<Long, Integer> panels = new LinkedHashMap<>();
    /** Product id -> its name on the open platform (openDeviceNameURL). */
    private final Map<Long, String> products = new HashMap<>();
    private HttpServer pm;
    private HttpServer open;

    /** Records a city's reading (the newest one is the current reading). */
    public synchronized void addReading(String city, int pm25, int pm10) {
        String key = city.replace("市", "");
        if (!readings.containsKey(key)) {
            readings.put(key, new ArrayList<Reading>());
        }
        readings.get(key).add(new Reading(pm25, pm10, System.currentTimeMillis()));
    }

    /** Publishes (or raises to) version vnum of the panel of product pid. */
    public synchronized void publishPanel(long pid, int vnum) {
        panels.put(pid, vnum);
    }

    /** Registers product pid under its name on the open platform. */
    public synchronized void addProduct(long pid, String name) {
        products.put(pid, name);
    }

    public void start() throws IOException {
        stop();
        pm = server(RuicherConfig.PM_HTTP_PORT);
        pm.createContext("/pm", new Handler() {
            @Override
            byte[] answer(Map<String, String> q) {
                return json(pmOf(q.get("cityName")));
            }
        });
        open = server(RuicherConfig.OPEN_HTTP_PORT);
        open.createContext("/open/app/version", new Handler() {
            @Override
            byte[] answer(Map<String, String> q) {
                return json(versions(q.get("uid"), q.get("pid")));
            }
        });
        open.createContext("/open/device/name", new Handler() {
            @Override
            byte[] answer(Map<String, String> q) {
                return json(productName(q.get("pid")));
            }
        });
        open.createContext("/open/panel/", new Handler() {
            @Override
            byte[] answer(Map<String, String> q) throws IOException {
                return page();
            }
        });
        open.createContext("/open/zip/", new Handler() {
            @Override
            byte[] answer(Map<String, String> q) throws IOException {
                // /open/zip/<uid>_<pid>_<cid>/<vnum>.zip
                String[] p = q.get("").split("/");
                synchronized (HttpStandIn.this) {
                    Integer vnum = panels.get(Long.parseLong(p[3].split("_")[1]));
                    return p[4].equals(vnum + ".zip") ? zip(p[3] + "/index.html", page()) : null;
                }
            }
        });
        pm.start();
        open.start();
    }

    public void stop() {
        for (HttpServer s : new HttpServer[]{pm, open}) {
            if (s != null) {
                s.stop(0);
            }
        }
        pm = open = null;
    }

    private static HttpServer server(int port) throws IOException {
        return HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    }

    private synchronized JsonObject pmOf(String city) {
        List<Reading> list = city == null ? null : readings.get(city.replace("市", ""));
        if (list == null || list.isEmpty()) {
            return reply(1, "没有" + city + "的空气质量数据", null);
        }
        Reading now = list.get(list.size() - 1);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now.time));
        JsonObject data = new JsonObject();
        data.add("pm25", pm(now.pm25, time));
        data.add("pm10", pm(now.pm10, time));
        JsonArray pm25List = new JsonArray();
        JsonArray pm10List = new JsonArray();
        for (Reading r : list) {
            pm25List.add(pm(r.pm25, null));
            pm10List.add(pm(r.pm10, null));
        }
        data.add("pm25List", pm25List);
        data.add("pm10List", pm10List);
        return reply(0, "", data);
    }

    private synchronized JsonObject productName(String pid) {
        String name = pid == null || !pid.matches("\\d+") ? null : products.get(Long.parseLong(pid));
        JsonObject data = new JsonObject();
        data.addProperty("name", name);
        return name == null ? reply(1, "未知产品", null) : reply(0, "", data);
    }

    private static JsonObject pm(int value, String time) {
        JsonObject o = new JsonObject();
        o.addProperty("pm", value);
        if (time != null) {
            o.addProperty("time_point", time);
        }
        return o;
    }

    /** The panels of product pid for the device uid (in base 36, as the app sends it). */
    private synchronized JsonObject versions(String uid, String pid) {
        long u;
        long p;
        try {
            u = Long.parseLong(uid, 36);
            p = Long.parseLong(pid);
        } catch (RuntimeException e) {
            return reply(1, "参数错误", null);
        }
        JsonArray list = new JsonArray();
        Integer vnum = panels.get(p);
        if (vnum != null) {
            long cid = 1;
            JsonObject v = new JsonObject();
            v.addProperty("id", p);
            v.addProperty("vnum", vnum);
            v.addProperty("uid", u);
            v.addProperty("appid", p);
            v.addProperty("cid", cid);
            v.addProperty("vname", "v" + vnum);
            v.addProperty("vdsc", "控制面板");
            v.addProperty("create_time", System.currentTimeMillis());
            v.addProperty("update_time", System.currentTimeMillis());
            v.addProperty("downloadurl", "/open/zip/" + u + "_" + p + "_" + cid + "/" + vnum + ".zip");
            list.add(v);
        }
        return reply(0, "", list);
    }

    private static JsonObject reply(int code, String msg, com.google.gson.JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", data);
        return o;
    }

    private static byte[] json(JsonObject o) {
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] page() throws IOException {
        return Files.readAllBytes(new File(PANEL_PAGE).toPath());
    }

    private static byte[] zip(String name, byte[] content) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(bytes)) {
            z.putNextEntry(new ZipEntry(name));
            z.write(content);
            z.closeEntry();
        }
        return bytes.toByteArray();
    }

    /** Reads the query (and a form body); "" holds the path. Unknown paths answer 404. */
    private abstract static class Handler implements HttpHandler {
        abstract byte[] answer(Map<String, String> query) throws IOException;

        @Override
        public void handle(HttpExchange x) throws IOException {
            try {
                Map<String, String> q = new HashMap<>();
                q.put("", x.getRequestURI().getPath());
                String raw = x.getRequestURI().getRawQuery();
                InputStream in = x.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) != -1; ) {
                    body.write(buf, 0, n);
                }
                for (String part : new String[]{raw, body.toString("UTF-8")}) {
                    if (part == null) {
                        continue;
                    }
                    for (String kv : part.split("&")) {
                        int i = kv.indexOf('=');
                        if (i > 0) {
                            q.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
                        }
                    }
                }
                byte[] out;
                try {
                    out = answer(q);
                } catch (RuntimeException e) {
                    out = null;
                }
                x.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
                if (out != null) {
                    try (OutputStream os = x.getResponseBody()) {
                        os.write(out);
                    }
                }
            } finally {
                x.close();
            }
        }
    }

    /** Standalone: HttpStandIn [city pm25 pm10].. ; every product id 1 has panel version 1. */
    public static void main(String[] args) throws Exception {
        HttpStandIn standIn = new HttpStandIn();
        for (int i = 0; i + 2 < args.length; i += 3) {
            standIn.addReading(args[i], Integer.parseInt(args[i + 1]), Integer.parseInt(args[i + 2]));
        }
        standIn.publishPanel(1, 1);
        standIn.start();
        System.out.println(TAG + ": PM on 127.0.0.1:" + RuicherConfig.PM_HTTP_PORT + ", open platform on 127.0.0.1:"
                + RuicherConfig.OPEN_HTTP_PORT);
        Thread.currentThread().join();
    }
}
