package com.zalrovo.parkilinowe.utils;

import com.zalrovo.parkilinowe.enums.ReportType;
import com.zalrovo.parkilinowe.enums.TaskType;
import com.zalrovo.parkilinowe.models.AddressModel;
import com.zalrovo.parkilinowe.models.AssignToZoneModel;
import com.zalrovo.parkilinowe.models.BandModel;
import com.zalrovo.parkilinowe.models.CompanyModel;
import com.zalrovo.parkilinowe.models.DeviceToParkModel;
import com.zalrovo.parkilinowe.models.IncomesInvoiceModel;
import com.zalrovo.parkilinowe.models.IncomesReportModel;
import com.zalrovo.parkilinowe.models.ObstacleModel;
import com.zalrovo.parkilinowe.models.ParkConfigModel;
import com.zalrovo.parkilinowe.models.ParkModel;
import com.zalrovo.parkilinowe.models.ProceduresModel;
import com.zalrovo.parkilinowe.models.ProductModel;
import com.zalrovo.parkilinowe.models.RouteModel;
import com.zalrovo.parkilinowe.models.SendInvoiceModel;
import com.zalrovo.parkilinowe.models.ServerResponseModel;
import com.zalrovo.parkilinowe.models.TaskModel;
import com.zalrovo.parkilinowe.models.UserModel;
import com.zalrovo.parkilinowe.models.WeatherModel;
import com.zalrovo.parkilinowe.models.ZoneModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that turn server JSON into models and build request bodies. Parsers throw
 * JSONException when a required key is missing or has the wrong type, and only the fields wrapped
 * in try blocks are optional. Builders either return null on JSONException or pass it on,
 * depending on the method.
 */
public class JSONUtils {

    // tag names
    private static final String TAG_USERNAME = "email";
    private static final String TAG_PASSWORD = "password";
    /**
     * Holds the same key as TAG_ERRORLOG. The parsers below read TAG_ERRORLOG.
     */
    private static final String TAG_ERROR_LOG = "errorlog";
    private static final String TAG_ERRORLOG = "errorlog";
    private static final String TAG_PARK_ID = "park_id";
    private static final String TAG_BANDS_ID = "bands_id";
    private static final String TAG_BANDS = "bands";
    private static final String TAG_BAND_ID = "band_id";
    private static final String TAG_BAND_COUNT = "count";

    private static final String TAG_PROCEDURE_ID = "procedure_id";
    private static final String TAG_PROCEDURE_USER_ID = "user_id";
    private static final String TAG_PROCEDURE_DEVICE_NO = "device_no";
    private static final String TAG_PROCEDURE_REPORT_TYPE = "rapport_type";

    private static final String TAG_AMOUNT = "amount";
    private static final String TAG_PRODUCT_ID  = "product_id";
    private static final String TAG_QUANTITY  = "quantity";
    private static final String TAG_DESCRIPTION = "description";

    private static final String TAG_CASH_REPORT_TYPE = "type";
    private static final String TAG_CASH_REPORT_INVOICE_NO = "invoice_no";
    private static final String TAG_CASH_REPORT_COMMENTS = "comment";
    private static final String TAG_CASH_REPORT_ROUTE_ID = "route_id";
    private static final String TAG_CASH_REPORT_NORMAL_TICKETS = "normal_tickets";
    private static final String TAG_CASH_REPORT_DISCOUNT_TICKETS = "discount_tickets";
    private static final String TAG_CASH_REPORT_AMOUNT = "amount";
    private static final String TAG_CASH_REPORT_ROUTE = "route";
    private static final String TAG_CASH_REPORT_RAPPORT = "rapport";
    private static final String TAG_CASH_REPORT_SYSTEM_CANCELLATIONS = "cancellations_sys";
    private static final String TAG_CASH_REPORT_CANCELLATIONS = "cancellations";
    private static final String TAG_CASH_REPORT_PEOPLE = "people";
    private static final String TAG_CASH_REPORT_CASH = "cash";
    private static final String TAG_CASH_REPORT_CREDIT_CARDS = "credit_cards";
    private static final String TAG_CASH_REPORT_INVOICES = "invoices";

    private static final String TAG_PRODUCT_NAME = "name";
    private static final String TAG_PRODUCT_PRICE = "price";
    private static final String TAG_PRODUCT_UNIT = "unit";

    // park config
    private static final String TAG_TASKS = "tasks";
    private static final String TAG_OBSTACLE = "obstacle";
    private static final String TAG_ZONES = "zones";
    private static final String TAG_WEATHERS = "weathers";
    private static final String TAG_USERS = "users";
    private static final String TAG_PARKS = "parks";

    // taks
    private static final String TAG_TASK_ID = "task_id";
    private static final String TAG_TASK_IS_DONE = "is_done";
    private static final String TAG_OPEN = "open";
    private static final String TAG_DURING = "during";
    private static final String TAG_CLOSE = "close";
    private static final String TAG_OBSTACLES = "obstacles";
    private static final String TAG_TASK_NAME = "name";

    private static final String TAG_PROCEDURE_TASKS = "tasks";

    // zones
    private static final String TAG_ROUTE_NAME = "route_name";
    private static final String TAG_ROUTE_ID = "route_id";
    private static final String TAG_ZONE_ID = "zone_id";
    private static final String TAG_ZONE_NAME = "name";
    private static final String TAG_ZONE_DESCRIPTION = "description";
    private static final String TAG_ZONE_USERS = "users";
    private static final String TAG_ZONE_USER_ID = "user_id";
    private static final String TAG_ZONE_ITEMS = "items";

    // weathers
    private static final String TAG_WEATHER_ID = "weather_id";
    private static final String TAG_WEATHER_NAME = "name";
    private static final String TAG_WEATHER_IMAGE_URL = "image_url";

    // users
    private static final String TAG_USER_ID = "user_id";
    private static final String TAG_USER_NAME = "name";
    private static final String TAG_USER_TOKEN = "user_token";
    private static final String TAG_IS_WORKING = "is_working";

    // update flag
    private static final String TAG_UPDATE_FLAG = "update_flag";
    private static final String TAG_UPDATE_DATE = "update_date";

    // obstalces
    private static final String TAG_OBSTACLE_ID = "obstacle_id";
    private static final String TAG_OBSTACLE_NAME = "name";
    private static final String TAG_OBSTACLE_STATUS = "status";
    private static final String TAG_OBSTACLE_NOTES = "description";
    private static final String TAG_OBSTACLE_IMAGE = "image";

    // products
    private static final String TAG_PRODUCTS = "products";
    private static final String TAG_COMPANIES = "companies";
    private static final String TAG_COMPANY_ID = "company_id";
    private static final String TAG_COMPANY_NAME = "name";
    private static final String TAG_COMPANY_SHORT_NAME = "short_name";
    private static final String TAG_COMPANY_EMAIL = "email";
    private static final String TAG_COMPANY_PHONE = "phone";
    private static final String TAG_COMPANY_NIP = "nip";

    // company address
    private static final String TAG_COMPANY_ADDRESS = "address";
    private static final String TAG_COMPANY_MAIN_ADDRESS = "main_address";
    private static final String TAG_COMPANY_POST_ADDRESS = "post_address";
    private static final String TAG_COMPANY_CITY = "city";
    private static final String TAG_COMPANY_COUNTRY = "country";
    private static final String TAG_COMPANY_POST_CODE = "post_code";

