/*
 * Converts between JSON text and the app's model classes with Gson. fromJson picks a target class
 * from the ApiType, parses into it and returns the result as Object for the caller to cast. It
 * returns null for null input, for LOGIN and any type without a mapping, and for malformed JSON.
 * toJson serialises any object.
 */
package com.ixvoza.frt.network;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixvoza.frt.model.BaseMessage;
import com.ixvoza.frt.model.DataResponse;
import com.ixvoza.frt.model.ErrorResponse;
import com.ixvoza.frt.model.ItemResponse;
import com.ixvoza.frt.model.ListResponse;
import com.ixvoza.frt.model.ObjectResponse;
import com.ixvoza.frt.model.PayloadData;
import com.ixvoza.frt.model.ResultListResponse;

/**
 * Json Parser
 */
public class JsonParser {

    public static final String TAG = JsonParser.class.getSimpleName();

    /**
     * @param apiType  Api Type
     * @param jsonData Json Data
     * @return Response Object
     */
    public static Object fromJson(ApiType apiType, String jsonData) {

        // Return if any of the request parameter is null
        if (apiType == null || jsonData == null) {
            Log.e(TAG, "apiType or json is null");
            return null;
        }
        Gson gson = new Gson();
        // Raw Class so one variable can hold whichever model class the switch picks.
        Class responseType;

        try {
            // Get response class type depending on the apiType
            switch (apiType) {
                case SEND_MSG_RESP:
                    responseType = ObjectResponse.class;
                    break;
                case RECEIVE_MSG_RESP:
                    responseType = ResultListResponse.class;
                    break;
                case BASE_MESSAGE:
                    responseType = BaseMessage.class;
                    break;
                case REGISTER_USER:
                    // REGISTER_USER and FRT_CURRENT_LOCATION both parse into ErrorResponse.
                    responseType = ErrorResponse.class;
                    break;
                case LOGIN:
                    return null;
                case GET_USER_DETAILS:
                    responseType = ItemResponse.class;
                    break;
                case GET_SUBORDINATE_DETAILS:
                    responseType = ListResponse.class;
                    break;
                case PAYLOAD_DATA:
                    responseType = PayloadData.class;
                    break;
                case CLOSURE_ROUTE_FIBER_CIRCLE:
                    responseType = DataResponse.class;
                    break;
                case FRT_CURRENT_LOCATION:
                    responseType = ErrorResponse.class;
                    break;
                default:
                    // REFRESH_MSG has no case and lands here.
                    return null;
            }
            // Parse the json to object
            return gson.fromJson(jsonData, responseType);
        } catch (JsonSyntaxException parseError) {
            // Malformed JSON is logged at info level and the method falls through to the final
            // null.
            Log.i(TAG, "Parsing Error:" + parseError);
        }

        return null;
    }

    /**
     * @param object object
     * @return String
     */
    public static String toJson(Object object) {
        // A new Gson per call; a null object becomes the text "null".
        return new Gson().toJson(object);
    }
}
