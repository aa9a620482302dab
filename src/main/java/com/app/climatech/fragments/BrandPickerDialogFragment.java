/*
 * Shows a titled list of brands and hands the tapped brand to a registered listener.
 * onCreateDialog loads the brand list from the AppStrings singleton, feeds it to a
 * BrandListAdapter and keeps the singleton in a field, so onClick can map the tapped position back
 * to the same list.
 */
package com.app.climatech.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.app.climatech.adapters.BrandListAdapter;
import com.app.climatech.data.ClimatechConstants;
import com.app.climatech.utility.Language.AppStrings;
import com.app.climatech.utility.UtilityFunctions;

public class BrandPickerDialogFragment extends DialogFragment implements
        DialogInterface.OnClickListener, ClimatechConstants {
    OnBrandDialogClickListener mListener;
    AppStrings appStrings;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Must be assigned here, before any tap, because onClick reads the brands through this
        // field.
        appStrings = AppStrings.getInstance();
        builder.setTitle(UtilityFunctions.getLangList(getActivity()).select_a_brand).setAdapter(
                new BrandListAdapter(getActivity(), appStrings.brands), this);

        return builder.create();
    }

    public void setDialogButtonClickListener(OnBrandDialogClickListener l) {
        mListener = l;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewgroup,
                             Bundle savedInstanceState) {

        return super.onCreateView(inflater, viewgroup, savedInstanceState);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (null != mListener) {
            // The position indexes the same brands list the adapter shows; for example, which 2
            // yields the third brand. Without a listener the tap is ignored.
            mListener.onBrandSelect(dialog, appStrings.brands.get(which));
        }
    }

    // callback interface
    public interface OnBrandDialogClickListener {
        void onBrandSelect(DialogInterface dialog, AppStrings.BrandObject object);
    }
}
