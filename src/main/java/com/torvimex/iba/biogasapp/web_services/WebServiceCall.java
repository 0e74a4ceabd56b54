package com.torvimex.iba.biogasapp.web_services;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The app's client for its backend. Each call makes one synchronous HTTP request, so it must run
 * off the main thread (the screens call it from AsyncTask.doInBackground), and returns the reply
 * body, or null when the request fails.
 *
 * Wire format: POST to SERVER + "/api/" + the method name. A method that takes one JSON String
 * sends it as the body; any other method sends a JSON object of its arguments, keyed by their
 * parameter names.
 *
 * The server address is the system property "biogasapp.server" (default
 * "http://127.0.0.1:8089"), read once when this class loads.
 */
public class WebServiceCall {

    public static final String SERVER = System.getProperty("biogasapp.server", "http://127.0.0.1:8089");

    // Map records, posted to directly by the map screens with HttpURLConnection.
    public static final String SERVER_PLANT_SUBSTATE_URL = SERVER + "/map/GetPlantSubstate";
    public static final String SERVER_CREATENEWPLANT_URL = SERVER + "/map/CreateNewPlant";
    public static final String SERVER_SUBSTATEPLANT_URL = SERVER + "/map/CreateSubstate";

    // YouTube Data API search.list, or the stand-in's copy of it.
    public static final String YOUTUBE_SEARCH_URL = System.getProperty("biogasapp.youtube", SERVER + "/youtube/v3/search");

    private static final int TIMEOUT_MS = 15000;

    public WebServiceCall() {
    }

    /**
     * The FTP settings address, read with a GET (the caller appends "?ENVR=...").
     */
    public static String getFTP() {
        return SERVER + "/api/GetFTP";
    }

    // ---- shop: products and offers ----

    public String GetAllOffers() {
        return post("GetAllOffers", new JsonObject());
    }

    public String GetAllProduct() {
        return post("GetAllProduct", new JsonObject());
    }

    public String GetProductById(int productId) {
        JsonObject args = new JsonObject();
        args.addProperty("productId", productId);
        return post("GetProductById", args);
    }

    public String GetProductBySeller(String apiKey, int sellerId) {
        JsonObject args = new JsonObject();
        args.addProperty("apiKey", apiKey);
        args.addProperty("sellerId", sellerId);
        return post("GetProductBySeller", args);
    }

    // ---- cart ----

    public String AddToCart(String body) {
        return post("AddToCart", body);
    }

    public String GetMyCart(int customerId) {
        JsonObject args = new JsonObject();
        args.addProperty("customerId", customerId);
        return post("GetMyCart", args);
    }

    public String UpdateCartQty(String body) {
        return post("UpdateCartQty", body);
    }

    public String DeleteCartItem(String body) {
        return post("DeleteCartItem", body);
    }

    public String UpdateCartItembyApp(String body) {
        return post("UpdateCartItembyApp", body);
    }

    // ---- addresses ----

    public String GetMyAddress(int customerId) {
        JsonObject args = new JsonObject();
        args.addProperty("customerId", customerId);
        return post("GetMyAddress", args);
    }

    public String UpdateMyAddress(String body) {
        return post("UpdateMyAddress", body);
    }

    public String DeleteMyAddress(String body) {
        return post("DeleteMyAddress", body);
    }

    // ---- orders ----

    public String SaveCustomerOrder(String body) {
        return post("SaveCustomerOrder", body);
    }

    public String GetMyOrders(int customerId) {
        JsonObject args = new JsonObject();
        args.addProperty("customerId", customerId);
        return post("GetMyOrders", args);
    }

    public String CancelOrder(String body) {
        return post("CancelOrder", body);
    }

    public String GetCustomerOrders(int sellerId) {
        JsonObject args = new JsonObject();
        args.addProperty("sellerId", sellerId);
        return post("GetCustomerOrders", args);
    }

    public String UpdateTrackStatus(String body) {
        return post("UpdateTrackStatus", body);
    }

    // ---- buyer account ----

    public String BuyerLogin(String userId, String password) {
        JsonObject args = new JsonObject();
        args.addProperty("userId", userId);
        args.addProperty("password", password);
        return post("BuyerLogin", args);
    }

    public String BuyerRegistration(String body) {
        return post("BuyerRegistration", body);
    }

    public String GetMyInfo(String userId, String password) {
        JsonObject args = new JsonObject();
        args.addProperty("userId", userId);
        args.addProperty("password", password);
        return post("GetMyInfo", args);
    }

    public String UpdateMyInfo(String body) {
        return post("UpdateMyInfo", body);
    }

    public String ChangePassword(String body) {
        return post("ChangePassword", body);
    }

    public String ForgotPasswordBuyer(String body) {
        return post("ForgotPasswordBuyer", body);
    }

    // ---- seller account ----

    public String SellerLogin(String userId, String password) {
        JsonObject args = new JsonObject();
        args.addProperty("userId", userId);
        args.addProperty("password", password);
        return post("SellerLogin", args);
    }

    public String SellerRegistration(String body) {
        return post("SellerRegistration", body);
    }

    public String UpdateSellerInfo(String body) {
        return post("UpdateSellerInfo", body);
    }

    public String GetSellerDetail(int sellerId) {
        JsonObject args = new JsonObject();
        args.addProperty("sellerId", sellerId);
        return post("GetSellerDetail", args);
    }

    public String ChangePasswordSeller(String body) {
        return post("ChangePasswordSeller", body);
    }

    public String ForgotPasswordSeller(String body) {
        return post("ForgotPasswordSeller", body);
    }

    // ---- feedback and enquiries ----

    public String SubmitUserQuery(String name, String email, String message) {
        JsonObject args = new JsonObject();
        args.addProperty("name", name);
        args.addProperty("email", email);
        args.addProperty("message", message);
        return post("SubmitUserQuery", args);
    }

    public String SaveEnquiry(String name, String email, String phone, String subject, String message) {
        JsonObject args = new JsonObject();
        args.addProperty("name", name);
        args.addProperty("email", email);
        args.addProperty("phone", phone);
        args.addProperty("subject", subject);
        args.addProperty("message", message);
        return post("SaveEnquiry", args);
    }

    // ---- transport ----

    private String post(String method, JsonObject args) {
        return post(method, args.toString());
    }

    /**
     * POSTs the JSON body to SERVER/api/method and returns the reply body, or null when the
     * connection fails or the server answers with anything but 200.
     */
    private String post(String method, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(SERVER + "/api/" + method).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Accept", "application/json");
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                reply.write(buffer, 0, read);
            }
            in.close();
            return reply.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
