// Part of the stand-in server for the app's backend: place search for the AMap search stand-in (POST /poi/search).
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * {"keyword", "city", "pageNum", "pageSize", "latitude", "longitude", "radius"}: the seed's places
 * whose name or address holds the keyword (blank: all), in the city (when given) and, when a centre
 * is given, within radius metres of it, nearest first; each {name, address, city, latitude,
 * longitude, distance (metres, -1 without a centre)}. No token needed (the SDK sends none).
 */
final class PlaceApi {
    private PlaceApi() {
    }

    static void register(StandInServer s) {
        s.api("poi/search", false, c -> {
            String keyword = c.str("keyword", "").trim();
            String city = c.str("city", "").trim();
            Double lat = c.coord("latitude"), lng = c.coord("longitude");
            int radius = c.num("radius", 3000);
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : c.st.seed.getAsJsonArray("places")) {
                JsonObject p = e.getAsJsonObject().deepCopy();
                String name = p.get("name").getAsString(), address = p.get("address").getAsString();
                if (!keyword.isEmpty() && !name.contains(keyword) && !address.contains(keyword)) continue;
                if (!city.isEmpty() && !city.equals(p.get("city").getAsString())) continue;
                double metres = lat == null || lng == null ? -1
                        : Views.km(lat, lng, p.get("latitude").getAsDouble(), p.get("longitude").getAsDouble()) * 1000;
                if (metres > radius) continue;
                p.addProperty("distance", Math.round(metres));
                found.add(p);
            }
            found.sort(Comparator.comparingLong(p -> p.get("distance").getAsLong()));
            int pageNum = Math.max(1, c.num("pageNum", 1));
            int pageSize = Math.max(1, Math.min(50, c.num("pageSize", 20)));
            int from = (pageNum - 1) * pageSize;
            return from >= found.size() ? new ArrayList<>() : found.subList(from, Math.min(found.size(), from + pageSize));
        });
    }
}
