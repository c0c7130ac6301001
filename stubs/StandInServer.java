// Stand-in server for the app's own web API, which exists nowhere: it answers the endpoints that the
// app calls on lottery-api.example, scratch-api.example, lottery-app.example and lottery-host.example,
// with the app's paths, parameter names and JSON fields, keeping its state in memory. Users come from
// users.csv. Run: java stubs/StandInServer.java KEYSTORE.p12 stubs/users.csv (stubs/start.sh does it).
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {
    static final double MIN_BET = 2.0;
    static final Map<String, List<Integer>> CARD_VALUES = Map.of(
            "Smalltown", List.of(0, 3, 10, 30, 50, 100, 300, 3000, 30000),
            "Island Style", List.of(0, 5, 20, 50, 100, 200, 500, 5000, 50000));

    static class User {
        String mobileNumber, password, firstName, userId;
        double balance;
        final List<String[]> topUps = new ArrayList<>();   // {date, amount}
        final List<String[]> cashOuts = new ArrayList<>(); // {date, amount}
    }

    final Map<String, User> users = new HashMap<>();
    final Map<Integer, String[]> lotterySaves = new LinkedHashMap<>(); // id -> {mobile, numbers, date}
    final Map<Integer, Object[]> cardSaves = new LinkedHashMap<>();    // id -> {mobile, type, quantity, date}
    final List<String[]> supportMessages = new ArrayList<>();          // {mobile, message}
    int nextId = 1;

    StandInServer(Path usersFile) throws Exception {
        for (String line : Files.readAllLines(usersFile)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split(",", -1);
            User u = new User();
            u.mobileNumber = f[0];
            u.password = f[1];
            u.firstName = f[2];
            u.userId = f[3];
            for (String topUp : f[4].split(";")) {
                if (topUp.isEmpty()) continue;
                String[] dateAmount = topUp.split("=");
                u.topUps.add(dateAmount);
                u.balance += Double.parseDouble(dateAmount[1]);
            }
            users.put(u.mobileNumber, u);
        }
    }

    public static void main(String[] args) throws Exception {
        StandInServer api = new StandInServer(Path.of(args[1]));
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(args[0])) {
            keyStore.load(in, "standin".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "standin".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", api::handle);
        server.start();
        System.out.println("Stand-in server listening on https://127.0.0.1:443");
    }

    synchronized void handle(HttpExchange exchange) throws java.io.IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        Map<String, String> p = parse(exchange.getRequestURI().getRawQuery());
        p.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String endpoint = host + exchange.getRequestURI().getPath();
        String body;
        String type = "application/json";
        int status = 200;
        switch (endpoint) {
            case "lottery-api.example/api/fetchWalletBalance.php":
            case "scratch-api.example/app/fetchWalletBalance.php": body = walletBalance(p); break;
            case "lottery-api.example/api/fetch_min_bet.php": body = json("min_bet", MIN_BET); break;
            case "lottery-api.example/api/insert_game_credits.php":
            case "scratch-api.example/app/insert_game_credits.php": body = debitGameCredits(p); break;
            case "lottery-api.example/api/insert_lottery.php": body = saveLottery(p); break;
            case "lottery-api.example/api/fetchSaveGames.php": body = savedLotteryGames(p); break;
            case "lottery-api.example/api/delete_lottery_save.php": body = deleteLottery(p); break;
            case "lottery-api.example/api/check_prize.php": body = checkPrize(p); type = "text/plain"; break;
            case "scratch-api.example/app/game_rules.php": body = json("success", true, "data", Map.of(
                    "title", "Scratch Card Rules",
                    "rules", "<b>Virtual Scratch Card Rules</b><br>1. Smalltown cards cost K3, Island Style cards K5.<br>"
                            + "2. Scratch the card to reveal six amounts in three columns.<br>"
                            + "3. Two equal amounts in a column win that amount.<br>4. K0 means no win.<br>"
                            + "5. Winnings are credited to your wallet.")); break;
            case "scratch-api.example/app/fetch_config.php": body = cardConfig(p); break;
            case "scratch-api.example/app/fetchCardData.php": body = savedCards(p); break;
            case "scratch-api.example/app/saveCardData.php": body = saveCards(p); break;
            case "scratch-api.example/app/deleteCardQuantity.php": body = deleteCard(p); break;
            case "scratch-api.example/app/insert_card_winnings.php": body = creditWinnings(p); break;
            case "lottery-app.example/api/fetchUserData.php": {
                User u = users.get(p.get("mobile_number"));
                body = u == null ? json("message", "User not found") : json("user_id", u.userId);
                break;
            }
            case "lottery-app.example/api/login.php": body = login(p); break;
            case "lottery-app.example/api/cash_out.php": body = cashOut(p); break;
            case "lottery-app.example/api/support_message.php": body = supportMessage(p); break;
            case "lottery-host.example/app/user_topup_history.php": body = historyPage(p, "Top-Up History", true); type = "text/html"; break;
            case "lottery-host.example/app/user_cashout_history.php": body = historyPage(p, "Cash-Out History", false); type = "text/html"; break;
            default: body = json("error", "Not found: " + endpoint); status = 404;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    String walletBalance(Map<String, String> p) {
        User u = users.get(p.get("mobile_number"));
        return u == null ? json("success", false, "message", "User not found")
                : json("success", true, "wallet_balance", u.balance);
    }

    String debitGameCredits(Map<String, String> p) {
        User u = users.get(p.get("mobile_number"));
        double amount = amount(p.get("debit_amount"));
        if (u == null) return json("status", "error", "message", "User not found");
        if (!(amount > 0)) return json("status", "error", "message", "Invalid amount");
        if (amount > u.balance) return json("status", "error", "message", "Insufficient balance");
        u.balance -= amount;
        return json("status", "success", "message", "K" + money(amount) + " debited for game credits");
    }

    String saveLottery(Map<String, String> p) {
        if (!users.containsKey(p.get("mobile_number"))) return json("status", "error", "message", "User not found");
        lotterySaves.put(nextId++, new String[] {p.get("mobile_number"), p.get("selected_numbers"), p.get("save_date")});
        return json("status", "success", "message", "Game saved");
    }

    String savedLotteryGames(Map<String, String> p) {
        User u = users.get(p.get("mobile_number"));
        if (u == null) return json("error", "User not found");
        List<Object> games = new ArrayList<>();
        lotterySaves.forEach((id, g) -> {
            if (g[0].equals(u.mobileNumber)) {
                games.add(Map.of("id", id, "user_id", u.userId, "selected_numbers", g[1], "save_date", g[2]));
            }
        });
        return json("games", games);
    }

    String deleteLottery(Map<String, String> p) {
        return lotterySaves.remove((int) amount(p.get("id"))) == null
                ? json("status", "error", "message", "Game not found")
                : json("status", "success", "message", "Game deleted");
    }

    // The prize rules of the app's rules dialog; a win is credited to the wallet.
    String checkPrize(Map<String, String> p) {
        Set<Integer> selected = numbers(p.get("selected_numbers"));
        Set<Integer> drawn = numbers(p.get("drawn_numbers"));
        boolean bonus = selected.contains((int) amount(p.get("bonus_number")));
        selected.retainAll(drawn);
        int matched = selected.size();
        int prize = matched == 5 ? 300000 : matched == 4 ? (bonus ? 5000 : 1000) : matched == 3 ? (bonus ? 500 : 100) : 0;
        if (prize == 0) return "Better Luck Next Time! You matched ";
        User u = users.get(p.get("mobile_number"));
        if (u != null) u.balance += prize;
        return "Congratulations! You matched " + matched + (bonus ? " + Bonus" : "") + " and won K" + prize;
    }

    String cardConfig(Map<String, String> p) {
        List<Integer> values = CARD_VALUES.get(p.get("card_type"));
        if (values == null) return json("success", false, "message", "Unknown card type");
        Map<String, Object> mapping = new LinkedHashMap<>();
        for (int value : values) mapping.put(String.valueOf(value), "K" + value);
        return json("success", true, "symbol_mapping", mapping);
    }

    String savedCards(Map<String, String> p) {
        String mobile = p.get("mobile_number");
        if (!users.containsKey(mobile)) return json("status", "error", "message", "User not found");
        List<Object> games = new ArrayList<>();
        cardSaves.forEach((id, c) -> {
            if (c[0].equals(mobile)) games.add(Map.of("id", id, "card_type", c[1], "quantity", c[2], "save_date", c[3]));
        });
        return json("status", "success", "games", games);
    }

    String saveCards(Map<String, String> p) {
        int quantity = (int) amount(p.get("quantity"));
        if (!users.containsKey(p.get("mobile_number"))) return json("status", "error", "message", "User not found");
        if (!CARD_VALUES.containsKey(p.get("cardType")) || quantity <= 0) {
            return json("status", "error", "message", "Invalid card data");
        }
        cardSaves.put(nextId++, new Object[] {p.get("mobile_number"), p.get("cardType"), quantity, p.get("saveDate")});
        return json("status", "success", "message", quantity + " " + p.get("cardType") + " card(s) saved");
    }

    String deleteCard(Map<String, String> p) {
        int id = (int) amount(p.get("id"));
        Object[] card = cardSaves.get(id);
        if (card == null) return json("status", "error", "message", "Card not found");
        int quantity = (Integer) card[2] - 1;
        if (quantity == 0) cardSaves.remove(id); else card[2] = quantity;
        return json("status", "success", "new_quantity", quantity);
    }

    String creditWinnings(Map<String, String> p) {
        User u = users.get(p.get("mobile_number"));
        double wins = amount(p.get("totalWins"));
        if (u == null) return json("success", false, "message", "User not found");
        if (!(wins > 0)) return json("success", false, "message", "Invalid amount");
        u.balance += wins;
        return json("success", true, "message", "K" + money(wins) + " added to your wallet");
    }

    String login(Map<String, String> p) {
        User u = users.get(p.get("mobile_number"));
        if (u == null || !u.password.equals(p.get("password"))) {
            return json("success", false, "message", "Invalid mobile number or password");
        }
        return json("success", true, "message", "Login successful", "first_name", u.firstName);
    }

    String cashOut(Map<String, String> p) {
        User u = users.get(p.get("mobile_number"));
        double amount = amount(p.get("amount"));
        if (u == null) return json("success", false, "message", "User not found");
        if (!(amount > 0)) return json("success", false, "message", "Invalid amount");
        if (amount > u.balance) return json("success", false, "message", "Insufficient balance");
        u.balance -= amount;
        u.cashOuts.add(new String[] {LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")), money(amount)});
        return json("success", true, "message", "Cash-out of K" + money(amount) + " requested");
    }

    String supportMessage(Map<String, String> p) {
        String message = p.getOrDefault("message", "").trim();
        if (!users.containsKey(p.get("mobile_number"))) return json("success", false, "message", "User not found");
        if (message.isEmpty()) return json("success", false, "message", "Message is empty");
        supportMessages.add(new String[] {p.get("mobile_number"), message});
        return json("success", true, "message", "Message received. Our support team will contact you soon.");
    }

    String historyPage(Map<String, String> p, String title, boolean topUps) {
        User u = users.get(p.get("mobile_number"));
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><title>" + title + "</title></head><body><h1>")
                .append(title).append("</h1>");
        if (u == null) return html.append("<p>User not found</p></body></html>").toString();
        List<String[]> rows = topUps ? u.topUps : u.cashOuts;
        if (rows.isEmpty()) html.append("<p>No transactions yet</p>");
        html.append("<table><tr><th>Date</th><th>Amount</th></tr>");
        for (String[] row : rows) html.append("<tr><td>").append(row[0]).append("</td><td>K").append(row[1]).append("</td></tr>");
        return html.append("</table></body></html>").toString();
    }

    static Map<String, String> parse(String encoded) {
        Map<String, String> params = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) return params;
        for (String pair : encoded.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return params;
    }

    static double amount(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException | NullPointerException e) {
            return Double.NaN;
        }
    }

    static Set<Integer> numbers(String csv) {
        Set<Integer> numbers = new TreeSet<>();
        for (String n : (csv == null ? "" : csv).split(",")) {
            if (!n.isBlank()) numbers.add((int) amount(n.trim()));
        }
        return numbers;
    }

    static String money(double amount) {
        return String.format("%.2f", amount);
    }

    // A JSON object from alternating names and values (strings, numbers, booleans, lists and maps)
    static String json(Object... namesAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) map.put((String) namesAndValues[i], namesAndValues[i + 1]);
        return value(map);
    }

    static String value(Object v) {
        if (v instanceof Map) {
            StringBuilder sb = new StringBuilder("{");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (sb.length() > 1) sb.append(',');
                sb.append(value(String.valueOf(e.getKey()))).append(':').append(value(e.getValue()));
            }
            return sb.append('}').toString();
        }
        if (v instanceof List) {
            StringBuilder sb = new StringBuilder("[");
            for (Object o : (List<?>) v) sb.append(sb.length() > 1 ? "," : "").append(value(o));
            return sb.append(']').toString();
        }
        if (v instanceof String) {
            return '"' + ((String) v).replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + '"';
        }
        return String.valueOf(v);
    }
}
