/*
 * Holds eight per-stage rule values as JSON strings and turns each one into a per-hour figure when
 * asked. Every accessor follows the same path. It skips empty input, parses the text as a JSON
 * object, re-serialises it and maps it with Gson to a Limit. It then divides that Limit's v by the
 * hour count read from UserInfoPrefs. Nothing is cached, so a change to a field or to the stored
 * hour count shows up on the next call.
 */
package com.zalvino.student.new_ui.bean

import android.text.TextUtils
import com.google.gson.Gson
import com.zalvino.student.prefs.UserInfoPrefs
import org.json.JSONObject

class Rule {

    /**
     * Each field holds a JSON-encoded [Limit]. The matching function returns its value
     * divided by the user's hour count: 0 when the field is empty, 12 when either is not positive.
     */
    var P1remote = ""
    var P1class = ""
    var P2real = ""
    var P2simu = ""
    var P3real = ""
    var P3simu = ""
    var P4remote = ""
    var P4class = ""

    /**
     * The seven accessors below repeat these steps and differ only in the field they read, so any
     * change to the formula or the fallback has to be copied to all eight to keep them in step.
     */
    fun p1remote(): Int {
        if (TextUtils.isEmpty(P1remote.toString())) return 0
        // JSONObject throws JSONException if the text is not a JSON object. Whitespace-only text
        // also reaches this line, because the empty check above lets it through.
        val jsonObject = JSONObject(P1remote)
        val userInfoPrefs = UserInfoPrefs.getInstance()
        // The hour count is read on every call rather than stored, so the result follows the
        // current preference value.
        val hourCount = userInfoPrefs.hourCount
        val gson = Gson()
        val limit = gson.fromJson(jsonObject.toString(), Limit::class.java)
        // Integer division truncates, so v = 100 with hourCount = 45 gives 2. If v is 0, or
        // hourCount is 0 for any v, the result falls back to 12.
        return if (limit.v > 0 && hourCount > 0) limit.v / hourCount else 12
    }

    fun p1class(): Int {
        if (TextUtils.isEmpty(P1class.toString())) return 0
        val jsonObject = JSONObject(P1class)
        val userInfoPrefs = UserInfoPrefs.getInstance()
        val hourCount = userInfoPrefs.hourCount
        val gson = Gson()
        val limit = gson.fromJson(jsonObject.toString(), Limit::class.java)
        return if (limit.v > 0 && hourCount > 0) limit.v / hourCount else 12
    }

    fun p2real(): Int {
        if (TextUtils.isEmpty(P2real.toString())) return 0
        val jsonObject = JSONObject(P2real)
        val userInfoPrefs = UserInfoPrefs.getInstance()
        val hourCount = userInfoPrefs.hourCount
        val gson = Gson()
        val limit = gson.fromJson(jsonObject.toString(), Limit::class.java)
        return if (limit.v > 0 && hourCount > 0) limit.v / hourCount else 12
    }

    fun p2simu(): Int {
        if (TextUtils.isEmpty(P2simu.toString())) return 0
        val jsonObject = JSONObject(P2simu)
        val userInfoPrefs = UserInfoPrefs.getInstance()
        val hourCount = userInfoPrefs.hourCount
        val gson = Gson()
        val limit = gson.fromJson(jsonObject.toString(), Limit::class.java)
        return if (limit.v > 0 && hourCount > 0) limit.v / hourCount else 12
    }

    fun p3real(): Int {
        if (TextUtils.isEmpty(P3real.toString())) return 0
        val jsonObject = JSONObject(P3real)
        val userInfoPrefs = UserInfoPrefs.getInstance()
        val hourCount = userInfoPrefs.hourCount
        val gson = Gson()
        val limit = gson.fromJson(jsonObject.toString(), Limit::class.java)
        return if (limit.v > 0 && hourCount > 0) limit.v / hourCount else 12
    }

    fun p3simu(): Int {
        // Passing the String straight in gives the same check as the toString() form used in the
        // accessors above.
        if (TextUtils.isEmpty(P3simu)) return 0
        val jsonObject = JSONObject(P3simu)
        val userInfoPrefs = UserInfoPrefs.getInstance()
        val hourCount = userInfoPrefs.hourCount
        val gson = Gson()
        val limit = gson.fromJson(jsonObject.toString(), Limit::class.java)
        return if (limit.v > 0 && hourCount > 0) limit.v / hourCount else 12
    }

    fun p4remote(): Int {
        if (TextUtils.isEmpty(P4remote)) return 0
        val jsonObject = JSONObject(P4remote)
        val userInfoPrefs = UserInfoPrefs.getInstance()
        val hourCount = userInfoPrefs.hourCount
        val gson = Gson()
        val limit = gson.fromJson(jsonObject.toString(), Limit::class.java)
        return if (limit.v > 0 && hourCount > 0) limit.v / hourCount else 12
    }

    fun p4class(): Int {
        if (TextUtils.isEmpty(P4class)) return 0
        val jsonObject = JSONObject(P4class)
        val userInfoPrefs = UserInfoPrefs.getInstance()
        val hourCount = userInfoPrefs.hourCount
        val gson = Gson()
        val limit = gson.fromJson(jsonObject.toString(), Limit::class.java)
        return if (limit.v > 0 && hourCount > 0) limit.v / hourCount else 12
    }
}
