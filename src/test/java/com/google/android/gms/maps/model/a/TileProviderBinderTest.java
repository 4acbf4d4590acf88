package com.google.android.gms.maps.model.a;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.google.android.gms.maps.model.k;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A tile call goes from the proxy d through a parcel to the stub c_2 and back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TileProviderBinderTest {

    @Test
    public void tileCallRoundTripsThroughParcels() throws Exception {
        c_2 stub = new c_2() {
            @Override
            public k a(int x, int y, int z) {
                return x < 0 ? null : new k(256, 128, new byte[]{(byte) x, (byte) y, (byte) z});
            }
        };
        // In the same process the stub is found by its descriptor; d is what a remote caller gets.
        assertSame(stub, c_2.a(stub.asBinder()));
        n proxy = new d(stub.asBinder());

        k tile = proxy.a(3, 4, 5);
        assertEquals(256, tile.a);
        assertEquals(128, tile.b);
        assertArrayEquals(new byte[]{3, 4, 5}, tile.c);
        assertNotSame(stub.a(3, 4, 5), tile);
        assertNull(proxy.a(-1, 0, 0));
    }
}
