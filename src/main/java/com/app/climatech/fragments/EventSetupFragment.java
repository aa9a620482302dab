/*
 * Shows one device's event setting as three options (on, off, status), builds an SMS command from
 * the chosen option and passes it to the parent DeviceFragment to send. It also opens
 * EventActivity after an asynchronous lookup of the device's stored event. Setup runs
 * onActivityCreated, then bindViews, then setView, while the host supplies the device through
 * setDeviceData; setView does nothing until both the views and the device exist, so these two can
 * arrive in either order. The result of EventActivity comes back through the host activity to
 * onActivityResult, which asks MainActivity to refresh the device.
 */
package com.app.climatech.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.app.climatech.EventActivity;
import com.app.climatech.MainActivity;
import com.app.climatech.R;
import com.app.climatech.database.DeviceControllerHelper;
import com.app.climatech.database.EventControllerHelper;
import com.app.climatech.utility.UtilityFunctions;

/**
 * @Desc Event setup screen
 */
public class EventSetupFragment extends BaseFragment implements View.OnClickListener {
    /**
     * The three option views act as one radio group through their selected state, which
     * sendrelaySms reads to build the command.
     */
    TextView  on,off, event_text,status;
    Button send;
    ImageButton backAction;
    Button forwardAction;
    /**
     * Starts at -1, meaning no option has been recorded yet; setDeviceData checks for that value.
     */
    int isEvent=-1;
    DeviceControllerHelper deviceHelper;
    DeviceControllerHelper.DeviceObject deviceObj;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.event_setup_layout, null, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // bindViews calls getView(), which is non-null here because onCreateView has already
        // returned the inflated layout.
        bindViews();
    }

    private void bindViews() {
        on = (TextView) getView().findViewById(R.id.on);
        off = (TextView) getView().findViewById(R.id.off);
        status = (TextView) getView().findViewById(R.id.status);
        event_text = (TextView) getView().findViewById(R.id.event_text);
        event_text.setText(UtilityFunctions.getLangList(getActivity()).event);
        send = (Button) getView().findViewById(R.id.send);
        backAction = (ImageButton) getView().findViewById(R.id.action_backward);
        forwardAction = (Button) getView().findViewById(R.id.action_forward);
        forwardAction.setText(UtilityFunctions.getLangList(getActivity()).event_setup);
        send.setText(UtilityFunctions.getLangList(getActivity()).apply);
        on.setOnClickListener(this);
        off.setOnClickListener(this);
        status.setOnClickListener(this);
        send.setOnClickListener(this);
        backAction.setOnClickListener(this);
        forwardAction.setOnClickListener(this);
        deviceHelper = DeviceControllerHelper.getInstance(getContext());
        // Covers the case where setDeviceData ran before the views existed and its own setView
        // call returned early.
        setView();
    }


    public void setDeviceData(DeviceControllerHelper.DeviceObject p_devobj) {
        // The same device delivered again (same id) keeps the recorded option and sets ON only if
        // none was recorded. A different or first device resets to ON. For example, id 5 with OFF
        // recorded and id 5 again keeps OFF, but id 7 sets ON. A null device leaves isEvent as it
        // is but clears deviceObj.
        if((deviceObj!=null && p_devobj!=null) && (deviceObj.getId()==p_devobj.getId())){
            if(isEvent==-1)
                isEvent=ON;
        }
        else{
            if(p_devobj!=null)
                isEvent=ON;
        }
        this.deviceObj= p_devobj;
        setView();
    }


    private void setView() {
        // Returns early before bindViews or before a device is set; whichever of the two comes
        // later calls this again.
        if (getView() == null || deviceObj==null)
            return;

        // The shown option comes from the device's stored event value, not from isEvent.
        changeChecks(deviceObj.getIsEvent());

    }

    /**
     * @param p_value Selects the on (1), off (0) or status option
     */
    private void changeChecks(int p_value) {
        // Every branch leaves exactly one option selected. Unknown values select status just as
        // EVENT_STATUS does, and neither of those branches changes isEvent.
        switch (p_value) {
            case EVENT_STATUS:
                on.setSelected(false);
                status.setSelected(true);

                off.setSelected(false);
                break;
            case OFF:
                isEvent = OFF;
                on.setSelected(false);
                status.setSelected(false);
                off.setSelected(true);
                break;
            case ON:
                isEvent=ON;
                on.setSelected(true);
                status.setSelected(false);
                off.setSelected(false);
                break;
            default:

                on.setSelected(false);
                status.setSelected(true);

                off.setSelected(false);
                break;

        }
    }

    @Override
    public void onResume() {
        // Labels are set again on each resume, so a language change made elsewhere shows when the
        // user returns.
        on.setText(UtilityFunctions.getLangList(getActivity()).on);

        off.setText(UtilityFunctions.getLangList(getActivity()).off);
        status.setText(UtilityFunctions.getLangList(getActivity()).status);
        send.setText(UtilityFunctions.getLangList(getActivity()).apply);
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.on:
                changeChecks(ON);
                break;
            case R.id.off:
                changeChecks(OFF);
                break;
            case R.id.status:
                changeChecks(EVENT_STATUS);
                break;
            case R.id.relay1:
                isEvent = RELAY1;
                setView();
                break;
            case R.id.relay2:
                isEvent = RELAY2;
                setView();
                break;
            case R.id.send:
                sendrelaySms();
                break;
            case R.id.action_forward:
                // The query result comes back in OnQueryCompleted with EVENT_CONTROLLER_GET, which
                // then opens the event activity.
                EventControllerHelper.getInstance(getActivity()).setQueryListener(this);
                // Runs asynchronously; the id is passed as a string.
                EventControllerHelper.getInstance(getActivity()).getEventByDeviceId(String.valueOf(deviceObj.getId()));
                break;
            case R.id.action_backward:
                // Returns the parent pager to page 1 when the device's isout flag is 1 and to page
                // 0 otherwise; the parent fragment must be a DeviceFragment for the cast to work.
                if (deviceObj.getIsout() == 1)
                    ((DeviceFragment)getParentFragment()).setPagerItem(1);
                else
                    ((DeviceFragment)getParentFragment()).setPagerItem(0);
                break;
            default:
                break;
        }
    }

    /**
     * @param p_hasValue Whether an event already exists, passed on to the event activity
     */
    private void launchEventActivity(boolean p_hasValue) {
        Intent intentEvent = new Intent(getActivity(), EventActivity.class);
        // True when the lookup found an existing event for the device.
        intentEvent.putExtra("is_from_edit", p_hasValue);
        // Started from the activity, so the result with code SEND_EVENT_SETUP_SMS reaches the
        // activity first, not this fragment directly.
        getActivity().startActivityForResult(intentEvent, SEND_EVENT_SETUP_SMS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The activity is checked because the fragment may already be detached when the result
        // arrives.
        if (requestCode == SEND_EVENT_SETUP_SMS && getActivity() != null) {
            ((MainActivity) getActivity()).changeDevice(true, false);
        }
    }


    private void sendrelaySms() {
        // The command is the device code followed by ",Event" and then ",1" for on or ",0" for
        // off. With code X and on selected this gives "X,Event,1". When status is selected nothing
        // is appended, so it gives "X,Event".
        StringBuilder sms = new StringBuilder();
        sms.append(deviceObj.getCode());
        sms.append(",Event");
        if (on.isSelected()) {
            sms.append(",1");
        } else if (off.isSelected()) {
            sms.append(",0");
        } else if (status.isSelected()) {
            
        }
        ((DeviceFragment)getParentFragment()).sendSms(deviceObj.getNumber(), sms.toString());
    }

    @Override
    public void OnQueryCompleted(Object result, int queryType) {
        // Other query types are ignored; a null result means no event is stored for the device.
        if (queryType == EVENT_CONTROLLER_GET) {
            launchEventActivity(result != null);
        }
    }

}
