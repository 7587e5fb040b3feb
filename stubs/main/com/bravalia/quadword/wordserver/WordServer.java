/*
 * Stand-in for the word-of-the-day server that SparkService asks (GET /rest/qwords/wotd?id=...,
 * answered with {"wotd": "WORD"}). It serves one word of the game's data/wordlist.txt a day,
 * chosen by the date, on this machine's loopback address.
 */
package com.bravalia.quadword.wordserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

/**
 * Serves GET requests on the loopback address with a JSON word. On each request it rereads the
 * comma-separated list and picks the word at the epoch day modulo the list size. Any other method
 * gets 405.
 */
public class WordServer {

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/rest/qwords/wotd", exchange -> {
            if (!"GET".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                exchange.close();
                return;
            }
            byte[] body = ("{\"wotd\": \"" + wordOfTheDay() + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    private static String wordOfTheDay() throws IOException {
        try (InputStream in = WordServer.class.getResourceAsStream("/data/wordlist.txt")) {
            String[] words = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim().split(",");
            return words[(int) Math.floorMod(LocalDate.now().toEpochDay(), (long) words.length)].trim();
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        start(port);
        System.out.println("Word server on http://127.0.0.1:" + port + "/rest/qwords/wotd");
    }
}
