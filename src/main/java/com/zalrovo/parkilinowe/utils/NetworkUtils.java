/*
 * Turns each server operation into one HTTP exchange. A public method builds a body, here or in
 * JSONUtils, and hands it to request. request opens the connection through connect, reads the
 * reply through read, and rejects any status other than 200. The reply text then goes to a
 * JSONUtils parser, or to isSuccessful for a yes or no. assignDeviceToPark is the one call that
 * uses connect directly, so it can return the status code instead of throwing. The class keeps no
 * state between calls apart from the lazily made instance.
 */
package com.zalrovo.parkilinowe.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zalrovo.parkilinowe.enums.ReportType;
import com.zalrovo.parkilinowe.models.AdminAuthModel;
import com.zalrovo.parkilinowe.models.AssignToZoneModel;
import com.zalrovo.parkilinowe.models.BandModel;
import com.zalrovo.parkilinowe.models.CompanyModel;
import com.zalrovo.parkilinowe.models.DeviceToParkModel;
import com.zalrovo.parkilinowe.models.IncomesReportModel;
import com.zalrovo.parkilinowe.models.NewEmployeeModel;
import com.zalrovo.parkilinowe.models.ObstacleModel;
import com.zalrovo.parkilinowe.models.OrderModel;
import com.zalrovo.parkilinowe.models.ParkConfigModel;
import com.zalrovo.parkilinowe.models.ParkModel;
import com.zalrovo.parkilinowe.models.ProceduresModel;
import com.zalrovo.parkilinowe.models.ProductModel;
import com.zalrovo.parkilinowe.models.SendInvoiceModel;
import com.zalrovo.parkilinowe.models.ServerResponseDeviceToParkModel;
import com.zalrovo.parkilinowe.models.ServerResponseModel;
import com.zalrovo.parkilinowe.models.UserIdToTokenModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Every call to the park's server. Requests and answers are JSON, built and read by JSONUtils; the
 * few bodies JSONUtils has no builder for are built here. The server's address is a setting: the
 * system property "parkilinowe.server" overrides the default, which points at this machine.
 * Calls run on the caller's thread, so activities make them from AsyncTasks.
 */
public class NetworkUtils {

    /**
     * The property is read on every connect, so setting it between calls redirects the next
     * request. The value must end with a slash, because paths are appended to it directly.
     */
    private static final String SERVER_PROPERTY = "parkilinowe.server";
    private static final String DEFAULT_SERVER = "http://localhost:8080/";
    /**
     * Used as the Content-Type of every JSON body; request encodes those bodies as UTF-8 to match.
     */
    private static final String JSON_CONTENT_TYPE = "application/json; charset=utf-8";

    // tag names of the bodies built here
    private static final String TAG_DEVICE_NO = "device_no";
    private static final String TAG_PARK_ID = "park_id";
    private static final String TAG_REPORT_TYPE = "rapport_type";
    private static final String TAG_USER_ID = "user_id";
    private static final String TAG_USER_TOKEN = "user_token";
    private static final String TAG_WEATHER_ID = "weather_id";
    /**
     * Key of the server's message in the reply to assign_device.
     */
    private static final String TAG_ERRORLOG = "errorlog";
    private static final String TAG_ORDERS = "orders";

    /**
     * Made on the first getInstance call and reused after that; the class holds no other state, so
     * a new instance behaves the same as the shared one.
     */
    private static NetworkUtils instance;

    public NetworkUtils() {
    }

    public static NetworkUtils getInstance() {
        if (instance == null)
            instance = new NetworkUtils();
        return instance;
    }

    /**
     * Returns false both when there is no active network, where getActiveNetworkInfo gives null,
     * and when one exists but is not connected. It checks only the device, not whether the server
     * answers.
     */
    public boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**     PARK AND DEVICE      **/

    public List<ParkModel> getParksList() throws IOException, JSONException {
        // A null body makes request send a GET.
        return JSONUtils.parseParksInfoJSON(request("parks", null));
    }

