/*
 * Builds the parameters of a JSON request: callers chain put calls on the instance from
 * construct(), which collects non-null values in a map. toJSONString turns that map into an
 * org.json JSONObject, recursing into nested HashMaps and passing lists and other objects through
 * Gson. The resulting text either goes into an OkHttp body with the application/json media type or
 * is passed with a fixed key string to RSAUtils.publicKeyEncode.
 */
package org.torletor.core.network.utils;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.torletor.core.network.encrypt.RSAUtils;
import org.torletor.core.tools.LogHelper;

/**
 * JSON请求参数
 */

public class JSONReqParams {

    private HashMap<String, Object> paramMap;

    private JSONReqParams() {
        paramMap = new HashMap<>();
    }

    public static JSONReqParams construct() {
        return new JSONReqParams();
    }

    /**
     * A null value is ignored rather than stored, so it never removes or overwrites a value
     * already put under that key; a repeated key with a non-null value replaces the earlier one.
     */
    public JSONReqParams put(String key, Object value) {
        if (value == null) {
            return this;
        }
        paramMap.put(key, value);
        return this;
    }

    /**
     * Returns the live map, so entries changed through it show up in every later serialization.
     */
    public HashMap<String, Object> getMap() {
        return paramMap;
    }

    private JSONObject generateJSONObject(HashMap<String, Object> map) {
        JSONObject json = new JSONObject();
        if (map != null) {
            try {
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    if (value == null) {
                        continue;
                    }
                    // Only HashMap values recurse here; other Map types fall through to the Gson
                    // branch below.
                    if (value instanceof HashMap) {
                        json.put(key, generateJSONObject((HashMap<String, Object>) value));
                    } else if (value instanceof List) {
                        Gson gson = new Gson();
                        String listJson = gson.toJson(value);
                        JSONArray array = new JSONArray(listJson);
                        json.put(key, array);
                    } else if (isPrimitiveType(value)) {
                        //直接添加基本类型，会自动把基本类型的数值转化为JSONObject的类型
                        json.put(key, value);
                    } else {
                        //Java类型，先转化为字符串，再解析为对应的JSON值
                        Gson gson = new Gson();
                        // nextValue parses Gson's output into a JSONObject, JSONArray, string or
                        // number, so the object nests as structure rather than as text.
                        json.put(key, new JSONTokener(gson.toJson(value)).nextValue());
                    }
                }
            } catch (JSONException e) {
                // A JSONException ends the loop, so entries not yet visited are left out and the
                // partly filled object is still returned.
                e.printStackTrace();
            }
        }
        return json;
    }

    /**
     * 判断是否是基本类型
     */
    public static boolean isPrimitiveType(Object object) {
        return object.getClass().isPrimitive() || object instanceof String || object instanceof Integer || object instanceof Double || object instanceof Float || object instanceof Long || object instanceof Boolean || object instanceof Byte || object instanceof Short;
    }

    public String toJSONString() {
        return generateJSONObject(paramMap).toString();
    }

    public String getEncryptedJSONString() {
        return RSAUtils.publicKeyEncode(toJSONString(), "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDvA0X3FtRk7qiEkCCc35luX7p8Gh8ft0hGYWJSssvRCH3WvrHLxaJcBoxPClqwWUkUyZYkCsRjJuWcrU8Kiy3feFan/s2UpWbTusjcWQHbuOKnFv4a1Cy33MT+LLZKFlppab8cSsIICmFAiehRzZWHmbTc4vwoT6m1Ux64VhKwPwIDAQAB");
    }

    /**
     * The JSON text is logged before it is wrapped in the body.
     */
    public RequestBody buildRequestBody() {
        String jsonString = toJSONString();
        LogHelper.e(jsonString);
        return RequestBody.create(MediaType.parse("application/json"), jsonString);
    }
}