    // park products
    private static final String TAG_PARK_PRODUCTS = "park_products";

    // band
    private static final String TAG_BAND_NAME = "name";
    private static final String TAG_IS_SET_TODAY = "isset_today";

    // park info
    private static final String TAG_PARK_NAME = "name";
    private static final String TAG_PARK_ADDRESS = "address";
    private static final String TAG_PARK_CITY = "city";
    private static final String TAG_IMAGE_URL = "image_url";

    // sale report
    private static final String TAG_REPORT_SENT = "rapport_set";

    // auth
    private static final String TAG_AUTH = "auth";

    // get device unique id and parkID from server response for device_status
    public static DeviceToParkModel parseParkIdFromDeviceStatus(String json, String deviceUniqeId) throws JSONException {
        // create JSONObject with provided json string
        JSONObject jsonObject = new JSONObject(json);

        // get error log; park_id is read only when the log is ok, as a refusal may not carry it
        String errorLog = jsonObject.getString(TAG_ERRORLOG);

        // only return a model if error log reports ok
        if(errorLog.toLowerCase().matches(".*\\bok\\b.*")) {
            // The check lowercases the log, so the word "OK", "Ok" or "ok" anywhere in it counts as
            // success; "token" does not. Anything else returns null, and callers must handle that.
            return new DeviceToParkModel(deviceUniqeId, jsonObject.getString(TAG_PARK_ID));
        } else {
            return null;
        }
    }

    // get park id array list
    public static List<ParkModel> parseParksInfoJSON(String json) throws JSONException {

        // create JSONObject from provided string
        JSONObject jsonObject = new JSONObject(json);

        // create JSONArray from parks from provided json string
        JSONArray parksArray = jsonObject.getJSONArray(TAG_PARKS);

        // create List of ParkModels
        List<ParkModel> parkModels = new ArrayList<>();

        // fill parkModels list
        for (int i = 0; i < parksArray.length(); i++) {
            // get sinle JSONObject from Array
            JSONObject parkJSONObject = parksArray.getJSONObject(i);

            // All four park fields are required. One bad entry makes the whole call throw, and no
            // partial list is returned.
            int parkId = parkJSONObject.getInt(TAG_PARK_ID);
            String parkName = parkJSONObject.getString(TAG_PARK_NAME);
            String parkAddress = parkJSONObject.getString(TAG_PARK_ADDRESS);
            String parkCity = parkJSONObject.getString(TAG_PARK_CITY);

            ParkModel parkModel = new ParkModel(parkId, parkName, parkAddress, parkCity);

            // add to list
            parkModels.add(parkModel);
        }

        // An empty "parks" array gives an empty list. A missing one throws.
        return parkModels;
    }

