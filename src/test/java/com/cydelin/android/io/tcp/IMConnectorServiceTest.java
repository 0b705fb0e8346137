/*
 * Drives the instant-messaging connector service against the stub IM server. A start while logged
 * out opens no connection, and a start after login connects as the user. A text that the server
 * pushes ends up stored, and the stop action ends both the service and the connection. The
 * server's set of connected user codes is how the test sees the connection.
 */
package com.cydelin.android.io.tcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cydelin.android.JobTest;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.entity.Msg;
import com.cydelin.android.io.tcp.client.IMConnectorService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import stubserver.ImStubServer;

public class IMConnectorServiceTest extends JobTest {

    @Test
    public void connectsOnlyWhileLoggedInStoresAMessageAndStops() {
        ImStubServer.start();
        // logged out: no connection (one would stay open beside the user's below)
        Robolectric.buildService(IMConnectorService.class).create().startCommand(0, 1);

        logIn(PHONE, PASSWORD);
        String me = app().getUserCode();
        ServiceController<IMConnectorService> service = Robolectric.buildService(IMConnectorService.class).create().startCommand(0, 1);
        // await polls until the stub server lists the user's code, because the connection is made
        // off the test thread.
        assertTrue("not connected", await(() -> ImStubServer.users().contains(me)));
        assertEquals(1, ImStubServer.users().size());

        // sendText returns the id under which the stored message is later looked up.
        String id = ImStubServer.sendText("13800000002", me, "你好");
        assertTrue("not stored", await(() -> new MDao(app()).findMsg(id) != null));
        Msg msg = new MDao(app()).findMsg(id);
        assertEquals("你好", msg.getContent());
        assertEquals("13800000002", msg.getSessionId());

        service.withIntent(new Intent(IMConnectorService.ACTION_STOP)).startCommand(0, 2);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // Robolectric records stopSelf without destroying the service, so it is destroyed by hand;
        // after that the connection is expected to drop.
        service.destroy();
        assertTrue("still connected", await(() -> ImStubServer.users().isEmpty()));
    }
}
