/*
 * Stand-in for the parts of VpnService.Builder the Robolectric host lacks: the String forms of
 * addAddress/addRoute/addDnsServer (Android's InetAddress.parseNumericAddress is not in the JDK),
 * the package check of the per-app lists (made by the system's package service) and establish,
 * which on a device asks the system for a tun interface. Here the interface is the file
 * <cache>/tun0, opened read-write: its first line holds the interface's settings
 * (session, mtu, addresses, routes, DNS servers, allowed apps) as JSON, for the tun2socks
 * stand-in that is handed its descriptor.
 */
package com.alrilor.host;

import android.content.pm.PackageManager;
import android.net.LinkAddress;
import android.net.RouteInfo;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import com.google.common.net.InetAddresses;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.List;

@Implements(VpnService.Builder.class)
public class HostVpnBuilder {
    @RealObject
    private VpnService.Builder builder;

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) {
        return builder.addAddress(InetAddresses.forString(address), prefixLength);
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) {
        return builder.addRoute(InetAddresses.forString(address), prefixLength);
    }

    @Implementation
    protected VpnService.Builder addDnsServer(String address) {
        return builder.addDnsServer(InetAddresses.forString(address));
    }

    /** The package check of add(Dis)AllowedApplication, made with the host's package manager. */
    @Implementation
    protected void verifyApp(String packageName) throws PackageManager.NameNotFoundException {
        RuntimeEnvironment.getApplication().getPackageManager().getApplicationInfo(packageName, 0);
    }

    @Implementation
    protected ParcelFileDescriptor establish() {
        Object config = ReflectionHelpers.getField(builder, "mConfig");
        JsonObject settings = new JsonObject();
        settings.addProperty("session", ReflectionHelpers.<String>getField(config, "session"));
        settings.addProperty("mtu", ReflectionHelpers.<Integer>getField(config, "mtu"));
        JsonArray addresses = new JsonArray();
        for (LinkAddress address : ReflectionHelpers.<List<LinkAddress>>getField(builder, "mAddresses")) {
            addresses.add(address.toString());
        }
        settings.add("addresses", addresses);
        JsonArray routes = new JsonArray();
        for (RouteInfo route : ReflectionHelpers.<List<RouteInfo>>getField(builder, "mRoutes")) {
            routes.add(route.getDestination().toString());
        }
        settings.add("routes", routes);
        JsonArray dns = new JsonArray();
        List<String> servers = ReflectionHelpers.getField(config, "dnsServers");
        if (servers != null) {
            servers.forEach(dns::add);
        }
        settings.add("dns", dns);
        JsonArray allowed = new JsonArray();
        List<String> apps = ReflectionHelpers.getField(config, "allowedApplications");
        if (apps != null) {
            apps.forEach(allowed::add);
        }
        settings.add("allowed", allowed);
        File tun = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tun0");
        try {
            Files.writeString(tun.toPath(), settings + "\n");
            return ParcelFileDescriptor.open(tun, ParcelFileDescriptor.MODE_READ_WRITE);
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
