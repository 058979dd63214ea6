package io.miao.ydchat.tools.area;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.miao.ydchat.QApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the province / city / district tree from getCityList and the three index-aligned lists
 * the area picker wheels need (level2.get(i) are the cities of level1.get(i), level3.get(i).get(j)
 * the districts of that city). The tree is also kept in a file, so a later start can prepare the
 * lists off the main thread (prepareCityList) without asking the server again.
 */
public class AreaPickHelper {
    private static final String CACHE_FILE = "area_city_list.json";

    public static volatile List<Province> provinces;
    public static volatile List<Province> level1 = Collections.emptyList();
    public static volatile List<List<City>> level2 = Collections.emptyList();
    public static volatile List<List<List<Area>>> level3 = Collections.emptyList();

    private static volatile boolean cityListPrepared;

    private static final Object CACHE_LOCK = new Object();

    private AreaPickHelper() {
    }

    public static boolean hasData() {
        List<Province> data = provinces;
        return data != null && !data.isEmpty();
    }

    /**
     * Takes a fresh tree from the server: builds the picker lists and saves it for later starts
     * (in the background).
     */
    public static void setData(List<Province> list) {
        synchronized (AreaPickHelper.class) {
            apply(list);
        }
        final List<Province> snapshot = provinces;
        if (snapshot != null && !snapshot.isEmpty()) {
            Thread writer = new Thread(() -> saveCache(snapshot), "area-cache-writer");
            writer.setDaemon(true);
            writer.start();
        }
    }

    /**
     * True once level1 to level3 have been built from a non-empty tree.
     */
    public static boolean isCityListPrepared() {
        return cityListPrepared;
    }

    /**
     * Builds the picker lists, reading the saved tree when none has been set yet. Reads a file, so
     * call it off the main thread (CityLocationPrepareTask does).
     */
    public static void prepareCityList() {
        synchronized (AreaPickHelper.class) {
            if (cityListPrepared) {
                return;
            }
            List<Province> data = provinces;
            if (data == null || data.isEmpty()) {
                data = loadCache();
            }
            apply(data);
        }
    }

    private static void apply(List<Province> list) {
        List<Province> normalized = normalize(list);
        List<List<City>> cities = new ArrayList<>(normalized.size());
        List<List<List<Area>>> areas = new ArrayList<>(normalized.size());
        for (Province province : normalized) {
            cities.add(province.city);
            List<List<Area>> provinceAreas = new ArrayList<>(province.city.size());
            for (City city : province.city) {
                provinceAreas.add(city.area);
            }
            areas.add(provinceAreas);
        }
        // Assigned together at the end, so readers never see lists of different trees.
        provinces = normalized;
        level1 = normalized;
        level2 = cities;
        level3 = areas;
        cityListPrepared = !normalized.isEmpty();
    }

    /**
     * Fills gaps in place so every province has a city and every city a district: a province
     * without cities (e.g. Hong Kong) gets one named like itself, likewise a city without
     * districts. The wheels then never show an empty column and the picked indexes always resolve.
     */
    private static List<Province> normalize(List<Province> list) {
        if (list == null) {
            return new ArrayList<>();
        }
        List<Province> result = new ArrayList<>(list.size());
        for (Province province : list) {
            if (province == null) {
                continue;
            }
            if (province.city == null) {
                province.city = new ArrayList<>();
            }
            province.city.removeAll(Collections.singleton(null));
            if (province.city.isEmpty()) {
                City same = new City();
                same.name = province.name;
                same.code = province.code;
                province.city.add(same);
            }
            for (City city : province.city) {
                if (city.area == null) {
                    city.area = new ArrayList<>();
                }
                city.area.removeAll(Collections.singleton(null));
                if (city.area.isEmpty()) {
                    city.area.add(new Area(city.name, city.code));
                }
            }
            result.add(province);
        }
        return result;
    }

    private static File cacheFile() {
        Context context = QApplication.getAppContext();
        return context == null ? null : new File(context.getFilesDir(), CACHE_FILE);
    }

    private static void saveCache(List<Province> data) {
        File file = cacheFile();
        if (file == null) {
            return;
        }
        // Written to a temporary file first, so a crash never leaves a half-written tree behind.
        synchronized (CACHE_LOCK) {
            File temp = new File(file.getPath() + ".tmp");
            try (Writer writer = new OutputStreamWriter(new FileOutputStream(temp), StandardCharsets.UTF_8)) {
                new Gson().toJson(data, writer);
            } catch (Exception e) {
                temp.delete();
                return;
            }
            if (!temp.renameTo(file)) {
                temp.delete();
            }
        }
    }

    private static List<Province> loadCache() {
        File file = cacheFile();
        if (file == null || !file.isFile()) {
            return null;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, new TypeToken<List<Province>>() {
            }.getType());
        } catch (Exception e) {
            // A damaged file is dropped; the picker then asks the server again.
            file.delete();
            return null;
        }
    }
}