    // parse JSON what is sent from server to get information about park
    // config
    public static ParkConfigModel parseParkConfigJSON(String json) throws JSONException {
        // debug
        LogUtils.log("Park config JSON: " + json);

        // Create JSONObject from provided json string
        JSONObject jsonObject = new JSONObject(json);

        // update flag
        boolean updateFlag = true;
        // Only "none" (any case) clears the flag. Any other value, including an empty string,
        // means an update. A missing update_flag throws.
        if(jsonObject.getString(TAG_UPDATE_FLAG).equalsIgnoreCase("none"))
            updateFlag = false;

        // update timestamp
        long updateTimestamp = 0;
        try {
            // A missing or non-numeric update_date becomes 0 instead of failing the whole config.
            updateTimestamp = jsonObject.getLong(TAG_UPDATE_DATE);
        } catch(JSONException jsonExc) {
            updateTimestamp = 0;
        }

        // tasks
        List<TaskModel> taskModels = new ArrayList<>();

        // obstacles
        List<ObstacleModel> obstacleModels = new ArrayList<>();
        // obstacle routes
        List<RouteModel> obstacleRoutes = new ArrayList<>();

        // zones
        List<ZoneModel> zoneModels = new ArrayList<>();

        // weathers
        List<WeatherModel> weatherModels = new ArrayList<>();

        // users
        List<UserModel> userModels = new ArrayList<>();

        // products
        List<ProductModel> productModels = new ArrayList<>();

        //// ***TASKS*** ////
        // create JSONObject from tasks
        JSONObject tasksObject = jsonObject.getJSONObject(TAG_TASKS);

        // get arays
        JSONArray openTasksArray = tasksObject.getJSONArray(TAG_OPEN);
        JSONArray duringTasksArray = tasksObject.getJSONArray(TAG_DURING);
        JSONArray closeTasksArray = tasksObject.getJSONArray(TAG_CLOSE);

        // add open task models
        for (int i = 0; i < openTasksArray.length(); i++) {
            // get single JSONObject from array
            JSONObject taskJSONObject = openTasksArray.getJSONObject(i);

            // get information to create task model
            int taskId = taskJSONObject.getInt(TAG_TASK_ID);
            String taksName = taskJSONObject.getString(TAG_TASK_NAME);

            // Open, during and close tasks go into one list in that order. TaskType is the only
            // way to tell them apart afterwards.
            TaskModel taskModel = new TaskModel(taskId, taksName, TaskType.OPEN);

            // add to array list
            taskModels.add(taskModel);
        }

        // add during tasks models
        for (int i = 0; i < duringTasksArray.length(); i++) {
            // get single JSONObject from array
            JSONObject taskJSONObject = duringTasksArray.getJSONObject(i);

            // get information to create task model
            int taskId = taskJSONObject.getInt(TAG_TASK_ID);
            String taksName = taskJSONObject.getString(TAG_TASK_NAME);

            TaskModel taskModel = new TaskModel(taskId, taksName, TaskType.DURING);

            // add to list
            taskModels.add(taskModel);
        }

        // add close task models
        for (int i = 0; i < closeTasksArray.length(); i++) {
            // get single JSONObject from array
            JSONObject taskJSONObject = closeTasksArray.getJSONObject(i);

            // get information to create task model
            int taskId = taskJSONObject.getInt(TAG_TASK_ID);
            String taksName = taskJSONObject.getString(TAG_TASK_NAME);

            TaskModel taskModel = new TaskModel(taskId, taksName, TaskType.CLOSE);

            // add to list
            taskModels.add(taskModel);
        }

        //// ***OBSTACLES*** ////
        // get obstacle object
        JSONObject obstaclesMainObject = jsonObject.getJSONObject(TAG_OBSTACLE);
        LogUtils.log("Obstacles object: " + obstaclesMainObject.toString());

        // get iterator and list of obstacle routes
        Iterator<String> obstacleKeysIter = obstaclesMainObject.keys();

        // iterate over obstacles routes (zones)
        while(obstacleKeysIter.hasNext()) {
            // get single obstacle route(zone) key
            String singleKey = obstacleKeysIter.next();

            // get obstacle route(zone) from tasks main object
            JSONObject obstacleRouteObject = obstaclesMainObject.getJSONObject(singleKey);
            // get zone id
            int routeId = -1;
            try {
                // When route_id is missing, every obstacle in this route gets -1. Such routes then
                // collapse into a single -1 entry in obstacleRoutes.
                routeId = obstacleRouteObject.getInt(TAG_ROUTE_ID);
            }catch(Exception e) {
                e.printStackTrace();
            }
            // get zone name
            String routeName = obstacleRouteObject.getString(TAG_ROUTE_NAME);

            // get items from obstacle route(zone) as JSONArray
            JSONArray itemsArray = obstacleRouteObject.getJSONArray(TAG_ZONE_ITEMS);
            // iterate over obstacles items and add them to obstacle model array
            for (int i = 0; i < itemsArray.length(); i++) {
                // get single JSONObject with obstacle information
                JSONObject singleItemJSONObject = itemsArray.getJSONObject(i);

                // get obstacle data
                int obstacleId = singleItemJSONObject.getInt(TAG_OBSTACLE_ID);
                String obstacleName = singleItemJSONObject.getString(TAG_OBSTACLE_NAME);

                // create obstacle model
                ObstacleModel obstacleModel = new ObstacleModel(obstacleId, obstacleName, routeId, routeName);
                // add ObstacleModel to list
                obstacleModels.add(obstacleModel);
            }

            // add obstacle zone (route id and route name) to list
            RouteModel routeModel = new RouteModel(routeId, routeName);
            // Routes are kept unique by id. When two keys share an id, the first name seen wins.
            // Order follows key iteration of the obstacle object, not any field in the data.
            boolean alreadyHasRouteId = false;
            for(RouteModel singleRouteModel: obstacleRoutes) {
                if(singleRouteModel.getRouteId() == routeModel.getRouteId()) {
                    alreadyHasRouteId = true;
                }
            }
            // Obstacles from a repeated route id are still added above; only the route entry is
            // skipped.
            if(!alreadyHasRouteId) {
                obstacleRoutes.add(routeModel);
            }
        }

        //// ***ZONES*** ////
        // get JSON Array from "zones"
        JSONArray zonesArray = jsonObject.getJSONArray(TAG_ZONES);
        // iterate over array and add zones to list
        for (int i = 0; i < zonesArray.length(); i++) {
            // get single object from JSONArray
            JSONObject singleZoneObject = zonesArray.getJSONObject(i);

            // get zone information
            int zoneId = singleZoneObject.getInt(TAG_ZONE_ID);
            // Zone name, description and users are all required for every zone.
            String zoneName = singleZoneObject.getString(TAG_ZONE_NAME);
            String zoneDescription = singleZoneObject.getString(TAG_ZONE_DESCRIPTION);

            // get array list of user ids who are assigned to this zone
            List<Integer> zoneUserIdList = new ArrayList<>();

            // get array of JSONObjects describing assigned users
            JSONArray zoneUsersArray = singleZoneObject.getJSONArray(TAG_ZONE_USERS);
            // get user ids from JSONArray objects describing users
            for(int j=0; j < zoneUsersArray.length(); j++) {
                // Each zone user is an object; only its user_id is kept, in array order.
                JSONObject singleUserJSONObject = zoneUsersArray.getJSONObject(j);
                // get user id
                int userId = singleUserJSONObject.getInt(TAG_ZONE_USER_ID);
                // add user id to array list
                zoneUserIdList.add(userId);
            }

            // create zone model
            ZoneModel zoneModel = new ZoneModel(zoneId, zoneName, zoneDescription, zoneUserIdList);

            // add to zones array list
            zoneModels.add(zoneModel);
        }

        //// ***WEATHERS*** ////
        // get weathers array from json
        JSONArray weathersArray = jsonObject.getJSONArray(TAG_WEATHERS);
        // iterate over array and create weather model and add it to weathers list
        for (int i = 0; i < weathersArray.length(); i++) {
            // get single JSONObject from weathers array
            JSONObject singleWerhaerJSONObject = weathersArray.getJSONObject(i);

            // get weather data
            int weatherId = singleWerhaerJSONObject.getInt(TAG_WEATHER_ID);
            // image_url is required for every weather entry.
            String weatherName = singleWerhaerJSONObject.getString(TAG_WEATHER_NAME);
            String imageUrl = singleWerhaerJSONObject.getString(TAG_WEATHER_IMAGE_URL);

            // create weather model
            WeatherModel weatherModel = new WeatherModel(weatherId, weatherName, imageUrl);

            // add weather model to list
            weatherModels.add(weatherModel);
        }

        //// ***USERS*** ////
        // get users array from json object
        JSONArray usersArray = jsonObject.getJSONArray(TAG_USERS);
        // iterate over users array and create models
        for (int i = 0; i < usersArray.length(); i++) {
            // get single JSONObject from array
            JSONObject singleUserJSONObject = usersArray.getJSONObject(i);

            // get data from JSONObject
            int userId = singleUserJSONObject.getInt(TAG_USER_ID);
            String userName = singleUserJSONObject.getString(TAG_USER_NAME);
            // user_token is required for each user, and it is kept in the model as received.
            String userToken = singleUserJSONObject.getString(TAG_USER_TOKEN);

            // check if is working
            int isWorkingNumber = singleUserJSONObject.getInt(TAG_IS_WORKING);
            // Any non-zero is_working counts as working.
            boolean isWorking = false;
            if(isWorkingNumber != 0) {
                isWorking = true;
            }

            // create user model
            UserModel userModel = new UserModel(userId, userName, userToken, isWorking);

            // add user to list
            userModels.add(userModel);
        }

        //// ***PRODUCTS*** ////
        // get products object which have products and park products
        JSONObject productsMainObject = jsonObject.getJSONObject(TAG_PRODUCTS);
        // get iterator and list of companies (park_products, company_id)
        Iterator<String> makersKeysIter = productsMainObject.keys();

        // iteration over object made from keys
        while(makersKeysIter.hasNext()) {
            // get one single key
            String singleMakerKey = makersKeysIter.next();

            // get company object
            JSONObject companyObject = productsMainObject.getJSONObject(singleMakerKey);

            // park products have no company id, so fall back to 0
            int companyId = 0;
            // A missing company_id leaves 0. Products under that key then share a company id of 0.
            try {
                companyId = companyObject.getInt(TAG_COMPANY_ID);
            } catch(Exception e) {
                e.printStackTrace();
            }

            // get company name
            String companyName = companyObject.getString(TAG_COMPANY_NAME);
            // company model
            CompanyModel companyModel = new CompanyModel(companyId, companyName);

            // get items arrat from company object
            JSONArray itemsArray = companyObject.getJSONArray(TAG_ZONE_ITEMS);
            // iterate over items and add them to productModels list
            for(int i=0; i<itemsArray.length(); i++) {
                // get single JSONObject with product
                JSONObject singleProductObject = itemsArray.getJSONObject(i);

                // get information to create Product model
                int productId = singleProductObject.getInt(TAG_PRODUCT_ID);
                String productName = singleProductObject.getString(TAG_PRODUCT_NAME);
                // The price is read as double and narrowed to float to fit ProductModel.
                float price = (float) singleProductObject.getDouble(TAG_PRODUCT_PRICE);
                String unit = "";
                // unit is optional; without it the product keeps an empty unit.
                try {
                    unit = singleProductObject.getString(TAG_PRODUCT_UNIT);
                } catch(Exception e) {
                    e.printStackTrace();
                }
                boolean isParkProduct = false;
                // A product is a park product only by the key it sits under: "park_products", case
                // ignored. The company_id inside does not decide this.
                if(singleMakerKey.equalsIgnoreCase(TAG_PARK_PRODUCTS)) {
                    isParkProduct = true;
                }

                // create ProductModel
                ProductModel productModel = new ProductModel(companyModel, productId, productName, price, unit, isParkProduct);

                // All items under one key share the same CompanyModel instance.
                productModels.add(productModel);
            }
        }

        // debug
        LogUtils.log("PRODUCTS: " + productsMainObject.toString());

        // CREATE ParkConfigModel
        ParkConfigModel parkConfigModel = new ParkConfigModel(updateFlag, updateTimestamp, taskModels,
                obstacleModels, obstacleRoutes,
                zoneModels, weatherModels, userModels, productModels);

        return parkConfigModel;
    }

