/*
 * Loads every city from a comma-separated asset file into City rows that all share one fixed
 * section. The file is read again on each getAllCities call and nothing is cached.
 */
package com.zaaach.citypicker.db;

import android.content.Context;
import android.text.TextUtils;

import com.zaaach.citypicker.model.City;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The city database shipped in assets (citypicker/cities.csv, one city a line:
 * name,province,code), read into City rows under the section 全部城市.
 */
public class DBManager {
    private static final String DB_NAME = "citypicker/cities.csv";
    private Context mContext;

    public DBManager(Context context) {
        this.mContext = context;
    }

    public List<City> getAllCities() {
        List<City> result = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(mContext.getAssets().open(DB_NAME), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // split drops trailing empty fields, so "A,B," gives two fields and is skipped. A
                // name that contains a comma also fails the three-field check and loses its whole
                // line. "A,B,C" becomes City(A, B, section, C).
                String[] fields = line.split(",");
                if (fields.length == 3 && !TextUtils.isEmpty(fields[0])) {
                    result.add(new City(fields[0], fields[1], "全部城市", fields[2]));
                }
            }
        } catch (IOException e) {
            // A missing or unreadable asset is only logged, and the rows read so far are returned,
            // possibly none.
            e.printStackTrace();
        }
        return result;
    }
}
