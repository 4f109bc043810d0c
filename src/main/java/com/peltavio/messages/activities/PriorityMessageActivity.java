/*
 * Shows any Serializable passed as the priorityMessages extra as a plain text list, with no layout
 * file. listOf turns the object into a Gson JSON tree and makes one row per top-level item.
 * appendText flattens each item into name: value lines.
 */
package com.peltavio.messages.activities;

import android.content.Context;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PriorityMessageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the extra is missing, toJsonTree(null) yields a JSON null and the list is empty.
        setContentView(listOf(this, getIntent().getSerializableExtra("priorityMessages")));
    }

    /**
     * A list with a row for each item of what was handed in (a list, or one object); a row holds
     * the item's values, one "name: value" a line.
     */
    public static ListView listOf(Context context, Object data) {
        JsonElement all = new Gson().toJsonTree(data);
        JsonArray items = new JsonArray();
        // A JSON array gives one row per element; any other non-null value gives a single row.
        if (all.isJsonArray()) {
            items = all.getAsJsonArray();
        } else if (!all.isJsonNull()) {
            items.add(all);
        }
        List<String> rows = new ArrayList<>();
        for (JsonElement item : items) {
            StringBuilder text = new StringBuilder();
            appendText(null, item, text);
            // trim drops the newline left after the last line.
            rows.add(text.toString().trim());
        }
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, rows));
        return listView;
    }

    private static void appendText(String name, JsonElement element, StringBuilder text) {
        if (element.isJsonPrimitive()) {
            // Example: {"from":{"name":"A"},"tags":["x","y"]} becomes name: A, tags: x, tags: y.
            // Nested keys replace the parent's name, array elements reuse it, and JSON null values
            // add nothing.
            text.append(name == null ? "" : name + ": ").append(element.getAsString()).append('\n');
        } else if (element.isJsonArray()) {
            for (JsonElement child : element.getAsJsonArray()) {
                appendText(name, child, text);
            }
        } else if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> child : element.getAsJsonObject().entrySet()) {
                appendText(child.getKey(), child.getValue(), text);
            }
        }
    }
}