    // get ProceduresModel list from server response
    public static ArrayList<ProceduresModel> getProceduresListJSON(String json) throws JSONException {
        // get json object from provided string
        JSONObject jsonObject = new JSONObject(json);

        // get tasks array
        JSONArray tasksArray = jsonObject.getJSONArray(TAG_PROCEDURE_TASKS);

        // loop for creating array list of task models
        ArrayList<ProceduresModel> proceduresModels = new ArrayList<>();

        // iterate array
        for(int i=0; i<tasksArray.length(); i++) {
            // get one single json object
            JSONObject singleProcedureJSONObject = tasksArray.getJSONObject(i);

            // get task data
            String procedureName = singleProcedureJSONObject.getString(TAG_TASK_NAME);
            int taskId = singleProcedureJSONObject.getInt(TAG_TASK_ID);

            // get user id of user who done task
            String checkIfDoneUserIdStringParsing = singleProcedureJSONObject.getString(TAG_PROCEDURE_USER_ID);
            // -1 marks "not done by anyone", and getUserNameFromId is skipped for it below.
            int taskDoneByUserId = -1;
            // check if task done by anyone
            if(!checkIfDoneUserIdStringParsing.equalsIgnoreCase("null")) {
                // A user_id whose text is null (any case) means nobody has done the task. The id
                // stays -1 and getInt, which would reject it, is skipped.
                taskDoneByUserId = singleProcedureJSONObject.getInt(TAG_PROCEDURE_USER_ID);
            }
            // get task user name
            String taskUserName = "";
            if(taskDoneByUserId != -1) {
                // The name comes from the park config already loaded in ParkConfig. If that config
                // is not loaded yet, or has no matching user, the name stays empty.
                taskUserName = getUserNameFromId(taskDoneByUserId);
            }

            // get is task is done
            int isDoneInt = singleProcedureJSONObject.getInt(TAG_TASK_IS_DONE);
            boolean isProcedureDone = false;

            // Any non-zero is_done counts as done, not only 1.
            if(isDoneInt != 0) {
                isProcedureDone = true;
            }

            // create procedure model
            ProceduresModel procedureModel = new ProceduresModel(procedureName, taskId, taskDoneByUserId, isProcedureDone, taskUserName);

            // add to list
            proceduresModels.add(procedureModel);
        }

        return proceduresModels;
    }

    // return obstacles list
    public static ArrayList<ObstacleModel> getObstaclesListJSON(String json) throws JSONException {
        // get json object from provided string
        JSONObject jsonObject = new JSONObject(json);

        // create obostacle models array
        ArrayList<ObstacleModel> obstaclesModels = new ArrayList<>();

        //// ***OBSTACLES*** ////
        // get obstacle object
        JSONObject obstaclesMainObject = jsonObject.getJSONObject(TAG_OBSTACLE);

        // get iterator and list of obstacle routes
        Iterator<String> obstacleKeysIter = obstaclesMainObject.keys();

        // iterate over obstacles routes (zones)
        while(obstacleKeysIter.hasNext()) {
            // get single obstacle route(zone) key
            String singleKey = obstacleKeysIter.next();

            // get obstacle route(zone) from main object
            JSONObject obstacleRouteObject = obstaclesMainObject.getJSONObject(singleKey);
            // get zone name
            String routeName = obstacleRouteObject.getString(TAG_ZONE_NAME);

            // get items object from route object
            JSONArray obstacleItemsArray = obstacleRouteObject.getJSONArray(TAG_ZONE_ITEMS);
            // iterate over items and add them to obstacles models list
            for(int i=0; i<obstacleItemsArray.length(); i++) {
                // get single item from obstacles array
                JSONObject singleObstacleJSONObject = obstacleItemsArray.getJSONObject(i);

                // The route name here comes from the route's "name" key, not "route_name" as in
                // parseParkConfigJSON. The route id is passed as -1 below because this response is
                // not read for it.
                int obstacleId = singleObstacleJSONObject.getInt(TAG_OBSTACLE_ID);
                String obstacleName = singleObstacleJSONObject.getString(TAG_OBSTACLE_NAME);
                String status = singleObstacleJSONObject.getString(TAG_OBSTACLE_STATUS);
                // Notes are read from "description", because TAG_OBSTACLE_NOTES holds that key.
                String notes = singleObstacleJSONObject.getString(TAG_OBSTACLE_NOTES);
                // Unknown or differently spelled status strings stay BD. Matching is
                // case-insensitive because of toLowerCase.
                ObstacleModel.Status finalStatus = ObstacleModel.Status.BD;
                // map status string to enum, unknown values stay BD
                switch(status.toLowerCase()) {
                    // These codes must stay in step with the ones written in
                    // getSetObstaclesPostJSON.
                    case "bd":
                        finalStatus = ObstacleModel.Status.BD;
                        break;
                    case "ok":
                        finalStatus = ObstacleModel.Status.OK;
                        break;
                    case "m":
                        finalStatus = ObstacleModel.Status.M;
                        break;
                    case "n":
                        finalStatus = ObstacleModel.Status.N;
                        break;
                    case "z":
                        finalStatus = ObstacleModel.Status.Z;
                        break;
                }

                // get user id of user who done task
                String checkIfDoneUserIdStringParsing = singleObstacleJSONObject.getString(TAG_PROCEDURE_USER_ID);
                // Same convention as in getProceduresListJSON: user_id text null means -1 and no
                // name lookup.
                int taskDoneByUserId = -1;

                // check if task done by anyone
                if(!checkIfDoneUserIdStringParsing.equalsIgnoreCase("null")) {
                    taskDoneByUserId = singleObstacleJSONObject.getInt(TAG_PROCEDURE_USER_ID);
                }
                // get task user name
                String taskUserName = "";
                if(taskDoneByUserId != -1) {
                    taskUserName = getUserNameFromId(taskDoneByUserId);
                }

                // get is task is done
                int isDoneInt = singleObstacleJSONObject.getInt(TAG_TASK_IS_DONE);
                boolean isProcedureDone = false;

                // Any non-zero is_done counts as done.
                if(isDoneInt != 0) {
                    isProcedureDone = true;
                }

                // create obstacle model
                ObstacleModel obstacleModel = new ObstacleModel(obstacleId, obstacleName, -1, routeName, finalStatus, notes, taskDoneByUserId, isProcedureDone, taskUserName);

                // add to obstacles list
                obstaclesModels.add(obstacleModel);
            }
        }

        return obstaclesModels;
    }

