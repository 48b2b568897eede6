/*
 * Stand-in for the app's PHP server (and Google's geocoding/directions services), run on this
 * machine by tests (in-process: StubServer.start(port) ... stop()) and by hand (main, port from
 * args[0], default 18089). It answers every call of the app's rest/api/SspApi from state kept in
 * memory: accounts, bikes, uploaded images (served back under /uploads/), orders and ratings,
 * seeded with the categories of data/categories.json. Data files are read from the folder named by
 * the system property stubserver.data (default stubs/server/data), else from the class path.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {
    private static final String HOTELS = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>Hotels</title></head>\n"
            + "<body><h1>Hotels</h1><p>Hotel bookings are not open yet. Please check again soon.</p></body></html>\n";

    private final Gson mGson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer mServer;
    private final ExecutorService mPool = Executors.newCachedThreadPool();
    private final JsonArray mCategories;
    private final JsonArray mSubCategoriesOne;
    private final JsonArray mSubCategoriesTwo;
    private final GoogleMaps mMaps;

    private final Map<Integer, Map<String, Object>> mUsers = new LinkedHashMap<Integer, Map<String, Object>>();
    private final Map<Integer, Map<String, Object>> mVendors = new LinkedHashMap<Integer, Map<String, Object>>();
    private final Map<Integer, Map<String, Object>> mBikes = new LinkedHashMap<Integer, Map<String, Object>>();
    private final Map<Integer, Map<String, Object>> mOrders = new LinkedHashMap<Integer, Map<String, Object>>();
    private final Map<String, byte[]> mUploads = new HashMap<String, byte[]>();
    /** Rated account ("Vendor:3") to rating account ("User:1") to stars. */
    private final Map<String, Map<String, Float>> mRatings = new HashMap<String, Map<String, Float>>();
    private int mNextAccount = 1, mNextBike = 1, mNextOrder = 1, mNextUpload = 1;

    private StubServer(int port) throws IOException {
        JsonObject categories = load("categories.json").getAsJsonObject();
        mCategories = categories.getAsJsonArray("categories");
        mSubCategoriesOne = categories.getAsJsonArray("subcategoryone");
        mSubCategoriesTwo = categories.getAsJsonArray("subcategorytwo");
        mMaps = new GoogleMaps(load("places.json").getAsJsonArray());
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        mServer.setExecutor(mPool);
    }

    /** Binds 127.0.0.1:port (0 picks a free port), starts answering and returns the server. */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        server.mServer.start();
        return server;
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
        mPool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18089;
        start(port);
        System.out.println("stubserver: listening on http://127.0.0.1:" + port);
    }

    /** A copy of the stored account (internal fields such as "_gcm_id" included), or null. */
    public synchronized Map<String, Object> findAccount(String userType, String email) {
        Map<String, Object> account = byEmail(table(userType), email);
        return account == null ? null : new LinkedHashMap<String, Object>(account);
    }

    /** What the site's administrator does: activates or deactivates an account. */
    public synchronized void setActive(String userType, String email, boolean active) {
        Map<String, Object> account = byEmail(table(userType), email);
        if (account != null) {
            account.put("is_active", active ? 1 : 0);
        }
    }

    private static JsonElement load(String name) throws IOException {
        File file = new File(System.getProperty("stubserver.data", "stubs/server/data"), name);
        InputStream in = file.isFile() ? new FileInputStream(file) : StubServer.class.getResourceAsStream("/" + name);
        if (in == null) {
            throw new IOException("stubserver: data file not found: " + file.getAbsolutePath());
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        System.out.println("stubserver: " + exchange.getRequestMethod() + " " + path);
        int code = 200;
        String type = "application/json; charset=UTF-8";
        byte[] out;
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            Form form = Form.parse(exchange.getRequestHeaders().getFirst("Content-Type"), body.toByteArray(),
                    exchange.getRequestURI().getRawQuery());
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = host == null ? "127.0.0.1:" + getPort() : host;
            Object reply;
            synchronized (this) {
                reply = route(path, form, host);
            }
            if (reply == NOT_FOUND) {
                code = 404;
                type = "text/plain; charset=UTF-8";
                out = ("Not found: " + path).getBytes(StandardCharsets.UTF_8);
            } else if (reply instanceof byte[]) {
                type = "image/jpeg";
                out = (byte[]) reply;
            } else if (path.endsWith(".html") || path.endsWith("/xml")) {
                type = path.endsWith(".html") ? "text/html; charset=UTF-8" : "application/xml; charset=UTF-8";
                out = ((String) reply).getBytes(StandardCharsets.UTF_8);
            } else {
                out = (reply instanceof JsonElement ? mGson.toJson((JsonElement) reply) : mGson.toJson(reply))
                        .getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            type = "text/plain; charset=UTF-8";
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    private static final Object NOT_FOUND = new Object();

    private Object route(String path, Form f, String host) {
        switch (path) {
            case "/category.php": return mCategories;
            case "/subcategoryone.php": return mSubCategoriesOne;
            case "/subcategorytwo.php": return mSubCategoriesTwo;
            case "/hotels.html": return HOTELS;
            // Any key parameter is ignored and the reply has no status field, whereas Google's
            // Geocoding API requires a key and returns a status such as OK or ZERO_RESULTS.
            case "/maps/api/geocode/json": return mMaps.geocode(f.get("latlng"));
            // Only origin and destination are read, and the XML lacks the status element and each
            // step's duration and distance that Google's Directions API returns.
            case "/maps/api/directions/xml": return mMaps.directions(f.get("origin"), f.get("destination"));
            case "/register.php": return register(f, host);
            case "/login_user.php": return loginUser(f);
            case "/login_vendor.php": return loginVendor(f);
            case "/forgot_password_mail.php": return forgotPassword(f);
            case "/change_password.php": return changePassword(f);
            case "/save_device_id.php": return saveDeviceId(f);
            case "/unregister_device_id.php": return unregisterDeviceId(f);
            case "/user_activation_check.php": return activationCheck(f);
            case "/mydata.php": return myData(f);
            case "/update_user.php": return updateUser(f, host);
            case "/update_vendor.php": return updateVendor(f, host);
            case "/vendor_close.php": return vendorClose(f);
            case "/get_vendors_within_radius.php": return vendorsWithinRadius(f);
            case "/bikes.php": return bikes(f);
            case "/add_bike.php": return addBike(f, host);
            case "/update_bike.php": return updateBike(f, host);
            case "/delete_item.php": return deleteItem(f);
            case "/update_bike_book.php": return updateBikeBook(f);
            case "/transaction.php": return transaction(f);
            case "/vendor_bike_orders.php": return orders(f);
            case "/vendor_order_confirm.php": return confirmOrder(f);
            case "/delete_order.php": return deleteOrder(f);
            case "/notification_get_users_item_information.php": return orderInformation(f);
            case "/rating.php": return rate(f);
            default:
                byte[] image = path.startsWith("/uploads/") ? mUploads.get(path.substring("/uploads/".length())) : null;
                return image == null ? NOT_FOUND : image;
        }
    }

    // ---- accounts ----

    private Object register(Form f, String host) {
        boolean vendor = "Vendor".equals(f.get("user_type"));
        boolean facebook = "1".equals(f.get("fb"));
        String email = f.get("email", "");
        Map<String, Object> account = byEmail(table(vendor ? "Vendor" : "User"), email);
        if (email.isEmpty() || (account != null && !facebook)) {
            return map("user", null, "message", email.isEmpty() ? "Please enter your e-mail address"
                    : "This e-mail address is already registered, please log in");
        }
        if (account == null) {
            int id = mNextAccount++;
            account = new LinkedHashMap<String, Object>();
            account.put("user_id", vendor ? 0 : id);
            account.put("vendor_id", vendor ? id : 0);
            account.put("user_type", vendor ? "Vendor" : "User");
            account.put("email", email);
            account.put("password", f.text.containsKey("password") ? f.text.get("password") : "");
            account.put("is_active", 1);
            account.put("is_closed", "0");
            copy(f, account, "lat>latitude", "lng>longitude", "country", "zip_code", "city", "zone", "first_name",
                    "sur_name>surname", "mobile>phone", "full_name>vendor_name", "firm_name", "firm_address", "address",
                    "start_time", "end_time", "website", "business_days", "category_id");
            String image = image(f, "image", host);
            account.put("image", image == null ? "" : image);
            (vendor ? mVendors : mUsers).put(id, account);
        }
        return map("user", account(account, null), "vendor_categories", vendor ? vendorCategories(account) : null,
                "message", "Successfully registered");
    }

    private Object loginUser(Form f) {
        Map<String, Object> user = byEmail(mUsers, f.get("email", ""));
        if (user == null) {
            return map("status", "2", "message",
                    "It seems like this e-mail address is not registered with zentetor. Do you want to register?");
        }
        if (!active(user)) {
            return map("status", "3", "message", "Your account has been deactivated, please contact us");
        }
        return map("status", "1", "message", "", "result", list(account(user, null)));
    }

    private Object loginVendor(Form f) {
        Map<String, Object> vendor = byEmail(mVendors, f.get("email", ""));
        if (vendor == null) {
            return map("status", "2", "message", "This e-mail address is not registered as a vendor");
        }
        return map("status", active(vendor) ? "1" : "3", "message", "", "result",
                list(account(vendor, null)), "vendor_categories", vendorCategories(vendor));
    }

    private Object forgotPassword(Form f) {
        Map<String, Object> account = byEmail(table(f.get("user_type")), f.get("email", ""));
        if (account == null) {
            return map("success", "error", "message", "This e-mail address is not registered with zentetor");
        }
        return map("success", "success", "message", "Your password has been sent to " + account.get("email"));
    }

    private Object changePassword(Form f) {
        Map<String, Object> account = byEmail(table(f.get("user_type")), f.get("email", ""));
        if (account == null || f.text.get("password") == null) {
            return map("success", "No account with this e-mail address", "message", "");
        }
        account.put("password", f.text.get("password"));
        return map("success", "success", "message", "Password changed");
    }

    private Object saveDeviceId(Form f) {
        Map<String, Object> account = byEmail(table(f.get("user_type")), f.get("email", ""));
        if (account == null) {
            return map("success", "error", "message", "No account with this e-mail address");
        }
        account.put("_gcm_id", f.get("gcm_id"));
        return map("success", "success", "message", "Device saved");
    }

    private Object unregisterDeviceId(Form f) {
        Map<String, Object> account = table(f.get("user_type")).get(number(f.get("id")));
        if (account != null) {
            account.remove("_gcm_id");
        }
        return map("success", "success", "message", "Device removed");
    }

    /** Only the id is sent: customers and vendors share one numbering, so it names one account. */
    private Object activationCheck(Form f) {
        int id = number(f.get("USER_ID"));
        boolean active = active(mUsers.containsKey(id) ? mUsers.get(id) : mVendors.get(id));
        return map("success", active ? "success" : "error", "message", active ? "" : "Your login has been deactivated");
    }

    private Object myData(Form f) {
        Map<String, Object> account = table(f.get("user_type")).get(number(f.get("USER_ID")));
        return account == null ? null : account(account, null);
    }

    private Object updateUser(Form f, String host) {
        Map<String, Object> user = mUsers.get(number(f.get("USER_ID")));
        if (user == null) {
            return new ArrayList<Object>();
        }
        copy(f, user, "first_name", "sur_name>surname", "city", "email", "mobile>phone");
        String image = image(f, "image_1", host);
        if (image != null) {
            user.put("image", image);
        }
        return list(account(user, null));
    }

    private Object updateVendor(Form f, String host) {
        Map<String, Object> vendor = mVendors.get(number(f.get("vendor_id")));
        if (vendor == null) {
            return map("user", null, "message", "No vendor with this id");
        }
        copy(f, vendor, "vendor_name", "firm_name", "firm_address", "address", "email", "mobile>phone", "start_time",
                "end_time", "website", "business_days", "category_id", "lat>latitude", "lng>longitude", "zone", "city",
                "zip_code", "country");
        String image = image(f, "image_1", host);
        if (image != null) {
            vendor.put("image", image);
        }
        return map("user", account(vendor, null), "vendor_categories", vendorCategories(vendor),
                "message", "Profile updated");
    }

    private Object vendorClose(Form f) {
        Map<String, Object> vendor = byEmail(mVendors, f.get("email", ""));
        if (vendor == null) {
            return map("success", "error", "message", "No vendor with this e-mail address");
        }
        boolean closed = "1".equals(f.get("is_closed"));
        vendor.put("is_closed", closed ? "1" : "0");
        return map("success", "success", "message", closed
                ? "Your business is now <b>closed</b>. Customers will not find you until you open it again."
                : "Your business is now <b>open</b>. Customers can find you on the map.");
    }

    /** Open, active vendors of the category near lat/lng that have a free bike of it within the price. */
    private Object vendorsWithinRadius(Form f) {
        int category = number(f.get("category_id"));
        int subCategory = number(f.get("sub_category_id"));
        double lat = decimal(f.get("lat"));
        double lng = decimal(f.get("lng"));
        double km = decimal(f.get("km"));
        double price = decimal(f.get("price"));
        final Map<Object, Double> distances = new HashMap<Object, Double>();
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> vendor : mVendors.values()) {
            double distance = GoogleMaps.distanceKm(lat, lng, decimal((String) vendor.get("latitude")),
                    decimal((String) vendor.get("longitude")));
            if (!active(vendor) || !"0".equals(vendor.get("is_closed")) || !(distance <= km)
                    || !categoryIds(vendor).contains(category)) {
                continue;
            }
            for (Map<String, Object> bike : mBikes.values()) {
                if (bike.get("_vendor").equals(vendor.get("vendor_id")) && bike.get("category_id").equals(category)
                        && "0".equals(bike.get("bike_running")) && (subCategory <= 0 || bike.get("subcategory_id").equals(subCategory))
                        && (!(price > 0) || decimal((String) bike.get("bike_rent_price")) <= price)) {
                    distances.put(vendor.get("vendor_id"), distance);
                    found.add(vendor);
                    break;
                }
            }
        }
        Collections.sort(found, (a, b) -> Double.compare(distances.get(a.get("vendor_id")), distances.get(b.get("vendor_id"))));
        List<Object> reply = new ArrayList<Object>();
        for (Map<String, Object> vendor : found) {
            reply.add(account(vendor, "User:" + number(f.get("USER_ID"))));
        }
        return reply;
    }

    // ---- bikes ----

    /** A vendor's bikes; bike_running 0 lists only free ones. No bikes: null (the app's "no content"). */
    private Object bikes(Form f) {
        int vendor = number(f.get("my_id"));
        int category = number(f.get("category_id"));
        int subCategory = number(f.get("sub_category_id"));
        boolean onlyFree = "0".equals(f.get("bike_running"));
        List<Object> reply = new ArrayList<Object>();
        for (Map<String, Object> bike : mBikes.values()) {
            if (bike.get("_vendor").equals(vendor) && (category <= 0 || bike.get("category_id").equals(category))
                    && (subCategory <= 0 || bike.get("subcategory_id").equals(subCategory))
                    && (!onlyFree || "0".equals(bike.get("bike_running")))) {
                reply.add(visible(bike));
            }
        }
        return reply.isEmpty() ? null : reply;
    }

    private Object addBike(Form f, String host) {
        int vendor = number(f.get("my_id"));
        if (!mVendors.containsKey(vendor)) {
            return map("success", "Please log in as a vendor to add bikes", "message", "");
        }
        int id = mNextBike++;
        Map<String, Object> bike = new LinkedHashMap<String, Object>();
        bike.put("id", id);
        bike.put("bike_id", id);
        bike.put("_vendor", vendor);
        bike.put("bike_running", "0");
        bike.put("category_id", 0);
        bike.put("subcategory_id", 0);
        for (String name : Arrays.asList("image_1", "image_2", "image_3")) {
            bike.put(name, "");
        }
        saveBike(f, bike, host);
        mBikes.put(id, bike);
        return map("success", "success", "message", "Bike added");
    }

    private Object updateBike(Form f, String host) {
        Map<String, Object> bike = mBikes.get(number(f.get("bike_id")));
        if (bike == null) {
            return map("success", "This bike no longer exists", "message", "");
        }
        saveBike(f, bike, host);
        return map("success", "success", "message", "Bike updated");
    }

    private void saveBike(Form f, Map<String, Object> bike, String host) {
        copy(f, bike, "bike_name", "bike_brand_name>brand_name", "bike_mileage", "bike_fuel_type", "bike_engine_capacity",
                "bike_rent_price", "bike_deposite_amount>bike_deposit_amount", "bike_age");
        for (String name : Arrays.asList("bike_puc>bike_puc", "bike_insurence>bike_insurance",
                "category_id>category_id", "sub_category_id>subcategory_id")) {
            String[] names = name.split(">");
            if (f.get(names[0]) != null) {
                bike.put(names[1], Math.max(0, number(f.get(names[0]))));
            }
        }
        for (String name : Arrays.asList("image_1", "image_2", "image_3")) {
            String image = image(f, name, host);
            if (image != null) {
                bike.put(name, image);
            }
        }
    }

    private Object deleteItem(Form f) {
        boolean deleted = "bike".equals(f.get("cat_type", "bike")) && mBikes.remove(number(f.get("item_id"))) != null;
        return map("success", deleted ? "success" : "error", "message", deleted ? "Bike deleted" : "No such bike");
    }

    private Object updateBikeBook(Form f) {
        Map<String, Object> bike = mBikes.get(number(f.get("bike_id")));
        if (bike == null) {
            return map("success", "error", "message", "No such bike");
        }
        bike.put("bike_running", "1".equals(f.get("bike_running")) ? "1" : "0");
        return map("success", "success", "message", "Bike updated");
    }

    // ---- orders ----

    private Object transaction(Form f) {
        Map<String, Object> bike = mBikes.get(number(f.get("item_id")));
        int vendor = number(f.get("vendor_id"));
        int user = number(f.get("USER_ID"));
        if (bike == null || !bike.get("_vendor").equals(vendor) || !mUsers.containsKey(user)) {
            return map("success", "This bike is not available any more", "message", "");
        }
        int id = mNextOrder++;
        Map<String, Object> order = new LinkedHashMap<String, Object>();
        order.put("tran_id", Integer.toString(id));
        order.put("type", f.get("tran_type", "bike"));
        order.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        order.put("confirm_by", "");
        order.put("confirm_status", 0);
        order.put("tran_date_time", f.get("tran_date_time", ""));
        order.put("_bike", bike.get("id"));
        order.put("_vendor", vendor);
        order.put("_user", user);
        mOrders.put(id, order);
        return map("success", "success", "message", "Order placed");
    }

    /** A vendor's orders (vendor_id) or a user's (USER_ID), newest first; none: null. */
    private Object orders(Form f) {
        boolean forVendor = f.get("vendor_id") != null;
        int id = number(forVendor ? f.get("vendor_id") : f.get("USER_ID"));
        List<Object> reply = new ArrayList<Object>();
        for (Map<String, Object> order : mOrders.values()) {
            Object wrapper = order(order, forVendor);
            if (order.get(forVendor ? "_vendor" : "_user").equals(id) && wrapper != null) {
                reply.add(0, wrapper);
            }
        }
        return reply.isEmpty() ? null : reply;
    }

    private Object confirmOrder(Form f) {
        Map<String, Object> order = mOrders.get(number(f.get("tran_id")));
        int status = number(f.get("confirm_status"));
        if (order == null || (status != 1 && status != 2)) {
            return map("success", "No such order", "message", "");
        }
        order.put("confirm_status", status);
        if (status == 1) {
            Map<String, Object> vendor = mVendors.get(order.get("_vendor"));
            order.put("confirm_by", "Order confirmed by " + (vendor == null ? "the vendor" : vendor.get("firm_name")));
            return map("success", "success", "message", "Order confirmed");
        }
        order.put("confirm_by", f.get("message", ""));
        return map("success", "error", "message", "Order canceled");
    }

    private Object deleteOrder(Form f) {
        boolean deleted = mOrders.remove(number(f.get("tran_id"))) != null;
        return map("success", deleted ? "success" : "error", "message", deleted ? "Order deleted" : "No such order");
    }

    /** One order; user_type names the side whose account goes in "user". */
    private Object orderInformation(Form f) {
        Map<String, Object> order = mOrders.get(number(f.get("tran_id")));
        return order == null ? null : order(order, !"Vendor".equals(f.get("user_type")));
    }

    /** The order as the app's BaseWrapper: for a vendor "user" is the customer, else the vendor. */
    private Map<String, Object> order(Map<String, Object> order, boolean forVendor) {
        Map<String, Object> bike = mBikes.get(order.get("_bike"));
        Map<String, Object> other = forVendor ? mUsers.get(order.get("_user")) : mVendors.get(order.get("_vendor"));
        if (bike == null || other == null) {
            return null;
        }
        Map<String, Object> wrapper = visible(order);
        wrapper.put("item", visible(bike));
        wrapper.put("user", account(other, forVendor ? "Vendor:" + order.get("_vendor") : "User:" + order.get("_user")));
        return wrapper;
    }

    // ---- ratings ----

    /** user_type User: the user rates the vendor; Vendor: the vendor rates the user. */
    private Object rate(Form f) {
        boolean byUser = !"Vendor".equals(f.get("user_type"));
        Map<String, Object> user = mUsers.get(number(f.get("USER_ID")));
        Map<String, Object> vendor = mVendors.get(number(f.get("vendor_id")));
        double stars = decimal(f.get("new_rating"));
        if (user == null || vendor == null || !(stars >= 0 && stars <= 5)) {
            return map("success", "error", "message", "Your rating could not be saved");
        }
        String rated = key(byUser ? vendor : user);
        if (!mRatings.containsKey(rated)) {
            mRatings.put(rated, new HashMap<String, Float>());
        }
        mRatings.get(rated).put(key(byUser ? user : vendor), (float) stars);
        return map("success", "success", "message", "Thank you for your rating",
                "new_total_rating", Float.toString(rating(rated)));
    }

    private float rating(String rated) {
        Map<String, Float> ratings = mRatings.get(rated);
        if (ratings == null || ratings.isEmpty()) {
            return 0f;
        }
        float sum = 0;
        for (float stars : ratings.values()) {
            sum += stars;
        }
        return Math.round(sum / ratings.size() * 100) / 100f;
    }

    // ---- helpers ----

    /** The account as the app's MyDataClass; user_rating is the viewer's ("User:1") rating of it. */
    private Map<String, Object> account(Map<String, Object> account, String viewer) {
        Map<String, Object> reply = visible(account);
        String key = key(account);
        Map<String, Float> ratings = mRatings.get(key);
        reply.put("rating", rating(key));
        reply.put("rating_count", ratings == null ? 0 : ratings.size());
        Float mine = ratings == null || viewer == null ? null : ratings.get(viewer);
        reply.put("user_rating", mine == null ? 0f : mine);
        if ("Vendor".equals(account.get("user_type"))) {
            reply.put("vendor_categories", vendorCategories(account));
        }
        return reply;
    }

    private List<Object> vendorCategories(Map<String, Object> vendor) {
        List<Object> reply = new ArrayList<Object>();
        List<Integer> ids = categoryIds(vendor);
        for (JsonElement e : mCategories) {
            JsonObject category = e.getAsJsonObject();
            if (ids.contains(category.get("category_id").getAsInt())) {
                reply.add(map("category_id", category.get("category_id").getAsInt(),
                        "category_name", category.get("category_name").getAsString(),
                        "isSubCategory", category.get("isSubCategory").getAsInt()));
            }
        }
        return reply;
    }

    private static List<Integer> categoryIds(Map<String, Object> vendor) {
        List<Integer> ids = new ArrayList<Integer>();
        for (String id : String.valueOf(vendor.get("category_id")).split(",")) {
            if (number(id) > 0) {
                ids.add(number(id));
            }
        }
        return ids;
    }

    /** Stores an uploaded file part and gives its URL; a text part (a URL) as it is; else null. */
    private String image(Form f, String part, String host) {
        byte[] data = f.files.get(part);
        if (data == null) {
            return f.get(part);
        }
        String name = "image" + mNextUpload++ + ".jpg";
        mUploads.put(name, data);
        return "http://" + host + "/uploads/" + name;
    }

    /** Copies each sent part "request" or "request>stored" into the record. */
    private static void copy(Form f, Map<String, Object> record, String... names) {
        for (String name : names) {
            String[] pair = name.split(">");
            String value = f.get(pair[0]);
            if (value != null) {
                record.put(pair[pair.length - 1], value);
            }
        }
    }

    private Map<Integer, Map<String, Object>> table(String userType) {
        return "Vendor".equals(userType) ? mVendors : mUsers;
    }

    private static Map<String, Object> byEmail(Map<Integer, Map<String, Object>> table, String email) {
        for (Map<String, Object> account : table.values()) {
            if (String.valueOf(account.get("email")).equalsIgnoreCase(email)) {
                return account;
            }
        }
        return null;
    }

    private static boolean active(Map<String, Object> account) {
        return account != null && Integer.valueOf(1).equals(account.get("is_active"));
    }

    private static String key(Map<String, Object> account) {
        boolean vendor = "Vendor".equals(account.get("user_type"));
        return (vendor ? "Vendor:" : "User:") + account.get(vendor ? "vendor_id" : "user_id");
    }

    /** The record without its internal fields (those starting with "_"). */
    private static Map<String, Object> visible(Map<String, Object> record) {
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, Object> e : record.entrySet()) {
            if (!e.getKey().startsWith("_")) {
                reply.put(e.getKey(), e.getValue());
            }
        }
        return reply;
    }

    /** An ArrayList: Gson 2.3.1 can't build the JDK's private list classes on Java 17. */
    static List<Object> list(Object... items) {
        return new ArrayList<Object>(Arrays.asList(items));
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** A whole number ("3", "3.0"), or -1 when it is none. */
    private static int number(String s) {
        double d = decimal(s);
        return Double.isNaN(d) ? -1 : (int) d;
    }

    private static double decimal(String s) {
        try {
            return s == null ? Double.NaN : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }
}
