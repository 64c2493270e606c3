/*
 * Holds app-wide state reached through the static get(): the Billing object shared by the purchase
 * screens, two Ubuntu typefaces and the test list. instance is assigned only in onCreate, so get()
 * returns null until the application object has been created. The typefaces are read from assets
 * on first request and then reused.
 */
package com.garsarel.komarovskiy;

import android.app.Application;
import android.graphics.Typeface;
import android.os.Build;

import androidx.lifecycle.MutableLiveData;

import com.garsarel.komarovskiy.data.TestListItem;

import org.solovyev.android.checkout.Billing;

import java.util.ArrayList;

public class KomarovskiyApplication extends Application {
    private static KomarovskiyApplication instance;

    // The test list, shared by the tests section and the test screen; null until loaded.
    public MutableLiveData<ArrayList<TestListItem>> testLiveData = new MutableLiveData<>();

    private final Billing billing = new Billing(this, new Billing.DefaultConfiguration() {
        @Override
        public String getPublicKey() {
            return "YOUR_PUBLIC_KEY";
        }
    });

    private Typeface fontUbuntuR;
    private Typeface fontUbuntuM;

    public static KomarovskiyApplication get() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Setting instance here is what lets activities call KomarovskiyApplication.get() without
        // holding a Context.
        instance = this;
    }

    public Billing getBilling() {
        return billing;
    }

    /**
     * The font is created from assets on the first call and cached in the field, so later calls
     * return the same Typeface object.
     */
    public Typeface getFontUbuntunR() {
        if (fontUbuntuR == null)
            fontUbuntuR = Typeface.createFromAsset(getAssets(), "Ubuntu-R.ttf");
        return fontUbuntuR;
    }

    public Typeface getFontUbuntunM() {
        if (fontUbuntuM == null)
            fontUbuntuM = Typeface.createFromAsset(getAssets(), "Ubuntu-M.ttf");
        return fontUbuntuM;
    }

    /**
     * Joins the manufacturer and model reported by the system with one space between them.
     */
    public String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