    // return array list of companies stored in park config
    public static List<CompanyModel> getCompaniesListJSON(String json) throws JSONException {
        // create JSONObject from provided json string
        JSONObject jsonObject = new JSONObject(json);

        // get companies JSONArray from main object
        JSONArray companiesArray = jsonObject.getJSONArray(TAG_COMPANIES);

        // company models array list
        ArrayList<CompanyModel> companiesModels = new ArrayList<>();

        // iterate over every object in array and create company model
        for (int i = 0; i < companiesArray.length(); i++) {
            // get single object from JSONArray
            JSONObject singleCompanyJSONObject = companiesArray.getJSONObject(i);

            // company data
            int companyId = singleCompanyJSONObject.getInt(TAG_COMPANY_ID);
            String companyName = singleCompanyJSONObject.getString(TAG_COMPANY_NAME);
            String companyShortName = singleCompanyJSONObject.getString(TAG_COMPANY_SHORT_NAME);
            String companyEmail = singleCompanyJSONObject.getString(TAG_COMPANY_EMAIL);
            String companyPhone = singleCompanyJSONObject.getString(TAG_COMPANY_PHONE);
            String companyNip = singleCompanyJSONObject.getString(TAG_COMPANY_NIP);

            JSONObject addressJSONObject = null;
            // address is optional. A missing or non-object value leaves both addresses null rather
            // than failing the company.
            try {
                addressJSONObject = singleCompanyJSONObject.getJSONObject(TAG_COMPANY_ADDRESS);
            } catch(Exception e) {
                e.printStackTrace();
            }

            // address data
            AddressModel companyMainAddress = null;
            // Main and postal addresses are each optional. Inside one that is present, all four
            // fields are required.
            if(addressJSONObject != null && addressJSONObject.has(TAG_COMPANY_MAIN_ADDRESS)) {
                JSONObject mainAddressJSONObejct = addressJSONObject.getJSONObject(TAG_COMPANY_MAIN_ADDRESS);

                String mainAddressAddress = mainAddressJSONObejct.getString(TAG_COMPANY_ADDRESS);
                String mainAddressPostCode = mainAddressJSONObejct.getString(TAG_COMPANY_POST_CODE);
                String mainAddressCity = mainAddressJSONObejct.getString(TAG_COMPANY_CITY);
                String mainAddressCountry = mainAddressJSONObejct.getString(TAG_COMPANY_COUNTRY);

                // The AddressModel arguments are in the order address, city, country, post code,
                // which differs from the order they are read.
                companyMainAddress = new AddressModel(mainAddressAddress, mainAddressCity, mainAddressCountry, mainAddressPostCode);
            }

            AddressModel companyPostAddress = null;
            if(addressJSONObject != null && addressJSONObject.has(TAG_COMPANY_POST_ADDRESS)) {
                JSONObject postAddressJSONObejct = addressJSONObject.getJSONObject(TAG_COMPANY_POST_ADDRESS);

                String postAddressAddress = postAddressJSONObejct.getString(TAG_COMPANY_ADDRESS);
                String postAddressPostCode = postAddressJSONObejct.getString(TAG_COMPANY_POST_CODE);
                String postAddressCity = postAddressJSONObejct.getString(TAG_COMPANY_CITY);
                String postAddressCountry = postAddressJSONObejct.getString(TAG_COMPANY_COUNTRY);

                // Same argument order as the main address: address, city, country, post code.
                companyPostAddress = new AddressModel(postAddressAddress, postAddressCity, postAddressCountry, postAddressPostCode);
            }

            // create company model
            CompanyModel companyModel = new CompanyModel(companyId, companyName, companyShortName, companyEmail, companyPhone, companyNip, companyMainAddress, companyPostAddress);

            // add to list
            companiesModels.add(companyModel);
        }

        return companiesModels;
    }

    // get bands list from provided json string
    public static ArrayList<BandModel> getBandsListJSON(String json) throws JSONException {
        // create json object
        JSONObject jsonObject = new JSONObject(json);

        // The raw response is logged before parsing, so it appears even when parsing fails.
        LogUtils.log("Bands json: " + json);

        // get bands array from object
        JSONArray bandsArray = jsonObject.getJSONArray(TAG_BANDS);

        // data
        // create array with band models
        ArrayList<BandModel> bandModels = new ArrayList<>();

        // iterate over bands objects and add to models array
        for (int i = 0; i < bandsArray.length(); i++) {
            // get single JSONObject
            JSONObject singleBandJSONObject = bandsArray.getJSONObject(i);

            // get band data
            int bandId = singleBandJSONObject.getInt(TAG_BANDS_ID);
            // The band id is read from "bands_id", while getSetBandsPostJSON writes "band_id".
            String bandName = singleBandJSONObject.getString(TAG_BAND_NAME);
            // last band count int
            int bandLastCountInt = 0;

            // A count whose text is null (any case) becomes 0, and getInt is skipped for it.
            String checkIfStringIsNullBand = singleBandJSONObject.getString(TAG_BAND_COUNT);
            // parse from string to int
            if(!checkIfStringIsNullBand.equalsIgnoreCase("null")) {
                bandLastCountInt = singleBandJSONObject.getInt(TAG_BAND_COUNT);
            }
            // is band states set included in current day
            int isBandSetInt = singleBandJSONObject.getInt(TAG_IS_SET_TODAY);
            // Only exactly 1 marks the band as set today. Other non-zero values count as not set,
            // unlike the is_done and is_working flags.
            boolean isBandSet = false;

            // check if boolean is set to true
            if(isBandSetInt == 1) {
                isBandSet = true;
            }

            // create single band model
            BandModel bandModel = new BandModel(bandId, bandName, bandLastCountInt, isBandSet);

            // add to band models array list
            bandModels.add(bandModel);
        }

        return bandModels;

    }

    // get url to image from JSON from provided string. This strign what will be passed is basically what returned server as url after
    // file upload. It should contain url with this photo.
    public static String getImageUrlFromUploadFilePostJSON(String json) throws JSONException {
        // create json object from provided string
        JSONObject jsonObject = new JSONObject(json);

        // get url
        String imageUrl = jsonObject.getString(TAG_IMAGE_URL);

        return imageUrl;
    }

    // check if server response inform that sale report was sent currenty
    public static boolean checkIfSaleReportSend(String json) throws JSONException {
        // create JSONObject from provided json string
        JSONObject jsonObject = new JSONObject(json);

        // data
        // get report send parameter from json
        String reportSetString = jsonObject.getString(TAG_REPORT_SENT);

        // state if report is set or not
        boolean isReportSet = false;

        // Only the text "true", case ignored, means sent. Anything else, including "1", means not
        // sent.
        if(reportSetString.equalsIgnoreCase("true")) isReportSet = true;

        return isReportSet;
    }

    // check if cash report was sent.
    public static boolean checkIfCashReportSend(String json) throws JSONException {
        // create JSONObject from provided json string
        JSONObject jsonObject = new JSONObject(json);

        // get rapport_set field from json and check if it was ever set
        String reportSetString = jsonObject.getString(TAG_REPORT_SENT);

        // flag if report was set.
        boolean isReportSet = false;

        // check if reportSetString equals to true
        if(reportSetString.equalsIgnoreCase("true")) isReportSet = true;

        // return state if report was sent
        return isReportSet;
    }

