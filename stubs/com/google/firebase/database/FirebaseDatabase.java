// Stand-in for the Firebase Realtime Database client (com.google.firebase.database.FirebaseDatabase).
// There is no Firebase backend here: the data tree is a JSON document named by the Java system
// property firebase.database.json (a file path); unset, it is stubs/firebase-database.json relative
// to the working directory. The document is read afresh on each read, so edits show up at once.
package com.google.firebase.database;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {

    /** System property naming the JSON document that holds the data tree. */
    public static final String DOCUMENT_PROPERTY = "firebase.database.json";
    /** Used when the property is unset, relative to the working directory. */
    public static final String DEFAULT_DOCUMENT = "stubs/firebase-database.json";

    private static FirebaseDatabase instance;

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /** The root of the data tree. */
    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    static final class ReadException extends Exception {
        private static final long serialVersionUID = 1L;
        final transient DatabaseError error;

        ReadException(DatabaseError error) {
            super(error.getMessage());
            this.error = error;
        }
    }

    /** The document file currently named by the setting. */
    static File documentFile() {
        String name = System.getProperty(DOCUMENT_PROPERTY);
        if (name == null || name.trim().isEmpty()) {
            name = DEFAULT_DOCUMENT;
        }
        return new File(name);
    }

    /** Reads the document and returns the plain value at the path, or null if nothing is there. */
    Object readValue(List<String> path) throws ReadException {
        File file = documentFile();
        JsonElement root;
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            root = JsonParser.parseReader(reader);
        } catch (IOException e) {
            throw new ReadException(new DatabaseError(DatabaseError.UNAVAILABLE,
                    "Cannot read the database document " + file.getAbsolutePath() + ": " + e));
        } catch (JsonParseException e) {
            throw new ReadException(new DatabaseError(DatabaseError.DATA_STALE,
                    "The database document " + file.getAbsolutePath() + " is not valid JSON: " + e.getMessage()));
        }
        JsonElement node = root;
        for (String segment : path) {
            if (node == null) {
                break;
            }
            if (node.isJsonObject()) {
                node = node.getAsJsonObject().get(segment);
            } else if (node.isJsonArray()) {
                JsonArray array = node.getAsJsonArray();
                int index;
                try {
                    index = Integer.parseInt(segment);
                } catch (NumberFormatException e) {
                    index = -1;
                }
                node = index >= 0 && index < array.size() ? array.get(index) : null;
            } else {
                node = null;
            }
        }
        return toPlain(node);
    }

    /**
     * JSON → plain Java value: object → Map (key order kept), array → List, string → String,
     * whole number → Long, other number → Double, boolean → Boolean, null → null. Null members
     * are left out, as the database stores no nulls; an empty object or array counts as nothing.
     */
    static Object toPlain(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : ((JsonObject) element).entrySet()) {
                Object child = toPlain(entry.getValue());
                if (child != null) {
                    map.put(entry.getKey(), child);
                }
            }
            return map.isEmpty() ? null : map;
        }
        if (element.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : (JsonArray) element) {
                list.add(toPlain(item));
            }
            return list.isEmpty() ? null : list;
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isNumber()) {
            BigDecimal number = primitive.getAsBigDecimal();
            try {
                return number.longValueExact();
            } catch (ArithmeticException notWhole) {
                return number.doubleValue();
            }
        }
        return primitive.getAsString();
    }
}
