package xhc.phone.ehome.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.smarthome.services.WaitWGDeviceAddSevice;
import xhc.phone.ehome.smarthome.services.WifiSocketFindDeviceService;
import xhc.phone.ehome.voice.entitys.FriendInfo;

/**
 * LAN discovery: the 2017 broadcast goes to the broadcast address setting (this machine);
 * the test answers it as the gateway would, to the listener on port 6789, which hands it on.
 */
public class LanDiscoveryTest extends SmartHomeTestBase {

	@Test
	public void aGatewayOnTheLanIsFoundAndItsAddressKept() throws Exception {
		ServiceController<WaitWGDeviceAddSevice> listener = Robolectric.buildService(WaitWGDeviceAddSevice.class).create()
				.startCommand(0, 1);
		try (DatagramSocket gateway = new DatagramSocket(9876, InetAddress.getByName("127.0.0.1"))) {
			gateway.setSoTimeout(10000);
			Robolectric.buildService(WifiSocketFindDeviceService.class, new Intent().putExtra("sendNum", 1)).create()
					.startCommand(0, 1);
			DatagramPacket p = new DatagramPacket(new byte[2048], 2048);
			gateway.receive(p);
			JSONObject asked = new JSONObject(new JSONObject(new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8))
					.getJSONObject("values").getString("msg"));
			assertEquals(2017, asked.getInt("type"));
			assertEquals(ME, asked.getString("userName"));

			// any host on the LAN can send to the listener: a 2020 (which would add a friend) is not taken from it
			String added = new JSONObject().put("type", 2020).put("userName", "intruder01")
					.put("values", new JSONArray().put(new JSONObject().put("username", ME).put("nickname", "Intruder"))).toString();
			byte[] forged = new JSONObject().put("type", 3609).put("values", new JSONObject().put("index", 0).put("username", ME)
					.put("msg", added).put("subject", "command")).toString().getBytes(StandardCharsets.UTF_8);
			gateway.send(new DatagramPacket(forged, forged.length, InetAddress.getByName("127.0.0.1"), 6789));

			String inner = new JSONObject().put("type", 2017).put("statu", 1).put("userName", GW).put("ipAddress", "127.0.0.1").toString();
			byte[] answer = new JSONObject().put("type", 3609).put("values", new JSONObject().put("index", 0).put("username", ME)
					.put("msg", inner).put("subject", "command")).toString().getBytes(StandardCharsets.UTF_8);
			gateway.send(new DatagramPacket(answer, answer.length, InetAddress.getByName("127.0.0.1"), 6789));
		}
		FriendInfo gw = null;
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			for (FriendInfo f : XHCApplication.friendList)
				if (f.username.equals(GW) && f.ipaddress != null)
					gw = f;
			if (gw != null)
				break;
		}
		// stops the listener: on this JVM (not on Android) the service's onDestroy, disconnecting a
		// socket another thread receives on, would wait out that receive's 60 s timeout
		ReflectionHelpers.setField(listener.get(), "mBool", false);
		((DatagramSocket) ReflectionHelpers.getField(listener.get(), "udpSocket")).close();
		assertEquals("127.0.0.1", gw.ipaddress);
		for (FriendInfo f : XHCApplication.friendList)
			assertNotEquals("intruder01", f.username);
	}
}
