/*
 * Static helpers for session ids, hashing, app and manifest lookups, provider discovery and the
 * advertising id. generateSessionId feeds the clock and two random numbers through getSha1Hex.
 * getAdId resolves an advertising id by trying, in order, a file on external storage, the stored
 * profile fields and Google Play services. It then writes the result back to whichever of the file
 * and the profile lacked it. getDeveloperIdentifier picks the provider authority of another
 * installed app that already answers an owlyAdID query, and falls back to this app's own
 * authority.
 */
package com.ixdetro.apidemo.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.ixdetro.apidemo.OwlyPanel;
import com.ixdetro.apidemo.custom.enums.ProfileFields;
import com.ixdetro.apidemo.data.AppInfo;
import com.ixdetro.apidemo.data.OwlyPanelProfile;
import com.ixdetro.apidemo.model.db.tables.RecordProfileFields;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AppUtil {

    // returns a value in [aStart, aEnd)
    public static long generateRandom(int aStart, int aEnd, Random aRandom){
        // nextInt throws IllegalArgumentException when aEnd <= aStart, because its bound must be
        // positive. With 1000000 and 9999999 the result lies in 1000000..9999998, so it always has
        // seven digits.
        return aRandom.nextInt(aEnd - aStart) + aStart;
    }

    /**
     * The millisecond clock digits are followed by two seven-digit numbers, for example T, 1234567
     * and 7654321. That decimal string is hashed into 40 lowercase hex characters, and if hashing
     * fails the session id is null.
     */
    public static String generateSessionId(){

        Random rand = new Random();
        long tmp1 = generateRandom(1000000, 9999999, rand);
        long tmp2 = generateRandom(1000000, 9999999, rand);
        long tmp3 = System.currentTimeMillis();
        String sessionId = String.valueOf(tmp3)
                .concat(String.valueOf(tmp1))
                .concat(String.valueOf(tmp2));

        return getSha1Hex(sessionId);
    }

    /**
     * synchronized on AppUtil, so concurrent callers resolve, write and store the id one at a time
     * rather than each touching the file and profile at once.
     */
    public static synchronized String getAdId(OwlyPanel owlyPanel) {

        int permissionCheck = ContextCompat.checkSelfPermission(owlyPanel.mContext,
                "android.permission.READ_EXTERNAL_STORAGE");

        String adid = null;
        boolean hasAdInFile = false;

        // Without read permission the file is not consulted and hasAdInFile stays false, which
        // later makes the method try to write the file.
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            File root = android.os.Environment.getExternalStorageDirectory();
            String rootDir = root.toString();

            File owlyAdFile = new File(rootDir.concat("/.IxdeTro/owlyapiadid.txt"));
            if (owlyAdFile.exists()) {
                StringBuilder text = new StringBuilder();
                try {
                    BufferedReader br = new BufferedReader(new FileReader(owlyAdFile));
                    String line;
                    // Lines are joined without separators. An empty file counts as having no id,
                    // but because it exists it is not rewritten further down.
                    while ((line = br.readLine()) != null) {
                        text.append(line);
                    }
                    br.close();

                    if(text.length() > 0){
                        hasAdInFile = true;
                        adid = text.toString();
                    }
                }
                catch (IOException e) {
                    // A read error leaves adid null, and resolution falls through to the profile
                    // fields.
                    e.printStackTrace();
                }
            }
        }

        List<RecordProfileFields> owlyPanelProfileFields = owlyPanel.dataBase.recordProfileFieldsDao().getAllProfileFields();

        boolean hasAdInProfile = false;

        // A stored owlyAdID value is used only when the file gave nothing, and with duplicate rows
        // the first non-null value wins. hasAdInProfile is set either way, so the profile field is
        // not saved again.
        for(RecordProfileFields field: owlyPanelProfileFields){
            switch (field.name) {
                case "owlyAdID":
                    if(adid == null) {
                        adid = field.value;
                    }
                    hasAdInProfile = true;
                break;
            }
        }

        // Google Play services is the last source. Any of the caught failures leaves adid null,
        // and then nothing is written, userAdID becomes null and null is returned.
        if(adid == null) {
            try {
                adid = AdvertisingIdClient.getAdvertisingIdInfo(owlyPanel.mContext).getId();
            } catch (GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException | IOException e) {
                e.printStackTrace();
            }
        }

        if(adid != null){
            // The file is written only when all of these hold: the id did not come from it, write
            // permission is granted, the .IxdeTro directory exists or can be created, and the file
            // does not already exist. An existing file is never overwritten.
            if(!hasAdInFile){
                int permissionWriteCheck = ContextCompat.checkSelfPermission(owlyPanel.mContext,
                        "android.permission.WRITE_EXTERNAL_STORAGE");
                if (permissionWriteCheck == PackageManager.PERMISSION_GRANTED) {

                    String rootDir = Environment.getExternalStorageDirectory().getPath() + "/.IxdeTro";

                    File fatherDir = new File(rootDir);

                    boolean exist = fatherDir.exists();

                    if (!exist) {
                        // каталога не существует
                        // попытаемся создать
                        exist = fatherDir.mkdirs();
                    }

                    if (exist) {
                        File file = new File(fatherDir.getAbsolutePath(), "owlyapiadid.txt");
                        if (!file.exists()) {
                            try {
                                if (file.createNewFile()) {
                                    FileOutputStream fOut = new FileOutputStream(file);
                                    OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
                                    myOutWriter.append(adid);
                                    myOutWriter.close();
                                    fOut.flush();
                                    fOut.close();
                                }
                            } catch (IOException e) {
                                // A failed write is only logged; the id is still saved to the
                                // profile when needed and returned.
                                Log.e("Exception", "File write failed: " + e.toString());
                            }
                        }
                    }
                }
            }

            // Stores the id through the profile builder as the owlyAdID field, but only when the
            // profile loop found no such field.
            if(!hasAdInProfile){
                new OwlyPanelProfile.Builder()
                        .setField(ProfileFields.owlyAdID, adid)
                        .save();
            }
        }

        // Assigned even when adid is null, replacing any earlier value on owlyPanel.
        owlyPanel.userAdID = adid;

        return adid;
    }

    public static AppInfo getAppInfo(OwlyPanel owlyPanel){
        PackageInfo pInfo = null;
        try {
            pInfo = owlyPanel.mContext.getPackageManager().getPackageInfo(owlyPanel.mContext.getPackageName(), 0);
            // versionCode is turned into its decimal string. If this app's own package cannot be
            // found, both values become "undefined" instead.
            return new AppInfo(
                    pInfo.versionName,
                    String.valueOf(pInfo.versionCode)
            );
        }catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return new AppInfo("undefined","undefined");
    }


    /**
     * Returns the authority of another app's owlypanelprovider that already has an owlyAdID row,
     * or this app's own <package>.owlypanelprovider when none answers.
     */
    public static String getDeveloperIdentifier(Context context){
        ArrayList<String> providers = new ArrayList<>();

        try {

            // Collects authorities that contain owlypanelprovider from every installed package,
            // leaving out this app's own. Any exception during the scan is caught, and the
            // authorities gathered up to that point are kept.
            List<PackageInfo> pis = context.getPackageManager().getInstalledPackages(
                    PackageManager.GET_PROVIDERS);

            for (PackageInfo pi : pis)
            {
                ProviderInfo[] packageProviders = pi.providers;

                if (packageProviders != null) {

                    for (ProviderInfo prov : packageProviders) {
                        if (prov == null || prov.authority == null)
                            continue;

                        if (prov.authority.contains("owlypanelprovider")) {
                            if (!prov.authority.equals(context.getPackageName()
                                    .concat(".owlypanelprovider")))
                                providers.add(prov.authority);
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        for (String authority : providers) {
            String path = "owlyPanelPath";
            Uri uri = Uri.parse("content://".concat(authority).concat("/")
                    .concat(path).concat("/").concat(ProfileFields.owlyAdID.toString()));

            try {
                Cursor c = context.getContentResolver().query(uri,
                        new String[] {"param_value"},
                        null, null, null);

                // A null cursor, or one with no rows, moves on to the next authority; the cursor
                // is closed on both paths.
                if (c != null) {
                    if(c.moveToFirst()){
                        c.close();
                        return authority;
                    }
                    c.close();
                }
            }catch (IllegalArgumentException | SecurityException e){
                // A provider that is missing, or closed to this app, is skipped.
                e.printStackTrace();
            }
        }

        return context.getPackageName().concat(".owlypanelprovider");
    }

    /**
     * Reads the OwlyApi manifest meta-data string, which is null when the entry is missing.
     */
    public static String getDeveloperToken(Context context){
        return AppUtil.getManifestMetaData(context, "OwlyApi");
    }

    public static String getManifestMetaData(Context context, String metadata){

        ApplicationInfo ai;
        try {
            ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(),
                    PackageManager.GET_META_DATA
            );
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        // Returns null when the key is not in the manifest meta-data, when the manifest has no
        // meta-data at all, or when the package lookup fails.
        return ai.metaData == null ? null : ai.metaData.getString(metadata);
    }

    public static String getSha1Hex(String clearString)
    {
        try
        {
            // The input is encoded as UTF-8 before hashing. A null input throws
            // NullPointerException, which the catch turns into a null result like any other
            // failure.
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            messageDigest.update(clearString.getBytes("UTF-8"));
            byte[] bytes = messageDigest.digest();
            StringBuilder buffer = new StringBuilder();
            for (byte b : bytes)
            {
                // (b & 0xff) + 0x100 lies in 256..511, so its hex form always has three digits and
                // substring(1) keeps two zero-padded ones. For example, b = 0x0a gives 266, "10a"
                // and then "0a", while b = -1 gives 511, "1ff" and then "ff".
                buffer.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
            }
            return buffer.toString();
        }
        catch (Exception ignored)
        {
            ignored.printStackTrace();
            return null;
        }
    }

    public static void showToastResult(OwlyPanel owlyPanel, String field, boolean result){
        // The field text is followed directly by one of two fixed words chosen by result, with no
        // space between them.
        Toast.makeText(owlyPanel.mContext, field + (result ? "успешно" : "неуспешно"),
                Toast.LENGTH_SHORT).show();
    }

}
