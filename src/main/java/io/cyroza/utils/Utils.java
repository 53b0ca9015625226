/*
 * Static helpers that keep app state in the default SharedPreferences, with objects such as the
 * user, consultations, chat and bot messages stored as Gson JSON strings. Each getter reads the
 * same key its setter writes, and an absent key gives null, false or 0. logoutUser clears a fixed
 * subset of these keys in one edit. The other helpers map speciality codes to colours and labels,
 * hash a value into a device id, DES-encrypt strings, read asset files, draw a circular bordered
 * bitmap and parse timestamps by trying several patterns. The only shared static state is the
 * speciality code array, which getSpec indexes by position.
 */
package io.cyroza.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.cyroza.R;
import io.cyroza.models.Chat;
import io.cyroza.models.Consultation;
import io.cyroza.models.Message;
import io.cyroza.models.User;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class Utils {

    /**
     * getSpec matches each code here to specText by position, so a new speciality must go in the
     * same slot in both arrays. getColorForSpec keeps its own switch over the same codes and also
     * needs a new case.
     */
    private static String[] specialityKeys = {"der", "gen", "psych", "gyna", "pedia", "sexo", "radio", "ophtha",
            "gas", "ortho", "cardio", "onco", "nutri"};

    /** Orders numbered keys such as "med-name2" and "med-name10" by their number: shorter keys first. */
    public static final Comparator<String> NUMBERED_KEYS = (a, b) -> a.length() != b.length() ? a.length() - b.length() : a.compareTo(b);

    /**
     * Returns true only when a stored user deserializes to non-null and carries a non-null token.
     * It returns a boxed Boolean, never null.
     */
    public static Boolean isLoggedIn(Context context) {
        // check if user login token exists
        User user = getUser(context);
        if(user != null && user.getToken() != null) {
            return true;
        }
        return false;
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * getUser call right after this already sees the new user.
     */
    public static void saveUser(Context context, User user) {
        // save user object to preference
        SharedPreferences.Editor sedit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        Gson gson = new Gson();
        String userJson = gson.toJson(user);
        sedit.putString(context.getString(R.string.key_user), userJson);
        sedit.apply();
    }

    public static User getUser(Context context) {
        // get user object from preference
        SharedPreferences sprefs = PreferenceManager.getDefaultSharedPreferences(context);
        String userJson = sprefs.getString(context.getString(R.string.key_user), null);
        // When no user was ever saved, or it was removed at logout, the stored string is null and
        // Gson returns null rather than an empty User.
        return new Gson().fromJson(userJson, User.class);
    }

    /**
     * Uses the literal key "consultation" rather than a string resource, and logoutUser removes
     * that same literal key. Any change to the key must be made in all three places.
     */
    public static void saveConsultation(Context context, Consultation consultation) {
        // save consultation object to preference
        SharedPreferences.Editor sedit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        Gson gson = new Gson();
        String consultationJson = gson.toJson(consultation);
        sedit.putString("consultation", consultationJson);
        sedit.apply();
    }

    public static Consultation getConsultation(Context context) {
        // get consultation object from preference
        SharedPreferences sprefs = PreferenceManager.getDefaultSharedPreferences(context);
        String consultationJson = sprefs.getString("consultation", null);
        return new Gson().fromJson(consultationJson, Consultation.class);
    }

    /**
     * The chat is kept under its own resource key, which logoutUser does not remove, so it
     * survives a logout.
     */
    public static void saveUserChat(Context context, Chat chat) {
        // save chat object to preference
        SharedPreferences.Editor sedit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        Gson gson = new Gson();
        String userJson = gson.toJson(chat);
        sedit.putString(context.getString(R.string.key_chat), userJson);
        sedit.apply();
    }

    public static Chat getUserChat(Context context) {
        // get chat object from preference
        SharedPreferences sprefs = PreferenceManager.getDefaultSharedPreferences(context);
        String userJson = sprefs.getString(context.getString(R.string.key_chat), null);
        return new Gson().fromJson(userJson, Chat.class);
    }

    /**
     * Builds a DES key from the UTF-8 bytes of a fixed string constant; DESKeySpec uses only the
     * first 8 bytes. The UTF-8 bytes of the input are encrypted in CBC mode with PKCS5 padding and
     * returned as Base64.
     */
    public static String encryptString(String input) throws UnsupportedEncodingException, NoSuchAlgorithmException,
            InvalidKeyException, InvalidKeySpecException, NoSuchPaddingException, InvalidAlgorithmParameterException,
            BadPaddingException, IllegalBlockSizeException {
        DESKeySpec keySpec = new DESKeySpec("someprivatekey".getBytes("UTF-8"));
        SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey key = secretKeyFactory.generateSecret(keySpec);
        byte[] clearText = input.getBytes("UTF-8");
        // PKCS5 padding always adds between 1 and 8 bytes. A 5-byte input becomes one 8-byte
        // block, and an 8-byte input becomes two blocks, 16 bytes.
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        // The IV is a new array of eight zero bytes on every call, so the same input always
        // produces the same ciphertext.
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(new byte[8]));
        // Base64.DEFAULT does not set NO_WRAP, so the result ends with a newline. For example, 16
        // cipher bytes become 24 Base64 characters plus the newline.
        String encrypedValue = Base64.encodeToString(cipher.doFinal(clearText), Base64.DEFAULT);
        return encrypedValue;
    }

    public static void setUnreadCount(Context context, int count) {
        // save unread message count
        SharedPreferences.Editor sedit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        sedit.putInt("unreadCount", count);
        sedit.apply();
    }

    public static int getUnreadCount(Context context) {
        // get unread message count
        SharedPreferences sprefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to 0 when no count has been stored yet.
        return sprefs.getInt("unreadCount", 0);
    }

    /**
     * False until setSyncMessages runs. No method here sets the flag back to false, and logoutUser
     * leaves it in place.
     */
    public static Boolean syncMessages(Context context) {
        // get message sync flag
        SharedPreferences sprefs = PreferenceManager.getDefaultSharedPreferences(context);
        return sprefs.getBoolean("syncMessages", false);
    }

    public static void setSyncMessages(Context context) {
        // set message sync flag
        SharedPreferences.Editor sedit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        sedit.putBoolean("syncMessages", true);
        sedit.apply();
    }

    /**
     * A Java switch on a String throws NullPointerException when spec is null. Any unknown code,
     * including a code with extra text, falls through to colorPrimary.
     */
    public static int getColorForSpec(String spec, Context context) {
        // get color for each speciality
        switch (spec) {
            case "der":
                return context.getResources().getColor(R.color.Dermatology);
            case "gen":
                return context.getResources().getColor(R.color.Physician);
            case "psych":
                return context.getResources().getColor(R.color.Psychology);
            case "gyna":
                return context.getResources().getColor(R.color.Gynecology);
            case "pedia":
                return context.getResources().getColor(R.color.Pediatrics);
            case "sexo":
                return context.getResources().getColor(R.color.Sexology);
            case "radio":
                return context.getResources().getColor(R.color.Radiology);
            case "ophtha":
                return context.getResources().getColor(R.color.Ohthalmology);
            case "gas":
                return context.getResources().getColor(R.color.Gastrology);
            case "ortho":
                return context.getResources().getColor(R.color.Orthopediatrics);
            case "cardio":
                return context.getResources().getColor(R.color.Cardiology);
            case "onco":
                return context.getResources().getColor(R.color.Oncology);
            case "nutri":
                return context.getResources().getColor(R.color.Nutritionist);
            default:
                return context.getResources().getColor(R.color.colorPrimary);
        }
    }

    /**
     * Resolves all thirteen labels on every call and then searches the code array in order. Index
     * ends at the matching position, or at the array length when nothing matches.
     */
    public static String getSpec(String spec, Context context) {
        // return corresponsing speciality text
        String[] specText = {context.getString(R.string.derma), context.getString(R.string.physi), context.getString(R.string.psych),
                context.getString(R.string.gyna), context.getString(R.string.pedia), context.getString(R.string.sexo),
                context.getString(R.string.radio), context.getString(R.string.oph), context.getString(R.string.gast),
                context.getString(R.string.ortho), context.getString(R.string.cardi), context.getString(R.string.onco),
                context.getString(R.string.nutri)};

        int index = 0;
        // loop through all specialities
        for(String code : specialityKeys) {
            // The comparison is exact and case-sensitive. A null spec never equals a code, so it
            // counts as no match and is returned as null.
            if(code.equals(spec)) {
                // get index of speciality
                break;
            } else {
                // Counting up on every miss means that after a full miss index equals
                // specialityKeys.length. For the thirteen codes here that is 13, which is out of
                // range for specText.
                index++;
            }
        }

        // if index is more than list size just return the keycode
        // e.g. gyna young

        if(index > specialityKeys.length - 1){
            // Example: "gyna young" matches no code, index reaches 13, which is more than 12, so
            // the raw string is returned untranslated.
            return spec;
        }

        // return translated string corresponding to speciality
        return specText[index];
    }

    public static Boolean getGcmStatus(Context context) {
        // get gcm status flag
        SharedPreferences sprefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The flag is read under the gcm_status resource key and defaults to false. logoutUser
        // removes that key, so the flag reads false again after logout.
        return sprefs.getBoolean(context.getString(R.string.gcm_status), false);
    }

    public static void setGcmStatus(Context context, Boolean status) {
        // gcm registered flag
        SharedPreferences.Editor sedit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        sedit.putBoolean(context.getString(R.string.gcm_status), status);
        sedit.apply();
    }

    /**
     * All removals go through one editor and one apply(), so they are committed together. Keys not
     * listed here are kept, such as the chat, active consultation, unread count, sync flag, host
     * URL and dial code.
     */
    public static void logoutUser(Context context) {
        // remove user data from preference
        SharedPreferences.Editor sedit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        sedit.remove(context.getString(R.string.key_user));
        sedit.remove(context.getString(R.string.new_user));
        sedit.remove(context.getString(R.string.key_refer_code));
        sedit.remove(context.getString(R.string.key_referrer));
        sedit.remove(context.getString(R.string.gcm_status));
        sedit.remove(context.getString(R.string.gcm_token));
        sedit.remove(context.getString(R.string.key_rate_shown));
        sedit.remove("consultation");
        sedit.remove(context.getString(R.string.key_bot_state));
        sedit.remove(context.getString(R.string.key_details_given));
        sedit.apply();
    }

    public static void setGcmToken(Context context, String token) {
        // save gcm token
        SharedPreferences.Editor sedit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        sedit.putString(context.getString(R.string.gcm_token), token);
        sedit.apply();
    }

    public static String getGcmToken(Context context) {
        // get gcm token
        SharedPreferences sprefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns null when no token has been saved or after logoutUser has removed it.
        return sprefs.getString(context.getString(R.string.gcm_token), null);
    }

    public static void setHostUrl(Context context, String url) {
        // save host url to preference
        SharedPreferences.Editor sedit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        sedit.putString(context.getString(R.string.host_url), url);
        sedit.apply();
    }

    public static String getHostUrl(Context context) {
        // get host url from preference
        SharedPreferences sprefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The host URL is not cleared at logout, so it persists across user sessions.
        return sprefs.getString(context.getString(R.string.host_url), null);
    }

    /**
     * Package-private helper that returns the MD5 digest of the input as lowercase hex.
     */
    static String getMD5EncryptedString(String encTarget){
        MessageDigest mdEnc = null;
        try {
            mdEnc = MessageDigest.getInstance("MD5"); // Hash algorithm
        } catch (NoSuchAlgorithmException e) {
            System.out.println("Exception while encrypting to md5");
            e.printStackTrace();
        }
        mdEnc.update(encTarget.getBytes(), 0, encTarget.length());
        // Signum 1 makes BigInteger treat the 16 digest bytes as a positive number. toString(16)
        // then drops leading zero digits, so the result can be shorter than 32 characters.
        String md5 = new BigInteger(1, mdEnc.digest()).toString(16);
        // Left-pads the hex with zeros back to 32 characters. Example: a digest whose first byte
        // is 0x0a yields 31 hex characters, and one "0" is prepended.
        while ( md5.length() < 32 ) {
            md5 = "0"+md5;
        }
        return md5;
    }

    /**
     * Result has the form "<ANDROID_ID>:<8 hex chars>". substring(0,8) cannot go out of range
     * because the MD5 string is always padded to 32 characters.
     */
    public static String getUniqueDevId(Context context, String mobile){
        // android id followed by the first 8 characters of the md5 of the given value
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID) + ":" + getMD5EncryptedString(mobile).substring(0,8);
    }

    public static void setReferrer(Context context, String ref) {
        // save referrer to preference
        SharedPreferences.Editor sedit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        sedit.putString(context.getString(R.string.key_referrer), ref);
        sedit.apply();
    }

    public static String getReferrer(Context context) {
        // get referrer from preference
        SharedPreferences sprefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The referrer is stored under key_referrer, which logoutUser removes, so this returns
        // null after a logout.
        return sprefs.getString(context.getString(R.string.key_referrer), null);
    }

    public static void setUserReferCode(Context context, String ref) {
        // save user refer code to preference
        SharedPreferences.Editor sedit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        sedit.putString(context.getString(R.string.key_refer_code), ref);
        sedit.apply();
    }

    public static String getUserReferCode(Context context) {
        // get user refer code from preference
        SharedPreferences sprefs = PreferenceManager.getDefaultSharedPreferences(context);
        return sprefs.getString(context.getString(R.string.key_refer_code), null);
    }

    public static Boolean isNewUser(Context context) {
        // get new user flag from preference
        SharedPreferences sprefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to false when the new-user flag was never set or was removed at logout.
        return sprefs.getBoolean(context.getString(R.string.new_user), false);
    }

    public static String getUserCountry(Context context) {
        // get network country iso code
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // getSystemService is asked for the telephony service, and the result is the ISO country
        // code of the network the device is registered on.
        return tm.getNetworkCountryIso();
    }

    public static void setNewUser(Context context, Boolean isNew) {
        // new user flag
        SharedPreferences.Editor sedit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        sedit.putBoolean(context.getString(R.string.new_user), isNew);
        sedit.apply();
    }

    public static void setDialCode(Context context, String dialCode) {
        // save dial code to preference
        SharedPreferences.Editor sedit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        sedit.putString(context.getString(R.string.key_dial_code), dialCode);
        sedit.apply();
    }

    public static String getDialCode(Context context) {
        // get dial code from preference
        SharedPreferences sprefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The dial code is not among the keys logoutUser removes.
        return sprefs.getString(context.getString(R.string.key_dial_code), null);
    }

    public static void setRateShown(Context context) {
        // rate shown flag
        SharedPreferences.Editor sedit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Only ever set to true here. The flag goes back to its false default only when logoutUser
        // removes the key.
        sedit.putBoolean(context.getString(R.string.key_rate_shown), true);
        sedit.apply();
    }

    public static Boolean getRateShown(Context context) {
        // get rate shown flag from preference
        SharedPreferences sprefs = PreferenceManager.getDefaultSharedPreferences(context);
        return sprefs.getBoolean(context.getString(R.string.key_rate_shown), false);
    }

    /**
     * The whole message list is serialized as one JSON array. Each call replaces the previous bot
     * state rather than adding to it.
     */
    public static void setBotState(Context context, List<Message> messageList) {
        // save bot messages to preference
        SharedPreferences.Editor sedit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        Gson gson = new Gson();
        String messageJson = gson.toJson(messageList);
        sedit.putString(context.getString(R.string.key_bot_state), messageJson);
        sedit.apply();
    }

    public static List<Message> getBotState(Context context) {
        // get bot messages from preference
        SharedPreferences sprefs = PreferenceManager.getDefaultSharedPreferences(context);
        String botState = sprefs.getString(context.getString(R.string.key_bot_state), null);
        // The anonymous TypeToken subclass keeps the generic type List<Message>, which erasure
        // would otherwise lose. Without it Gson would fill the list with generic maps instead of
        // Message objects.
        Type type = new TypeToken<List<Message>>(){}.getType();
        // Returns null when no bot state has been saved, so callers must handle a null list.
        return new Gson().fromJson(botState, type);
    }

    public static void setDetailsGiven(Context context) {
        // details given flag
        SharedPreferences.Editor sedit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        sedit.putBoolean(context.getString(R.string.key_details_given), true);
        sedit.apply();
    }

    public static Boolean getDetailsGiven(Context context) {
        // get details given flag from preference
        SharedPreferences sprefs = PreferenceManager.getDefaultSharedPreferences(context);
        return sprefs.getBoolean(context.getString(R.string.key_details_given), false);
    }

    /**
     * Reads the whole asset into a buffer sized by available() with a single read, and decodes it
     * as UTF-8. Returns null if opening or reading throws an IOException.
     */
    public static String loadJSONFromAsset(Context context, String fileName) {
        String json = null;
        try {
            InputStream is = context.getAssets().open(fileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    public static String getStringResourceByName(String aString, Context context) {
        String packageName = context.getPackageName();
        // getIdentifier returns 0 when no string resource has that name. getString(0) then throws
        // Resources.NotFoundException, so the name must exist in the string resources.
        int resId = context.getResources().getIdentifier(aString, "string", packageName);
        return context.getString(resId);
    }

    /**
     * Crops the bitmap to a centred circle with radius half its shorter side, and rings it with a
     * 3-pixel stroke in colorPrimary. Example: a 100x80 bitmap gives a 108x88 output with radius
     * 40 centred at (54,44).
     */
    public static Bitmap addBorder(Bitmap mBitmap, Context context) {

        int borderSize = 4;
        int borderColor = ContextCompat.getColor(context, R.color.colorPrimary);

        int h = mBitmap.getHeight();
        int w = mBitmap.getWidth();
        int h2 = h / 2;
        int w2 = w / 2;
        int radius = (h2 < w2 ? h2 : w2);

        // The 4-pixel margin on each side leaves room for the stroke, which is centred on the
        // circle edge and extends about 1.5 pixels outward.
        Bitmap output = Bitmap.createBitmap(w + 2 * borderSize, h + 2 * borderSize, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        Canvas canvas = new Canvas(output);
        // Clears the canvas to fully transparent, so pixels outside the circle stay transparent in
        // the result.
        canvas.drawARGB(0, 0, 0, 0);

        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(w2 + borderSize, h2 + borderSize, radius, paint);

        // SRC_IN keeps source pixels only where the destination is already opaque. The bitmap is
        // therefore drawn only inside the filled circle drawn just before.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(mBitmap, borderSize, borderSize, paint);

        // Clears the transfer mode so the border stroke draws normally over the cropped image
        // instead of being masked.
        paint.setXfermode(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(borderColor);
        paint.setStrokeWidth(3);
        canvas.drawCircle(w2 + borderSize, h2 + borderSize, radius, paint);

        return output;
    }

    /**
     * The active consultation has its own literal key, separate from "consultation", and
     * logoutUser does not remove it.
     */
    public static void saveActiveConsultation(Context context, Consultation consultation) {
        // save active consultation object to preference
        SharedPreferences.Editor sedit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        Gson gson = new Gson();
        String consultationJson = gson.toJson(consultation);
        sedit.putString("activeConsultation", consultationJson);
        sedit.apply();
    }

    public static Consultation getActiveConsultation(Context context) {
        // get active consultation object from preference
        SharedPreferences sprefs = PreferenceManager.getDefaultSharedPreferences(context);
        String consultationJson = sprefs.getString("activeConsultation", null);
        // Returns null when no active consultation has been saved.
        return new Gson().fromJson(consultationJson, Consultation.class);
    }

    /**
     * Tries three patterns in turn: ".S" with any fractional digits, then ".SSS", then no
     * fraction. Returns null when all three fail. Example: "2016-05-01T10:20:30.123+0530" parses
     * with the first pattern, while "2016-05-01T10:20:30+0530" fails the first two and parses with
     * the third.
     */
    public static Date getFormattedDate(String dateString) {

        // The English locale keeps the parsing independent of the device language.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SZ", Locale.ENGLISH);
        Date returnDate = null;

        try {
            returnDate = sdf.parse(dateString);
            if(returnDate == null)
                returnDate = sdf.parse("");
        } catch (ParseException e) {
            sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH);
            try {
                returnDate = sdf.parse(dateString);
            } catch (Exception e1) {
                // The last fallback is for timestamps without fractional seconds. Its
                // ParseException is swallowed, so returnDate stays null.
                sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);
                try {
                    returnDate = sdf.parse(dateString);
                } catch (Exception e2) {
                }
            }
        }

        return returnDate;
    }

}
