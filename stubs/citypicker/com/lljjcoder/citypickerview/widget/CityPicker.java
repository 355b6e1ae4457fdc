// Stand-in for com.lljjcoder.citypickerview.widget.CityPicker (the citypicker library, not served by any
// registry here). Only what CompleteInformationActivity calls: the Builder's setters, build(), show() and
// setOnCityItemClickListener. show() opens a dialog of three NumberPickers (province, city, district),
// built in code, over the small data set /city-data.json beside this folder, starting at the builder's
// province/city/district; "确定" hands the picked names to onSelected, "取消" just closes it.
// visibleItemsCount and itemPadding are only stored: a NumberPicker shows a fixed three-row wheel.
package com.lljjcoder.citypickerview.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Scanner;

public class CityPicker {

    public interface OnCityItemClickListener {
        void onSelected(String... citySelected);
    }

    public static class Builder {
        private final Context context;
        private int textSize = 18;
        private String title = "";
        private String titleBackgroundColor = "#FFFFFF";
        private String confirmTextColor = "#000000";
        private String cancelTextColor = "#000000";
        private String province;
        private String city;
        private String district;
        private int textColor = Color.BLACK;
        private boolean provinceCyclic = true;
        private boolean cityCyclic = true;
        private boolean districtCyclic = true;
        private int visibleItemsCount = 5;
        private int itemPadding;
        private boolean onlyShowProvinceAndCity;

        public Builder(Context context) {
            this.context = context;
        }

        /** In sp. */
        public Builder textSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder titleBackgroundColor(String color) {
            this.titleBackgroundColor = color;
            return this;
        }

        public Builder confirTextColor(String color) {
            this.confirmTextColor = color;
            return this;
        }

        public Builder cancelTextColor(String color) {
            this.cancelTextColor = color;
            return this;
        }

        public Builder province(String province) {
            this.province = province;
            return this;
        }

        public Builder city(String city) {
            this.city = city;
            return this;
        }

        public Builder district(String district) {
            this.district = district;
            return this;
        }

        public Builder textColor(int color) {
            this.textColor = color;
            return this;
        }

        public Builder provinceCyclic(boolean cyclic) {
            this.provinceCyclic = cyclic;
            return this;
        }

        public Builder cityCyclic(boolean cyclic) {
            this.cityCyclic = cyclic;
            return this;
        }

        public Builder districtCyclic(boolean cyclic) {
            this.districtCyclic = cyclic;
            return this;
        }

        public Builder visibleItemsCount(int count) {
            this.visibleItemsCount = count;
            return this;
        }

        public Builder itemPadding(int padding) {
            this.itemPadding = padding;
            return this;
        }

        public Builder onlyShowProvinceAndCity(boolean only) {
            this.onlyShowProvinceAndCity = only;
            return this;
        }

        public CityPicker build() {
            return new CityPicker(this);
        }
    }

    private final Builder builder;
    private OnCityItemClickListener listener;
    // provinces[i], cities[i][j], districts[i][j][k]
    private String[] provinces;
    private String[][] cities;
    private String[][][] districts;

    private CityPicker(Builder builder) {
        this.builder = builder;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        loadData();
        Context context = builder.context;
        NumberPicker provincePicker = newPicker(context);
        NumberPicker cityPicker = newPicker(context);
        NumberPicker districtPicker = newPicker(context);

        int p = indexOf(provinces, builder.province);
        int c = indexOf(cities[p], builder.city);
        fill(provincePicker, provinces, p, builder.provinceCyclic);
        fill(cityPicker, cities[p], c, builder.cityCyclic);
        fill(districtPicker, districts[p][c], indexOf(districts[p][c], builder.district), builder.districtCyclic);
        provincePicker.setOnValueChangedListener((picker, oldValue, value) -> {
            fill(cityPicker, cities[value], 0, builder.cityCyclic);
            fill(districtPicker, districts[value][0], 0, builder.districtCyclic);
        });
        cityPicker.setOnValueChangedListener((picker, oldValue, value) ->
                fill(districtPicker, districts[provincePicker.getValue()][value], 0, builder.districtCyclic));

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.addView(provincePicker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        row.addView(cityPicker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        row.addView(districtPicker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        if (builder.onlyShowProvinceAndCity) {
            districtPicker.setVisibility(View.GONE);
        }

        TextView titleView = new TextView(context);
        titleView.setText(builder.title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.textSize);
        titleView.setTextColor(builder.textColor);
        titleView.setGravity(Gravity.CENTER);
        titleView.setBackgroundColor(Color.parseColor(builder.titleBackgroundColor));
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        titleView.setPadding(padding, padding, padding, padding);

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setCustomTitle(titleView)
                .setView(row)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, which) -> {
                    if (listener == null) {
                        return;
                    }
                    int pi = provincePicker.getValue();
                    int ci = cityPicker.getValue();
                    if (builder.onlyShowProvinceAndCity) {
                        listener.onSelected(provinces[pi], cities[pi][ci]);
                    } else {
                        listener.onSelected(provinces[pi], cities[pi][ci], districts[pi][ci][districtPicker.getValue()]);
                    }
                })
                .create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor(builder.confirmTextColor));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor(builder.cancelTextColor));
    }

    private NumberPicker newPicker(Context context) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            picker.setTextColor(builder.textColor);
            picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, builder.textSize,
                    context.getResources().getDisplayMetrics()));
        }
        return picker;
    }

    private static void fill(NumberPicker picker, String[] values, int index, boolean cyclic) {
        // displayed values must never be shorter than the range, so clear them before changing it
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        picker.setValue(index);
        picker.setWrapSelectorWheel(cyclic);
    }

    private static int indexOf(String[] values, String value) {
        return Math.max(0, Arrays.asList(values).indexOf(value));
    }

    private void loadData() {
        try (InputStream in = getClass().getResourceAsStream("/city-data.json")) {
            JSONArray data = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            provinces = new String[data.length()];
            cities = new String[data.length()][];
            districts = new String[data.length()][][];
            for (int i = 0; i < data.length(); i++) {
                JSONObject province = data.getJSONObject(i);
                JSONArray cityArray = province.getJSONArray("city");
                provinces[i] = province.getString("name");
                cities[i] = new String[cityArray.length()];
                districts[i] = new String[cityArray.length()][];
                for (int j = 0; j < cityArray.length(); j++) {
                    JSONObject city = cityArray.getJSONObject(j);
                    JSONArray areaArray = city.getJSONArray("area");
                    cities[i][j] = city.getString("name");
                    districts[i][j] = new String[areaArray.length()];
                    for (int k = 0; k < areaArray.length(); k++) {
                        districts[i][j][k] = areaArray.getString(k);
                    }
                }
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("city-data.json", e);
        }
    }
}
