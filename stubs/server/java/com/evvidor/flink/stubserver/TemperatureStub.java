package com.evvidor.flink.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static com.evvidor.flink.stubserver.StubServer.find;
import static com.evvidor.flink.stubserver.StubServer.now;
import static com.evvidor.flink.stubserver.StubServer.num;
import static com.evvidor.flink.stubserver.StubServer.objs;
import static com.evvidor.flink.stubserver.StubServer.str;

/**
 * The /liadriverapp/ part of the stand-in server (not the real temperature server): devices, users
 * and trailers from the "temperature" section of data.json, one token per logged-on trailer, and per
 * trailer its units' setpoints, sensors, defrost, drive mode and the measurements taken so far.
 * A measurement (at start and on remote/requesttemperatureupdate) moves each sensor that has a
 * setpoint half a degree towards it, or one degree up while the unit defrosts (two measurements).
 */
final class TemperatureStub {

    private record Session(String user, String trailer, long expires) { }

    private final JsonObject cfg;
    private final long tokenTtl;
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, List<JsonObject>> history = new HashMap<>();
    private final Map<String, Integer> defrostLeft = new HashMap<>();
    final List<JsonObject> reports = new ArrayList<>();

    TemperatureStub(JsonObject cfg, long tokenTtl) {
        this.cfg = cfg;
        this.tokenTtl = tokenTtl;
        for (JsonObject t : objs(cfg.getAsJsonArray("trailers"))) measure(t, false);
    }

    JsonObject trailer(String trailerText) {
        return find(cfg.getAsJsonArray("trailers"), "TrailerText", trailerText);
    }

    void expireTokens() {
        sessions.replaceAll((k, s) -> new Session(s.user(), s.trailer(), 0));
    }

    StubServer.Reply handle(StubServer.Call c, String call) {
        if (!c.method.equals("POST")) return new StubServer.Reply(405, "text/plain", new byte[0]);
        JsonObject j = c.json();
        switch (call) {
            case "verifydeviceid":
                device(j);
                return ok(new JsonObject());
            case "logon": return ok(logon(j));
            case "logoff":
                sessions.remove(c.token());
                return ok(new JsonObject());
            case "gettrailerlist": {
                device(j);
                JsonArray list = new JsonArray();
                for (JsonObject t : trailers(user(j))) {
                    JsonObject e = new JsonObject();
                    for (String k : new String[]{"TrailerName", "TrailerText", "ModelName"}) e.add(k, t.get(k));
                    list.add(e);
                }
                JsonObject r = new JsonObject();
                r.add("TrailerElement", list);
                return ok(r);
            }
            case "GetTemperatureData": return ok(unitData(trailer(auth(c, 200))));
            case "gettemperaturerange": return ok(report(trailer(auth(c, 200)), j));
            case "remote/setsetpoint": {
                JsonObject t = remote(c);
                JsonObject sp = find(t.getAsJsonArray("SetpointElement"), "SetpointNo", str(j, "SetpointNo"));
                if (sp == null) throw new StubServer.ApiError(32, "Setpoint", "Unknown setpoint " + str(j, "SetpointNo") + ".", 400);
                long value = num(j, "SetpointTemperature", Long.MIN_VALUE);
                if (value < num(sp, "MinimumSetpointTemperature", -100) || value > num(sp, "MaximumSetpointTemperature", 100))
                    throw new StubServer.ApiError(33, "Setpoint", "The setpoint is out of the unit's range.", 400);
                sp.addProperty("SetpointTemperature", (double) value);
                return ok(new JsonObject());
            }
            case "remote/startdefrost": {
                JsonObject t = remote(c);
                t.addProperty("IsDefrosting", true);
                defrostLeft.put(str(t, "TrailerText"), 2);
                return ok(new JsonObject());
            }
            case "remote/setdrivemode": {
                JsonObject t = remote(c);
                String mode = String.valueOf(str(j, "DriveMode")).toLowerCase();
                t.addProperty("DriveMode", mode.contains("continuous") ? "continuous run" : "start stop");
                return ok(new JsonObject());
            }
            case "remote/sendreport": {
                Session s = auth(c, 401);
                JsonObject u = find(cfg.getAsJsonArray("users"), "Username", s.user());
                if (u == null || !u.get("AllowEMail").getAsBoolean())
                    throw new StubServer.ApiError(40, "Report", "Sending reports by e-mail is not allowed.", 403);
                JsonObject r = new JsonObject();
                r.addProperty("TrailerText", s.trailer());
                for (String k : new String[]{"EmailAddress", "DatetimeFrom", "DatetimeTo"}) r.add(k, j.get(k));
                reports.add(r);
                return ok(new JsonObject());
            }
            case "remote/requesttemperatureupdate":
                measure(trailer(auth(c, 401)), true);
                return ok(new JsonObject());
            default:
                return new StubServer.Reply(404, "text/plain", new byte[0]);
        }
    }

