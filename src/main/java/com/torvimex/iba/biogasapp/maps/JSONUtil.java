/*
 * Turns a TorvimexMap into a JSON string with nine keys covering location, quantity, type, plant,
 * company, contact and device id. Both methods build the same object key by key and return its
 * string, or null if any put throws. Here the longitude key is "Longitude", while the fetched
 * records use "longitude".
 */
package com.torvimex.iba.biogasapp.maps;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON body for a TorvimexMap. Both methods emit the same keys; note "QtyInKg" here
 * versus "QtyInkG" in the fetched records.
 */
public class JSONUtil {

    /**
     * Returns null rather than throwing when a put fails, for example on a non-finite number, so
     * callers must check for null.
     */
    public static String toSubstrateJSon(TorvimexMap torvimexMap) {
        String json = null;
        try {
            // create json object
            JSONObject jsonObj = new JSONObject();
            // Insert values
            jsonObj.put("Latitude", torvimexMap.getLatitude());
            jsonObj.put("Longitude", torvimexMap.getLongitude());
            jsonObj.put("QtyInKg", torvimexMap.getQuantity());
            // getType is stored under "SubstateType", which is also the key name in the fetched
            // records.
            jsonObj.put("SubstateType", torvimexMap.getType());
            jsonObj.put("PlantName", torvimexMap.getPlant());
            jsonObj.put("CmpyName", torvimexMap.getCompany());
            jsonObj.put("ContactName", torvimexMap.getName());
            jsonObj.put("Email", torvimexMap.getEmail());
            jsonObj.put("DeviceId", torvimexMap.getDeviceId());

            json = jsonObj.toString();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return json;
    }

    /**
     * Builds the same keys and values as toSubstrateJSon, so both give the same string for the
     * same TorvimexMap, and null on a JSONException.
     */
    public static String toPlantJSon(TorvimexMap torvimexMap) {
        String json = null;

        try {
            // create json object
            JSONObject jsonObj = new JSONObject();
            // Insert values

            jsonObj.put("Latitude", torvimexMap.getLatitude());
            jsonObj.put("Longitude", torvimexMap.getLongitude());
            jsonObj.put("QtyInKg", torvimexMap.getQuantity());
            jsonObj.put("SubstateType", torvimexMap.getType());
            jsonObj.put("PlantName", torvimexMap.getPlant());
            jsonObj.put("CmpyName", torvimexMap.getCompany());
            jsonObj.put("ContactName", torvimexMap.getName());
            jsonObj.put("Email", torvimexMap.getEmail());
            jsonObj.put("DeviceId", torvimexMap.getDeviceId());

            json = jsonObj.toString();


        } catch (JSONException ex) {
            ex.printStackTrace();
        }


        return json;
    }
}
