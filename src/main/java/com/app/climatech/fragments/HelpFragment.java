/*
 * Help screen with links to the instruction and FAQ web pages and an app-update action. Update
 * first asks for confirmation in an AlertDialogFragment, then runs a NetworkRequest that reports
 * back through the AppRequest callbacks below. While the request runs, a non-cancelable progress
 * dialog blocks the screen until the request completes or fails. On success the stored language is
 * saved again using the spelling found in the refreshed AppStrings language list.
 */
package com.app.climatech.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.app.climatech.R;
import com.app.climatech.data.ClimatechPreferences;
import com.app.climatech.utility.Language.AppStrings;
import com.app.climatech.utility.NetworkRequest;
import com.app.climatech.utility.UtilityFunctions;

import java.util.ArrayList;

/**
 * @Desc HelpFragment class for help screen
 */
public class HelpFragment extends BaseFragment implements NetworkRequest.AppRequest {
    TextView instructions, faq, tutorial;
    Button update;
    ProgressDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.help_screen, null, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindViews();
    }

    private void bindViews() {
        instructions = (TextView) getView().findViewById(R.id.instruction);
        faq = (TextView) getView().findViewById(R.id.faq);
        tutorial = (TextView) getView().findViewById(R.id.tutorail);
        update = (Button) getView().findViewById(R.id.update);
        // The fragment itself is the click listener through BaseFragment; onClick below handles
        // the ids and then passes each click on to the base class.
        instructions.setOnClickListener(this);
        faq.setOnClickListener(this);
        tutorial.setOnClickListener(this);
        update.setOnClickListener(this);

        // The dialog is built once here and is not cancelable, so only onRequestCompleted or
        // onRequestFailed close it.
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.fetching_data));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onResume() {
        // Labels are reapplied on each resume so they follow the current language table.
        instructions.setText(UtilityFunctions.getLangList(getActivity()).instructions);
        faq.setText(UtilityFunctions.getLangList(getActivity()).faq);
        tutorial.setText(UtilityFunctions.getLangList(getActivity()).tutorial);
        update.setText(UtilityFunctions.getLangList(getActivity()).update_app);
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.update:
                showUpdateDialog();
                break;
            case R.id.instruction:
                // The URL comes from AppStrings and opens in whichever app handles ACTION_VIEW for
                // it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppStrings.getInstance().instruction_url)));
                break;
            case R.id.faq:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppStrings.getInstance().faq_url)));
                break;
            // The tutorial entry has no action of its own here.
            case R.id.tutorail:
                break;
        }
        super.onClick(view);
    }

    /**
     * @Desc Shows alert dialog for update.
     */
    private void showUpdateDialog() {
        AlertDialogFragment fragment = new AlertDialogFragment();
        fragment.setDialogButtonClickListener(new AlertDialogFragment.OnAlertDialogButtonClickListener() {
            @Override
            public void onOk(View button) {

                // Passes this fragment as the callback target, so onRequestStarted,
                // onRequestCompleted and onRequestFailed drive the progress dialog.
                NetworkRequest strtasks = new NetworkRequest(HelpFragment.this, getActivity(), true);
                strtasks.execute();
            }

            @Override
            public void onCancel(View button) {

            }
        });
        // These bundle keys are what AlertDialogFragment reads for its title, message, extra text
        // and button labels.
        Bundle bundle = new Bundle();
        bundle.putString("title", UtilityFunctions.getLangList(getActivity()).update_app);
        bundle.putString("msg", UtilityFunctions.getLangList(getActivity()).update_dialog_text);
        bundle.putString("temp", UtilityFunctions.getLangList(getActivity()).update_temp_text);
        bundle.putString("cancel", UtilityFunctions.getLangList(getActivity()).cancel);
        bundle.putString("ok", UtilityFunctions.getLangList(getActivity()).confirm_update);
        fragment.setArguments(bundle);
        // Shown through the child fragment manager, so the dialog belongs to this fragment.
        fragment.show(getChildFragmentManager(), AlertDialogFragment.class.getName());
    }

    @Override
    public void onRequestStarted(NetworkRequest request) {
        dialog.show();
    }

    @Override
    public void onRequestCompleted(NetworkRequest request) {
        showToast(UtilityFunctions.getLangList(getActivity()).app_updated);
        ClimatechPreferences prefs = ClimatechPreferences.getPreferenceInstance(getActivity());
        String lang = prefs.getLang();
        ArrayList<String> languages = AppStrings.getInstance().languages;
        // The stored language is matched ignoring case, and the list's spelling is saved. For
        // example, a stored value of "english" with "English" in the list is saved as "English".
        // If nothing matches, the preference stays as it is; if several entries match, the last
        // one wins.
        for (int i = 0; i < languages.size(); i++) {
            String temp_language = languages.get(i);
            if (temp_language.equalsIgnoreCase(lang)) {
                prefs.setLang(temp_language);
            }
        }
        dialog.dismiss();
    }

    @Override
    public void onRequestFailed(NetworkRequest request) {
        // Any failure shows one generic network-error message and closes the progress dialog.
        showToast(UtilityFunctions.getLangList(getActivity()).network_error);
        dialog.dismiss();
    }
}