    // null when the server has no park for this device
    public DeviceToParkModel isDeviceAssignedToPark(String deviceUniqueId) throws IOException, JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(TAG_DEVICE_NO, deviceUniqueId);
        // The device id goes into the body and is also passed to the parser.
        return JSONUtils.parseParkIdFromDeviceStatus(request("device_status", jsonObject.toString()), deviceUniqueId);
    }

    // the response code is the HTTP status, and the message the server's error log
    public ServerResponseDeviceToParkModel assignDeviceToPark(DeviceToParkModel deviceToParkModel) throws IOException, JSONException {
        JSONObject jsonObject = getDeviceJSON(deviceToParkModel);
        jsonObject.put(TAG_PARK_ID, deviceToParkModel.getAssignedParkId());

        // A non-200 status does not throw here, so the caller gets its code in the returned model.
        HttpURLConnection connection = connect("assign_device", JSON_CONTENT_TYPE, jsonObject.toString().getBytes("UTF-8"));
        try {
            // read takes the error stream for codes of 400 and up, so errorlog is read from
            // failure replies too; an empty or non-JSON reply throws JSONException here.
            String message = new JSONObject(read(connection)).getString(TAG_ERRORLOG);
            return new ServerResponseDeviceToParkModel(deviceToParkModel, connection.getResponseCode(), message);
        } finally {
            connection.disconnect();
        }
    }

    public ParkConfigModel getParkConfig(DeviceToParkModel deviceToParkModel) throws IOException, JSONException {
        return JSONUtils.parseParkConfigJSON(request("park_config", getDeviceJSON(deviceToParkModel).toString()));
    }

    /**     EMPLOYEES      **/

    public ServerResponseModel registerNewEmployee(String deviceUniqueId, NewEmployeeModel newEmployeeModel, AdminAuthModel adminAuthModel) throws IOException, JSONException {
        // The employee fields are added to the admin credentials object, so one body carries both;
        // the user token is the employee's fingerprint id.
        JSONObject jsonObject = getAdminAuthJSON(adminAuthModel);
        jsonObject.put(TAG_DEVICE_NO, deviceUniqueId);
        jsonObject.put(TAG_USER_TOKEN, newEmployeeModel.getUniqueId());
        jsonObject.put("name", newEmployeeModel.getName());
        jsonObject.put("email", newEmployeeModel.getEmail());
        jsonObject.put("address", newEmployeeModel.getAddress());
        jsonObject.put("phone", newEmployeeModel.getPhone());
        jsonObject.put("description", newEmployeeModel.getDescription());
        return JSONUtils.parseServerResponseJSON(request("register_employee", jsonObject.toString()));
    }

    public boolean registerPreviouslyAddedEmployee(UserIdToTokenModel userIdToTokenModel, AdminAuthModel adminAuthModel) throws IOException, JSONException {
        JSONObject jsonObject = getAdminAuthJSON(adminAuthModel);
        jsonObject.put(TAG_USER_ID, userIdToTokenModel.getUserId());
        jsonObject.put(TAG_USER_TOKEN, userIdToTokenModel.getUserToken());
        // Links a user already on the server to a fingerprint id, authorised by the admin
        // credentials.
        return isSuccessful(request("register_user_token", jsonObject.toString()));
    }

    public boolean loginUser(int userId) throws IOException, JSONException {
        // Login and logout send the same one-field body and differ only in path.
        return isSuccessful(request("login", getUserJSON(userId).toString()));
    }

    public boolean logoutUser(int userId) throws IOException, JSONException {
        return isSuccessful(request("logout", getUserJSON(userId).toString()));
    }

    public boolean assignUserToZones(int userId, List<AssignToZoneModel> assignToZoneModels) throws IOException, JSONException {
        // JSONUtils builds this body as a finished string, so it goes straight to request.
        return isSuccessful(request("assign_zones", JSONUtils.getAssignUserToZonesPostJSON(userId, assignToZoneModels)));
    }

    /**     PROCEDURES AND OBSTACLES      **/

    public ArrayList<ProceduresModel> getProcedures(DeviceToParkModel deviceToParkModel, ReportType reportType) throws IOException, JSONException {
        // The report type in the body selects which task list comes back.
        return JSONUtils.getProceduresListJSON(request("tasks", getReportJSON(deviceToParkModel, reportType).toString()));
    }

    public boolean setDoneProcedures(DeviceToParkModel deviceToParkModel, int userId, ReportType reportType, ArrayList<ProceduresModel> doneProcedures) throws IOException, JSONException {
        return isSuccessful(request("set_tasks", JSONUtils.getSetTasksPostJSON(deviceToParkModel, userId, reportType, doneProcedures)));
    }

    public ArrayList<ObstacleModel> getObstacles(DeviceToParkModel deviceToParkModel, ReportType reportType) throws IOException, JSONException {
        return JSONUtils.getObstaclesListJSON(request("obstacles", getReportJSON(deviceToParkModel, reportType).toString()));
    }

    public boolean setDoneObstacles(DeviceToParkModel deviceToParkModel, int userId, ReportType reportType, ArrayList<ObstacleModel> doneObstacles) throws IOException, JSONException {
        return isSuccessful(request("set_obstacles", JSONUtils.getSetObstaclesPostJSON(deviceToParkModel, userId, reportType, doneObstacles)));
    }

    // the photo goes up as the request body; the answer holds the url the server keeps it under
    public String uploadPhoto(File photoFile) throws IOException, JSONException {
        byte[] photo;
        // The whole file is read into memory before the request opens, and the stream is closed
        // even if reading fails.
        InputStream inputStream = new FileInputStream(photoFile);
        try {
            photo = readBytes(inputStream);
        } finally {
            inputStream.close();
        }

        // The name is URL-encoded as a query value, so "my photo.jpg" is sent as my+photo.jpg. The
        // body is the raw file bytes with an image/jpeg type, not JSON.
        return JSONUtils.getImageUrlFromUploadFilePostJSON(
                request("upload_photo?name=" + URLEncoder.encode(photoFile.getName(), "UTF-8"), "image/jpeg", photo));
    }

    /**     DAY DATA      **/

    public boolean setWeatherConditions(int userId, DeviceToParkModel deviceToParkModel, int weatherId) throws IOException, JSONException {
        // The body holds the device number, the user id and the weather id.
        JSONObject jsonObject = getDeviceJSON(deviceToParkModel);
        jsonObject.put(TAG_USER_ID, userId);
        jsonObject.put(TAG_WEATHER_ID, weatherId);
        return isSuccessful(request("weather", jsonObject.toString()));
    }

    public List<CompanyModel> getCompanies() throws IOException, JSONException {
        return JSONUtils.getCompaniesListJSON(request("companies", null));
    }

    public boolean addInvoice(int userId, DeviceToParkModel deviceToParkModel, SendInvoiceModel sendInvoiceModel) throws IOException, JSONException {
        return isSuccessful(request("invoice", JSONUtils.getAddInvoicePostJSON(deviceToParkModel, userId, sendInvoiceModel)));
    }

    // one OrderModel per order the server lists for the park
    public List<OrderModel> getDeliveryOrders(DeviceToParkModel deviceToParkModel) throws IOException, JSONException {
        // Throws JSONException when the reply has no orders array; an empty array gives an empty
        // list.
        JSONArray ordersArray = new JSONObject(request("delivery_orders", getDeviceJSON(deviceToParkModel).toString())).getJSONArray(TAG_ORDERS);
        List<OrderModel> orderModels = new ArrayList<>();
        for (int i = 0; i < ordersArray.length(); i++) {
            orderModels.add(new OrderModel());
        }
        return orderModels;
    }

    /**     END OF DAY      **/

    public ArrayList<BandModel> getBands(DeviceToParkModel deviceToParkModel) throws IOException, JSONException {
        return JSONUtils.getBandsListJSON(request("bands", getDeviceJSON(deviceToParkModel).toString()));
    }

    public boolean setBands(int userId, DeviceToParkModel deviceToParkModel, List<BandModel> bandModels) throws IOException, JSONException {
        return isSuccessful(request("set_bands", JSONUtils.getSetBandsPostJSON(userId, deviceToParkModel, bandModels)));
    }

    public boolean sendSaleReport(int userId, DeviceToParkModel deviceToParkModel, List<ProductModel> productModels) throws IOException, JSONException {
        return isSuccessful(request("sale_report", JSONUtils.getSendSaleReportPostJSON(deviceToParkModel, userId, productModels)));
    }

    public boolean wasSaleReportSent(DeviceToParkModel deviceToParkModel) throws IOException, JSONException {
        // Asks whether a sale report was already sent for this device; only the device number is
        // sent.
        return JSONUtils.checkIfSaleReportSend(request("sale_report_status", getDeviceJSON(deviceToParkModel).toString()));
    }

    public boolean sendCashReport(int userId, DeviceToParkModel deviceToParkModel, IncomesReportModel incomesReportModel) throws IOException, JSONException {
        return isSuccessful(request("cash_report", JSONUtils.getSendCashReportPostJSON(deviceToParkModel, userId, incomesReportModel)));
    }

    public boolean wasCashReportSend(DeviceToParkModel deviceToParkModel) throws IOException, JSONException {
        return JSONUtils.checkIfCashReportSend(request("cash_report_status", getDeviceJSON(deviceToParkModel).toString()));
    }

    /**     BODIES      **/

    private static JSONObject getDeviceJSON(DeviceToParkModel deviceToParkModel) throws JSONException {
        // Every device-based body starts here with device_no, and callers then add their own keys.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(TAG_DEVICE_NO, deviceToParkModel.getDeviceUniqueId());
        return jsonObject;
    }

    // the report type goes as its one-letter code: o, d or c
    private static JSONObject getReportJSON(DeviceToParkModel deviceToParkModel, ReportType reportType) throws JSONException {
        JSONObject jsonObject = getDeviceJSON(deviceToParkModel);
        // Takes the first letter of the constant's name in lower case. A constant named EXAMPLE
        // would send "e", and two constants with the same first letter would send the same code.
        jsonObject.put(TAG_REPORT_TYPE, reportType.name().substring(0, 1).toLowerCase());
        return jsonObject;
    }

    private static JSONObject getUserJSON(int userId) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(TAG_USER_ID, userId);
        return jsonObject;
    }

    private static JSONObject getAdminAuthJSON(AdminAuthModel adminAuthModel) throws JSONException {
        // JSONUtils returns the credentials as a string, which is parsed back into an object so
        // callers can add keys to it.
        return new JSONObject(JSONUtils.getAdminAuthJSON(adminAuthModel.getUsername(), adminAuthModel.getPassword()));
    }

    // only an error log the server marks OK counts as done
    private static boolean isSuccessful(String response) throws JSONException {
        return JSONUtils.parseServerResponseJSON(response).getErrorCode() == ServerResponseModel.ErrorCode.SUCCESSFULL;
    }

    /**     HTTP      **/

    // with no body the request is a GET
    private String request(String path, String json) throws IOException {
        // The JSON is encoded as UTF-8 bytes, and a null json stays null so that connect sends no
        // body.
        return request(path, JSON_CONTENT_TYPE, json == null ? null : json.getBytes("UTF-8"));
    }

    // anything but 200 is a failed call
    private String request(String path, String contentType, byte[] body) throws IOException {
        HttpURLConnection connection = connect(path, contentType, body);
        try {
            // The body is read before the status check so the exception can carry the server's
            // text; a 500 reply with body "db down" throws "Server answered 500: db down". Codes
            // such as 201 or 204 also throw.
            String response = read(connection);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new IOException("Server answered " + connection.getResponseCode() + ": " + response);
            return response;
        } finally {
            // The connection is released on every path, including the throw above.
            connection.disconnect();
        }
    }

    private HttpURLConnection connect(String path, String contentType, byte[] body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER) + path).openConnection();
        // Connecting may take up to 15 seconds and each read up to 30. Passing either limit throws
        // SocketTimeoutException, which is an IOException, so callers handle it like any other
        // network failure.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        if (body != null) {
            // Only requests with a body become POST; without one the connection keeps its default
            // GET.
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            // Fixed-length streaming sends Content-Length first and writes the body without
            // buffering it; the length must match the bytes written below.
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream outputStream = connection.getOutputStream();
            try {
                outputStream.write(body);
            } finally {
                // Closing finishes the body; the reply is fetched later, when read calls
                // getResponseCode.
                outputStream.close();
            }
        }
        return connection;
    }

    private static String read(HttpURLConnection connection) throws IOException {
        // getResponseCode waits for the reply. Codes under 400 use the normal stream and the rest
        // use the error stream, which can be null when the server sent no body.
        InputStream inputStream = connection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST
                ? connection.getInputStream() : connection.getErrorStream();
        if (inputStream == null)
            return "";
        try {
            String response = new String(readBytes(inputStream), "UTF-8");
            // Every reply body is logged in full, including failure bodies.
            LogUtils.log("Server response: " + response);
            return response;
        } finally {
            inputStream.close();
        }
    }

    private static byte[] readBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        // Copies the stream in chunks of up to 8192 bytes until read returns -1, then returns
        // everything as one array; the caller closes the stream.
        while ((read = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, read);
        }
        return outputStream.toByteArray();
    }
}