    // parse server response and read error code from its error log
    public static ServerResponseModel parseServerResponseJSON(String json) throws JSONException {
        ServerResponseModel serverResponseModel = null;

        // create JSONObject from provided json string
        JSONObject jsonObject = new JSONObject(json);
        // get information if band was sent without error
        String successMessage = jsonObject.getString(TAG_ERRORLOG);

        // error code from server
        ServerResponseModel.ErrorCode errorCode;

        // The errorlog text is logged before it is inspected, so a message that later fails to
        // parse is still visible.
        LogUtils.log("Message: " + successMessage);

        // check if response contain key word OK meaning that request was successfully processed by server
        if(successMessage.contains("OK")) {
            // This test is case-sensitive and matches "OK" anywhere in errorlog.
            // parseParkIdFromDeviceStatus lowercases first, so the two methods accept different
            // spellings.
            errorCode = ServerResponseModel.ErrorCode.SUCCESSFULL;
        } else {
            // get error code from message
            // The code is the digits right after "Err::". For example, "Err::40 bad login" and
            // "Err::40" both give 40. A message with no such code gives -1.
            Matcher errorMatcher = Pattern.compile("Err::(\\d+)").matcher(successMessage);

            // check error code and create message
            int codeInt = errorMatcher.find() ? Integer.parseInt(errorMatcher.group(1)) : -1;
            // Only code 40 has its own ErrorCode. The code is read as a decimal int, so "040" also
            // maps here. Every other code is an error too.
            switch(codeInt) {
                case 40:
                    errorCode = ServerResponseModel.ErrorCode.WRONG_AUTH_CREDENTIALS;
                    break;
                default:
                    errorCode = ServerResponseModel.ErrorCode.UNKNOWN_ERROR;
            }
        }

        // The first argument is always false, whatever the error code.
        serverResponseModel = new ServerResponseModel(false, errorCode);

        return serverResponseModel;
    }

    /**     JSON CREATION      **/

    // create json string with user id, device unique id and bands array which will be send to server
    // with post method
    public static String getSetBandsPostJSON(int userId, DeviceToParkModel deviceToParkModel, List<BandModel> bandModelList) {
        // data
        String postJSONString;

        // json object
        JSONObject jsonObject;

        try {
            // main object
            jsonObject = new JSONObject();

            // array object
            JSONArray bandsArray = new JSONArray();

            // add user id
            jsonObject.put(TAG_PROCEDURE_USER_ID, userId);

            // add device unique id
            jsonObject.put(TAG_PROCEDURE_DEVICE_NO, deviceToParkModel.getDeviceUniqueId());

            // add band jsons to bands array
            for(BandModel bandModel: bandModelList) {
                // json object represent one band
                JSONObject bandJSONObject = new JSONObject();

                // add band data to object
                bandJSONObject.put(TAG_BAND_ID, bandModel.getBandId());
                // The current count from the model is sent, not the last count read from the
                // server.
                bandJSONObject.put(TAG_BAND_COUNT, bandModel.getCurrentCountState());

                // add array to bands array
                bandsArray.put(bandJSONObject);
            }

            // put bands array to bands array label
            jsonObject.put(TAG_BANDS, bandsArray);

            // get string version of json
            postJSONString = jsonObject.toString();

            return postJSONString;

        } catch(JSONException exc) {
            exc.printStackTrace();
            // A JSONException yields null instead of an exception, so callers must check for null.
            return null;
        }
    }

    // return json String which will be used to authenticate admin at server
    public static String getAdminAuthJSON(String username, String password) {
        // data
        // json string
        String postJSONString;

        // json object
        JSONObject jsonObject;

        try {
            // create json main object
            jsonObject = new JSONObject();

            // object which will have all usere data
            JSONObject authObject = new JSONObject();

            // add data to main object
            authObject.put(TAG_USERNAME, username);
            // Resulting shape: {"auth":{"email":..., "password":...}}. The username goes under the
            // "email" key.
            authObject.put(TAG_PASSWORD, password);

            // add auth object to main object with "auth" label
            jsonObject.put(TAG_AUTH, authObject);

            // get String from object
            postJSONString = jsonObject.toString();

            return postJSONString;
        } catch(JSONException exc) {
            exc.printStackTrace();
            return null;
        }
    }

    // return string that will be used to log user to set zones at server
    public static String getAssignUserToZonesPostJSON(int userId, List<AssignToZoneModel> assignToZoneModels) {
        // data
        // json string
        String postJSONString;

        // json object
        JSONObject jsonObject;

        // Only the zone id of each assignment is sent.
        try {
            // create json main object
            jsonObject = new JSONObject();

            // create zones array
            JSONArray zonesArray = new JSONArray();

            // add data to main object
            jsonObject.put(TAG_PROCEDURE_USER_ID, userId);

            // go throughout list and make same for all objects
            for(AssignToZoneModel assignToZoneModel: assignToZoneModels) {
                // create zone object
                JSONObject zoneObject = new JSONObject();

                // add data to object
                zoneObject.put(TAG_ZONE_ID, assignToZoneModel.getZoneModel().getZoneId());

                // add object to array
                zonesArray.put(zoneObject);
            }

            // add array to main object
            jsonObject.put(TAG_ZONES, zonesArray);

            LogUtils.log("Assign to zone json: " + jsonObject.toString());

            // get String from object
            postJSONString = jsonObject.toString();

            return postJSONString;
        } catch(JSONException exc) {
            exc.printStackTrace();
            return null;
        }
    }

