/*
 * Wraps one SharedPreferences file, selected by _fileName and _mode and opened by initialPre, in
 * typed getters and setters. Each put opens an editor and commits immediately, so every call is a
 * separate synchronous write. Dates are stored as text in the pattern yyyy-MM-dd HH:mm:ss. String
 * sets fall back to a single joined string before Honeycomb. Subclasses change the file name after
 * the base constructor and call initialPre again.
 */
package com.elvitor.dbase;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 抽象本项目的参数设置对象 本项目是使用原生的SharedPreferences来实现的，本类作一个封装
 */
public class SharePreHelper {
    /**
     * SharedPreferences指针变量
     */
    protected SharedPreferences _mPreferences;
    /**
     * 文件名
     */
    protected String _fileName = "Kris_main_setting";
    /**
     * 文件模式
     */
    protected int _mode = Context.MODE_PRIVATE;
    /**
     * set保存为string时的前缀字符串
     */
    private final String setToStringPrefix = "_set_|_|_to_|_|_str";
    /**
     * Joins set elements in the pre-Honeycomb fallback. It is also given to String.split as a
     * regex, which matches it literally. An element containing this text is split apart when read
     * back.
     */
    private String setSpiltStr = "_,_";
    /**
     * 参数context变量
     */
    protected Context _context;

    public SharePreHelper(Context context) {
        this._context = context;
        initialPre();
    }

    public SharePreHelper(Context context, String fileName) {
        this._context = context;
        this._fileName = fileName;
        initialPre();
    }

    public SharePreHelper(Context context, String fileName, int mode) {
        this._context = context;
        this._fileName = fileName;
        this._mode = mode;
        initialPre();
    }

    public static SharePreHelper model(Context context) {
        return new SharePreHelper(context);
    }

    /**
     * Later reads and writes go to the new file; values already in the old file are not carried
     * over.
     */
    public void setFileNameAndMode(String fileName, int mode) {
        this._fileName = fileName;
        this._mode = mode;
        initialPre();
    }

    /**
     * Without a context no file is opened and _mPreferences stays as it was, so the accessors need
     * a non-null context.
     */
    protected void initialPre() {
        if (this._context != null) {
            _mPreferences = this._context.getSharedPreferences(this._fileName,
                    this._mode);
        }
    }

    public String getString(String key, String defValues) {
        return this._mPreferences.getString(key, defValues);
    }

    public Boolean getBoolean(String key, Boolean defValues) {
        return this._mPreferences.getBoolean(key, defValues);
    }

    public Float getFloat(String key, Float defValues) {
        return this._mPreferences.getFloat(key, defValues);
    }

    public int getInt(String key, int defValues) {
        return this._mPreferences.getInt(key, defValues);
    }

    public Long getLong(String key, Long defValues) {
        return this._mPreferences.getLong(key, defValues);
    }

    /**
     * On Honeycomb and later, the native string set is returned, or null when it is absent. Before
     * that, the joined string stored under the key with setToStringPrefix appended is split back
     * into a HashSet, so element order is lost; for example, "a_,_b" gives {a, b}.
     */
    @SuppressLint("NewApi")
    public Set<String> getSet(String key) {
        Set<String> strSet = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            strSet = this._mPreferences.getStringSet(key, null);
        } else {
            String strValue = this.getString(key + this.setToStringPrefix,
                    null);
            if (strValue != null) {
                // split returns at least one item, so any stored string produces a set; an empty
                // string gives a set holding one empty element.
                String[] items = strValue.split(setSpiltStr);
                if (items != null && items.length >= 1) {
                    strSet = new HashSet<String>();
                    for (int i = 0, len = items.length; i < len; i++) {
                        strSet.add(items[i]);
                    }
                }
            }
        }
        return strSet;
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor mEditor = this._mPreferences.edit();
        mEditor.putString(key, value);
        mEditor.commit();
    }

    public void putBoolean(String key, Boolean value) {
        SharedPreferences.Editor mEditor = this._mPreferences.edit();
        mEditor.putBoolean(key, value);
        mEditor.commit();
    }

    public void putFloat(String key, Float value) {
        SharedPreferences.Editor mEditor = this._mPreferences.edit();
        mEditor.putFloat(key, value);
        mEditor.commit();
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor mEditor = this._mPreferences.edit();
        mEditor.putInt(key, value);
        mEditor.commit();
    }

    public void putLong(String key, Long value) {
        SharedPreferences.Editor mEditor = this._mPreferences.edit();
        mEditor.putLong(key, value);
        mEditor.commit();
    }

    /**
     * In the fallback, a null or empty set writes nothing and leaves any earlier value in place.
     * Elements are joined in iterator order with no trailing separator; for example, {a, b}
     * becomes "a_,_b".
     */
    @SuppressLint("NewApi")
    public void putStringSet(String key, Set<String> value) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            SharedPreferences.Editor mEditor = this._mPreferences.edit();
            mEditor.putStringSet(key, value);
            mEditor.commit();
        } else {
            if (value != null && value.size() >= 1) {
                StringBuffer str = new StringBuffer();
                Iterator<String> ite = value.iterator();
                while (ite.hasNext()) {
                    str.append(ite.next());
                    if (ite.hasNext())
                        str.append(setSpiltStr);
                }
                String strValue = str.toString();
                this.putString(key + this.setToStringPrefix, strValue);
            }
        }
    }

    /**
     * The date is stored at second precision in the default time zone, so milliseconds are lost
     * when it is read back.
     */
    public void putDate(String key, Date value) {
        String tValue = this.dateToString(value);
        SharedPreferences.Editor mEditor = this._mPreferences.edit();
        mEditor.putString(key, tValue);
        mEditor.commit();
    }

    /**
     * An absent key reads as "" and returns the default; text that fails to parse also returns the
     * default.
     */
    public Date getDate(String key, Date defValues) {
        String time = this._mPreferences.getString(key, "");
        if (!"".equals(time))
            return this.stringToDate(time, defValues);
        return defValues;
    }

    @SuppressLint("SimpleDateFormat")
    private String dateToString(Date value) {
        SimpleDateFormat sdFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        return sdFormat.format(value);
    }

    /**
     * On a ParseException the stack trace is printed and the caller's default is returned.
     */
    @SuppressLint("SimpleDateFormat")
    private Date stringToDate(String value, Date defaultValue) {
        SimpleDateFormat sdFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        try {
            defaultValue = sdFormat.parse(value);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }
}
