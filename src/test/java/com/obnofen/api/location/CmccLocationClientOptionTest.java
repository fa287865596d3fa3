/*
 * Checks CmccLocationClientOption as a value object. A purpose overwrites the settings it
 * controls, keeps other values set before it, and a later purpose's settings win. Clearing the
 * purpose changes nothing else. Both a Parcel round trip through CREATOR and clone() must
 * reproduce every field. Robolectric supplies a working Android Parcel on the JVM.
 */
package com.obnofen.api.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.obnofen.api.location.CmccLocationClientOption.CmccLocationMode;
import com.obnofen.api.location.CmccLocationClientOption.CmccLocationProtocol;
import com.obnofen.api.location.CmccLocationClientOption.CmccLocationPurpose;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CmccLocationClientOptionTest {

    @Test
    public void purposeOverridesItsSettingsAndLeavesTheOthers() {
        // Mode, interval and address are set before Sport; the asserts show Sport forces
        // GPS-first, continuous locating, no mock and Hight_Accuracy, while interval 5000 and the
        // address flag survive.
        CmccLocationClientOption option = new CmccLocationClientOption()
                .setLocationMode(CmccLocationMode.Battery_Saving).setInterval(5000).setNeedAddress(true)
                .setLocationPurpose(CmccLocationPurpose.Sport);
        assertTrue(option.isGpsFirst());
        assertFalse(option.isOnceLocation());
        assertFalse(option.isMockEnable());
        assertEquals(CmccLocationMode.Hight_Accuracy, option.getLocationMode());
        assertEquals(5000, option.getInterval());
        assertTrue(option.isNeedAddress());

        // Moving to SignIn turns on once and latest-once locating and turns GPS-first back off.
        option.setLocationPurpose(CmccLocationPurpose.SignIn);
        assertTrue(option.isOnceLocation());
        assertTrue(option.isOnceLocationLatest());
        assertFalse(option.isGpsFirst());

        // With setGpsFirst(true) before a null purpose, GPS-first stays true, showing that
        // clearing the purpose resets nothing else.
        option.setGpsFirst(true).setLocationPurpose(null);
        assertNull(option.getLocationPurpose());
        assertTrue(option.isGpsFirst());
    }

    @Test
    public void parcelRoundTripKeepsEveryField() {
        // Every setter is called here, so each assert below checks that one field survives
        // copying.
        CmccLocationClientOption option = new CmccLocationClientOption()
                .setMockEnable(false).setHttpTimeOut(12000).setInterval(3000).setOnceLocation(true)
                .setNeedAddress(true).setWifiScan(false).setKillProcess(true).setGpsFirst(true)
                .setLocationCacheEnable(false).setOnceLocationLatest(true).setSensorEnable(true)
                .setLocationProtocol(CmccLocationProtocol.HTTPS).setLocationMode(CmccLocationMode.Device_Sensors);
        // The purpose is set to null explicitly, so both copies must carry null as well.
        option.setLocationPurpose(null);
        // The same checks run on the parcel copy and on the clone.
        for (CmccLocationClientOption copy : new CmccLocationClientOption[]{roundTrip(option), option.clone()}) {
            assertFalse(copy.isMockEnable());
            assertEquals(12000, copy.getHttpTimeOut());
            assertEquals(3000, copy.getInterval());
            assertTrue(copy.isOnceLocation());
            assertTrue(copy.isNeedAddress());
            assertFalse(copy.isWifiScan());
            assertTrue(copy.isKillProcess());
            assertTrue(copy.isGpsFirst());
            assertFalse(copy.isLocationCacheEnable());
            assertTrue(copy.isOnceLocationLatest());
            assertTrue(copy.isSensorEnable());
            assertEquals(CmccLocationProtocol.HTTPS, copy.getLocationProtocol());
            assertEquals(CmccLocationMode.Device_Sensors, copy.getLocationMode());
            assertNull(copy.getLocationPurpose());
        }
        // A separate check that a non-null purpose also survives the parcel.
        assertEquals(CmccLocationPurpose.Transport,
                roundTrip(new CmccLocationClientOption().setLocationPurpose(CmccLocationPurpose.Transport)).getLocationPurpose());
    }

    private static CmccLocationClientOption roundTrip(CmccLocationClientOption option) {
        Parcel parcel = Parcel.obtain();
        option.writeToParcel(parcel, 0);
        // Rewinds to the start so CREATOR reads from the first value written.
        parcel.setDataPosition(0);
        CmccLocationClientOption copy = CmccLocationClientOption.CREATOR.createFromParcel(parcel);
        // Returns the parcel to the pool once the copy has been read.
        parcel.recycle();
        return copy;
    }
}
