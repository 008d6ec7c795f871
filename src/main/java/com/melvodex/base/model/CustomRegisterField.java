/*
 * Holds one user-fillable profile field's text properties as read from a response map. parse wraps
 * the raw map in ResponseMap and copies six string entries through getString; the response's
 * "default" entry becomes defaultValue.
 */
package com.melvodex.base.model;

import app.util.ResponseMap;

import java.io.Serializable;
import java.util.HashMap;

/** A profile field that the forum lets its user fill in: its key, label, kind and value. */
public class CustomRegisterField implements Serializable {
    public String name;
    public String description;
    public String key;
    public String type;
    public String defaultValue;
    /**
     * Kept as the single string the response gave; nothing here splits it into separate choices.
     */
    public String options;

    public static CustomRegisterField parse(HashMap map) {
        ResponseMap fields = new ResponseMap(map);
        CustomRegisterField field = new CustomRegisterField();
        field.name = fields.getString("name");
        field.description = fields.getString("description");
        field.key = fields.getString("key");
        field.type = fields.getString("type");
        field.defaultValue = fields.getString("default");
        field.options = fields.getString("options");
        return field;
    }
}
