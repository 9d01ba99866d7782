/*
 * Wraps one SharedPreferences store with typed getters and setters, and uses an optional Gson to
 * save objects and lists as JSON strings under a key. Every write uses apply, which commits
 * asynchronously. Only the two-argument constructor sets Gson; without it, object reads return
 * null and list reads throw.
 */
package talnodex.vpnturbojetapp.utilities

import android.content.SharedPreferences

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class AppSharedPreferences {
    private val mSharedPreferences: SharedPreferences
    /**
     * Null after the one-argument constructor; every JSON method depends on it.
     */
    private var gson: Gson? = null

    constructor(s: SharedPreferences, g: Gson) {
        this.mSharedPreferences = s
        this.gson = g
    }

    constructor(mSharedPreferences: SharedPreferences) {
        this.mSharedPreferences = mSharedPreferences
    }

    fun putDataInt(key: String, data: Int) {
        mSharedPreferences.edit().putInt(key, data).apply()
    }

    fun putDataLong(key: String, data: Long) {
        mSharedPreferences.edit().putLong(key, data).apply()
    }

    /**
     * A missing key yields 0, indistinguishable from a stored 0.
     */
    fun getDataLong(key: String): Long {
        return mSharedPreferences.getLong(key, 0)
    }

    fun getDataInt(key: String): Int {
        return mSharedPreferences.getInt(key, 0)
    }

    fun putDataString(key: String, data: String) {
        mSharedPreferences.edit().putString(key, data).apply()
    }

    /**
     * A missing key yields an empty string, while a present key yields its stored value.
     */
    fun getDataString(key: String): String? {
        return if (mSharedPreferences.contains(key)) {
            mSharedPreferences.getString(key, null)
        } else {
            ""
        }
    }

    fun saveObjectToSharedPreferences(key: String, `object`: Any) {
        val json = gson?.toJson(`object`)
        mSharedPreferences.edit().putString(key, json).apply()
    }

    /**
     * Null when the key is absent or Gson is missing; otherwise the stored JSON is parsed into
     * classType.
     */
    fun <T> getObjectFromPreferences(preferenceKey: String, classType: Class<T>): T? {
        var obj: T? = null
        if (mSharedPreferences.contains(preferenceKey)) {
            if (gson != null) {
                obj = gson?.fromJson(
                    mSharedPreferences.getString(preferenceKey, ""),
                    classType
                )
            }

        }
        return obj
    }

    fun <T> saveAnyTypeOfList(key: String, value: List<T>) {
        // Hyphens are stripped, so "a-b" and "ab" share one entry; readAnyTypeOfList strips them
        // the same way.
        val listKey = key.replace("-", "")
        val jsonArray = gson?.toJsonTree(value)?.asJsonArray
        mSharedPreferences.edit().putString(listKey, jsonArray.toString()).apply()
    }

    fun <T> readAnyTypeOfList(key: String, tt: TypeToken<List<T>>): List<T> {
        val listKey = key.replace("-", "")
        // A missing key parses "[]" into an empty list; the TypeToken supplies the element type.
        return gson!!.fromJson(
            mSharedPreferences.getString(listKey, "[]"),
            tt.type
        )
    }

    /**
     * Removes every key in the store, including ones this class never wrote.
     */
    fun clear() {
        mSharedPreferences.edit().clear().apply()
    }
}
