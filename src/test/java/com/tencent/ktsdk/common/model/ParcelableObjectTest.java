package com.tencent.ktsdk.common.model;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A channel written to a parcel is read back with its fields by a creator of its class. */
@RunWith(RobolectricTestRunner.class)
public class ParcelableObjectTest {

    @Test
    public void aChannelReadByAnotherProcessKeepsItsFields() {
        Channel channel = new Channel();
        channel.channelId = "c100";
        channel.channelType = Channel.ChannelType_Live;
        channel.sortList = "1,2,3";
        Parcel parcel = Parcel.obtain();
        channel.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);

        // Another process has a creator of its own, which has seen no write.
        Channel read = new ParcelableObject.CreatorImpl<>(Channel.class).createFromParcel(parcel);
        assertEquals("c100", read.channelId);
        assertEquals(Channel.ChannelType_Live, read.channelType);
        assertEquals("1,2,3", read.sortList);
        parcel.recycle();
    }
}