    // get json for set obstacles
    public static String getSetObstaclesPostJSON(DeviceToParkModel deviceToParkModel, int userId, ReportType reportType, ArrayList<ObstacleModel> doneObstacles) {
        // json string
        String postJSONString;

        // json object main
        JSONObject jsonObject;

        try {
            // main object
            jsonObject = new JSONObject();

            // array object
            JSONArray obstaclesArray = new JSONArray();

            // report 1 letter code
            String reportTypeStr = "";

            // set report code
            switch(reportType) {
                // Report types map to one-letter codes. Any type without a case here falls to "d",
                // the same code as DURING_DAY.
                case OPEN:
                    reportTypeStr = "o";
                    break;
                case DURING_DAY:
                    reportTypeStr = "d";
                    break;
                case CLOSE:
                    reportTypeStr = "c";
                    break;
                default:
                    reportTypeStr = "d";
            }

            // add device unique id
            jsonObject.put(TAG_PROCEDURE_DEVICE_NO, deviceToParkModel.getDeviceUniqueId());
            // add user id
            jsonObject.put(TAG_PROCEDURE_USER_ID, userId);
            // add report_type
            jsonObject.put(TAG_PROCEDURE_REPORT_TYPE, reportTypeStr);

            // add obstacle jsons to obstacles array
            for(ObstacleModel obstacleModel: doneObstacles) {
                // json object represent one obstacle
                JSONObject obstacleJSONObject = new JSONObject();

                // add obstacle data to object
                obstacleJSONObject.put(TAG_OBSTACLE_ID, obstacleModel.getObstacleId());

                // add status
                String setStatusReport = "";
                // These codes mirror the parsing in getObstaclesListJSON, so a status survives a
                // round trip.
                switch(obstacleModel.getStatus()) {
                    case BD:
                        setStatusReport = "bd";
                        break;
                    case OK:
                        setStatusReport = "ok";
                        break;
                    case M:
                        setStatusReport = "m";
                        break;
                    case N:
                        setStatusReport = "n";
                        break;
                    case Z:
                        setStatusReport = "z";
                        break;
                    default:
                        setStatusReport = "bd";
                }
                // Notes go under "description". org.json removes the key when the value is null,
                // so null notes are left out.
                obstacleJSONObject.put(TAG_OBSTACLE_STATUS, setStatusReport);
                // add notes
                obstacleJSONObject.put(TAG_OBSTACLE_NOTES, obstacleModel.getNotes());


                // add image (string with url is added only if there is one)
                if((obstacleModel.getImageUrl()) != null && !obstacleModel.getImageUrl().isEmpty())
                    obstacleJSONObject.put(TAG_OBSTACLE_IMAGE, obstacleModel.getImageUrl());

                // add object to obstacles array
                obstaclesArray.put(obstacleJSONObject);
            }

            // put obstacles array to obstacles label
            jsonObject.put(TAG_OBSTACLES, obstaclesArray);

            // get string version of json
            postJSONString = jsonObject.toString();

            // The body is logged after it is built, so a failed build leaves no log line.
            LogUtils.log("Done obstacles json: " + jsonObject.toString());

            return postJSONString;

        } catch(JSONException exc) {
            exc.printStackTrace();
            // On JSONException this returns null, even though the body may have been partly built.
            return null;
        }
    }

    // send sale report
    public static String getSendSaleReportPostJSON(DeviceToParkModel deviceToParkModel, int userId, List<ProductModel> productModelList) throws JSONException {
        // create json object
        JSONObject jsonObject = new JSONObject();

        // products array
        JSONArray productsArray = new JSONArray();

        // add main device data
        jsonObject.put(TAG_PROCEDURE_DEVICE_NO, deviceToParkModel.getDeviceUniqueId());
        jsonObject.put(TAG_PROCEDURE_USER_ID, userId);

        // check if it has park products
        boolean hasParkProducts = false;

        // fill products array
        for (ProductModel productModel: productModelList) {
            // Products are split by isParkProduct: regular ones go to "products" and park ones go
            // to "park_products".
            if(!productModel.isParkProduct()) {
                // create product object
                JSONObject productObject = new JSONObject();

                // put data to object
                productObject.put(TAG_PRODUCT_ID, productModel.getProductId());
                productObject.put(TAG_QUANTITY, productModel.getSalesAmount());
                // The amount is worked out here as quantity times unit price. For example, 3 sold
                // at 12.5 gives 37.5.
                productObject.put(TAG_AMOUNT, productModel.getSalesAmount()*productModel.getPrice());

                // add object product to array
                productsArray.put(productObject);
            } else {
                // This only records that a park product exists; those products are written in the
                // second pass.
                hasParkProducts = true;
            }
        }

        // add products array to main json object
        jsonObject.put(TAG_PRODUCTS, productsArray);
        // "products" is always present, even as an empty array when every product is a park
        // product.
        LogUtils.log("Sale report JSON 1: " + jsonObject.toString());

        // iterate over park products and add do object if any exist
        if(hasParkProducts) {
            // create array
            JSONArray parkProductsArray = new JSONArray();

            // iterate other products and add only those which are park products
            for (ProductModel productModel: productModelList) {
                // "park_products" is added only when at least one park product exists. Otherwise
                // the key is absent.
                if(productModel.isParkProduct()) {
                    // create product object
                    JSONObject productObject = new JSONObject();

                    // put data to object
                    productObject.put(TAG_PRODUCT_ID, productModel.getProductId());
                    productObject.put(TAG_QUANTITY, productModel.getSalesAmount());
                    // Same amount rule as above: quantity times unit price.
                    productObject.put(TAG_AMOUNT, productModel.getSalesAmount()*productModel.getPrice());

                    // add object product to array
                    parkProductsArray.put(productObject);
                }
            }

            // add products array to main json object
            jsonObject.put(TAG_PARK_PRODUCTS, parkProductsArray);

            // This log runs only when park products were added.
            LogUtils.log("Sale report JSON 2: " + jsonObject.toString());
        }

        LogUtils.log("Sale report json: " + jsonObject.toString());

        // return json string
        return jsonObject.toString();
    }

    // send cash report
    public static String getSendCashReportPostJSON(DeviceToParkModel deviceToParkModel, int userId, IncomesReportModel incomesReportModel) throws JSONException {
        // create json object
        JSONObject jsonObject = new JSONObject();

        // create main data in json object
        jsonObject.put(TAG_PROCEDURE_DEVICE_NO, deviceToParkModel.getDeviceUniqueId());
        jsonObject.put(TAG_PROCEDURE_USER_ID, userId);

        // create report main object
        JSONObject reportJSONObject = new JSONObject();

        // add report data to object
        reportJSONObject.put(TAG_CASH_REPORT_AMOUNT, incomesReportModel.getDayReportCash());
        // The top "amount" carries the day report cash, and "cash" below carries the total cash.
        // These are two separate figures.
        reportJSONObject.put(TAG_CASH_REPORT_CREDIT_CARDS, incomesReportModel.getCardPayments());
        reportJSONObject.put(TAG_CASH_REPORT_CANCELLATIONS, incomesReportModel.getCancellations());
        reportJSONObject.put(TAG_CASH_REPORT_SYSTEM_CANCELLATIONS, incomesReportModel.getSystemCancellations());
        reportJSONObject.put(TAG_CASH_REPORT_CASH, incomesReportModel.getTotalCash());
        reportJSONObject.put(TAG_CASH_REPORT_COMMENTS, incomesReportModel.getNotes());

        // add main object to json main object
        jsonObject.put(TAG_CASH_REPORT_RAPPORT, reportJSONObject);

        // create routes list
        JSONArray routesArray = new JSONArray();
        // iterate over routes from provided object and add them to array
        for(RouteModel routeModel: incomesReportModel.getSoldEntriesList()) {
            // create route object
            JSONObject routeJSONObject = new JSONObject();

            // add data to object
            routeJSONObject.put(TAG_CASH_REPORT_ROUTE_ID, routeModel.getRouteId());
            routeJSONObject.put(TAG_CASH_REPORT_NORMAL_TICKETS, routeModel.getSoldEntriesNormal());
            // Discount tickets are filled from the half-normal entry count.
            routeJSONObject.put(TAG_CASH_REPORT_DISCOUNT_TICKETS, routeModel.getSoldEntriesHalfNormal());

            // add object to array
            routesArray.put(routeJSONObject);
        }

        // add routes array to main json object
        jsonObject.put(TAG_CASH_REPORT_ROUTE, routesArray);

        // create incvoices array
        JSONArray invoicesArray = new JSONArray();
        // iterate over invoices and add to JSONObject
        for(IncomesInvoiceModel incomesInvoiceModel: incomesReportModel.getInvoicesList()) {
            // create invoice object
            JSONObject invoiceJSONObject = new JSONObject();

            // create invoice data
            invoiceJSONObject.put(TAG_CASH_REPORT_INVOICE_NO, incomesInvoiceModel.getName());
            // Only CASH gets the first label; every other invoice type falls to the second.
            if(incomesInvoiceModel.getInvoiceType() == IncomesInvoiceModel.InvoiceType.CASH) {
                invoiceJSONObject.put(TAG_CASH_REPORT_TYPE, "gotówka");
            } else {
                invoiceJSONObject.put(TAG_CASH_REPORT_TYPE, "przelew");
            }
            invoiceJSONObject.put(TAG_CASH_REPORT_AMOUNT, incomesInvoiceModel.getPrice());
            invoiceJSONObject.put(TAG_CASH_REPORT_PEOPLE, incomesInvoiceModel.getNumberOfPeople());

            // add objec to array
            invoicesArray.put(invoiceJSONObject);
        }

        // put invoices array to main JSONObject
        jsonObject.put(TAG_CASH_REPORT_INVOICES, invoicesArray);

        LogUtils.log("CASH REPORT JSON: " + jsonObject.toString());

        return jsonObject.toString();
    }

