/*
 * Parses a JSON array of professions into two static, index-aligned lists for a two-level picker.
 * level1 holds each top-level entry, and level2 at the same index holds that entry's direct
 * children, or an empty list when it has none. Each parse clears and refills the same list objects
 * in place.
 */
package io.miao.ydchat.tools.profession;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ProfessionData {
    private static final List<Profession> professions = new ArrayList<>();
    public static final List<Profession> level1 = new ArrayList<>();
    public static final List<List<Profession>> level2 = new ArrayList<>();

    public static void parse(String json) {
        professions.clear();
        level1.clear();
        level2.clear();

        Gson gson = new Gson();
        Type type = new TypeToken<List<Profession>>() {
        }.getType();
        List<Profession> list = gson.fromJson(json, type);
        if (list != null) {
            professions.addAll(list);
        }

        // For [A with children a1,a2; B with none], level1 becomes [A,B] and level2 becomes
        // [[a1,a2],[]].
        for (Profession profession : professions) {
            level1.add(profession);
            List<Profession> temp = new ArrayList<>();
            level2.add(temp);
            if (profession.professions != null) {
                temp.addAll(profession.professions);
            }
        }
    }
}
