/*
 * Stand-in for what Robolectric's ConnectivityManager lacks on the VPN path: the link properties
 * of its networks, which a device always has. A network with none set gets this machine's name
 * servers (the nameserver lines of /etc/resolv.conf), as MaikrVPNService reads them for the
 * dispatcher's -d argument.
 */
package com.alrilor.host;

import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;

import com.google.common.net.InetAddresses;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@Implements(ConnectivityManager.class)
public class HostConnectivityManager extends ShadowConnectivityManager {
    @Implementation
    @Override
    protected LinkProperties getLinkProperties(Network network) {
        LinkProperties properties = super.getLinkProperties(network);
        if (properties == null && network != null) {
            properties = new LinkProperties();
            properties.setDnsServers(nameServers());
        }
        return properties;
    }

    private static List<InetAddress> nameServers() {
        List<InetAddress> servers = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(Paths.get("/etc/resolv.conf"))) {
                String[] words = line.trim().split("\\s+");
                if (words.length > 1 && words[0].equals("nameserver") && InetAddresses.isInetAddress(words[1])) {
                    servers.add(InetAddresses.forString(words[1]));
                }
            }
        } catch (IOException e) {
            // No resolver file: no name servers.
        }
        return servers;
    }
}
