/*
 * Asks for an e-mail address in an alert dialog. Once the address passes AppUtil.isEmailValid, it
 * is stored through PreferencesManager and the Zendesk support request list opens with device
 * details attached as custom fields. onCreateDialog builds the dialog around a single edit field
 * and arranges for the soft keyboard to appear. onResume then replaces the positive button's click
 * handling, so validation decides whether the dialog closes. An empty or invalid entry shows a
 * toast and leaves the dialog open for another try.
 */
package com.garsarel.komarovskiy.fragments.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.garsarel.komarovskiy.KomarovskiyApplication;
import com.garsarel.komarovskiy.R;
import com.garsarel.komarovskiy.helpers.PreferencesManager;
import com.garsarel.komarovskiy.util.AppUtil;

import java.util.Arrays;
import java.util.Locale;

import zendesk.commonui.UiConfig;
import zendesk.support.CustomField;
import zendesk.support.request.RequestActivity;
import zendesk.support.requestlist.RequestListActivity;

public
class EnterEmailDialog extends DialogFragment {

    private final static String TAG = "EnterEmailDialog";

    private Context mContext;
    private PreferencesManager preferencesManager;
    private Typeface typeFaceUbuntuM, typeFaceUbuntuR;
    private AppCompatEditText editText;

    /**
     * Converts density-independent pixels to pixels using the display density and truncates the
     * result: 24dp at density 2.0 gives 48, and 10.5dp at density 1.5 gives 15.75, which the cast
     * cuts to 15.
     */
    public static int dpToPx(final float dp, final Context context){
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    private void requestToShowKeyboard(AppCompatEditText editText) {
        // Request focus and show soft keyboard automatically
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    /**
     * Each call shows a new instance under the fixed tag, which is the tag FragmentManager can
     * later find it by.
     */
    public static void show(FragmentManager manager) {
        new EnterEmailDialog().show(manager, TAG);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is cached for onCreateDialog and the button handler, which run only after
        // attachment.
        mContext = context;
        typeFaceUbuntuM = Typeface.createFromAsset(context.getAssets(), "Ubuntu-M.ttf");
        typeFaceUbuntuR = Typeface.createFromAsset(context.getAssets(), "Ubuntu-R.ttf");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        editText = new AppCompatEditText(mContext);

        // Posting delays the focus and keyboard request until the edit field has been attached to
        // the shown dialog's window, instead of running it while the dialog is still being built.
        editText.post(new Runnable() {

            @Override public void run() {
                requestToShowKeyboard(editText);
            }
        });


        // The same 24dp margin is applied to all four sides of the edit field inside the dialog.
        int padding = dpToPx(24, mContext);



        Dialog alertDialog = new AlertDialog.Builder(mContext)
                .setTitle(R.string.dialog_enter_email_title)
                .setView(editText, padding, padding, padding, padding)
                .setPositiveButton(R.string.dialog_enter_email_resume, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setNegativeButton(R.string.dialog_enter_email_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                    }
                })
                .create();

        // Asks the window to show the keyboard once it gets focus, alongside the posted request
        // above.
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        return alertDialog;
    }



    @Override
    public void onResume() {
        super.onResume();

        // The dialog's buttons can only be looked up after the dialog has been shown, which
        // DialogFragment has done by the time onResume runs, so the lookup happens here rather
        // than in onCreateDialog.
        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null) {
            Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            // A View.OnClickListener set directly on the button skips AlertDialog's automatic
            // dismiss, so the dialog closes only through the explicit dismiss after a valid
            // address.
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Editable inputedEmail = editText.getText();

                    if (inputedEmail != null && AppUtil.isEmailValid(inputedEmail.toString())) {

                        PreferencesManager preferencesManager = new PreferencesManager(mContext);
                        // The address is saved before support opens, so RateAppDialog finds it
                        // through getEmail later and goes to support without showing this dialog
                        // again.
                        preferencesManager.saveEmail(inputedEmail.toString());

                        CustomField field1 = new CustomField(0L, KomarovskiyApplication.get().getDeviceName());
                        // The custom fields carry the device name, the release and API level (for
                        // example "Android 10 API 29"), and the app label with a fixed version
                        // string.
                        CustomField field2 = new CustomField(1L, String.format(Locale.US, "Android %s API %s", Build.VERSION.RELEASE, Build.VERSION.SDK_INT));
                        CustomField field3 = new CustomField(2L, String.format(Locale.US, "Комаровский %s", "3.0"));


                        // This UiConfig is passed to the request list so that requests started
                        // from it carry this subject, the android tag and the three custom fields.
                        UiConfig config = RequestActivity.builder()
                                .withRequestSubject(getString(R.string.zendesk_ticket_subject))
                                .withTags("android")
                                .withCustomFields(Arrays.asList(field1, field2, field3))
                                .config();
                        RequestListActivity.builder()
                                .show(requireActivity(), config);

                        dismiss();

                    } else {
                        // On invalid input the toast asks for a correct address, and the dialog
                        // stays open because nothing here dismisses it.
                        Toast.makeText(mContext, "Введите корректный e-mail", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

}
