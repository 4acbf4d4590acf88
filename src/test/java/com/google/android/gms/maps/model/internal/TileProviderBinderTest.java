package com.google.android.gms.maps.model.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.google.android.gms.maps.model.Tile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A tile call goes from the proxy through a parcel to the stub and back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TileProviderBinderTest {

    @Test
    public void tileCallRoundTripsThroughParcels() throws Exception {
        TileProviderDelegateStub stub = new TileProviderDelegateStub() {
            @Override
            public Tile getTile(int x, int y, int z) {
                // A negative x returns null, so the test can check that a null tile also crosses
                // the parcel.
                return x < 0 ? null : new Tile(256, 128, new byte[]{(byte) x, (byte) y, (byte) z});
            }
        };
        // In the same process the stub is found by its descriptor; the proxy is what a remote caller gets.
        assertSame(stub, TileProviderDelegateStub.asInterface(stub.asBinder()));
        // Built directly, because asInterface would return the stub itself and the call would skip
        // parceling.
        ITileProviderDelegate proxy = new TileProviderDelegateProxy(stub.asBinder());

        Tile tile = proxy.getTile(3, 4, 5);
        assertEquals(256, tile.width);
        assertEquals(128, tile.height);
        assertArrayEquals(new byte[]{3, 4, 5}, tile.data);
        // The proxy's tile is rebuilt from the reply parcel, so it is a new object with equal
        // contents.
        assertNotSame(stub.getTile(3, 4, 5), tile);
        assertNull(proxy.getTile(-1, 0, 0));
    }
}
