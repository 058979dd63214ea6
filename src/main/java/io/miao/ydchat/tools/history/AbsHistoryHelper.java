/*
 * Keeps a newest-first list of at most ten history strings as JSON in a SharedPreferences file,
 * with the subclass's getSpName used both as the file name and as the key inside it.
 * putIntoHistory reads the list through getHistoryList, moves or adds the entry, sorts, trims and
 * writes it back, while clear removes the key.
 */
package io.miao.ydchat.tools.history;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.miao.ydchat.QApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class AbsHistoryHelper {
    private final Context context;

    /**
     * Uses the application context, so singleton subclasses hold no Activity.
     */
    protected AbsHistoryHelper() {
        context = QApplication.getAppContext();
    }

    protected abstract String getSpName();

    private SharedPreferences getSp() {
        return context.getSharedPreferences(getSpName(), Context.MODE_PRIVATE);
    }

    public void putIntoHistory(String content) {
        List<SearchHistoryBean> list = getHistoryList();
        boolean found = false;
        for (SearchHistoryBean bean : list) {
            // On a match the entry gets a fresh timestamp instead of being duplicated; the break
            // is needed because the list was modified and the for-each iterator must not advance
            // again.
            if (bean.content.equals(content)) {
                list.remove(bean);
                bean.time = System.currentTimeMillis();
                list.add(0, bean);
                found = true;
                break;
            }
        }
        if (!found) {
            // A new entry is appended, but the sort below still puts it first because its time is
            // the newest.
            list.add(new SearchHistoryBean(content));
        }
        Collections.sort(list, (o1, o2) -> Long.compare(o2.time, o1.time));
        // Example: with 11 entries after sorting, subList keeps indexes 0 to 9, dropping the
        // oldest.
        if (list.size() > 10) {
            list = list.subList(0, 10);
        }
        getSp().edit().putString(getSpName(), new Gson().toJson(list)).apply();
    }

    public List<SearchHistoryBean> getHistoryList() {
        List<SearchHistoryBean> list = new ArrayList<>();
        // A missing or empty value yields an empty, mutable list.
        String json = getSp().getString(getSpName(), "");
        if (!TextUtils.isEmpty(json)) {
            List<SearchHistoryBean> l = new Gson().fromJson(json, new TypeToken<List<SearchHistoryBean>>() {}.getType());
            if (l != null) {
                list.addAll(l);
            }
        }
        return list;
    }

    public void clear() {
        getSp().edit().remove(getSpName()).apply();
    }
}
