/*
 * Checks that SetEthernet on a fresh Robolectric context starts with static mode 0. write_ethernet
 * then stores address, netmask, gateway and DNS, which the getters return with mode 1.
 * write_ethernet_dynamic sets the mode back to 0.
 */
package com.garralin.sbh.tool.lists.networks;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Ethernet settings: a static address is stored and read back; dynamic switches back. */
@RunWith(RobolectricTestRunner.class)
public class SetEthernetTest {

	@Test
	public void staticThenDynamicAddress() {
		Context c = RuntimeEnvironment.getApplication();
		assertEquals(0, SetEthernet.getIsStaticIp(c));
		SetEthernet.write_ethernet(c, "192.168.1.20", "255.255.255.0", "192.168.1.1", "192.168.1.1");
		assertEquals(1, SetEthernet.getIsStaticIp(c));
		assertEquals("192.168.1.20", SetEthernet.getStaticIp(c));
		assertEquals("255.255.255.0", SetEthernet.getNetmask(c));
		assertEquals("192.168.1.1", SetEthernet.getGateway(c));
		assertEquals("192.168.1.1", SetEthernet.getDNS(c));
		SetEthernet.write_ethernet_dynamic(c);
		assertEquals(0, SetEthernet.getIsStaticIp(c));
	}
}
