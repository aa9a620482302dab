package com.app.climatech.adapters;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.app.climatech.database.DeviceControllerHelper.DeviceObject;
import com.app.climatech.fragments.DeviceDetailFragment;
import com.app.climatech.fragments.EventSetupFragment;
import com.app.climatech.fragments.RelayFragment;

/**
 * Pages of one device: the detail page first, then the relay page when the device has an output,
 * then the event page when it has events. Item ids stay the positions, so pages keep the
 * "android:switcher:<pagerId>:<position>" tags.
 */
public class DevicePagerAdapter extends FragmentPagerAdapter {
    private DeviceObject device;

    public DevicePagerAdapter(FragmentManager fm, DeviceObject device) {
        super(fm);
        this.device = device;
    }

    public void setData(DeviceObject device) {
        this.device = device;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new DeviceDetailFragment();
        }
        // Page 1 is the relay page when there is one, otherwise the event page.
        if (position == 1 && device.getIsout() == 1) {
            return new RelayFragment();
        }
        return new EventSetupFragment();
    }

    @Override
    public int getCount() {
        if (device == null)
            return 1;
        int count = 1;
        if (device.getIsout() == 1)
            count++;
        if (device.getIsEvent() == 1)
            count++;
        return count;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object page = super.instantiateItem(container, position);
        if (page instanceof DeviceDetailFragment) {
            ((DeviceDetailFragment) page).setDeviceData(device);
        } else if (page instanceof RelayFragment) {
            ((RelayFragment) page).setDeviceData(device);
        } else if (page instanceof EventSetupFragment) {
            ((EventSetupFragment) page).setDeviceData(device);
        }
        return page;
    }
}
