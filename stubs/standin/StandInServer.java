// Stand-in for the app's backend (the /api/<Method> calls of web_services.WebServiceCall and the
// map record URLs), for YouTube's search (GET /youtube/v3/search) and for the FTP server (explicit
// TLS) that takes the buyer's profile photo. Not part of the app: it runs beside it, for the tests
// and the start command, on the address that WebServiceCall's setting (system property
// biogasapp.server) names. Its data lives in memory, seeded from stubs/standin/data.json.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.torvimex.iba.biogasapp.web_services.WebServiceCall;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.DefaultFtpReply;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.ssl.SslConfigurationFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.PropertiesUserManager;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One HTTP server (com.sun.net.httpserver) and one FTP server (Apache FtpServer, port 21 or
 * biogasapp.standin.ftpPort, explicit TLS only: no login before AUTH TLS, no upload before PROT P;
 * its key is made with keytool on the first start, in target/).
 *
 * For tests and the start command: {@link #start()} (idempotent in one JVM, also across
 * Robolectric sandboxes: a later call only reseeds the data), {@link #reset()},
 * {@link #ftpFile(String)}, {@link #setFtpPassword(String)} and {@link #breakPath(String, String)}.
 * These talk to the running server over HTTP (/admin/...), because each sandbox has its own copy of
 * this class.
 */
public class StandInServer {

    private static final String SERVER = WebServiceCall.SERVER;
    private static final String DATA_FILE = System.getProperty("biogasapp.standin.data", "stubs/standin/data.json");
    private static final int FTP_PORT = Integer.getInteger("biogasapp.standin.ftpPort", 21);
    private static final File FTP_ROOT = new File("target/standin-ftp");
    private static final File FTP_KEYSTORE = new File("target/standin-ftp.p12");
    private static final String FTP_KEYSTORE_PASSWORD = "standin";
    // JVM-wide: a system property marks the running server, an interned literal is the lock.
    private static final String RUNNING = "biogasapp.standin.running";
    private static final String LOCK = "biogasapp.standin.lock";

    private final Gson gson = new Gson();
    private final File dataFile = new File(DATA_FILE);
    private FtpServer ftp;
    private final PropertiesUserManager ftpUsers = new PropertiesUserManager(new ClearTextPasswordEncryptor(), (File) null, "admin");

    // The store, reseeded by load().
    private List<JsonObject> buyers, sellers, products, offers, addresses, orders, plants, substrates, videos;
    private List<JsonObject> carts, enquiries, feedback;
    private String ftpUser, ftpPassword, ftpAnswerPassword;
    // Paths that answer a failure until the next reset: path -> body ("" answers status 500).
    private final Map<String, String> broken = new HashMap<>();

    // ---- API for tests and the start command ----

    /** Starts the servers, or reseeds the data when they already run in this JVM. */
    public static void start() {
        synchronized (LOCK) {
            if (System.getProperty(RUNNING) != null) {
                reset();
                return;
            }
            try {
                new StandInServer().listen();
            } catch (BindException e) {
                // The address is taken: use the stand-in that answers there, if it is one.
                reset();
            } catch (Exception e) {
                throw new RuntimeException("stand-in server did not start", e);
            }
            System.setProperty(RUNNING, SERVER);
        }
    }

    /** Reseeds every record from the data file and deletes the uploaded files. */
    public static void reset() {
        if (call("POST", "/admin/reset", "") == null) {
            throw new IllegalStateException("no stand-in server answers at " + SERVER);
        }
    }

    /** The bytes of an uploaded file, by its path under the FTP user's home (e.g. "1/my_profile_true.jpg"), or null. */
    public static byte[] ftpFile(String path) {
        try {
            return call("GET", "/admin/ftp-file?path=" + URLEncoder.encode(path, "UTF-8"), null);
        } catch (IOException e) {
            return null;
        }
    }

    /** Changes the password that the FTP settings (getFTP) answer; the FTP account keeps its own. */
    public static void setFtpPassword(String password) {
        call("POST", "/admin/ftp-password", password);
    }

    /** Until the next reset, requests to the path (e.g. "/api/LoginBuyer") answer the given body, or status 500 when it is "". */
    public static void breakPath(String path, String body) {
        try {
            call("POST", "/admin/break?path=" + URLEncoder.encode(path, "UTF-8"), body);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] call(String verb, String path, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(SERVER + path).openConnection();
            conn.setRequestMethod(verb);
            if (body != null) {
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            if (conn.getResponseCode() != 200) {
                return null;
            }
            return readAll(conn.getInputStream());
        } catch (IOException e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    // ---- the servers ----

    private void listen() throws Exception {
        load();
        URL address = new URL(SERVER);
        final HttpServer http = HttpServer.create(new InetSocketAddress(address.getHost(), address.getPort()), 0);
        http.createContext("/", this::handle);
        ftp = newFtpServer();
        newFileSystem();
        // Threads inherit the daemon flag: started from a daemon thread, the HTTP server's threads
        // don't keep the JVM alive.
        final Exception[] failure = new Exception[1];
        Thread starter = new Thread(new Runnable() {
            @Override
            public void run() {
                http.start();
                try {
                    ftp.start();
                } catch (Exception e) {
                    failure[0] = e;
                }
            }
        }, "stand-in starter");
        starter.setDaemon(true);
        starter.start();
        starter.join();
        if (failure[0] != null || ftp.isStopped()) {
            System.err.println("stand-in: FTP server not started on port " + FTP_PORT + ": " + failure[0]);
        }
    }

    private void load() throws IOException {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), "UTF-8")).getAsJsonObject();
        buyers = list(data, "buyers");
        sellers = list(data, "sellers");
        products = list(data, "products");
        offers = list(data, "offers");
        addresses = list(data, "addresses");
        orders = list(data, "orders");
        plants = list(data, "plants");
        substrates = list(data, "substrates");
        videos = list(data, "videos");
        carts = new ArrayList<>();
        enquiries = new ArrayList<>();
        feedback = new ArrayList<>();
        for (JsonObject o : orders) {
            // A seeded order gets its address record and the first tracking step.
            o.add("Address", addressRecord(find(addresses, "AddresssID", num(o, "AddressId"))));
            JsonArray tracking = new JsonArray();
            tracking.add(trackingStep(o, 1, str(o, "OrderDate")));
            o.add("TrackingList", tracking);
        }
        JsonObject ftpData = data.getAsJsonObject("ftp");
        ftpUser = str(ftpData, "user");
        ftpPassword = str(ftpData, "password");
        ftpAnswerPassword = ftpPassword;
    }

    private List<JsonObject> list(JsonObject data, String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(key)) {
            JsonObject o = e.getAsJsonObject();
            // Relative image paths become addresses on this server.
            for (String k : new String[]{"Image", "OfferImage", "thumbnail"}) {
                if (o.has(k) && !str(o, k).startsWith("http")) {
                    o.addProperty(k, SERVER + "/" + str(o, k));
                }
            }
            list.add(o);
        }
        return list;
    }

    private FtpServer newFtpServer() throws Exception {
        if (!FTP_KEYSTORE.isFile()) {
            // A self-signed key for 127.0.0.1, made once by the JDK's keytool.
            FTP_KEYSTORE.getAbsoluteFile().getParentFile().mkdirs();
            Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                    "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=127.0.0.1", "-storetype", "PKCS12", "-keystore", FTP_KEYSTORE.getPath(),
                    "-storepass", FTP_KEYSTORE_PASSWORD, "-keypass", FTP_KEYSTORE_PASSWORD).inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool could not make " + FTP_KEYSTORE);
            }
        }
        SslConfigurationFactory ssl = new SslConfigurationFactory();
        ssl.setKeystoreFile(FTP_KEYSTORE);
        ssl.setKeystoreType("PKCS12");
        ssl.setKeystorePassword(FTP_KEYSTORE_PASSWORD);
        ListenerFactory listener = new ListenerFactory();
        listener.setPort(FTP_PORT);
        listener.setSslConfiguration(ssl.createSslConfiguration());
        listener.setImplicitSsl(false);
        FtpServerFactory factory = new FtpServerFactory();
        factory.addListener("default", listener.createListener());
        saveFtpUser();
        factory.setUserManager(ftpUsers);
        factory.getFtplets().put("tls-only", new DefaultFtplet() {
            @Override
            public FtpletResult beforeCommand(FtpSession session, FtpRequest request) throws FtpException, IOException {
                if ("USER".equalsIgnoreCase(request.getCommand()) && !session.isSecure()) {
                    session.write(new DefaultFtpReply(530, "Log in after AUTH TLS."));
                    return FtpletResult.SKIP;
                }
                if ("STOR".equalsIgnoreCase(request.getCommand()) && !session.getDataConnection().isSecure()) {
                    session.write(new DefaultFtpReply(521, "Upload after PROT P."));
                    return FtpletResult.SKIP;
                }
                return FtpletResult.DEFAULT;
            }
        });
        return factory.createServer();
    }

    private void saveFtpUser() throws IOException {
        BaseUser user = new BaseUser();
        user.setName(ftpUser);
        user.setPassword(ftpPassword);
        user.setHomeDirectory(FTP_ROOT.getAbsolutePath());
        user.setAuthorities(Collections.singletonList(new WritePermission()));
        try {
            ftpUsers.save(user);
        } catch (FtpException e) {
            throw new IOException(e);
        }
    }

    /** Empties the FTP folder, then makes the folder of each buyer. */
    private void newFileSystem() throws IOException {
        deleteRecursive(FTP_ROOT);
        for (JsonObject b : buyers) {
            new File(FTP_ROOT, "" + num(b, "BuyerID")).mkdirs();
        }
    }

    private static void deleteRecursive(File file) throws IOException {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        Files.deleteIfExists(file.toPath());
    }

    // One request at a time (the server's own dispatcher thread), so the store needs no locks.
    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = query(ex.getRequestURI());
        String body = new String(readAll(ex.getRequestBody()), "UTF-8");
        String contentType = "application/json; charset=UTF-8";
        byte[] reply;
        try {
            if (broken.containsKey(path)) {
                if (broken.get(path).isEmpty()) {
                    ex.sendResponseHeaders(500, -1);
                    ex.close();
                    return;
                }
                reply = broken.get(path).getBytes("UTF-8");
                contentType = "text/html; charset=UTF-8";
            } else if (path.startsWith("/api/")) {
                JsonObject in = body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
                String out = api(path.substring("/api/".length()), in, query);
                reply = out == null ? null : out.getBytes("UTF-8");
            } else if (path.equals(pathOf(WebServiceCall.SERVER_CREATENEWPLANT_URL))) {
                plants.add(JsonParser.parseString(body).getAsJsonObject());
                reply = status("Success", "200").toString().getBytes("UTF-8");
            } else if (path.equals(pathOf(WebServiceCall.SERVER_SUBSTATEPLANT_URL))) {
                substrates.add(JsonParser.parseString(body).getAsJsonObject());
                reply = status("Success", "200").toString().getBytes("UTF-8");
            } else if (path.equals(pathOf(WebServiceCall.SERVER_PLANT_SUBSTATE_URL))) {
                reply = mapRecords(JsonParser.parseString(body).getAsJsonObject()).toString().getBytes("UTF-8");
            } else if (path.equals(pathOf(WebServiceCall.YOUTUBE_SEARCH_URL))) {
                reply = youtubeSearch(query).toString().getBytes("UTF-8");
            } else if (path.startsWith("/images/") && !path.contains("..")) {
                File f = new File(dataFile.getParentFile(), path.substring(1));
                reply = f.isFile() ? Files.readAllBytes(f.toPath()) : null;
                contentType = "image/png";
            } else if (path.equals("/admin/reset")) {
                load();
                broken.clear();
                saveFtpUser();
                newFileSystem();
                reply = "{}".getBytes("UTF-8");
            } else if (path.equals("/admin/break")) {
                broken.put(query.get("path"), body);
                reply = "{}".getBytes("UTF-8");
            } else if (path.equals("/admin/ftp-password")) {
                ftpAnswerPassword = body;
                reply = "{}".getBytes("UTF-8");
            } else if (path.equals("/admin/ftp-file")) {
                File file = new File(FTP_ROOT, query.get("path"));
                reply = file.isFile() && !query.get("path").contains("..") ? Files.readAllBytes(file.toPath()) : null;
                contentType = "application/octet-stream";
            } else {
                reply = null;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = null;
        }
        if (reply == null) {
            ex.sendResponseHeaders(404, -1);
        } else {
            ex.getResponseHeaders().set("Content-Type", contentType);
            ex.sendResponseHeaders(200, reply.length);
            ex.getResponseBody().write(reply);
        }
        ex.close();
    }

    // ---- the backend, one case per WebServiceCall method ----

    private String api(String method, JsonObject in, Map<String, String> query) {
        switch (method) {
            // products and offers
            case "GetAllOffers":
                return gson.toJson(offers);
            case "GetAllProduct":
                return gson.toJson(products);
            case "GetProductById":
                JsonObject product = find(products, "ProductID", num(in, "productId"));
                return product == null ? null : product.toString();
            case "GetProductBySeller":
                return gson.toJson(filter(products, "SellerId", num(in, "sellerId")));

            // cart
            case "AddToCart":
                return addToCart(in.getAsJsonObject("cart")).toString();
            case "UpdateCartItembyApp":
                JsonObject result = status("Success", "200");
                for (JsonElement line : in.getAsJsonArray("cartList")) {
                    JsonObject added = addToCart(line.getAsJsonObject());
                    if (!"200".equals(str(added, "StatusCode"))) {
                        result = added;
                    }
                }
                return result.toString();
            case "GetMyCart":
                JsonArray lines = new JsonArray();
                for (JsonObject c : filter(carts, "CustomerId", num(in, "customerId"))) {
                    lines.add(cartLine(c));
                }
                return lines.toString();
            case "UpdateCartQty":
                return updateCartQty(num(in, "ID"), str(in, "Flag")).toString();
            case "DeleteCartItem":
                return remove(carts, "CartId", num(in, "ID")).toString();

            // addresses
            case "GetMyAddress":
                return gson.toJson(filter(addresses, "CustomerId", num(in, "customerId")));
            case "UpdateMyAddress":
                JsonObject address = addressRecord(in.getAsJsonObject("address"));
                JsonObject old = find(addresses, "AddresssID", num(address, "AddresssID"));
                if (old == null) {
                    address.addProperty("AddresssID", nextId(addresses, "AddresssID"));
                    addresses.add(address);
                } else {
                    addresses.set(addresses.indexOf(old), address);
                }
                return status("Success", "200").toString();
            case "DeleteMyAddress":
                return remove(addresses, "AddresssID", num(in, "AddressId")).toString();

            // orders
            case "SaveCustomerOrder":
                return saveOrder(in.getAsJsonArray("Order")).toString();
            case "GetMyOrders":
                return gson.toJson(newestFirst(filter(orders, "CustomerId", num(in, "customerId"))));
            case "GetCustomerOrders":
                return gson.toJson(newestFirst(filter(orders, "SellerId", num(in, "sellerId"))));
            case "CancelOrder":
                JsonObject cancelled = find(orders, "Id", num(in, "ID"));
                if (cancelled == null) {
                    return status("Order not found", "300").toString();
                }
                cancelled.addProperty("OrderStatus", "0");
                cancelled.addProperty("Remarks", str(in, "Reason"));
                return status("Success", "200").toString();
            case "UpdateTrackStatus":
                JsonObject track = in.getAsJsonObject("status");
                JsonObject order = find(orders, "Id", num(track, "IndividualOrderId"));
                if (order == null || num(order, "SellerId") != num(track, "SellerId")) {
                    return status("Order not found", "300").toString();
                }
                order.addProperty("TrackStatus", num(track, "Status"));
                order.getAsJsonArray("TrackingList").add(trackingStep(order, num(track, "Status"), now()));
                return status("Success", "200").toString();

            // buyer account
            case "BuyerLogin":
                return login(buyers, str(in, "userId"), str(in, "password")).toString();
            case "BuyerRegistration":
                return register(buyers, "BuyerID", in.getAsJsonObject("buyer")).toString();
            case "GetMyInfo":
                return reply(find(buyers, "BuyerID", num(in, "userId"))).toString();
            case "UpdateMyInfo":
                JsonObject buyerIn = in.getAsJsonObject("buyer");
                JsonObject buyer = find(buyers, "BuyerID", num(buyerIn, "BuyerID"));
                if (buyer == null) {
                    return status("Buyer not found", "300").toString();
                }
                for (String k : new String[]{"Name", "PhoneNumber", "Email", "CompanyName", "GST"}) {
                    if (buyerIn.has(k)) {
                        buyer.add(k, buyerIn.get(k));
                    }
                }
                return status("Success", "200").toString();
            case "ChangePassword":
                return changePassword(find(buyers, "BuyerID", num(in, "CustomerId")), str(in, "Password")).toString();
            case "ForgotPasswordBuyer":
                return forgotPassword(buyers, str(in, "userId")).toString();

            // seller account
            case "SellerLogin":
                return login(sellers, str(in, "userId"), str(in, "password")).toString();
            case "SellerRegistration":
                return register(sellers, "SellerID", in.getAsJsonObject("seller")).toString();
            case "GetSellerDetail":
                return reply(find(sellers, "SellerID", num(in, "sellerId"))).toString();
            case "UpdateSellerInfo":
                JsonObject sellerIn = in.getAsJsonObject("seller");
                JsonObject seller = find(sellers, "SellerID", num(sellerIn, "SellerID"));
                if (seller == null) {
                    return status("Seller not found", "300").toString();
                }
                // Keys left out (null in the app) stay as they are.
                for (Map.Entry<String, JsonElement> e : sellerIn.entrySet()) {
                    if (!e.getKey().matches("SellerID|Password|Message|StatusCode|CrDate|IsActive|user")) {
                        seller.add(e.getKey(), e.getValue());
                    }
                }
                return status("Success", "200").toString();
            case "ChangePasswordSeller":
                return changePassword(find(sellers, "SellerID", num(in, "SellerId")), str(in, "Password")).toString();
            case "ForgotPasswordSeller":
                return forgotPassword(sellers, str(in, "userId")).toString();

            // feedback, enquiries, FTP settings
            case "SubmitUserQuery":
                feedback.add(in);
                return status("Success", "200").toString();
            case "SaveEnquiry":
                enquiries.add(in);
                return status("Ok", "200").toString();
            case "GetFTP":
                JsonObject settings = new JsonObject();
                settings.addProperty("SOFTId", 1);
                settings.addProperty("FTP", URI.create(SERVER).getHost());
                settings.addProperty("UID", ftpUser);
                settings.addProperty("PWD", ftpAnswerPassword);
                settings.addProperty("ENVIRONMENT", query.get("ENVR"));
                JsonArray all = new JsonArray();
                all.add(settings);
                return all.toString();
            default:
                return null;
        }
    }

    private JsonObject addToCart(JsonObject cart) {
        JsonObject product = find(products, "ProductID", num(cart, "ProductId"));
        if (product == null) {
            return status("Product not found", "300");
        }
        int customerId = num(cart, "CustomerId");
        JsonObject line = null;
        for (JsonObject c : filter(carts, "CustomerId", customerId)) {
            if (num(c, "ProductId") == num(product, "ProductID")) {
                line = c;
            }
        }
        int qty = num(cart, "ItemQty") + (line == null ? 0 : num(line, "ItemQty"));
        if (num(product, "Quantity") == 0) {
            return status("Out of Stock", "300");
        }
        if (qty > num(product, "Quantity")) {
            return status("Only " + num(product, "Quantity") + " in stock", "300");
        }
        if (line == null) {
            line = new JsonObject();
            line.addProperty("CartId", nextId(carts, "CartId"));
            line.addProperty("CustomerId", customerId);
            line.addProperty("ProductId", num(product, "ProductID"));
            line.addProperty("Remark", cart.has("Remark") ? str(cart, "Remark") : "");
            carts.add(line);
        }
        line.addProperty("ItemQty", qty);
        return status("Success", "200");
    }

    private JsonObject updateCartQty(int cartId, String flag) {
        JsonObject line = find(carts, "CartId", cartId);
        if (line == null) {
            return status("Item not in cart", "300");
        }
        JsonObject product = find(products, "ProductID", num(line, "ProductId"));
        int qty = num(line, "ItemQty") + ("P".equals(flag) ? 1 : -1);
        if (qty < 1) {
            return status("Quantity can't be less than 1", "300");
        }
        if (qty > num(product, "Quantity")) {
            return status("Only " + num(product, "Quantity") + " in stock", "300");
        }
        line.addProperty("ItemQty", qty);
        return status("Success", "200");
    }

    /** A cart line as the app reads it: the stored line plus the product's name, price, image and seller. */
    private JsonObject cartLine(JsonObject c) {
        JsonObject product = find(products, "ProductID", num(c, "ProductId"));
        JsonObject line = c.deepCopy();
        line.add("ProductName", product.get("Name"));
        line.add("Price", product.get("Price"));
        line.add("Image", product.get("Image"));
        line.add("SellerId", product.get("SellerId"));
        return line;
    }

    private JsonObject saveOrder(JsonArray items) {
        if (items.size() == 0) {
            return status("No items", "300");
        }
        String orderId = "ORD" + (1000 + nextId(orders, "Id"));
        String date = now();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            JsonObject product = find(products, "ProductID", num(item, "ProductId"));
            JsonObject seller = find(sellers, "SellerID", num(product, "SellerId"));
            JsonObject buyer = find(buyers, "BuyerID", num(item, "CustomerId"));
            JsonObject order = item.deepCopy();
            order.addProperty("Id", nextId(orders, "Id"));
            order.addProperty("OrderId", orderId);
            order.add("CustomerName", buyer.get("Name"));
            order.add("SellerId", product.get("SellerId"));
            order.add("SellerName", seller.get("Name"));
            order.add("CompanyName", product.get("CompanyName"));
            order.add("ProductName", product.get("Name"));
            order.add("Image", product.get("Image"));
            order.addProperty("OrderDate", date);
            order.addProperty("OrderStatus", "1");
            order.addProperty("TrackStatus", 1);
            order.add("Address", addressRecord(find(addresses, "AddresssID", num(item, "AddressId"))));
            JsonArray tracking = new JsonArray();
            tracking.add(trackingStep(order, 1, date));
            order.add("TrackingList", tracking);
            orders.add(order);
            // The stock goes down and the ordered product leaves the buyer's cart.
            product.addProperty("Quantity", Math.max(0, num(product, "Quantity") - num(item, "Quantity")));
            for (JsonObject c : filter(carts, "CustomerId", num(item, "CustomerId"))) {
                if (num(c, "ProductId") == num(item, "ProductId")) {
                    carts.remove(c);
                }
            }
        }
        return status("Success", "200");
    }

    private JsonObject trackingStep(JsonObject order, int status, String date) {
        JsonObject seller = find(sellers, "SellerID", num(order, "SellerId"));
        JsonObject step = new JsonObject();
        step.addProperty("Date", date);
        step.add("SellerId", order.get("SellerId"));
        step.add("SellerName", seller == null ? null : seller.get("Name"));
        step.addProperty("Status", String.valueOf(status));
        step.addProperty("StatusCount", status);
        return step;
    }

    /** A stored address without the app's screen-only "Checked" flag; null stays null. */
    private JsonObject addressRecord(JsonObject address) {
        if (address == null) {
            return null;
        }
        JsonObject copy = address.deepCopy();
        copy.remove("Checked");
        return copy;
    }

    /** A login: the whole record plus Message "Success", when the e-mail (or phone) and password match. */
    private JsonObject login(List<JsonObject> users, String userId, String password) {
        JsonObject user = findUser(users, userId);
        if (user == null || !str(user, "Password").equals(password)) {
            return status("Invalid Username / Password", "401");
        }
        return reply(user);
    }

    private JsonObject register(List<JsonObject> users, String idKey, JsonObject in) {
        if (findUser(users, str(in, "Email")) != null || findUser(users, str(in, "PhoneNumber")) != null) {
            return status("Already exists", "300");
        }
        JsonObject user = in.deepCopy();
        for (String k : new String[]{"Message", "StatusCode", "BUYER_PREF", "user"}) {
            user.remove(k);
        }
        user.addProperty(idKey, nextId(users, idKey));
        user.addProperty("IsActive", true);
        user.addProperty("CrDate", now());
        users.add(user);
        if (users == buyers) {
            new File(FTP_ROOT, "" + num(user, idKey)).mkdirs();
        }
        return reply(user);
    }

    private JsonObject changePassword(JsonObject user, String password) {
        if (user == null) {
            return status("User not found", "404");
        }
        user.addProperty("Password", password);
        return status("Success", "200");
    }

    private JsonObject forgotPassword(List<JsonObject> users, String userId) {
        if (findUser(users, userId) == null) {
            return status("Invalid e-mail", "404");
        }
        return status("Success", "200");
    }

    private JsonObject findUser(List<JsonObject> users, String userId) {
        for (JsonObject u : users) {
            if (userId != null && (userId.equalsIgnoreCase(str(u, "Email")) || userId.equals(str(u, "PhoneNumber")))) {
                return u;
            }
        }
        return null;
    }

    /** The record with Message "Success" and StatusCode "200", or a failure when there is none. */
    private JsonObject reply(JsonObject record) {
        if (record == null) {
            return status("Not found", "300");
        }
        JsonObject out = record.deepCopy();
        out.addProperty("Message", "Success");
        out.addProperty("StatusCode", "200");
        return out;
    }

    // ---- map records ----

    /** {"ID":"1"}: the plants; {"ID":"2"}: the substrates; in the keys DisplayMapFragment reads. */
    private JsonObject mapRecords(JsonObject in) {
        boolean plant = "1".equals(str(in, "ID"));
        JsonArray hello = new JsonArray();
        for (JsonObject r : plant ? plants : substrates) {
            JsonObject out = new JsonObject();
            out.add("Type", r.get("SubstateType"));
            out.add("Latitude", r.get("Latitude"));
            out.add("longitude", r.get("Longitude"));
            out.add("QtyInkG", r.get("QtyInKg"));
            out.add("contactPersonName", r.get("ContactName"));
            out.add("contactPersonEmailID", r.get("Email"));
            // A plant's type is its plant name; a substrate's is its substrate.
            out.add("SubstateType", plant ? r.get("PlantName") : r.get("SubstateType"));
            if (plant) {
                out.add("CmpyName", r.get("CmpyName"));
            }
            hello.add(out);
        }
        JsonObject reply = new JsonObject();
        reply.add("hello", hello);
        return reply;
    }

    // ---- YouTube search.list ----

    private JsonObject youtubeSearch(Map<String, String> query) {
        // A missing maxResults gives 5, as on YouTube, but no range check is made here, while
        // YouTube allows only 0 to 50.
        int max = query.containsKey("maxResults") ? Integer.parseInt(query.get("maxResults")) : 5;
        String token = query.get("pageToken");
        // The page token here is "page" plus the start index, so the second page of five is
        // "page5". YouTube's tokens carry no such meaning. This search also never reads q or an
        // API key, so every seeded video is listed whatever is searched for.
        int from = token != null && token.startsWith("page") ? Integer.parseInt(token.substring(4)) : 0;
        int to = Math.min(videos.size(), from + max);
        JsonArray items = new JsonArray();
        for (JsonObject v : videos.subList(Math.min(from, to), to)) {
            JsonObject id = new JsonObject();
            id.addProperty("kind", "youtube#video");
            id.add("videoId", v.get("videoId"));
            JsonObject high = new JsonObject();
            high.add("url", v.get("thumbnail"));
            JsonObject thumbnails = new JsonObject();
            thumbnails.add("high", high);
            JsonObject snippet = new JsonObject();
            snippet.add("publishedAt", v.get("publishedAt"));
            snippet.add("title", v.get("title"));
            snippet.add("thumbnails", thumbnails);
            JsonObject item = new JsonObject();
            item.addProperty("kind", "youtube#searchResult");
            item.add("id", id);
            item.add("snippet", snippet);
            items.add(item);
        }
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("totalResults", videos.size());
        pageInfo.addProperty("resultsPerPage", max);
        JsonObject reply = new JsonObject();
        reply.addProperty("kind", "youtube#searchListResponse");
        // This answer only ever carries nextPageToken, while YouTube's search answers also give
        // prevPageToken after the first page.
        if (to < videos.size()) {
            reply.addProperty("nextPageToken", "page" + to);
        }
        reply.add("pageInfo", pageInfo);
        reply.add("items", items);
        return reply;
    }

    // ---- helpers ----

    private static JsonObject status(String message, String statusCode) {
        JsonObject o = new JsonObject();
        o.addProperty("Message", message);
        o.addProperty("StatusCode", statusCode);
        return o;
    }

    private JsonObject remove(List<JsonObject> list, String key, int id) {
        JsonObject o = find(list, key, id);
        if (o == null) {
            return status("Not found", "300");
        }
        list.remove(o);
        return status("Success", "200");
    }

    private static JsonObject find(List<JsonObject> list, String key, int id) {
        for (JsonObject o : list) {
            if (num(o, key) == id) {
                return o;
            }
        }
        return null;
    }

    private static List<JsonObject> filter(List<JsonObject> list, String key, int id) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) {
            if (num(o, key) == id) {
                out.add(o);
            }
        }
        return out;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> list) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) {
            out.add(0, o);
        }
        return out;
    }

    private static int nextId(List<JsonObject> list, String key) {
        int max = 0;
        for (JsonObject o : list) {
            max = Math.max(max, num(o, key));
        }
        return max + 1;
    }

    /** An int field, also when sent as text ("5"); 0 when missing. */
    private static int num(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? 0 : o.get(key).getAsInt();
    }

    private static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? null : o.get(key).getAsString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date());
    }

    private static String pathOf(String url) {
        return URI.create(url).getPath();
    }

    private static Map<String, String> query(URI uri) throws IOException {
        Map<String, String> out = new HashMap<>();
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    out.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return out;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        in.close();
        return out.toByteArray();
    }
}
