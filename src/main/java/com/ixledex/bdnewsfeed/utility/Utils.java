/*
 * Wraps one private SharedPreferences file for strings, string sets and int-keyed booleans through
 * an instance built from a Context. Static helpers, which need no instance, handle URL-encoding,
 * connectivity checks, writing and reading text files, and turning English digits and time words
 * into Bangla. Every write commits synchronously before returning.
 */
package com.ixledex.bdnewsfeed.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class Utils {
    private static final String PREF_FILE_NAME = "BdNewsPref";

    private Context c;
    private SharedPreferences pref;

    public Utils(Context c) {
        this.c = c;
        // MODE_PRIVATE keeps the file readable only by this app.
        pref = c.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
    }

    public String getStringFromPref(String key) {
        // A missing key gives "".
        return pref.getString(key, "");
    }

    public static String getEncodedString(String input) {
        // Stays "" if encoding throws. UTF-8 is always supported in Java, so in practice the
        // encoded text is returned.
        String cmtEncoded = "";
        try {
            cmtEncoded = URLEncoder.encode(input, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cmtEncoded;
    }

    public void putStringInPref(String key, String value) {
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(key, value);
        edit.commit();
    }

    public void putArrayListInPref(String key, ArrayList<String> arrList) {
        SharedPreferences.Editor edit = pref.edit();
        // Removes the key and puts the new set in the same editor, so the set fully replaces any
        // earlier value.
        edit.remove(key);

        // A HashSet drops duplicates and order, so ["a","b","a"] is stored as {"a","b"} and read
        // back in any order.
        Set<String> set = new HashSet<>();
        set.addAll(arrList);
        edit.putStringSet(key, set);
        edit.commit();
    }

    public ArrayList<String> getStringArrayListFromPref(String key) {
        ArrayList<String> idList = new ArrayList<>();

        // A null default marks a missing key, which gives an empty list.
        Set<String> set = pref.getStringSet(key, null);
        if (set != null) {
            idList.addAll(set);
        }

        return idList;
    }

    public void putBoolInPref(int key, boolean value) {
        SharedPreferences.Editor edit = pref.edit();
        // The int key is stored as its decimal string, so key 5 becomes "5" in the same file as
        // the string keys.
        edit.putBoolean(String.valueOf(key), value);
        edit.commit();
    }

    public boolean getBoolFromPref(int key) {
        return pref.getBoolean(String.valueOf(key), false);
    }

    /**
     * checking is network available
     *
     * @return boolean
     */
    public static boolean isNetworkAvailable(Context c) {
        ConnectivityManager connectivityManager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when an active network exists and reports itself connected. With no active
        // network the result is false.
        if ((activeNetworkInfo != null) && (activeNetworkInfo.isConnected())) {
            return true;
        } else {
            return false;
        }
    }

    public static void writeToFileDirectory(Context c, String data, String nameOfFile, boolean isAppend){
        // A null context does nothing and logs nothing.
        if(c != null) {
            try {
                File trace = new File(c.getFilesDir(), nameOfFile);
                if (!trace.exists()) {
                    trace.createNewFile();
                }
                // isAppend true adds to the end of the file, and false overwrites it.
                BufferedWriter buf = new BufferedWriter(new FileWriter(trace, isAppend));
                try {
                    buf.write(data);
                } finally {
                    buf.close();
                }
                // Passes the file's path to the media scanner.
                MediaScannerConnection.scanFile(c, new String[]{trace.toString()}, null, null);

                Log.e("file","file write successfull");
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("file","Unable to write to the "+nameOfFile+ " file.");
            }
        }
    }

    /**
     * Order matters, because each replace works on the result of the previous one. "days",
     * "minutes" and "hours" run before "day", "minute" and "hour", and "km" runs before the lone
     * "m" and "h". Otherwise the longer words would be cut apart. For example, "5 minutes ago"
     * becomes "৫ মিনিট আগে", and "10:30 AM" becomes "১০ঃ৩০ এ এম".
     */
    public static String convertToBanglaNum(String parsedDate) {
        parsedDate = parsedDate.replace("0", "০");
        parsedDate = parsedDate.replace("1", "১");
        parsedDate = parsedDate.replace("2", "২");
        parsedDate = parsedDate.replace("3", "৩");
        parsedDate = parsedDate.replace("4", "৪");
        parsedDate = parsedDate.replace("5", "৫");
        parsedDate = parsedDate.replace("6", "৬");
        parsedDate = parsedDate.replace("7", "৭");
        parsedDate = parsedDate.replace("8", "৮");
        parsedDate = parsedDate.replace("9", "৯");
        parsedDate = parsedDate.replace(":", "ঃ");
        parsedDate = parsedDate.replace("days", "দিন");
        parsedDate = parsedDate.replace("Jan", "\u099c\u09be\u09a8\u09c1\u09af\u09bc\u09be\u09b0\u09c0");
        parsedDate = parsedDate.replace("Feb", "\u09ab\u09c7\u09ac\u09cd\u09b0\u09c1\u09af\u09bc\u09be\u09b0\u09bf");
        parsedDate = parsedDate.replace("Mar", "মার্চ");
        parsedDate = parsedDate.replace("Apr", "এপ্রিল");
        parsedDate = parsedDate.replace("May", "মে");
        parsedDate = parsedDate.replace("Jun", "জুন");
        parsedDate = parsedDate.replace("Jul", "জুলাই");
        parsedDate = parsedDate.replace("Aug", "অগাস্ট");
        parsedDate = parsedDate.replace("Sep", "সেপ্টেম্বর");
        parsedDate = parsedDate.replace("Oct", "অক্টোবর");
        parsedDate = parsedDate.replace("Nov", "নভেম্বর");
        parsedDate = parsedDate.replace("Dec", "ডিসেম্বর");
        parsedDate = parsedDate.replace("day", "দিন");
        parsedDate = parsedDate.replace("ago", "আগে");
        parsedDate = parsedDate.replace("minutes", "মিনিট");
        parsedDate = parsedDate.replace("minute", "মিনিট");
        parsedDate = parsedDate.replace("hours", "ঘন্টা");
        parsedDate = parsedDate.replace("hour", "ঘন্টা");
        parsedDate = parsedDate.replace("AM", "এ এম");
        parsedDate = parsedDate.replace("PM", "পি এম");
        parsedDate = parsedDate.replace("km", "কিমি");
        // The lone "m" and "h" run last, after every English word containing them has already been
        // converted, so they only catch short forms such as "5m".
        parsedDate = parsedDate.replace("m", "মিনিট");
        parsedDate = parsedDate.replace("h", "ঘন্টা");
        return parsedDate;
    }

    /**
     * get string of json format from file
     * @param fileName file path
     * @return String
     * @throws Exception
     */
    public static String getStringFromFile(String fileName) throws Exception{
        // Takes a full path, which is not resolved against the app's files directory.
        File fl = new File(fileName);
        FileInputStream fin = new FileInputStream(fl);
        try {
            // Closes the stream even if reading throws.
            return convertStreamToString(fin);
        } finally {
            //Make sure you close all streams.
            fin.close();
        }
    }

    /**
     * reads an input stream into a single string, dropping line breaks
     * @param is inputstream
     * @return String
     * @throws Exception
     */
    public static String convertStreamToString(InputStream is) throws Exception{
        // No charset is given, so the platform default applies, which is UTF-8 on Android.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        // readLine strips line terminators, so "a\nb" is returned as "ab".
        while ((line = reader.readLine()) != null) {
            sb.append(line);
        }
        // Closing the reader also closes the stream passed in.
        reader.close();
        return sb.toString();
    }
}