    private static StubServer.Reply ok(JsonObject o) {
        return StubServer.Reply.json(200, o);
    }

    private void device(JsonObject j) {
        for (var d : cfg.getAsJsonArray("devices")) if (d.getAsString().equals(str(j, "DeviceId"))) return;
        throw new StubServer.ApiError(20, "Device setup", "Unknown temperature device " + str(j, "DeviceId") + ".", 200);
    }

    private JsonObject user(JsonObject j) {
        JsonObject u = find(cfg.getAsJsonArray("users"), "Username", str(j, "Username"));
        if (u == null || !str(u, "Password").equals(str(j, "Password")))
            throw new StubServer.ApiError(10, "Log on", "Wrong user name or password.", 200);
        return u;
    }

    private List<JsonObject> trailers(JsonObject user) {
        List<JsonObject> r = new ArrayList<>();
        for (var text : user.getAsJsonArray("trailers")) r.add(trailer(text.getAsString()));
        return r;
    }

    private JsonObject logon(JsonObject j) {
        device(j);
        JsonObject u = user(j);
        String text = String.valueOf(str(j, "TrailerText")).trim();
        if (trailers(u).stream().noneMatch(t -> text.equals(str(t, "TrailerText"))))
            throw new StubServer.ApiError(31, "Log on", "Unknown trailer " + text + ".", 200);
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, new Session(str(u, "Username"), text, now() + tokenTtl));
        JsonObject r = new JsonObject();
        r.addProperty("AccessToken", token);
        r.add("AllowTempGrid", u.get("AllowTempGrid"));
        r.add("AllowEMail", u.get("AllowEMail"));
        return r;
    }

    private Session auth(StubServer.Call c, int statusOnError) {
        Session s = sessions.get(c.token());
        if (s == null || s.expires() < now())
            throw new StubServer.ApiError(90, "Log on", "Invalid or expired access token. Please log on again.", statusOnError);
        return s;
    }

    private JsonObject trailer(Session s) {
        return trailer(s.trailer());
    }

    /** The trailer of a remote command, which needs two-way communication with the unit. */
    private JsonObject remote(StubServer.Call c) {
        JsonObject t = trailer(auth(c, 401));
        if (!t.get("TwoWayAllowed").getAsBoolean())
            throw new StubServer.ApiError(41, "Remote control", "Remote control is not allowed for this trailer.", 403);
        return t;
    }

    private JsonObject unitData(JsonObject t) {
        JsonObject r = new JsonObject();
        for (String k : new String[]{"PowerMode", "DriveMode", "IsDefrosting", "RegistrationDateTime", "ModelName",
                "TrailerName", "TrailerText", "TwoWayAllowed", "TechnicalAlarmElement", "SetpointElement"})
            r.add(k, t.get(k).deepCopy());
        r.addProperty("ForceLogoff", false);
        JsonArray sensors = new JsonArray();
        for (JsonObject s : objs(t.getAsJsonArray("SensorElement"))) {
            JsonObject e = s.deepCopy();
            boolean alarm = inAlarm(t, s);
            e.addProperty("IsTemperatureAlarm", alarm);
            e.addProperty("AlarmCode", alarm ? 1 : 0);
            e.addProperty("AlarmText", alarm ? "Temperature out of range" : "");
            sensors.add(e);
        }
        r.add("SensorElement", sensors);
        return r;
    }

    /** The measurements between DatetimeFrom and DatetimeTo, one column per sensor. */
    private JsonObject report(JsonObject t, JsonObject j) {
        long from = num(j, "DatetimeFrom", 0), to = num(j, "DatetimeTo", Long.MAX_VALUE);
        JsonArray items = new JsonArray();
        List<JsonObject> sensors = objs(t.getAsJsonArray("SensorElement"));
        for (int i = 0; i < sensors.size(); i++) {
            JsonObject item = new JsonObject();
            item.addProperty("Index", i);
            item.addProperty("Enabled", true);
            item.addProperty("Name", str(sensors.get(i), "SensorName"));
            item.addProperty("TempIndex", i + 1);
            item.addProperty("Visible", true);
            item.addProperty("DBName", "Temp" + (i + 1));
            items.add(item);
        }
        JsonArray entries = new JsonArray();
        for (JsonObject e : history.get(str(t, "TrailerText"))) {
            long at = num(e, "DataTimeStamp", 0);
            if (at >= from && at <= to) entries.add(e.deepCopy());
        }
        JsonObject r = new JsonObject();
        r.addProperty("TrailerText", str(t, "TrailerText"));
        r.add("TempItem", items);
        r.add("Temperatures", entries);
        return r;
    }

    private JsonObject setpointOf(JsonObject t, JsonObject sensor) {
        return find(t.getAsJsonArray("SetpointElement"), "SetpointNo", str(sensor, "SetpointNo"));
    }

    private boolean inAlarm(JsonObject t, JsonObject sensor) {
        JsonObject sp = setpointOf(t, sensor);
        return sp != null && Math.abs(sensor.get("SensorTemperature").getAsDouble() - sp.get("SetpointTemperature").getAsDouble()) > 3;
    }

    /** Takes a measurement into the trailer's history; with step, the unit has worked since the last one. */
    private void measure(JsonObject t, boolean step) {
        String text = str(t, "TrailerText");
        boolean defrosting = t.get("IsDefrosting").getAsBoolean();
        JsonArray items = new JsonArray();
        List<JsonObject> setpoints = objs(t.getAsJsonArray("SetpointElement"));
        for (JsonObject s : objs(t.getAsJsonArray("SensorElement"))) {
            JsonObject sp = setpointOf(t, s);
            double value = s.get("SensorTemperature").getAsDouble();
            if (step && sp != null)
                value += defrosting ? 1.0 : Math.max(-0.5, Math.min(0.5, sp.get("SetpointTemperature").getAsDouble() - value));
            s.addProperty("SensorTemperature", Math.round(value * 10) / 10.0);
            JsonObject item = new JsonObject();
            item.addProperty("Temp", Math.round(value * 10) / 10.0);
            item.addProperty("TempEnabled", true);
            item.addProperty("InAlarm", inAlarm(t, s));
            item.addProperty("Setpoint", sp == null ? 0 : sp.get("SetpointTemperature").getAsDouble());
            item.addProperty("SetpointIndex", sp == null ? 0 : setpoints.indexOf(sp) + 1);
            item.addProperty("SetpointEnabled", sp != null);
            items.add(item);
        }
        if (step && defrosting && defrostLeft.merge(text, -1, Integer::sum) <= 0) t.addProperty("IsDefrosting", false);
        String at = String.valueOf(now());
        t.addProperty("RegistrationDateTime", at);
        JsonObject entry = new JsonObject();
        entry.addProperty("DataTimeStamp", at);
        entry.add("TempItems", items);
        history.computeIfAbsent(text, k -> new ArrayList<>()).add(entry);
    }
}
