/*
 * Wraps one SharedPreferences file behind a lazily created singleton, with typed getters and
 * setters that write synchronously through commit(). getInstance must run first: it binds the
 * static sp once from the first call's context and name, and later calls reuse that file whatever
 * name they pass. Getters return a fixed fallback when sp is unset, the key is missing or the
 * stored value has another type, and putters return false when sp is unset. Objects are stored by
 * Java serialization, encoded as a Base64 string.
 */
package com.peldelia.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 全局SharedPreference的辅助类
 */
public final class SharedPreferenceHelper
{
    /**
     * Set once by getInstance and never replaced; every method reads and writes this file.
     */
    private static SharedPreferences sp = null;
    private SharedPreferenceHelper()
    {

    }

    private static SharedPreferenceHelper mInstance = null;

    /**
     * 获取sharedPreference的辅助类对象
     * <p>
     * 建议使用Application context
     *
     * @param ctx
     * @return
     */
    public static SharedPreferenceHelper getInstance(Context ctx, String preferenceName)
    {
        if (mInstance == null)
        {
            mInstance = new SharedPreferenceHelper();
        }
        if (sp == null)
        {
            // Mode 0 is Context.MODE_PRIVATE.
            sp = ctx.getSharedPreferences(preferenceName, 0);
        }
        return mInstance;
    }


    /**
     * 根据key获取相应的sharePeference中存在的字符串
     * <p>
     * 如果找不到对应的key或者key对应的value非String类型,然后返回空字符串
     *
     * @param key
     * @return
     */
    public synchronized String getString(String key)
    {
        String value = "";
        if (sp != null)
        {
            try
            {
                // A value stored under this key with another type throws ClassCastException, which
                // is caught so the empty string is returned.
                value = sp.getString(key, value);
            }
            catch (ClassCastException e)
            {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * 保存一个字符串在SharedPreferences中
     *
     * @param key
     * @param value
     * @return
     */
    public synchronized boolean putString(String key, String value)
    {
        if (sp == null)
        {
            return false;
        }
        if (value == null)
        {
            // Null is stored as an empty string, so getString returns "" for a null write, an
            // empty write and a missing key alike.
            value = "";
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // commit() writes synchronously and returns whether the write succeeded.
        return editor.commit();
    }

    public synchronized boolean getBoolean(String key)
    {
        boolean value = false;
        if (sp == null)
        {
            return false;
        }
        else
        {
            try
            {
                value = sp.getBoolean(key, value);
            }
            catch (ClassCastException e)
            {
                e.printStackTrace();
            }
        }
        return value;
    }

    public synchronized boolean getBoolean(String key, boolean defaultValue)
    {
        boolean value = defaultValue;
        if (sp == null)
        {
            // Before getInstance has set sp, this returns false, not defaultValue.
            return false;
        }
        else
        {
            try
            {
                value = sp.getBoolean(key, value);
            }
            catch (ClassCastException e)
            {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * 保存一个boolean值在SharedPreferences中
     *
     * @param key
     * @param value
     * @return 提交成功返回true 否则返回false
     */
    public synchronized boolean putBoolean(String key, boolean value)
    {
        if (sp == null)
        {
            return false;
        }
        else
        {
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(key, value);
            return editor.commit();
        }
    }

    public synchronized int getInt(String key)
    {
        // -1 stands for an unset sp, a missing key or a non-int value, so it cannot be told apart
        // from a stored -1.
        int vaule = -1;
        if (sp == null)
        {
            return vaule;
        }
        else
        {
            try
            {
                vaule = sp.getInt(key, vaule);
            }
            catch (ClassCastException e)
            {
                e.printStackTrace();
            }
        }
        return vaule;
    }

    /**
     * 保存一个int值在SharedPreferences中
     *
     * @param key
     * @param value
     * @return 提交成功返回true 否则返回false
     */
    public synchronized boolean putInt(String key, int value)
    {
        if (sp == null)
        {
            return false;
        }
        else
        {
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(key, value);
            return editor.commit();
        }
    }

    /**
     * 根据key移除SharedPreference中的元素
     *
     * @param key
     */
    public synchronized void remove(String key)
    {
        // Unlike the other methods, this does not check sp, so getInstance must have run first.
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        editor.commit();
    }

    public synchronized void putObj(String key, Object object)
    {
        if (sp != null)
        {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try
            {
                // The object and everything it references must be Serializable; otherwise
                // writeObject throws an IOException, which is caught, and nothing is stored.
                ObjectOutputStream oos = new ObjectOutputStream(baos);
                oos.writeObject(object);
                // The Base64 text is stored as an ordinary string; getObj decodes it with the same
                // DEFAULT flag.
                String objBase64 = new String(Base64.encode(baos.toByteArray(),
                        Base64.DEFAULT));
                sp.edit().putString(key, objBase64).commit();
                oos.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    public synchronized Object getObj(String key)
    {
        Object o = null;
        if (sp != null)
        {
            String objBase64 = sp.getString(key, null);
            // A missing key or an empty string yields null without decoding.
            if (!TextUtils.isEmpty(objBase64))
            {
                byte[] base64Bytes = Base64.decode(objBase64.getBytes(),
                        Base64.DEFAULT);
                ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
                try
                {
                    // Any failure while deserializing, including an unknown class, is caught below
                    // and null is returned.
                    ObjectInputStream ois = new ObjectInputStream(bais);
                    o = ois.readObject();
                    ois.close();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        return o;
    }

}
