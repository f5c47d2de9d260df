/*
 * Shows every language from AvailableLanguages as a list of English names and returns the tapped
 * one's code to the caller. The code-to-name map is inverted into a TreeMap, which sorts the list
 * by name. The same map turns a tapped row back into a code. The code goes back with RESULT_OK
 * under Config.IntentValue.LANGUAGE_CODE, and the screen then closes.
 */
package com.ixvibex.voice.translator.ActivityUtil;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixvibex.voice.translator.ConfigUtil.Config;
import com.ixvibex.voice.translator.Utility.AvailableLanguages;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * Lists the available languages by name; a tap returns the language's code.
 */
public class LanguageSelection extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Maps name to code. If two codes share one English name, the code put last in the
        // HashMap's iteration order wins and only one row is listed.
        final TreeMap<String, String> codes = new TreeMap<>();
        for (Map.Entry<String, String> language : AvailableLanguages.getLanguages().entrySet()) {
            codes.put(language.getValue(), language.getKey());
        }
        // Row positions match this list's order, e.g. "English" before "French" before "German",
        // so names.get(position) finds the tapped name.
        final ArrayList<String> names = new ArrayList<>(codes.keySet());
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setResult(RESULT_OK, new Intent().putExtra(Config.IntentValue.LANGUAGE_CODE, codes.get(names.get(position))));
                finish();
            }
        });
        setContentView(listView);
    }
}
