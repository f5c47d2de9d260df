/*
 * Serves a loopback HTTP endpoint that accepts text and lang from the query or form body and
 * answers in JSON with a word-by-word English–German glossary translation, leaving unknown words
 * and other language pairs unchanged and recording each request's lang in lastLang.
 */
package translationservice;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the online translation service (Yandex.Translate v1.5 JSON form), which can't be
 * had here. A loopback HTTP server that takes the same request (parameters text and lang, as
 * "en-de") and answers the same form, {"code":200,"lang":"en-de","text":["…"]}, translating word
 * by word between English and German from a small glossary and leaving other words as they are.
 */
public class TranslationServer {
    private static final Map<String, String> ENGLISH_GERMAN = new HashMap<>();
    private static final Map<String, String> GERMAN_ENGLISH = new HashMap<>();

    static {
        String[] glossary = {"hello", "hallo", "good", "gut", "morning", "Morgen", "thank", "danke", "you", "du",
                "water", "Wasser", "house", "Haus", "world", "Welt", "my", "mein", "friend", "Freund", "is", "ist",
                "where", "wo", "the", "der", "station", "Bahnhof", "yes", "ja", "no", "nein", "please", "bitte"};
        for (int i = 0; i < glossary.length; i += 2) {
            ENGLISH_GERMAN.put(glossary[i], glossary[i + 1]);
            GERMAN_ENGLISH.put(glossary[i + 1].toLowerCase(), glossary[i]);
        }
    }

    private final HttpServer server;
    /** The lang parameter of the last request. */
    public volatile String lastLang;

    public TranslationServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/v1.5/tr.json/translate", this::translate);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/v1.5/tr.json/translate";
    }

    public void stop() {
        server.stop(0);
    }

    private void translate(HttpExchange exchange) throws IOException {
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (exchange.getRequestURI().getRawQuery() != null) {
            form = exchange.getRequestURI().getRawQuery() + "&" + form;
        }
        Map<String, String> params = new HashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String text = params.get("text");
        String lang = params.get("lang");
        lastLang = lang;
        Map<String, Object> answer = new LinkedHashMap<>();
        int status = 200;
        if (text == null || lang == null || !lang.matches("[a-z]+-[a-z]+")) {
            status = 400;
            answer.put("code", 502);
            answer.put("message", "Invalid parameter: " + (text == null ? "text" : "lang"));
        } else {
            Map<String, String> glossary = lang.equals("en-de") ? ENGLISH_GERMAN : lang.equals("de-en") ? GERMAN_ENGLISH : Map.of();
            StringBuilder translated = new StringBuilder();
            for (String word : text.split(" ")) {
                String known = glossary.get(word.toLowerCase());
                translated.append(translated.length() > 0 ? " " : "").append(known != null ? known : word);
            }
            answer.put("code", 200);
            answer.put("lang", lang);
            answer.put("text", new String[]{translated.toString()});
        }
        byte[] body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
