/*
 * Hosts the pages for the current device in a ViewPager and keeps them in step with the helper's
 * currentDevice. setDeviceData and page changes both go through setview. setview refreshes the
 * adapter's data, or builds a new adapter when the device or its output or event flag changed,
 * then pushes the device into the page being shown. Child pages reach back through setPagerItem,
 * and activity results are passed down to the visible page.
 */
package com.app.climatech.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.app.climatech.R;
import com.app.climatech.adapters.DevicePagerAdapter;
import com.app.climatech.database.DeviceControllerHelper;

import java.util.Objects;

public class DeviceFragment extends BaseFragment {

    DevicePagerAdapter adapter;
    ViewPager mPager;

    DeviceControllerHelper.DeviceObject deviceObj;
    Fragment currentFrag;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_screen, null, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindViews();
    }

    public void setDeviceData(DeviceControllerHelper.DeviceObject deviceObject1) {

        // True only when both the held and the new device exist and differ in id, output flag or
        // event flag. For example, switching from device 3 to device 5 makes it true, and setview
        // builds a new adapter.
        boolean hasChanged = false;

        if (deviceObj != null && deviceObject1 != null) {
            if ((deviceObj.getId() != deviceObject1.getId())
                    || (deviceObj.getIsout() != deviceObject1.getIsout())
                    || (deviceObj.getIsEvent() != deviceObject1.getIsEvent())
            ) {
                hasChanged = true;
            }
        }

        deviceObj = deviceObject1;

        if (deviceObj != null && adapter != null) {
            // Detaching and reattaching the adapter makes the pager rebuild its pages from the new
            // data.
            mPager.setAdapter(null);
            adapter.setData(deviceObj);
            mPager.setAdapter(adapter);
        }

        // setview rereads currentDevice from the helper, so the argument only decides hasChanged
        // and the adapter refresh above.
        setview(hasChanged);

    }

    public void setAdapter(DeviceControllerHelper.DeviceObject deviceObject1) {
        // A null argument falls back to the helper's current device.
        if (deviceObject1 != null) {
            deviceObj = deviceObject1;
        } else {
            deviceObj = DeviceControllerHelper.getInstance(getActivity()).currentDevice;
        }

        if (getChildFragmentManager() != null) {
            // A fresh adapter replaces any previous one.
            adapter = new DevicePagerAdapter(getChildFragmentManager(), deviceObj);
            mPager.setAdapter(adapter);
        }
    }

    public void setPagerItem(int pos) {
        if (mPager != null) {
            mPager.setCurrentItem(pos);
        }
    }

    public int getPagerItem() {
        if (mPager != null) {
            return mPager.getCurrentItem();
        } else {
            // -1 means the pager has not been bound yet.
            return -1;
        }
    }

    private void bindViews() {

        // Throws NullPointerException if called before the view exists.
        mPager = Objects.requireNonNull(getView()).findViewById(R.id.pager);

        // Keeps two pages on each side of the shown one alive.
        mPager.setOffscreenPageLimit(2);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each newly selected page is filled with the current device.
                setview(false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // deviceObj is still null here, so hasChanged is false, and setview creates the first
        // adapter through setAdapter.
        setDeviceData(DeviceControllerHelper.getInstance(getActivity()).currentDevice);
    }

    private void setview(boolean updateViewPager) {

        deviceObj = DeviceControllerHelper.getInstance(getActivity()).currentDevice;

        if (getView() != null && deviceObj != null) {

            // An existing adapter is only given new data, unless the caller asked for a rebuild.
            if (adapter != null && !updateViewPager) {
                adapter.setData(deviceObj);
            } else {
                setAdapter(deviceObj);
            }

            // Finds the shown page by the tag format that FragmentPagerAdapter gives its pages. If
            // no fragment has that tag, nothing is forwarded.
            currentFrag = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + mPager.getCurrentItem());

            if (currentFrag instanceof DeviceDetailFragment) {
                ((DeviceDetailFragment) currentFrag).setDeviceData(deviceObj);
            } else if (currentFrag instanceof RelayFragment) {
                ((RelayFragment) currentFrag).setDeviceData(deviceObj);
            } else if (currentFrag instanceof EventSetupFragment) {
                ((EventSetupFragment) currentFrag).setDeviceData(deviceObj);
            }


        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Passes the result to the page shown now, such as DeviceDetailFragment after the edit
        // screen. mPager must already be bound.
        currentFrag = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + mPager.getCurrentItem());

        if (currentFrag != null) {
            currentFrag.onActivityResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
