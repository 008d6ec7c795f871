package api;

import com.melvodex.base.network.action.AjaxHandler;

import org.json.JSONArray;

/**
 * A receiver of a reply whose JSON is an array: parse turns the array into what onResponse gets
 * (the array itself by default); a failed request reaches onResponse with null unless onError is
 * overridden.
 */
public abstract class JsonArrayCallback implements AjaxHandler.Callback {
    public Object parse(JSONArray array) {
        return array;
    }

    @Override
    public final Object parse(Object data) {
        return parse((JSONArray) data);
    }

    @Override
    public void onError(Exception e) {
        onResponse(null);
    }
}
