/*
 * Stand-in for the company's photo service, the server behind RestFulCall and
 * RetrieveImageUrlThread: HTTPS on port 443, users and articles from dati.txt beside this file,
 * access tokens given at login and checked afterwards, photos kept in memory and served at the
 * URLs it hands out. Plain JDK. Start it from the project's root, after a build has made its
 * certificate in target/:
 *     java stubs/server/PhotoServer.java
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PhotoServer {

    static final Path CARTELLA = Paths.get("stubs/server");

    /** "database|utente|password" of each user. */
    static final List<String> utenti = new ArrayList<>();
    /** Articles by their barcode. */
    static final Map<String, Articolo> articoli = new HashMap<>();
    static final Set<String> tokenDati = new HashSet<>();
    /** Photo bytes by idFoto. */
    static final Map<Integer, byte[]> foto = new HashMap<>();
    static int ultimoIdFoto = 0;

    static class Articolo {
        String idArticolo;
        final Map<String, String> campi = new LinkedHashMap<>();
        /** idFoto at positions 1 to 8, 0 where the position is free. */
        final int[] posizioni = new int[9];
    }

    public static void main(String[] args) throws Exception {
        carica(CARTELLA.resolve("dati.txt"));
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(args.length > 0 ? args[0] : "target/server.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", PhotoServer::rispondi);
        server.start();
        System.out.println("photo service stand-in listening on port 443");
    }

    /** Lines "utente|database|utente|password", "campi|key...", "articolo|barcode|id|value...|photo files". */
    static void carica(Path dati) throws IOException {
        String[] campi = new String[0];
        for (String riga : Files.readAllLines(dati, StandardCharsets.UTF_8)) {
            String[] p = riga.split("\\|", -1);
            if (p[0].equals("utente")) {
                utenti.add(p[1] + "|" + p[2] + "|" + p[3]);
            } else if (p[0].equals("campi")) {
                campi = Arrays.copyOfRange(p, 1, p.length);
            } else if (p[0].equals("articolo")) {
                Articolo articolo = new Articolo();
                articolo.idArticolo = p[2];
                for (int i = 0; i < campi.length; i++) {
                    articolo.campi.put(campi[i], p[3 + i]);
                }
                String elenco = p[3 + campi.length];
                String[] files = elenco.isEmpty() ? new String[0] : elenco.split(",");
                for (int i = 0; i < files.length; i++) {
                    Path file = CARTELLA.resolve(files[i]);
                    // a file that is not there is a photo whose bytes are gone: its URL answers 404
                    articolo.posizioni[i + 1] = nuovaFoto(Files.exists(file) ? Files.readAllBytes(file) : null);
                }
                articoli.put(p[1], articolo);
            }
        }
    }

    static int nuovaFoto(byte[] dati) {
        foto.put(++ultimoIdFoto, dati);
        return ultimoIdFoto;
    }

    static void rispondi(HttpExchange ex) throws IOException {
        String token = ex.getRequestHeaders().getFirst("access_token");
        try {
            String metodo = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = parametri(ex.getRequestURI().getRawQuery());
            if (metodo.equals("GET") && path.matches("/foto/\\d+\\.jpg")) {
                byte[] dati = foto.get(Integer.valueOf(path.replaceAll("\\D", "")));
                if (dati == null) {
                    invia(ex, 404, "image/jpeg", new byte[0], "");
                } else {
                    invia(ex, 200, "image/jpeg", dati, "");
                }
                return;
            }
            if (metodo.equals("POST") && path.equals("/msapp/login")) {
                if (utenti.contains(q.get("Database") + "|" + q.get("userName") + "|" + q.get("passWord"))) {
                    String nuovo = UUID.randomUUID().toString();
                    tokenDati.add(nuovo);
                    json(ex, 201, nuovo, "{\"ErrorReasonInfo\":\"\"}");
                } else {
                    json(ex, 404, "", errore("Database, utente o password errati"));
                }
                return;
            }
            if (token == null || !tokenDati.contains(token)) {
                json(ex, 401, "", errore("Accesso negato: token non valido"));
                return;
            }
            if (metodo.equals("GET") && path.equals("/msapp/SearchArticoloBarcode")) {
                Articolo articolo = articoli.get(q.get("barcodeinterno"));
                if (articolo == null) {
                    json(ex, 400, token, errore("Articolo non trovato"));
                } else {
                    json(ex, 200, token, articoloJson(articolo, "https://" + ex.getRequestHeaders().getFirst("Host")));
                }
                return;
            }
            if (path.equals("/msapp/GestFoto")) {
                gestFoto(ex, metodo, q, token);
                return;
            }
            json(ex, 404, token, errore("Risorsa sconosciuta"));
        } catch (Exception e) {
            e.printStackTrace();
            json(ex, 500, token == null ? "" : token, "{\"Message\":" + testo(e.toString()) + ",\"ExceptionMessage\":\"\"}");
        }
    }

    /** POST adds the photo at the first free position, PUT moves it, DELETE removes it. */
    static void gestFoto(HttpExchange ex, String metodo, Map<String, String> q, String token) throws IOException {
        Articolo articolo = null;
        for (Articolo a : articoli.values()) {
            if (a.idArticolo.equals(q.get("idArticolo"))) {
                articolo = a;
            }
        }
        if (articolo == null) {
            json(ex, 404, token, errore("Articolo non trovato"));
            return;
        }
        if (metodo.equals("POST")) {
            byte[] dati = parteMultipart(ex, "uploaded");
            int libera = posizione(articolo, 0);
            if (dati == null || libera == 0) {
                json(ex, 404, token, errore(dati == null ? "Foto mancante" : "Le posizioni sono tutte occupate"));
                return;
            }
            articolo.posizioni[libera] = nuovaFoto(dati);
            json(ex, 201, token, "{\"ErrorReasonInfo\":\"\",\"idFoto\":" + articolo.posizioni[libera] + "}");
            return;
        }
        int idFoto = q.containsKey("idFoto") ? Integer.parseInt(q.get("idFoto")) : 0;
        int vecchia = idFoto == 0 ? 0 : posizione(articolo, idFoto);
        String nuova = q.getOrDefault("newProgFoto", "");
        if (vecchia == 0 || (metodo.equals("PUT") && !nuova.matches("[1-8]"))) {
            json(ex, 404, token, errore("Foto non trovata"));
            return;
        }
        if (metodo.equals("PUT")) {
            int posizione = Integer.parseInt(nuova);
            articolo.posizioni[vecchia] = articolo.posizioni[posizione];
            articolo.posizioni[posizione] = idFoto;
        } else if (metodo.equals("DELETE")) {
            articolo.posizioni[vecchia] = 0;
            foto.remove(idFoto);
        } else {
            json(ex, 404, token, errore("Metodo sconosciuto"));
            return;
        }
        json(ex, 200, token, "{\"ErrorReasonInfo\":\"\"}");
    }

    /** The first position 1 to 8 that holds idFoto, 0 if none does. */
    static int posizione(Articolo articolo, int idFoto) {
        for (int i = 1; i <= 8; i++) {
            if (articolo.posizioni[i] == idFoto) {
                return i;
            }
        }
        return 0;
    }

    static String articoloJson(Articolo articolo, String indirizzo) {
        StringBuilder sb = new StringBuilder("{\"ErrorReasonInfo\":\"\",\"idArticolo\":" + testo(articolo.idArticolo));
        for (Map.Entry<String, String> campo : articolo.campi.entrySet()) {
            sb.append(',').append(testo(campo.getKey())).append(':').append(testo(campo.getValue()));
        }
        sb.append(",\"Images\":[");
        String separatore = "";
        for (int i = 1; i <= 8; i++) {
            if (articolo.posizioni[i] != 0) {
                sb.append(separatore).append("{\"idFoto\":").append(articolo.posizioni[i])
                        .append(",\"progressivoFoto\":").append(i)
                        .append(",\"nomeFileFoto\":").append(testo(indirizzo + "/foto/" + articolo.posizioni[i] + ".jpg"))
                        .append('}');
                separatore = ",";
            }
        }
        return sb.append("]}").toString();
    }

    /** The bytes of the named part of a multipart/form-data body, null if it has none. */
    static byte[] parteMultipart(HttpExchange ex, String nome) throws IOException {
        String tipo = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (!tipo.contains("boundary=")) {
            return null;
        }
        String confine = "--" + tipo.substring(tipo.indexOf("boundary=") + 9).split(";")[0];
        // ISO-8859-1 maps each byte to one char and back, so the photo's bytes survive the split.
        String corpo = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        for (String parte : corpo.split(Pattern.quote(confine))) {
            int inizio = parte.indexOf("\r\n\r\n");
            if (inizio > 0 && parte.substring(0, inizio).contains("name=\"" + nome + "\"")) {
                return parte.substring(inizio + 4, parte.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }

    static Map<String, String> parametri(String query) {
        Map<String, String> q = new HashMap<>();
        if (query != null) {
            for (String coppia : query.split("&")) {
                String[] kv = coppia.split("=", 2);
                q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return q;
    }

    static String errore(String perche) {
        return "{\"ErrorReasonInfo\":" + testo(perche) + "}";
    }

    static String testo(String valore) {
        return "\"" + valore.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static void json(HttpExchange ex, int codice, String token, String corpo) throws IOException {
        invia(ex, codice, "application/json", corpo.getBytes(StandardCharsets.UTF_8), token);
    }

    static void invia(HttpExchange ex, int codice, String tipo, byte[] corpo, String token) throws IOException {
        ex.getResponseHeaders().set("Content-Type", tipo);
        ex.getResponseHeaders().set("access_token", token);
        ex.sendResponseHeaders(codice, corpo.length == 0 ? -1 : corpo.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(corpo);
        }
    }
}