    // create invoice json
    public static String getAddInvoicePostJSON(DeviceToParkModel deviceToParkModel, int userId, SendInvoiceModel sendInvoiceModel) throws JSONException {
        // create json object
        JSONObject jsonObject = new JSONObject();

        // create main data in json object
        jsonObject.put(TAG_PROCEDURE_DEVICE_NO, deviceToParkModel.getDeviceUniqueId());
        jsonObject.put(TAG_PROCEDURE_USER_ID, userId);

        // add data about invoice
        jsonObject.put("netto", sendInvoiceModel.getNetto());
        jsonObject.put("brutto", sendInvoiceModel.getBrutto());
        // Anything other than CASH is sent as "transfer", and anything other than SERVICE as
        // "product".
        if(sendInvoiceModel.getPaymentType() == SendInvoiceModel.PaymentType.CASH) {
            jsonObject.put("payment", "cash");
        } else {
            jsonObject.put("payment", "transfer");
        }
        if(sendInvoiceModel.getProductType() == SendInvoiceModel.ProductType.SERVICE) {
            jsonObject.put("type", "service");
        } else {
            jsonObject.put("type", "product");
        }
        // The paper flag is read but changes nothing in the body.
        if(sendInvoiceModel.isPaper()) {
            // paper flag is not sent to server
        }
        // org.json drops the "description" key when the notes are null.
        jsonObject.put(TAG_DESCRIPTION, sendInvoiceModel.getNotes());

        // add data about company
        JSONObject companyJSONObject = new JSONObject();
        companyJSONObject.put(TAG_COMPANY_NAME, sendInvoiceModel.getCompanyModel().getCompanyName());
        companyJSONObject.put(TAG_COMPANY_SHORT_NAME, sendInvoiceModel.getCompanyModel().getCompanyShortName());
        companyJSONObject.put(TAG_COMPANY_EMAIL, sendInvoiceModel.getCompanyModel().getEmail());
        companyJSONObject.put(TAG_COMPANY_PHONE, sendInvoiceModel.getCompanyModel().getPhoneNumber());
        companyJSONObject.put(TAG_COMPANY_NIP, sendInvoiceModel.getCompanyModel().getNip());

        // create array of address models
        JSONArray companyAddressArray = new JSONArray();
            // add one array
            JSONObject addressJSONObject = new JSONObject();
            // add data
            addressJSONObject.put(TAG_COMPANY_ADDRESS, sendInvoiceModel.getCompanyModel().getMainAddress().getAddress());
            // The address array always holds exactly one element, taken from the main address. The
            // company must have a main address, or this throws NullPointerException. The postal
            // address is never sent.
            addressJSONObject.put(TAG_COMPANY_POST_CODE, sendInvoiceModel.getCompanyModel().getMainAddress().getPostalCode());
            addressJSONObject.put(TAG_COMPANY_CITY, sendInvoiceModel.getCompanyModel().getMainAddress().getCity());
            addressJSONObject.put(TAG_COMPANY_COUNTRY, sendInvoiceModel.getCompanyModel().getMainAddress().getCountry());
            // add to array
            companyAddressArray.put(addressJSONObject);
        // write to company object
        companyJSONObject.put(TAG_COMPANY_ADDRESS, companyAddressArray);

        // write company object to json object
        jsonObject.put("company", companyJSONObject);

        // The whole invoice body, including company contact data, is written to the log.
        LogUtils.log("Invoice JSON: " + jsonObject.toString());

        return jsonObject.toString();
    }

    // get json string which will be used to set tasks on server
    public static String getSetTasksPostJSON(DeviceToParkModel deviceToParkModel, int userId, ReportType reportType, ArrayList<ProceduresModel> doneProcedures) {
        // json string
        String postJSONString;

        // json object main
        JSONObject jsonObject;

        try {
            // main object
            jsonObject = new JSONObject();

            // array object
            JSONArray tasksArray = new JSONArray();

            // report 1 letter code
            String reportTypeStr = "";

            // set report code
            switch(reportType) {
                // Same one-letter codes as in getSetObstaclesPostJSON. Any other type falls to
                // "d".
                case OPEN:
                    reportTypeStr = "o";
                    break;
                case DURING_DAY:
                    reportTypeStr = "d";
                    break;
                case CLOSE:
                    reportTypeStr = "c";
                    break;
                default:
                    reportTypeStr = "d";
            }

            // add device unique id
            jsonObject.put(TAG_PROCEDURE_DEVICE_NO, deviceToParkModel.getDeviceUniqueId());
            // add user id
            jsonObject.put(TAG_PROCEDURE_USER_ID, userId);
            // add report_type
            jsonObject.put(TAG_PROCEDURE_REPORT_TYPE, reportTypeStr);

            // add task jsons to tasks array
            for(ProceduresModel procedureModel: doneProcedures) {
                // json object represent one task
                JSONObject taskJSONObject = new JSONObject();

                // add task data to object
                taskJSONObject.put(TAG_PROCEDURE_ID, procedureModel.getTaskId());

                // add object to tasks array
                tasksArray.put(taskJSONObject);
            }

            // put tasks array to tasks label
            jsonObject.put(TAG_PROCEDURE_TASKS, tasksArray);

            // get string version of json
            postJSONString = jsonObject.toString();


        } catch(JSONException exc) {
            exc.printStackTrace();
            // Returns null on JSONException; the return after the block is reached only on
            // success.
            return null;
        }

        return postJSONString;
    }

    /** UTIL METHODS **/

    private static String getUserNameFromId(int userId) {
        try {
            // This depends on ParkConfig already holding a parsed config. Any failure here, such
            // as a missing config or a null list, is swallowed and gives an empty name.
            List<UserModel> userModels = ParkConfig.getInstance().getParkConfigModel().getUserModels();

            for (UserModel singleUserModel: userModels) {
                // This is a linear search, and the first user with a matching id wins.
                if(userId == singleUserModel.getUserId()) {
                    return singleUserModel.getUserName();
                }
            }
        } catch(Exception e) {}

        // An empty string means the id is unknown or no config is loaded. Callers use it as the
        // display name as it is.
        return "";
    }
}
